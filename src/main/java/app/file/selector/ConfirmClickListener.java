package app.file.selector;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;

import kotlin.jvm.functions.Function1;

import m.eie.lee.R;

/**
 * Confirm button: calls toggleKeyboard on the editor field, hands its text to callback, then
 * dismisses.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final TextEditorFragment f;
    public final Function1 callback;

    public ConfirmClickListener(TextEditorFragment textFragment, Function1 callBcak) {
        this.f = textFragment;
        this.callback = callBcak;
    }

    @Override
    public final void onClick(View view) {
        Context hostContext = this.f.getHostContext();
        View root = this.f.getRoot();
        EditText td = (EditText) root.findViewById(R.id.td);
        AppUtils.toggleKeyboard(hostContext, td, true);
        Function1 listener = this.callback;
        EditText td2 = (EditText) this.f.getRoot().findViewById(R.id.td);
        // The callback runs before dismiss, so it receives the text while the dialog is
        // still shown.
        listener.invoke(td2.getText().toString());
        f.dismiss();
    }
}
