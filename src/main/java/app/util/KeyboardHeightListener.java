/*
 * Resizes a watched view so it ends at the bottom of the window's visible frame on each global
 * layout, shrinking it while the soft keyboard covers the screen. State lives on the LayoutWatcher
 * owner: its view, cached layout params and last applied bottom.
 */
package app.util;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LayoutWatcher owner;

    @Override
    public final void onGlobalLayout() {
        LayoutWatcher owner = this.owner;
        // Layout params are fetched once and cached on the owner; nothing happens until the view
        // has them.
        if (owner.layoutParams != null || (owner.layoutParams = owner.view.getLayoutParams()) != null) {
            Rect r = new Rect();
            owner.view.getWindowVisibleDisplayFrame(r);
            // lastBottom holds the last bottom applied, so requestLayout runs only on a change
            // rather than on every layout pass.
            if (r.bottom != owner.lastBottom) {
                int screenHeight = owner.view.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // This reduces to r.bottom: for example, a root height of 2400 and a visible
                // bottom of 1500 give a height of 1500.
                int usableHeightSansKeyboard = screenHeight - heightDifference;
                ViewGroup.LayoutParams layoutParams = owner.layoutParams;
                layoutParams.height = usableHeightSansKeyboard;
                owner.view.requestLayout();
                owner.lastBottom = r.bottom;
            }
        }
    }

    public KeyboardHeightListener(LayoutWatcher owner) {
        this.owner = owner;
    }
}
