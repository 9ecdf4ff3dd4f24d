/*
 * Lets the user view, edit and delete the raw text lines of one ad subscription, identified by
 * subscribeId as its AdSubscribeSql id. When pauseCallback runs, it loads the subscription's
 * cached text file into the list on a background thread, skipping blank lines and lines starting
 * with "!". If no database row exists for the id, it dismisses instead. Edits and deletions change
 * only the in-memory list and set modified; on dismiss, a modified list is written back over the
 * same file and the matching AdRuleManager file is reloaded.
 */
package cn.wellalix.dialog

import android.view.View
import app.adfilter.AdRuleManager
import app.dialog.ContentDialog
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import m.eie.lee.R
import org.litepal.LitePal
import app.util.AssetFiles
import app.config.Configs

/**
 * 单个订阅管理 规则管理
 */
class AdblockRuleManagerDialog(private val subscribeId:Int):ContentDialog() {

    lateinit var listRule:IListView
    /**
     * Set by any accepted edit or delete, and the only thing that makes dismissCallback rewrite
     * the file.
     */
    var modified = false

    override fun onContentReady() {

    }

    init {

        pauseCallback = {
            listRule = IListView(hostContext)
            listRule.configure(R.layout.item_tt)

            listRule.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val item = listRule.getItem(position)?:return
                    DiaUtils.redio_mini(listRule.nDownX, UView.getY(view), { p ->
                        when(p){
                            0->{
                                // Input that is blank after trimming, or that equals the current
                                // text, is ignored, so a no-op edit never triggers a rewrite.
                                DiaUtils.input(
                                    getString(R.string.edit),item.name
                                ) { nTitle, _ ->
                                    if(nTitle.trim() == "" || nTitle == item.name){
                                        return@input
                                    }
                                    item.name = nTitle
                                    modified = true
                                    listRule.refreshItem(position)
                                }
                            }

                            1->{
                                DiaUtils.text(getString(R.string.tips_delete)) { res->
                                    if(res == 0){
                                        // Runs only after confirmation (res 0).
                                        listRule.removeItem(position)
                                        modified = true
                                    }
                                }
                            }
                        }
                    }, getString(R.string.edit), getString(R.string.delete))
                }
            })

            val sql = LitePal.find(AdSubscribeSql::class.java, subscribeId.toLong())
            if(sql != null){
                App.runOnFixedThread {
                    //添加列表
                    AssetFiles.readText(AppInfo.homeUrlCache+sql.name).split("\n").forEach {
                        if(Configs.isBlank(it))return@forEach
                        if(it.startsWith("!")){
                            return@forEach
                        }
                        listRule.add(IListItem(it))
                    }
                }
                setName(sql.name)
                setContentView(listRule)
            }else{
                // With no database row for the id, the dialog closes without content.
                dismiss()
            }
        }

        dismissCallback = {
            if(modified){
                // The file is rebuilt from the list, with each name followed by "\n". For example,
                // rules a and b give "a\nb\n", and the "!" lines skipped on load are not written
                // back.
                App.runOnFixedThread {
                    val file = AdRuleManager.findFileById(subscribeId)
                    // If the subscription row is gone by now, nothing is written.
                    val sql = LitePal.find(AdSubscribeSql::class.java, subscribeId.toLong())?:return@runOnFixedThread
                    AssetFiles.writeText(AppInfo.homeUrlCache+sql.name, buildString {
                        listRule.list.forEach {
                            append(it.name)
                            append("\n")
                        }
                    })
                    // Reloads only when AdRuleManager holds a file for this id; otherwise only the
                    // text on disk changes.
                    if(file != null){
                        //重载规则
                        file.reload()
                    }
                }
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onStart() {
        super.onStart()
    }

}
