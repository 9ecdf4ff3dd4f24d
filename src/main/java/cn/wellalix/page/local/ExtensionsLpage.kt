/*
 * Builds the extensions panel: a list of three switchable features (ad blocking, page scripts,
 * video sniffing) plus a button that opens the full extensions page. Switch changes go through the
 * adapter's clickCallback into AppInfo flags, and some are also saved through Configs. Row taps
 * open the feature's own setup: a dialog, a script dialog route, or a small radio list. Both
 * handlers pick the feature by row position, so they rely on the rows being added in the order
 * shown at the end of init.
 */
package cn.wellalix.page.local

import android.content.Context
import android.view.View
import app.nav.view.NavBaseView
import app.config.Configs
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.dialog.AdblockSetupDialog
import cn.wellalix.page.extensions_fq.ExtensionsPage
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import m.eie.lee.R

class ExtensionsLpage(context: Context):NavBaseView(context){
    // lpage_extensions 中的视图，使用时按 id 查找
    private val btnMore: View get() = findViewById(R.id.btnMore)
    private val listData: IListView get() = findViewById(R.id.listData)

    init {
        // Must run first: the property getters call findViewById, so they only find the views once
        // this layout is inflated.
        inflate(context,R.layout.lpage_extensions,this)
        btnMore.setOnClickListener { App.runOnActivity { it.openPage(ExtensionsPage()) } }
        listData.configure(R.layout.lpage_extensions_item)
        // Row taps open settings, while the switch inside a row is handled separately by
        // clickCallback below.
        listData.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                App.runOnActivity {
                    if(position == 0){
                        AdblockSetupDialog().show(it.supportFragmentManager,"adblock")
                    }else if(position == 1){
                        Manager.open("dia:script")
                    }else if(position == 2){
                        val ls = arrayListOf<IListItem>()
                        // Builds four labelled choices, "button 1" to "button 4".
                        for (i in 1..4){
                            val m = IListItem( App.getString2( R.string.button)+"  "+i)
                            // Stored index is one less than the label number, e.g.
                            // videoScreenChangeButton = 1 marks "button 2" as selected.
                            if( i == AppInfo.videoScreenChangeButton +1)m.select=true
                            ls.add(m)
                        }
                        // The chosen index is stored as-is in AppInfo and Configs; the popup is
                        // placed from the list's nDownX and the tapped row's UView.getY value.
                        DiaUtils.redio_mini(ls,{
                            index ->
                            AppInfo.videoScreenChangeButton = index
                            Configs.putInt("videoScreenChangeButton",index)
                        },
                        null,120,listData.nDownX,UView.getY(view))
                    }
                }
            }
        })
        // Gets the new switch state and row position; positions match the add order below.
        listData.nAdapter?.clickCallback = { select,pos ->
            if(pos==0){
                AppInfo.adblock = select
                Configs.putBoolean("enableAdblock",select)
            }else if(pos==1){
                AppInfo.isScriptEnabled=select
            }else if(pos==2) {
                AppInfo.videoScreen=select
                Configs.putBoolean("enableVideoScreen",select)
            }
        }
        // Each row's initial switch state comes from the current AppInfo flag, so the list opens
        // showing the saved settings.
        val adblockItem = IListItem("广告拦截").also {
            it.msg = "兼容 Adblock Plus 拦截规则"
        }
        adblockItem.select = AppInfo.adblock
        listData.add(adblockItem)
        listData.add(IListItem("网页脚本").also {
            it.msg = "网页注入脚本并兼容油猴脚本"
            it.select = AppInfo.isScriptEnabled
        })
        listData.add(IListItem("视频嗅探").also {
            it.msg = "获取并列出加载资源中的视频数据"
            it.select = AppInfo.videoScreen
        })
    }
}
