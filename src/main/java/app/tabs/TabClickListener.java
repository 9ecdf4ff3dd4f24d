package app.tabs;

import android.view.View;

import cn.wellalix.widget.slidingtab.SlidingTabLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Tapping another tab moves the pager and then calls listener.onTabSelect; tapping the current tab
 * calls listener.onTabReselect instead.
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
                // snapOnClick switches without the scroll animation; otherwise setCurrentItem animates.
                if (tabLayout.snapOnClick) {
                    tabLayout.viewPager.setCurrentItem(index , false);
                }else tabLayout.viewPager.setCurrentItem(index);
                OnTabSelectListener listener = tabLayout.tabSelectListener;
                if (listener != null) {
                    listener.onTabSelect(index);
                }
            } else {
                OnTabSelectListener listener = tabLayout.tabSelectListener;
                if (listener != null) {
                    listener.onTabReselect(index);
                }

            }
        }
    }

}
