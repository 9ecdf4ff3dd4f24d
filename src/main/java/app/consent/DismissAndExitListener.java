/*
 * Click handler that closes the dialog it was built with and then finishes whichever activity App
 * reports as current.
 */
package app.consent;

import android.app.Activity;
import android.view.View;

import cn.wellalix.config.App;

import kotlin.jvm.internal.Intrinsics;

public final class DismissAndExitListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // Looked up at click time rather than when the listener is built, so it is the activity
        // that is current when the click happens.
        Activity activity = App.Companion.getCurrentActivity();
        // The dialog is always dismissed first. If Intrinsics.throwNpe() returns, throw null raises a
        // NullPointerException.
        if (activity != null) {
            activity.finish();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public DismissAndExitListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

}
