/*
 * Function object that tells the adapter the last item changed.
 */
package cn.nr19.u.view.list.list_ed

class NotifyAddedTask(
        private val listView:EdListView
) : () -> Unit {
    override operator fun invoke() {
        listView.nAdapter?.notifyItemChanged(listView.list.size-1)
    }
}
