/*
 * Edits the per-host browsing settings kept in one WebsiteSql row, found by host, or in a new
 * unsaved row when none exists. The lambda assigned to pauseCallback builds an editable list of
 * six rows. The UA text sits at position 0 and is edited by long press, and five switches sit at
 * positions 1 to 5. Every change writes the matching field and calls save() at once, so the first
 * change for a new host inserts its row.
 */
package cn.wellalix.dialog

import android.view.View
import app.dialog.ContentDialog
import app.util.EdListAdapter
import cn.wellalix.config.App
import cn.wellalix.config.sql.WebsiteSql
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.view.list.list_ed.EdListItem
import cn.nr19.u.view.list.list_ed.EdListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import m.eie.lee.R
import org.litepal.LitePal

class WebsiteDialog(
        val host: String
):ContentDialog() {
    init {
        pauseCallback = {
            val sql = LitePal.where("host=?",host).findFirst(WebsiteSql::class.java)
                    ?: WebsiteSql()
            sql.host = host
            val listView = EdListView(hostContext)
            listView.nAdapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
                override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                    // Only position 0, the UA row, reacts; other positions do nothing but still
                    // return true.
                    when(position){
                        0->{
                            // Only the first field's text td0 is used: it updates row 0 and
                            // sql.ua, and then the row is saved.
                            DiaUtils.input(
                                    "ua",
                                    "ua",
                                    listView.list[0].value,
                                    1,null,"",null,null,
                                    callback = { td0: String, td1: String ->
                                        listView.setValueAt(0,td0)
                                        sql.ua = td0
                                        sql.save()
                                    })
                        }
                    }
                    return true
                }
            })
            listView.nAdapter?.onCheckedChangeListener = object : EdListAdapter.OnCheckedChangeListener {
                override fun onCheckedChange(isChecked: Boolean, index: Int) {
                    // Indexes follow the order the rows are added below: 1 scripts, 2 JavaScript,
                    // 3 no-picture mode, 4 opening third-party apps, 5 ad blocking; any other
                    // index still calls save() with nothing changed.
                    when(index){
                        1-> sql.disableScript = isChecked
                        2-> sql.disableJavascript = isChecked
                        3-> sql.enableNoPicMode = isChecked
                        4-> sql.disableOpenThirdApp = isChecked
                        5-> sql.disableAdblock = isChecked
                    }
                    sql.save()
                }
            }
            setContentView(listView)
            setName(host)

            App.runOnUiThread {
                // Rows must be added in this exact order for the index switch above to match;
                // boolean fields are shown as their toString() text.
                listView.addItem(EdListItem(0,"UA",sql.ua))
                listView.addItem(EdListItem(2,"${getString(R.string.disable)}${App.getString2(R.string.script)}",sql.disableScript.toString()))
                // The JavaScript switch shows the flag it writes.
                listView.addItem(EdListItem(2,"${getString(R.string.disable)} JavaScript",sql.disableJavascript.toString()))

                listView.addItem(EdListItem(2,"${getString(R.string.noPicMode)}",sql.enableNoPicMode.toString()))

                listView.addItem(EdListItem(2,"${getString(R.string.disableOpenThirdApp)}",sql.disableOpenThirdApp.toString()))
                listView.addItem(EdListItem(2,"${getString(R.string.disableAdblock)}",sql.disableAdblock.toString()))
            }

        }
    }

    override fun onContentReady() {
    }

    override fun onStart() {
        super.onStart()
    }
}
