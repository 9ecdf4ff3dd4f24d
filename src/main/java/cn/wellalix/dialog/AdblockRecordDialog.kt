/*
 * Lists the ad-blocking rules that matched web resources and lets the user disable or delete each
 * one. The init block installs pauseCallback, which builds the list view, gives each row a
 * two-option popup, and then builds the rows off the UI thread from webResItems. Callers must fill
 * webResItems before that callback runs. Disabling adds the rule to AdRuleManager.disabledRules
 * under its write lock and saves; deleting removes it from the list in the owning subscription
 * file that reg.w picks, then saves that file.
 */
package cn.wellalix.dialog

import android.view.View
import app.adfilter.AdRuleManager
import app.adfilter.findRule
import app.adfilter.insertRule
import app.adfilter.removeRule
import app.adfilter.toRuleString
import app.dialog.ContentDialog
import cn.wellalix.config.App
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.ad.AdReg
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import m.eie.lee.R
import org.litepal.LitePal
import kotlin.concurrent.withLock

class AdblockRecordDialog:ContentDialog() {

    /**
     * Created only inside pauseCallback, so reading it before that callback runs throws.
     */
    lateinit var listView:IListView
    /**
     * Read once, on the background thread, when pauseCallback runs; entries added after that never
     * appear in the list.
     */
    var webResItems:MutableList<WebResItem>

    override fun onContentReady() {

    }

    init {
        webResItems = mutableListOf()
        // All view setup is deferred into this callback, which needs hostContext; onContentReady
        // is left empty.
        pauseCallback = {
            listView = IListView(hostContext)
            listView.configure(R.layout.item_i_auto_height)

            listView.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The popup opens at the tap's x (nDownX) and the row's y. p is the index of
                    // the chosen option: 0 for disable and 1 for delete, in the order the two
                    // strings are passed.
                    DiaUtils.redio_mini(listView.nDownX, UView.getY(view), { p ->
                        listView.getItem(position)?.also {
                            when(p){
                                0-> {
                                    // Each row's obj is the AdReg set when the rows are built, so
                                    // this cast matches that construction.
                                    val reg = it.obj as AdReg
                                    val wLock = AdRuleManager.writeLock
                                    try {
                                        wLock.lock()
                                        // Checking first keeps disabledRules free of duplicates
                                        // when the same rule is disabled twice.
                                        val exists = wLock.withLock { findRule(AdRuleManager.disabledRules,reg) != null }
                                        if(!exists){
                                            insertRule(AdRuleManager.disabledRules,reg)
                                        }
                                    } finally {
                                        // The save runs in finally, so the disabled list is
                                        // written even if the check or insert throws.
                                        wLock.unlock()
                                        AdRuleManager.saveDisabledRules()
                                    }
                                    // Other rows with the same label are struck through as well.
                                    // They are compared against it.name before it is wrapped,
                                    // which is why the clicked row's name is changed last.
                                    for(item in listView.list){
                                        if(item.name == it.name && item !== it){
                                            item.b = true
                                            item.name = "<del>" + it.name + "</del>"
                                        }
                                    }
                                    it.b = true
                                    it.name = "<del>" + it.name + "</del>"
                                    listView.refresh()
                                }
                                1->{
                                    // Deletion asks for confirmation first; res 0 is the
                                    // confirming choice.
                                    DiaUtils.text(App.getString2(R.string.tips_delete)) { res->
                                        if(res == 0){
                                            val reg = it.obj as AdReg
                                            //移除规则
                                            AdRuleManager.findFileById(reg.f)?.also { file ->
                                                try {
                                                    file.writeLock.lock()
                                                    // reg.w selects which list of the subscription file
                                                    // holds the rule: 1 white, 2 except, 3 white-except,
                                                    // and any other value, such as 0, the normal rules.
                                                    val rules = when(reg.w){
                                                        1->{file.whiteRules}
                                                        2->{file.exceptRules}
                                                        3->{file.whiteExceptRules}
                                                        else->{file.rules}
                                                    }
                                                    removeRule(rules,reg)
                                                    // Saved while the file's write lock is still held,
                                                    // so no other writer changes the lists between the
                                                    // removal and the save.
                                                    file.saveLists()
                                                }finally {
                                                    file.writeLock.unlock()
                                                }
                                            }
                                            it.b = true
                                            for(item in listView.list){
                                                if(item.name == it.name && item !== it){
                                                    item.b = true
                                                    item.name = "<del>" + it.name + "</del>"
                                                }
                                            }
                                            // Wrapped only after the loop, because the loop
                                            // matches other rows by the unwrapped name.
                                            it.name = "<del>" + it.name + "</del>"
                                            listView.refresh()
                                        }
                                    }
                                }
                            }
                        }
                    }, App.getString2(R.string.disable), App.getString2(R.string.delete))
                }
            })

            setContentView(listView)

            setName(App.getString2(R.string.adblockreclord))

            App.runOnFixedThread {
                // Rows are collected on the fixed thread and only handed to the list on the UI
                // thread below.
                val rows = ArrayList<IListItem>()
                //添加列表
                for(item in webResItems){
                    val i = IListItem()
                    // Records with no matched rule are skipped.
                    val blockAdRule = item.blockAdRule?:continue
                    i.obj = blockAdRule
                    // An f of 0 marks a custom rule. Otherwise f is an AdSubscribeSql id, and if
                    // that row no longer exists, the continue inside the else skips the whole
                    // record.
                    i.name = if(blockAdRule.f == 0) "<font color=\"#008500\">自定义规则</font>  " else{
                        val sql = LitePal.find(AdSubscribeSql::class.java, blockAdRule.f.toLong())?:continue
                        "<font color=\"#008500\">" + sql.name.toString() + "</font>  "
                    }
                    i.name = i.name + " " + toRuleString(blockAdRule)
                    // An empty url means the rule hid page elements rather than blocking a
                    // request.
                    i.msg = if(item.url != "") "<del>" + item.url + "</del>" else "页面元素屏蔽"
                    rows.add(i)
                }
                // Items are added on the UI thread without redrawing, so one refresh shows them all.
                App.runOnUiThread {
                    rows.forEach { listView.addSilently(it) }
                    listView.refresh()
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
