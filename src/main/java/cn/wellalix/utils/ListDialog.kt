/*
 * Shows a bare list in a dialog and reports the tapped row's position. The IListView renders each
 * entry with item_tt_center, and the click handler is attached in NewViewDialog's callback so that
 * it can dismiss the dialog.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.nr19.u.view.list.i.IListView
import m.eie.lee.R

class ListDialog(
    private val list: List<*>,
    private val listener: (Int)->Unit
): (BrowserActivity)->Unit{

    override fun invoke(activity: BrowserActivity) {

      val listView = IListView(activity)
          .apply {
              configure( R.layout.item_tt_center )
              setList(this@ListDialog.list)
          }

         App.runOnActivity(
            NewViewDialog( listView ){ dia, activity ->

                listView.nAdapter?.setOnItemClickListener { adapter, view, pos ->   //列表单击时间
                    dia.dismiss()
                    listener( pos )
                }

            }
        )

    }

}
