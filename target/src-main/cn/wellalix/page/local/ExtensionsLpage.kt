package cn.wellalix.page.local

import android.content.Context
import android.view.View
import app.nav.view.NavBaseView
import app.prefs.Configs
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.dialog.AdblockSetupDialog
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import j.d.a.c.a.d_2
import j.d.a.c.a.g_2
import kotlinx.android.synthetic.main.lpage_extensions.view.*
import m.eie.lee.R

class ExtensionsLpage(context: Context):NavBaseView(context){
    init {
        inflate(context,R.layout.lpage_extensions,this)
        btnMore.setOnClickListener { }
        listData.configure(R.layout.lpage_extensions_item)
        listData.nAdapter?.e_4= object : d_2.c{
            override fun a(adapter: d_2<Any, g_2>, view: View, position: Int) {
                App.runOnActivity {
                    if(position == 0){
                        AdblockSetupDialog().n0(it.v(),"adblock")
                    }else if(position == 1){
                        Manager.open("dia:script")
                    }else if(position == 2){
                        val ls = arrayListOf<IListItem>()
                        for (i in 1..4){
                            val m = IListItem( App.getString2( R.string.button)+"  "+i)
                            if( i == AppInfo.videoScreenChangeButton +1)m.select=true
                            ls.add(m)
                        }
                        DiaUtils.redio_mini(ls,{
                            index ->
                            AppInfo.videoScreenChangeButton = index
                            Configs.putInt("videoScreenChangeButton",index)
                        },
                        null,120,listData.nDownX,UView.getY(view))
                    }
                }
            }
        }
        listData.nAdapter?.clickCallback = { select,pos ->
            if(pos==0){
                AppInfo.adblock = select
                Configs.putBoolean("enableAdblock",select)
            }else if(pos==1){
                AppInfo.scriptEnabled=select
            }else if(pos==2) {
                AppInfo.videoScreen=select
                Configs.putBoolean("enableVideoScreen",select)
            }
        }
        val adblockItem = IListItem("广告拦截").also {
            it.msg = "兼容 Adblock Plus 拦截规则"
        }
        adblockItem.select = AppInfo.adblock
        listData.add(adblockItem)
        listData.add(IListItem("网页脚本").also {
            it.msg = "网页注入脚本并兼容油猴脚本"
            it.select = AppInfo.scriptEnabled
        })
        listData.add(IListItem("视频嗅探").also {
            it.msg = "获取并列出加载资源中的视频数据"
            it.select = AppInfo.videoScreen
        })
    }
}
