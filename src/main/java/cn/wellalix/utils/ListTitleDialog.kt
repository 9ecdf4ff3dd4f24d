/*
 * The same as ListDialog, but with a title shown above the list. The view comes from
 * utils_dialog_list, which must contain a ttTitle TextView and an IListView with the id listView.
 */
package cn.wellalix.utils

import android.view.View
import android.widget.TextView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.nr19.u.view.list.i.IListView
import m.eie.lee.R

class ListTitleDialog(
    private val title:String,
    private val list: List<*>,
    private val listener: (Int)->Unit
): (BrowserActivity)->Unit{

    override fun invoke(activity: BrowserActivity) {

        val view = View.inflate(activity,R.layout.utils_dialog_list,null)
        val ttTitle = view.findViewById<TextView>( R.id.ttTitle )
        // The list view is taken from the inflated layout rather than created, so its size and
        // placement come from that layout.
        val listView = view.findViewById<IListView>( R.id.listView )
            .apply {
                configure( R.layout.item_tt_center )
                setList(this@ListTitleDialog.list)
            }
        ttTitle.setText( title )
         App.runOnActivity(
            NewViewDialog( view ){ dia, activity ->

                listView.nAdapter?.setOnItemClickListener { adapter, view, pos ->   //列表单击时间
                    dia.dismiss()
                    // pos is the row's index in the list passed in, and the listener runs after
                    // the dismiss.
                    listener( pos )
                }
            }
        )

    }

}
