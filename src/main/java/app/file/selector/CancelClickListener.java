/*
 * Closes the text editor dialog on a cancel tap: it passes the editor's td field to
 * AppUtils.toggleKeyboard with true and then dismisses the fragment, without reading or reporting
 * the text.
 */
package app.file.selector;

import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;

import m.eie.lee.R;

public final class CancelClickListener implements View.OnClickListener {
    public final TextEditorFragment fragment;

    public CancelClickListener(TextEditorFragment textFragment) {
        this.fragment = textFragment;
    }

    @Override
    public final void onClick(View view) {
        View root = this.fragment.getRoot();
        EditText td = (EditText) root.findViewById(R.id.td);
        AppUtils.toggleKeyboard(this.fragment.getHostContext(), td, true);
        this.fragment.dismiss();
    }

}
