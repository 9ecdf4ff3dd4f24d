package app.tabs;

import android.view.View;

import cn.wellalix.widget.slidingtab.SlidingTabLayout;

/**
 * Forwards long presses on tabs to longClickCallback with the tab's child index; views outside
 * tabsContainer are ignored.
 */
public final class TabLongClickListener implements View.OnLongClickListener {
    public final SlidingTabLayout tabLayout;

    public TabLongClickListener(SlidingTabLayout layout) {
        this.tabLayout = layout;
    }

    @Override
    public final boolean onLongClick(View view) {
        SlidingTabLayout layout = this.tabLayout;
        int index = layout.tabsContainer.indexOfChild(view);
        if (index != -1) {
            TabLongClickCallback callback = layout.longClickCallback;
            if (callback != null) {
                callback.onItemLongClick(view, index);
            }
        }
        // Returning false leaves the event unconsumed, so a normal click can still follow.
        return false;
    }

}
