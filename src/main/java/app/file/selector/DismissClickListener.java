/*
 * Closes the dialog returned by the owning FileSelector's getDialog when the bound view is tapped,
 * whichever view that is.
 */
package app.file.selector;

import android.view.View;

final public class DismissClickListener implements View.OnClickListener {
    public final FileSelector owner;

    public DismissClickListener(FileSelector fileSelector) {
        this.owner = fileSelector;
    }

    @Override
    public final void onClick(View view) {
        owner.getDialog().dismiss();
    }

}
