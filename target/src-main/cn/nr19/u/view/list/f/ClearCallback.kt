package cn.nr19.u.view.list.f

import app.list.touch.TouchRecyclerView
import cn.wellalix.activity.BrowserActivity

/**
 * The activity argument is ignored.
 */
class ClearCallback(val list: TouchRecyclerView): (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        // Redraws the whole list; throws if nAdapter is still null.
        list.nAdapter!!.notifyDataSetChanged()
    }

}
