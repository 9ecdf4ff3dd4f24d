/*
 * Confirms the text editor dialog: on a tap it calls AppUtils.toggleKeyboard for the td field,
 * passes the field's current text to the callback, and only then dismisses the fragment.
 */
package app.file.selector;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;

import kotlin.jvm.functions.Function1;

import m.eie.lee.R;

public final class ConfirmClickListener implements View.OnClickListener {
    public final TextEditorFragment fragment;
    /**
     * Receives the entered text as a String; whatever it returns is ignored.
     */
    public final Function1 callback;

    public ConfirmClickListener(TextEditorFragment textFragment, Function1 callback) {
        this.fragment = textFragment;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        Context hostContext = this.fragment.getHostContext();
        View root = this.fragment.getRoot();
        EditText td = (EditText) root.findViewById(R.id.td);
        AppUtils.toggleKeyboard(hostContext, td, true);
        Function1 listener = this.callback;
        // Looks the field up again by the same id under the same root, so it finds the same td
        // field.
        EditText td2 = (EditText) this.fragment.getRoot().findViewById(R.id.td);
        // The callback runs before dismiss, so it receives the text while the dialog is
        // still shown.
        listener.invoke(td2.getText().toString());
        fragment.dismiss();
    }
}
