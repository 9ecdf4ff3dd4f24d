/*
 * Makes the given YListView's adapter redraw all its rows when run with the activity.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class YListViewRefreshAction(val listView: YListView): (BrowserActivity) -> Unit {
    override fun invoke(p1: BrowserActivity) {
        listView.nAdapter!!.notifyDataSetChanged()
    }
}
