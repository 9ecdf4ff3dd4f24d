/*
 * Opens a dialog that edits the name, url and icon of a HomeItemSql. invoke inflates the edit
 * layout, fills its fields from the item and wires the buttons inside the DiaUtils.newView
 * callback. Cancel only dismisses the dialog. Complete writes the fields back, saves the item,
 * runs completeCallback, and refreshes the current page if it is the home page.
 */
package cn.wellalix.utils

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.sql.HomeItemSql
import m.eie.lee.R

class EditItemAction(
        private val title: String,
        private val item: HomeItemSql,
        private val completeCallback: ()->Unit
): (BrowserActivity)->Unit
{
    override fun invoke(context: BrowserActivity)
    {
        val view = FrameLayout.inflate(context, R.layout.lpage_home_edititem, null)
        val tdName = view.findViewById<EditText>(R.id.tdName)
        val tdUrl = view.findViewById<EditText>(R.id.tdUrl)
        val tdIcon = view.findViewById<EditText>(R.id.tdIcon)
        // The same title string labels both the dialog heading and the confirm button.
        view.findViewById<TextView>(R.id.ttTitle).setText(title)
        view.findViewById<TextView>(R.id.btnComplete).setText(title)

        //设置数据
        tdName.setText(item.name)
        tdIcon.setText(item.icon)
        tdUrl.setText(item.url)
        // The listeners are attached inside this callback because they need the Dialog instance
        // that DiaUtils.newView supplies.
        DiaUtils.newView(view) { dialog: Dialog, ctx: BrowserActivity ->
            view.findViewById<View>(R.id.btnCancel).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(button: View?)
                {
                    dialog.dismiss()
                }
            })
            view.findViewById<View>(R.id.btnComplete).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(button: View?)
                {
                    // The dialog is dismissed before the save, so it closes even if saving or the
                    // callback throws.
                    dialog.dismiss()
                    //设置数据
                    item.name = tdName.text.toString()
                    item.icon = tdIcon.text.toString()
                    item.url = tdUrl.text.toString()
                    // The item is saved before completeCallback runs, so the callback sees the
                    // persisted values.
                    item.save()

                    completeCallback()
                    //refresh the home page so the edited item shows
                    App.runOnActivity {
                        val p = it.getCurrentPage()
                        // A refresh happens only when the current page url is exactly "m:home".
                        // Other pages, or no current page, are left alone.
                        if(p?.url == "m:home")
                        {
                            it.refreshCurrentPage()
                        }
                    }
                }
            })
        }
    }
}
