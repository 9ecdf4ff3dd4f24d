package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import cn.wellalix.page.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a mutable list of Page fragments; only the current fragment is resumed.
 */
public class PagePagerAdapter extends FragmentPagerAdapter {

    public List<Page> pages = new ArrayList<>();

    public PagePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int i) {
        return pages.get(i);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Identity check. A page still in the list keeps its position. A removed page returns
     * POSITION_NONE, so the pager drops it after a data change.
     */
    @Override
    public int getItemPosition(Object object) {
        for (Page data : pages) {
            if (object == data) return PagerAdapter.POSITION_UNCHANGED;
        }
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * The id comes from the page object, not its position.
     */
    @Override
    public long getItemId(int position) {
        return pages.get(position).hashCode();
    }
}
