/*
 * Shows the disabled ad-block rules as a list in which each row can be deleted. All setup runs in
 * pauseCallback, which is assigned at construction. The header icon shows a hint, and rows are
 * loaded from AdRuleManager.disabledRules on a fixed thread, then refreshed on the activity
 * thread. Deleting asks for confirmation, removes the rule under the write lock, saves the set and
 * drops the row.
 */
package cn.wellalix.dialog

import android.view.View

import app.dialog.ContentDialog
import app.adfilter.AdRuleManager
import app.adfilter.removeRule
import app.adfilter.toRuleString
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.ad.AdReg
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView

import kotlin.concurrent.withLock

import m.eie.lee.R

class AdblockDisableRuleManagerDialog : ContentDialog() {
    init {
        pauseCallback = {
            getIconView().visibility = View.VISIBLE
            getIconView().setOnClickListener {
                val tips=getString(R.string.adblock_disableRuleAdd)!!
                DiaUtils.showMessage(tips)
            }
            val iList = IListView(hostContext)
            iList.configure(R.layout.item_tt_delete)

            // 点击条目不处理，删除由条目内按钮触发
            iList.nAdapter?.setOnItemClickListener { _, _, _ -> }
            iList.nAdapter?.setOnItemChildClickListener { _, _, position ->
                val text=getString(R.string.tips_delete)
                // The callback below acts only when it receives 0; any other value leaves the rule
                // in place.
                DiaUtils.text(null, text,
                    App.getString2(R.string.yes),
                    {
                        if(it==0) {
                            val item=iList.getItem(position)
                            if(item!=null){
                                // Rows are built with an AdReg in obj, so this cast matches the
                                // items added below.
                                val rule=item.obj as AdReg
                                // The finally block saves the disabled rules even if removing the
                                // rule throws.
                                try {
                                    // 修改规则集
                                    AdRuleManager.writeLock.withLock {
                                        removeRule(AdRuleManager.disabledRules, rule)
                                    }
                                } finally {
                                    // 写入存储
                                    AdRuleManager.saveDisabledRules()
                                }
                                // 从列表删除
                                iList.removeItem(position)
                            }
                        }
                    },
                    App.getString2(R.string.cancel)
                )
            }
            setContentView(iList)
            setName(getString(R.string.adblock_disableRuleManager))
            App.runOnFixedThread {
                val disRules = AdRuleManager.writeLock.withLock {
                    AdRuleManager.disabledRules
                }
                disRules.forEach {
                    // Each row shows the rule as text and keeps the AdReg itself for the delete
                    // handler.
                    iList.add(IListItem().apply {
                        name = toRuleString(it)
                        obj = it
                        button = App.getString2(R.string.delete)
                    })
                }
                // The list is refreshed once, on the activity thread, after every rule has been
                // added.
                App.runOnActivity {
                    iList.refresh()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onContentReady() {
    }
}
