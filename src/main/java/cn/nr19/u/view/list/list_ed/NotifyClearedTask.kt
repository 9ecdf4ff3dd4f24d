/*
 * Function object that tells the adapter its whole data set changed.
 */
package cn.nr19.u.view.list.list_ed

class NotifyClearedTask(
        private val listView:EdListView
) : () -> Unit {
    override operator fun invoke() {
        listView.nAdapter?.notifyDataSetChanged()
    }
}
