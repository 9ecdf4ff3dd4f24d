/*
 * Notifies the given IListView's adapter that its last row changed, run with the activity.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class IListViewAddAction(val listView: IListView):(BrowserActivity)->Unit {
    override fun invoke(p1: BrowserActivity) {
        listView.nAdapter!!.notifyItemChanged(listView.list.size - 1)
    }
}
