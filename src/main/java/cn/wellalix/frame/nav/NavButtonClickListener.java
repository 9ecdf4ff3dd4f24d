package cn.wellalix.frame.nav;

import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.utils.Manager;
import cn.wellalix.utils.NavUtils;
import cn.wellalix.utils.PutFunctionAction;


/**
 * Reads function and type at click time, so changes made after the listener is attached still
 * apply.
 */
public final class NavButtonClickListener implements View.OnClickListener {
    public final NavButton navButton;

    public NavButtonClickListener(NavButton navButton) {
        this.navButton = navButton;
    }

    @Override
    public final void onClick(View view) {
        // Without a bound function the button falls back to its nav type
        if (!"".equals(this.navButton.getFunction())) {
            String function = this.navButton.getFunction();
            // Functions that start with "page" are run on the activity. Any other
            // non-empty function goes to Manager.open.
            if (function.startsWith("page")) {
                App.Companion.runOnActivity(new PutFunctionAction(function));
            } else {
                Manager.open(function);
            }
        } else {
            NavUtils.INSTANCE.open(this.navButton.getType());
        }
    }
}
