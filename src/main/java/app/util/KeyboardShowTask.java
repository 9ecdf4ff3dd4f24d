/*
 * Focuses a view and asks the input method to show the soft keyboard for it. toggleKeyboard posts
 * it with a 20 ms delay.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardShowTask implements Runnable {
    public final View view;
    public final Context context;

    @Override
    public final void run() {
        View target = this.view;
        Context ctx = this.context;
        // Both focus requests run before showSoftInput, which acts on the focused view.
        target.requestFocus();
        target.requestFocusFromTouch();
        ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    public KeyboardShowTask(View view, Context context) {
        this.view = view;
        this.context = context;
    }
}
