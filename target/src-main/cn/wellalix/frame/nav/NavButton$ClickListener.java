package cn.wellalix.frame.nav;

import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.utils.Manager;
import cn.wellalix.utils.NavUtils;
import cn.wellalix.utils.PageContentManager$putFunction$1;

import kotlin.jvm.internal.Intrinsics;
import l.s.h_2;

/**
 * Reads function and type at click time, so changes made after the listener is attached still
 * apply.
 */
public final class NavButton$ClickListener implements View.OnClickListener {
    public final NavButton navButton;

    public NavButton$ClickListener(NavButton navButton) {
        this.navButton = navButton;
    }

    @Override
    public final void onClick(View view) {
        // Without a bound function the button falls back to its nav type
        if (!Intrinsics.areEqual(this.navButton.getFunction(), "")) {
            String function = this.navButton.getFunction();
            // Functions that pass h_2.p with "page" are posted to App.companion. Any other
            // non-empty function goes to Manager.open.
            if (h_2.p(function, "page", false, 2)) {
                App.companion.post(new PageContentManager$putFunction$1(function));
            } else {
                Manager.open(function);
            }
        } else {
            NavUtils.instance.open(this.navButton.getType());
        }
    }
}
