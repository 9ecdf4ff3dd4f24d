package cn.nr19.u.view.list

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * GridLayoutManager whose vertical scrolling can be switched off (canScroll), e.g. while the list
 * sits inside another scrolling view.
 */
class IGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    var canScroll = true

    override fun canScrollVertically(): Boolean {
        return canScroll && super.canScrollVertically()
    }
}
