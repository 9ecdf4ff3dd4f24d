package app.tabs;

import android.view.View;

import cn.wellalix.widget.slidingtab.SlidingTabLayout;

import j.f.a.b.a;

/**
 * Tapping another tab moves the pager and then calls listener.b; tapping the current tab calls
 * listener.a instead.
 */
public class TabClickListener implements View.OnClickListener {
    public final SlidingTabLayout tabLayout;

    public TabClickListener(SlidingTabLayout layout) {
        this.tabLayout = layout;
    }

    @Override
    public void onClick(View view) {
        int index = tabLayout.tabsContainer.indexOfChild(view);
        if (index != -1) {
            if (tabLayout.viewPager.getCurrentItem() != index) {
                // snapOnClick picks the viewPager.x call; otherwise setCurrentItem is used.
                if (tabLayout.snapOnClick) {
                    tabLayout.viewPager.x(index , false);
                }else tabLayout.viewPager.setCurrentItem(index);
                a listener = tabLayout.tabSelectListener;
                if (listener != null) {
                    listener.b(index);
                }
            } else {
                a listener = tabLayout.tabSelectListener;
                if (listener != null) {
                    listener.a(index);
                }

            }
        }
    }

}
