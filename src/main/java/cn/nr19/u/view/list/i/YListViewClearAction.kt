/*
 * Redraws the whole YListView after clear has emptied its items, once the activity runs it.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class YListViewClearAction(val listView: YListView): (BrowserActivity)->Unit {
    override fun invoke(p1: BrowserActivity) {
        listView.nAdapter!!.notifyDataSetChanged()
    }
}
