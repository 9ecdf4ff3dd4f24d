package app.util;

import android.content.Context;

/**
 * A finger lifted outside the window dismisses helper.dialog, which need not be this instance;
 * nothing happens while it is unset.
 */
public class FullDialog extends DialogHelper.OutsideTouchDialog {
    public final DialogHelper helper;

    public FullDialog(DialogHelper helper, Context context, int theme) {
        super(context, theme);
        this.helper = helper;
    }

    @Override
    public void onOutsideTouch() {
        helper.dismiss();
    }

}
