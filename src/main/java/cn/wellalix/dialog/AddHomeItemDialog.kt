/*
 * Lets the user add entries to the home screen, either by typing a name, URL and icon or by
 * ticking preset entries. The whole view is built inside pauseCallback, so it exists only once
 * ContentDialog runs that callback. All state lives in HomeItemSql rows stored through LitePal
 * rather than in fields. The form inserts a row, and ticking or unticking a preset inserts or
 * deletes rows.
 */
package cn.wellalix.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView

import app.util.UrlUtils
import app.ui.R
import app.dialog.ContentDialog
import cn.wellalix.config.App
import cn.wellalix.config.sql.HomeItemSql
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView

import org.litepal.LitePal

class AddHomeItemDialog: ContentDialog() {

    init {
        pauseCallback = {

            val mView = View.inflate(hostContext, R.layout.app_view_home_item_add, null)

            val listView = mView.findViewById<IListView>(R.id.listView)
            mView.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dismiss() }

            mView.findViewById<TextView>(R.id.btnAdd).setOnClickListener {
                val name = mView.findViewById<EditText>(R.id.tdName).text.toString()
                val url = mView.findViewById<EditText>(R.id.tdUrl).text.toString()
                val icon = mView.findViewById<EditText>(R.id.tdIcon).text.toString()
                // A blank name or URL shows a toast and keeps the dialog open. A blank icon is
                // allowed, and whitespace-only text passes this check.
                if(name == "" || url == ""){
                    App.showToast(getString(R.string.id_msg_213))
                    return@setOnClickListener
                }
                val sql = HomeItemSql().add()
                sql.name = name
                sql.url = url
                if(url != ""
                    &&UrlUtils.extractScheme(sql.url) == ""
                ){
                    sql.url = "http://"+sql.url
                }
                sql.icon = icon
                sql.save()
                dismiss()
                App.showToast(getString(R.string.id_msg_219))
            }

            listView.nRowSize = 2
            listView.configure(R.layout.app_view_home_item_view)

            addListItem(listView, "帮助", "使用帮助",  App.getString2(R.string.helpUrl), "m:ic_help")

            addListItem(listView, "书签", "打开书签列表",  "dia:bookmark", "m:bookmark")
            addListItem(listView, "历史", "打开历史列表",  "dia:history", "m:history")
            // Selecting a preset adds it to the home items, deselecting removes it
            listView.nAdapter?.clickCallback = { select, i ->
                val item = listView.getItem(i)
                if(item != null){
                    if(select){
                        // Matching on both name and URL keeps repeated ticks from adding the same
                        // preset twice.
                        if(LitePal.where(
                                "name=? and url=?",
                                item.name,
                                item.url
                            ).count(HomeItemSql::class.java) == 0) {
                            val sql = HomeItemSql().add()
                            sql.name = item.name
                            sql.url = item.url
                            sql.icon = item.img
                            sql.save()
                        }
                    }else{
                        // Unticking deletes every row with this name and URL, including one typed
                        // into the form with the same pair.
                        LitePal.deleteAll(HomeItemSql::class.java,"name=? and url=?", item.name, item.url)
                    }
                }
            }

            setContentView(mView)

            setName("Tag")
        }
    }

    /**
     * Builds a preset row and adds it to the list.
     */
    private fun addListItem(listView: IListView, name:String, msg:String, click:String, img:String){
        val iItem = IListItem()
        iItem.name = name
        iItem.msg = msg
        iItem.url = click
        iItem.img = img
        // The tick is set when any saved row has this URL, whatever its name. The click callback
        // instead matches rows on both name and URL.
        iItem.select = LitePal.where("url=?", click).count(HomeItemSql::class.java) > 0
        listView.add(iItem)
    }
}
