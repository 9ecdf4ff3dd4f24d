/*
 * Builds a general settings screen as a dialog, where the whole UI is created only when the base
 * class invokes pauseCallback. That callback makes an editable list, attaches a click listener and
 * a checkbox listener, then fills the rows from current AppInfo values on the UI thread. A picker
 * or input opened from a row writes its result twice, to the in-memory AppInfo field and to
 * Configs under a string key, and then rewrites that row's displayed value. Rows are told apart
 * only by their localized names, so each listener branch and the row it targets must use the same
 * string resource.
 */
package cn.wellalix.dialog

import android.view.View
import app.dialog.ContentDialog
import app.util.TextHelper
import app.util.EdListAdapter
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.WebviewCore
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.list_ed.EdListItem
import cn.nr19.u.view.list.list_ed.EdListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.config.Configs
import cn.nr19.u.UView
import m.eie.lee.R

/**
 * Settings dialog that keeps no fields of its own; the list view and both listeners exist only
 * inside the closure assigned in init, and each call to pauseCallback builds a fresh set.
 */
class DefaultSetupDialog : ContentDialog(){

    /**
     * Only assigns pauseCallback here, so nothing is shown until the base class runs it; setName
     * and setContentView are called from inside that callback.
     */
    init {

        // The two name arrays double as index maps: the Int saved for web core or downloader is
        // the position in its array, and rows later display webCoreNames[AppInfo.webviewCore] and
        // downloaderNames[AppInfo.downloader], so saved values must stay within 0..1 and 0..3.
        pauseCallback = {

            val webCoreNames = arrayOf("System WebView","X5 WebView")
            val downloaderNames = arrayOf("Default","System","ADM","IDM+")

            //内容
            val edListView = EdListView(hostContext)
            //设置适配器
            edListView.ensureAdapter()

            edListView.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                // Reads the row at position from edListView.list and compares its name with each
                // resource string in turn; the first equal branch handles the click, and rows
                // matching none, such as section headers and toggle rows, do nothing here.
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val item = edListView.list[position]
                    val name = item.name
                    // Anchors the popup at the last touch-down X of the list and the clicked row's
                    // Y, so the picker opens next to the tapped row.
                    if (name == App.getString2(R.string.setup_webcore)){
                        val x = edListView.nDownPositionX
                        val y = UView.getY(view)
                        // Order inside the pick: update AppInfo, persist, initialize X5 on the
                        // Activity only for index 1, then set the row text and call
                        // notifyItemAdded to redraw it; e.g. picking the second entry stores 1 and
                        // shows "X5 WebView".
                        val onPick = { i: Int ->
                            // 保存该值；选择 X5 时在 Activity 上初始化 X5 内核
                            AppInfo.webviewCore = i
                            Configs.putInt("webviewCore",i)
                            if(i == 1) App.runOnActivity(WebviewCore)
                            edListView.getItem(position).value = webCoreNames[i]
                            edListView.notifyItemAdded(position)
                        }

                        // Items are added in array order, so the index handed back to onPick lines
                        // up with webCoreNames.
                        val list = ArrayList<IListItem>()
                        for (s in webCoreNames) {
                            list.add(IListItem(s))
                        }

                        // Opens the small radio picker with the items, onPick and the touch
                        // position computed above.
                        DiaUtils.redio_mini(
                            list,
                            onPick,
                            null,
                            120,
                            x,
                            y
                        )
                    }else if (name == App.getString2(R.string.setup_downloader)){
                        val x = edListView.nDownPositionX
                        val y = UView.getY(view)
                        // Same pattern as the web core pick but persisting before updating
                        // AppInfo; e.g. picking "ADM" stores 2 under "downloader" and the row
                        // shows "ADM".
                        val onPick = { i: Int ->
                            Configs.putInt("downloader",i)
                            AppInfo.downloader = i
                            edListView.getItem(position).value = downloaderNames[i]
                            edListView.notifyItemAdded(position)
                        }

                        val list = ArrayList<IListItem>()
                        for (s in downloaderNames) {
                            list.add(IListItem(s))
                        }

                        DiaUtils.redio_mini(
                            list,
                            onPick,
                            null,
                            120,
                            x,
                            y
                        )
                    }
                    else if (name == App.getString2(R.string.setup_wordsize)){
                        // Opens a text input; of the two strings its callback receives only the
                        // first is used, and an empty entry leaves setting and row unchanged.
                        DiaUtils.input(
                            App.getString2(R.string.setup_wordsize),
                            "默认大小请置 100",
                            null, 2, null, null, null, null){
                            td0: String, td1: String ->
                            if (Configs.isEmpty(td0) == false){
                                // Accepts 10 through 300 inclusive; e.g. 5 shows the minimum
                                // message and returns from the lambda before anything is saved,
                                // while 150 is stored and the row shows "150%".
                                val v = TextHelper.parseIntSafe(td0)
                                if (v < 10){
                                    DiaUtils.showMessage("不得少于 10%")
                                    // return@input leaves only this result lambda, skipping the
                                    // save and row update below.
                                    return@input
                                }
                                if (v > 300){
                                    DiaUtils.showMessage("不得大于 300%")
                                    return@input
                                }
                                AppInfo.webTextSize = v
                                Configs.putInt("webTextSize",v)
                                edListView.getItem(position).value = "$v%"
                                edListView.notifyItemAdded(position)
                            }
                        }
                    }else if (name == App.getString2(R.string.setup_cachePageSize)){
                        DiaUtils.input(
                            App.getString2(R.string.setup_cachePageSize),
                            "2 ~ 50",
                            null, 2, null, null, null, null){
                                td0: String, td1: String ->

                            //限定范围 2 ~ 50
                            var v = TextHelper.parseIntSafe(td0)
                            if (v < 2){
                                v = 2
                            }
                            if (v > 50){
                                v = 50
                            }
                            AppInfo.cachePageSize = v
                            Configs.putInt("cachePageSize",v)
                            edListView.getItem(position).value = v.toString()
                            edListView.notifyItemAdded(position)
                        }
                    }
                    else if (name == App.getString2(R.string.setup_uamanager)){
                        //打开UA管理
                        Manager.open("dia:ua-manager")
                    }else if (name == App.getString2(R.string.setup_x5debug)){
                        //打开x5调试
                        showCallback?.invoke()
                        dismiss()
                        Manager.open("http://debugtbs.qq.com/")
                    }
                }
            })

            edListView.nAdapter?.onCheckedChangeListener = object :
                EdListAdapter.OnCheckedChangeListener {
                // Maps the toggled row's name to one boolean AppInfo field and one Configs key;
                // several keys differ from the field names (downRefresh is saved as
                // "enableDownRefresh", sslSafeCheck as "enableSSLSafeCheup"), so code reading
                // Configs must use these exact keys, and unmatched names are ignored.
                override fun onCheckedChange(isChecked: Boolean,position: Int) {


                    val name = edListView.list[position].name
                    when(name){
                        App.getString2(R.string.dwRefersh) -> {
                            AppInfo.downRefresh = isChecked
                            Configs.putBoolean("enableDownRefresh",isChecked)
                        }
                        App.getString2(R.string.setup_nopic) -> {
                            AppInfo.noPicMode = isChecked
                            Configs.putBoolean("noPicMode",isChecked)
                        }
                        App.getString2(R.string.setup_web2systemMenu) -> {
                            AppInfo.systemLongMenu = isChecked
                            Configs.putBoolean("enableSystemLongMenu",isChecked)
                        }
                        App.getString2(R.string.setup_web2thridapp) -> {
                            AppInfo.thirdUrl = isChecked
                            Configs.putBoolean("enableThirdUrl",isChecked)
                        }

                        App.getString2(R.string.setup_norecord) -> {
                            AppInfo.noRecordMode = isChecked
                            Configs.putBoolean("noRecordMode",isChecked)
                        }
                        App.getString2(R.string.setup_enableJs) -> {
                            AppInfo.enableJavascript = isChecked
                            Configs.putBoolean("enableJavascript",isChecked)
                        }
                        App.getString2(R.string.setup_enableThirdCookie) -> {
                            AppInfo.thirdCookie = isChecked
                            Configs.putBoolean("enableThirdCookie",isChecked)
                        }
                        App.getString2(R.string.setup_web2ssl) -> {
                            AppInfo.sslSafeCheck = isChecked
                            Configs.putBoolean("enableSSLSafeCheup",isChecked)
                        }
                        else -> {
                        }
                    }

                }
            }

            //名称
            setName("通用")

            setContentView(edListView)

            App.runOnUiThread {

                //Web内核
                edListView.addItem(EdListItem(
                    6, App.getString2(R.string.setup_webcore),webCoreNames[AppInfo.webviewCore]))
                //下载器
                edListView.addItem(EdListItem(
                    6, App.getString2(R.string.setup_downloader),downloaderNames[AppInfo.downloader]))
                //网页字体大小
                edListView.addItem(EdListItem(
                    6, App.getString2(R.string.setup_wordsize),"${AppInfo.webTextSize}%"))
                //缓存维持
                edListView.addItem(EdListItem(
                    6, App.getString2(R.string.setup_cachePageSize),"${AppInfo.cachePageSize}"))
                //UA管理
                edListView.addItem(EdListItem(
                    5,App.getString2(R.string.setup_uamanager)))
                //X5调试
                edListView.addItem(EdListItem(
                    5, App.getString2(R.string.setup_x5debug)))


                // 界面
                edListView.addItem(EdListItem(
                    8, App.getString2(R.string.setup_tips_ui)))
                //下拉刷新
                edListView.addItem(EdListItem(
                    2, App.getString2(R.string.dwRefersh),"${AppInfo.downRefresh}"))
                //无图模式
                edListView.addItem(EdListItem(
                    2, App.getString2(R.string.setup_nopic),"${AppInfo.noPicMode}"))
                //长按系统菜单
                edListView.addItem(EdListItem(
                    2, App.getString2(R.string.setup_web2systemMenu),"${AppInfo.systemLongMenu}"))
                //允许外部打开
                edListView.addItem(EdListItem(
                    2, App.getString2(R.string.setup_web2thridapp),"${AppInfo.thirdUrl}"))


                //安全隐私
                edListView.addItem(EdListItem(
                    8, App.getString2(R.string.setup_tips_safe)))
                //无记录模式
                edListView.addItem(EdListItem(
                    2, App.getString2(R.string.setup_norecord),"${AppInfo.noRecordMode}"))
                //启用脚本
                edListView.addItem(EdListItem(
                    2, App.getString2(R.string.setup_enableJs),"${AppInfo.enableJavascript}"))
                //启用第三方cookie
                edListView.addItem(EdListItem(
                    2, App.getString2(R.string.setup_enableThirdCookie),"${AppInfo.thirdCookie}"))
                //SSL安全检查
                edListView.addItem(EdListItem(
                    2, App.getString2(R.string.setup_web2ssl),"${AppInfo.sslSafeCheck}"))


                // Rows are added on the main thread, and the redraw is posted to the Activity.
                App.runOnActivity {
                    // Runs after every row above has been added, so one full refresh draws the
                    // complete list instead of redrawing per row.
                    edListView.refreshAll()
                }

            }

        }

    }

    /**
     * Adds nothing beyond the base class start; all setup happens in pauseCallback.
     */
    override fun onStart() {
        super.onStart()
    }

    /**
     * Left empty because the content view is already set inside pauseCallback.
     */
    override fun onContentReady() {}
}
