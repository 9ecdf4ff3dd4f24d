/*
 * Redraws every row of the given YListView's adapter when run with the activity.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class YListViewAddAction(val listView: YListView): (BrowserActivity) -> Unit {
    override fun invoke(p1: BrowserActivity) {
        listView.nAdapter!!.notifyDataSetChanged()
    }
}
