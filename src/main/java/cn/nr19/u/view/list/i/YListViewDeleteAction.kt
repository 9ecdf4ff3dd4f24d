/*
 * Run with the activity, redraws every row of the given YListView's adapter.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class YListViewDeleteAction(val listView: YListView):(BrowserActivity)->Unit {
    override fun invoke(p1: BrowserActivity) {
        listView.nAdapter!!.notifyDataSetChanged()
    }
}
