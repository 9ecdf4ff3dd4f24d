package app.consent;

import android.app.Activity;
import android.view.View;

import cn.wellalix.config.App;

import l.n.b.o_2;

public final class DismissAndExitListener implements View.OnClickListener {
    public final f.b.k.d_2 dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        App.Companion companion = App.Companion;
        Activity activity = App.aty;
        // The dialog is always dismissed first. If o_2.f() returns, throw null raises a
        // NullPointerException.
        if (activity != null) {
            activity.finish();
        } else {
            o_2.f();
            throw null;
        }
    }

    public DismissAndExitListener(f.b.k.d_2 dialog) {
        this.dialog = dialog;
    }

}
