package cn.wellalix.dialog

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** One page of the menu pager: the view shown on that page. */
class ListPageItem(val view: View)

/**
 * Pager over plain views: each item's view is added to the pager when its page is created and
 * removed when the page is destroyed.
 */
class MenuPagerAdapter : PagerAdapter() {

    val items: MutableList<ListPageItem> = ArrayList()

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = items[position].view
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
