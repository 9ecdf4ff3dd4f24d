/*
 * Hosts the browser's main window. onCreate applies night mode and bar colors, writes storage
 * paths into AppInfo, queues ad-rule loading, and seeds default user agents and home items on
 * first install. It then shows either a consent dialog or starts analytics and the optional X5
 * engine, and finally adds the search fragment (hidden) and the frame fragment (shown) into one
 * container. The frame's pendingAction picks the first page from the launching Intent or the home
 * URL. Touch dispatch and updateBarColors share NavOffset state to slide the bottom navigation
 * view, while tabs live in frame.windows, indexed by frame.currentIndex.
 */
package cn.wellalix.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import app.browser.helper.FrameHolder
import app.browser.helper.NavOffset
import app.adfilter.AdRuleManager
import app.browser.host.BrowserHost
import app.consent.DismissAndExitListener
import app.consent.FirstOpenClickListener
import app.consent.PolicyClickableSpan
import app.consent.X5InitCallback
import app.util.AppUtils
import app.util.UrlUtils

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.InstallDefaultDataAction
import cn.wellalix.config.EngineUpdateAction
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.config.sql.UaSql
import cn.wellalix.config.type.OnTouchType
import cn.wellalix.frame.FrameFt
import cn.wellalix.frame.SearchFt
import cn.wellalix.frame.WindowFt
import cn.wellalix.page.Page
import cn.wellalix.page.local.LocalPage
import cn.wellalix.utils.DownloadUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.PageChangeAction
import cn.wellalix.utils.Pw
import cn.wellalix.utils.ScriptUtils
import cn.wellalix.utils.ad.AddCustomFile
import cn.wellalix.utils.ad.AddSubscriptionFile
import cn.wellalix.utils.ad.LoadDisabledRules
import cn.nr19.mbrowser.view.main.pageview.web.WebPage

import com.gyf.immersionbar.BarHide
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import app.config.Configs

import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OSUtils

import java.io.File
import java.util.HashMap

import m.eie.lee.R

import org.litepal.LitePal

/**
 * 主窗口
 */
class BrowserActivity : AppCompatActivity(), BrowserHost {

    //主框架
    var frame: FrameFt? = null

    //搜索框
    var searchFragment: SearchFt? = null

    //是否从意图启动
    var openedFromIntent = false

    //上次按下返回键的时间
    var lastBackPressTime = 0L

    /**
     * Runs before child views get the event and passes every non-null event on to super, so the
     * navigation tracking here never consumes a touch; a null event returns false without
     * dispatching.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?:return false
        when(ev.action){
            MotionEvent.ACTION_DOWN -> {
                NavOffset.touchX = ev.rawX
                NavOffset.touchY = ev.rawY
                // animating stays true once set, and also turns on when rawY exceeds lastTabIndex
                // minus maxOffset, e.g. lastTabIndex 2000 and maxOffset 150 turns it on for any
                // press below 1850; while true, every move is ignored.
                NavOffset.animating = (NavOffset.animating || ev.rawY > AppInfo.lastTabIndex - NavOffset.maxOffset)
                NavOffset.touchType = OnTouchType.N
                // touchDelta holds the last Y seen, so each move step adds only the change since
                // the previous event, not the whole drag.
                NavOffset.touchDelta = ev.rawY
            }
            MotionEvent.ACTION_MOVE ->{
                if(!NavOffset.animating){
                    // Direction locks once per gesture: vertical movement over 15 pixels is
                    // checked first and resets touchY to the lock point; a horizontal lock to
                    // toLeft gets no further handling in this method.
                    if(NavOffset.touchType == OnTouchType.N){
                        if(Math.abs(ev.rawY - NavOffset.touchY) > 15){
                            NavOffset.touchType = OnTouchType.toUp
                            NavOffset.touchY = ev.rawY
                        }else if(Math.abs(ev.rawX - NavOffset.touchX)> 15){
                            NavOffset.touchType = OnTouchType.toLeft
                        }
                    }else if(NavOffset.touchType == OnTouchType.toUp){
                        // An upward finger move gives a positive delta that raises offset, e.g.
                        // touchDelta 900 and rawY 880 add 20.
                        val delta = NavOffset.touchDelta - ev.rawY

                        //固定窗口
                        if(!AppInfo.fixedNavigation){
                            NavOffset.offset += delta.toInt()
                            // offset is clamped to the range 0 to maxOffset, so with maxOffset 150
                            // an offset of 170 becomes 150.
                            if(NavOffset.offset < 0){
                                NavOffset.offset = 0
                            }else if(NavOffset.offset > NavOffset.maxOffset){
                                NavOffset.offset = NavOffset.maxOffset
                            }
                            NavOffset.navView?.let {
                                val params = it.layoutParams as RelativeLayout.LayoutParams
                                // layoutParams is reassigned only when the negative bottom margin
                                // actually changes, avoiding a layout pass on every move.
                                if(-params.bottomMargin != NavOffset.offset){
                                    params.bottomMargin = -NavOffset.offset
                                    it.layoutParams = params
                                }
                            }
                        }
                    }
                    // Updated on every non-animating move, including during direction detection,
                    // so the first toUp step measures from the previous event.
                    NavOffset.touchDelta = ev.rawY
                }
            }
            else -> {
                // Up, cancel and all other actions hand the final offset to NavOffset.applyOffset
                // and reset touchDelta for the next gesture.
                NavOffset.applyOffset()
                NavOffset.touchDelta = ev.rawY
            }

        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * AppInfo paths are written before the background tasks are queued and before the frame
     * creates any page, and fragments are added only after setContentView supplies the
     * R.id.browser container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        if (AppInfo.nightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        //设置状态栏颜色
        val color = Configs.isLightColor(getColor(R.color.back))
        // Status bar text and navigation icons turn dark when R.color.back is light, and the same
        // color fills the status bar; updateStatusBar later repeats this per page.
        ImmersionBar.with(this).apply {
            statusBarDarkFont(color, 0.2f)
            navigationBarDarkIcon(color, 0.2f)
            fitsSystemWindows(false)
            barParams.statusBarColor = getColor(R.color.back)
            init()
        }
        // Set before the welcome dialog inflates against App.currentActivity and before back
        // handling uses it to leave fullscreen.
        App.currentActivity = this
        //读取屏幕信息
        val list = AppUtils.getScreenInfo(this)
        // lastTabIndex is the second screen value minus the navigation bar height;
        // dispatchTouchEvent compares rawY against it.
        AppInfo.lastPageIndex = (list[0]).toInt()
        AppInfo.lastTabIndex = list[1].toInt() - ImmersionBar.getNavigationBarHeight(
            this
        )
        AppInfo.lastWindowIndex = ImmersionBar.getNavigationBarHeight(this)
        // Internal paths are built from filesDir with trailing slashes so later names can be
        // appended directly; only the homeUrlCache directory is created here.
        AppInfo.userAgentCache = filesDir.toString() + "/"
        AppInfo.lastSearch = AppInfo.userAgentCache + "extesions/"
        AppInfo.homeUrlCache = AppInfo.userAgentCache + "adblock/"
        File(AppInfo.homeUrlCache).run {
            if(!exists()){
                mkdirs()
            }
        }
        // An empty external storage path falls back to the literal sdcard, and the extra paths
        // nest under a folder named after the app; none of these directories are created here.
        AppInfo.storageDir = Environment.getExternalStorageDirectory().absolutePath
        if(Configs.isEmpty(AppInfo.storageDir)) AppInfo.storageDir = "sdcard"
        AppInfo.storageDir = AppInfo.storageDir + "/"
        AppInfo.extraPath = AppInfo.storageDir + App.getString2(R.string.app_name) + "/"

        AppInfo.extraUrl = AppInfo.extraPath + "script/"
        AppInfo.appDir = AppInfo.extraPath + "app/"
        AppInfo.searchKeyword = AppInfo.extraPath + "download/"
        // downloadPath points into the cache directory, separate from the external download folder
        // on the line above.
        AppInfo.downloadPath = cacheDir.path+"/"
        AppInfo.lastSearch = AppInfo.extraPath + "extesions/"

        ScriptUtils.inin()
        // Clearing adFiles first means the loaders queued below start from an empty list each time
        // onCreate runs.
        AdRuleManager.adFiles.clear()
        App.runOnFixedThread(LoadDisabledRules)
        App.runOnFixedThread(AddCustomFile)
        //加载订阅的广告屏蔽规则
        LitePal.findAll(AdSubscribeSql::class.java).forEach {
            App.runOnFixedThread(AddSubscriptionFile(it))
        }

        // installVersion reads 0 until the write below stores a real version code, so defaults are
        // seeded once; if the version lookup fails, 0 is stored and this block runs again next
        // launch.
        if(Configs.getInt("installVersion", 0) == 0){

            UaSql("PC Chrome/58",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36").save()
            UaSql("iPad AppleWebKit/603",
                "Mozilla/5.0 (iPad; CPU OS 10_3_1 like Mac OS X) AppleWebKit/603.1.30 (KHTML, like Gecko) Version/10.0 Mobile/14E304 Safari/602.1").save()
            UaSql("PC IE",
                "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko").save()
            UaSql("Android简单搜索",
                "Mozilla/5.0 (Linux; Android 7.0; wv) AppleWebKit/537.36\u00a0(KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116\u00a0Mobile Safari/537.36\u00a0T7/10.3 SearchCraft/2.6.2\u00a0(Baidu; P1 7.0)").save()
            //设置默认首页
            HomeItemSql("插件扩展", "http://pages.example/hou.html","").save()
            HomeItemSql("腾讯新闻", "https://xw.qq.com/","").save()
            HomeItemSql("百度热搜", "http://top.baidu.com/m/","").save()
            HomeItemSql("微博热搜", "https://s.weibo.com/top/summary","").save()
            HomeItemSql("知乎", "https://www.zhihu.com/","").save()
            HomeItemSql("计算器", "file:///android_asset/calculator/index.html","").save()
            HomeItemSql("天气预报", "http://pages.example/tq.html","").save()
            HomeItemSql("日历", "http://pages.example/ri.html","").save()
            HomeItemSql("快递查询", "https://m.kuaidi100.com/","").save()
            HomeItemSql("帮助", App.getString2(R.string.helpUrl),"").save()
            HomeItemSql("书签", "dia:bookmark","").save()
            HomeItemSql("历史", "dia:history","").save()

            //异步装入默认数据
            App.runOnFixedThread(InstallDefaultDataAction(this))
        }
        // NoSuchMethodError is caught separately because it is an Error, not an Exception; either
        // failure yields null and a stored version of 0.
        val pi = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: NoSuchMethodError) {
            e.printStackTrace()
            null
        }
        Configs.putInt("installVersion", (pi?.versionCode ?: 0))
        // firstOpen defaults to true, so the welcome dialog shows and the analytics and X5 setup
        // in the else branch are skipped on that launch.
        if( Configs.getBoolean("firstOpen",true)){
            val view = View.inflate(App.currentActivity,R.layout.dialog_welcome,null)
            // setCancelable(false) makes the dialog ignore back presses and outside touches; the
            // two buttons wired below are its only controls.
            val dialog = AlertDialog.Builder(this,R.style.Translucent_NoTitle)
                .setView(view)
                .setCancelable(false)
                .create()
                .apply {
                    show()
                    window?.setBackgroundDrawableResource(R.color.transparent)
                }
            val context = this
            val str = StringBuilder("欢迎使用")
                .append(getString(R.string.app_name))
                .append("，使用此应用即表示您同意并遵守 ")
                .append("<a href=\"fuwu\">《服务协议》</a> 和 <a href=\"yinsi\">《隐私政策》</a> \n\n。")
                .toString()
            //把协议链接换成自定义的点击处理
            val spanned = Html.fromHtml(str)
            // A SpannableStringBuilder copy is needed because the Spanned type has no setSpan or
            // removeSpan.
            val builder = SpannableStringBuilder(spanned)
            // Each URLSpan is replaced by a PolicyClickableSpan with the same range and flags. The
            // hrefs are plain keys, not URLs, and the original span is passed along.
            builder.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
                val spanStart = builder.getSpanStart(span)
                val spanEnd = builder.getSpanEnd(span)
                val spanFlags = builder.getSpanFlags(span)
                builder.setSpan(PolicyClickableSpan(span), spanStart, spanEnd, spanFlags)
                // LinkMovementMethod clicks the first span it finds, so the URLSpan must go.
                builder.removeSpan(span)
            }
            // apply returns the TextView, so setMovementMethod chains onto it; without
            // LinkMovementMethod the spans would receive no clicks.
            view.findViewById<TextView>(R.id.ttTips).apply {
                text = builder
            }
                .setMovementMethod(LinkMovementMethod.getInstance())
            view.findViewById<View>(R.id.btnNo).setOnClickListener(DismissAndExitListener(dialog))
            view.findViewById<View>(R.id.btnYes).setOnClickListener(FirstOpenClickListener(dialog,context))
        }else{

            // The device string has the form brand model -- release.
            @Suppress("DEPRECATION")
            val phoneBrand = android.os.Build.BRAND.toString()+" "+Build.MODEL + " -- "+Build.VERSION.RELEASE
            UMConfigure.init(this,getString(R.string.umkey),getString(R.string.app_name),UMConfigure.DEVICE_TYPE_PHONE,phoneBrand)
            UMConfigure.setLogEnabled(false)
            //x5内核
            if(AppInfo.webviewCore == 1){
                // With webviewCore 1 the window becomes translucent and the X5 SDK is set up with
                // a speedy class loader flag and downloads allowed without Wi-Fi.
                window.setFormat(PixelFormat.TRANSLUCENT)
                QbSdk.initX5Environment(this,X5InitCallback())
                val map: HashMap<String, Any> = HashMap()
                map["use_speedy_classloader"] = true
                QbSdk.initTbsSettings(map)
                QbSdk.setDownloadWithoutWifi(true)
            }
        }


        //异步执行启动项
        App.runOnFixedThread(EngineUpdateAction)

        // Must come before the fragment transaction, since both fragments are added into
        // R.id.browser from this layout.
        setContentView(R.layout.browser_start)

        // openedFromIntent becomes true only for http or https data, opened through Manager.open;
        // file and content data request storage permission through Pw and still return false, so
        // the home page opens too.
        frame = FrameFt().apply {
            pendingAction = {
                openedFromIntent = intent?.run {

                    val data = intent.data
                    if (data != null) {
                        val scheme = data.scheme
                        val hostname = data.host
                        var path = data.path
                        when(scheme){
                            "http","https" -> {
                                //直接打开链接
                                Manager.open(intent.data.toString())
                                return@run true
                            }
                            "file","content" -> {
                                //接收本地文件
                                val ext = UrlUtils.extractExtension(path)
                                // path!! throws if the URI has no path; the /external_files
                                // segment is stripped before the path reaches BrowserDataCallback.
                                path = path!!.replace("/external_files","")
                                Pw(BrowserDataCallback(
                                    this@BrowserActivity,
                                    path,
                                    ext
                                ),*arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"))
                            }
                            else ->{

                            }
                        }
                    }
                    return@run false
                }?:false
                if(!openedFromIntent){
                    val homeUrl = AppInfo.homeUrl
                    // Home URLs starting with m: become local pages; anything else loads as a web
                    // page with empty second and third arguments.
                    if (homeUrl.startsWith("m:")) {
                        showPageInFrame(LocalPage.newInstance(homeUrl))
                    }else{
                        showPageInFrame( WebPage.newInstance(homeUrl,"",""))
                    }
                }
            }
        }
        searchFragment = SearchFt()
        // Both fragments share R.id.browser; showSearch and hideSearch only swap visibility, so
        // neither is ever replaced.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.browser,searchFragment!!)
            add(R.id.browser,frame!!)
            hide(searchFragment!!)
            show(frame!!)
        }.commit()

    }
    /**
     * 在结束时重置所有的下载状态
     */
    override fun onDestroy() {

        // Every tracked download task is marked state 4 and saved, the same value onStart writes
        // for rows left in state 1.
        super.onDestroy()
        DownloadUtils.taskList.forEach {
            it.sql.state=4
            it.sql.save()
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Steps run in priority order and each returns true: a fullscreen floating holder, the
        // visible search fragment, a fullscreen view, an editable page, in-window history, then
        // tab close or exit with a double-press check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            var isSmallWindow = false
            FrameHolder.floatingHolder?.let {
                if(it.isFullScreen){
                    it.onBackPressed()
                    isSmallWindow = true
                }
            }
            if(isSmallWindow){
                return true
            }
            if(searchFragment!!.isVisible){
                hideSearch()
                return true
            }
            //全屏优先
            if(Manager.fullscreenView != null){
                // Leaving fullscreen forces portrait, removes the view from the decor view, passes
                // false to the callback, runs PageChangeAction, then clears both references so the
                // next press skips this branch.
                App.currentActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                (App.currentActivity!!.window.decorView as FrameLayout).run {
                    Manager.fullscreenView?.let {
                        removeView(it)
                    }
                }
                Manager.fullscreenCallback?.invoke(false)
                App.runOnActivity(PageChangeAction)
                Manager.fullscreenCallback = null
                Manager.fullscreenView = null
                return true
            }
            // An editable current page swallows the back press with no other action.
            getCurrentPage()?.run {
                if (isEditable()) {
                    return true
                }
            }
            // With no current window at all, the activity finishes at once.
            getCurrentWindow()?.run {
                if (canGoBack()) {
                    goBack()
                    return true
                }
            } ?: run {
                finish()
                return true
            }
            // With several tabs, a second press within 1300 ms closes the current one; e.g.
            // presses at 0 and 1000 ms close it, while at 0 and 1500 ms the second press only
            // shows the toast again.
            if (getWindowCount() > 1){
                if(lastBackPressTime + 1300 < System.currentTimeMillis()){
                    App.showToast("再点击一次关闭本标签")
                    lastBackPressTime = System.currentTimeMillis()
                }else{
                    closeTab(-1)
                }
                return true
            }
            // The last tab uses a 700 ms window and lastBackPressTime updates on every press, so a
            // press 600 ms after the previous one finishes the activity.
            if(lastBackPressTime + 700 < System.currentTimeMillis()){
                App.showToast(getString(R.string.tips_click2exit))
            }else{
                finish()
            }
            lastBackPressTime  = System.currentTimeMillis()
            return true

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        DownloadUtils.run {
            // Parallel downloads are capped at 5 each time the activity starts.
            DownloadDispatcher.setMaxParallelRunningCount(5)
            //重置所有下载中的为暂停
            LitePal.where("state=?", 1.toString()).find(DownloadSql::class.java).forEach { it.apply { state=4;save() } }
        }
        //友盟
        MobclickAgent.onResume(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 11 passes a non-empty result extra to Manager.handleResult; any other code
        // goes to activityResultCallback, cleared after it runs so it fires once.
        if (requestCode == 11) {
            if (data == null) {
                return
            }
            if (!Configs.isEmpty(data.getStringExtra("result"))) {
                Manager.handleResult(data.getStringExtra("result").toString())
            }
        } else {
            activityResultCallback?.let {
                it.invoke(requestCode, resultCode, data)
                activityResultCallback = null
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * 在显示在窗口时调用此方法
     */
    override fun onResume() {
        super.onResume()

    }

    var activity: BrowserActivity = this
    /**
     * 活动回调
     */
    var activityResultCallback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null


    /**
     * 调用新任务
     * @param page 页面
     * 跟显示新页面一样，但是允许其他地方调用，不会因为框架未加载而出错
     */
    fun openPage(page:Page){
        // Adds to the current window when one exists, otherwise opens a new window; exceptions are
        // printed instead of propagating.
        try{
            getCurrentWindow()?.addPage(page) ?: run {
                showPageInFrame(page)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun showPageInFrame(page: Page){
        frame?.addWindow(page)
    }

    /**
     * 获取当前显示的页面
     */
    fun getCurrentPage():Page?{
        return getCurrentWindow()?.getCurrentPage()
    }
    /**
     * 关闭选项卡
     */
    fun closeTab(presetIndex:Int){
        frame?.run {
            // presetIndex -1 means the current tab; indexes outside 0 until windows.size are
            // ignored, though updateBarColors still runs.
            val currentTabIndex = if(presetIndex == -1) this.currentIndex else presetIndex
            if(currentTabIndex >=0 && currentTabIndex < this.windows.size){
                this.childFragmentManager.beginTransaction().apply {
                    remove(this@run.windows[currentTabIndex])
                }.commit()
                this.windows.removeAt(currentTabIndex)
                // Closing the last tab opens a new window on the home page, so frame.windows is
                // not left empty.
                if(this.windows.size == 0){
                    val homeUrl = AppInfo.homeUrl
                    val page = if (homeUrl.startsWith("m:")) {
                        LocalPage.newInstance(homeUrl)
                    }else{
                        WebPage.newInstance(homeUrl,"","")
                    }
                    this.addWindow(page)
                }else{
                    // E.g. with current 3: closing 1 shows 2, the same tab shifted left; closing 3
                    // shows 3, or 2 if 3 was the last index; closing 5 keeps 3.
                    val curIndex = this.currentIndex
                    if(currentTabIndex <= curIndex){
                        if(currentTabIndex < curIndex){
                            this.showWindow(curIndex-1)
                        }else{
                            this.showWindow(if (currentTabIndex >= this.windows.size) currentTabIndex - 1 else currentTabIndex)
                        }
                    }else{
                        this.showWindow(curIndex)
                    }
                }
            }
        }
        updateBarColors()
    }
    fun handleBackPress(){
        // A true goBack means history was consumed; otherwise a single tab opened from an intent
        // finishes the activity, and every other case closes the current tab.
        if (getCurrentWindow()?.goBack() == true) {
        }else{
            if(openedFromIntent && getWindowCount() == 1){
                this@BrowserActivity.finish()
            }else{
                closeTab(-1)
            }
        }
    }
    /**
     * 隐藏搜索选项卡
     */
    fun hideSearch(){
        // Also calls toggleKeyboard with true (showSearch passes false), clears the input and
        // resets mSearchEngineId to -1.
        supportFragmentManager.beginTransaction().apply {
            hide(searchFragment!!)
            show(frame!!)
        }.commit()
        searchFragment?.run {
            AppUtils.toggleKeyboard(this@run.requireBrowser(),mInputEdit,true)
            mInputEdit.setText(null)
            mSearchEngineId = -1
        }

    }
    /**
     * @显示搜索选项卡
     */
    fun showSearch(){
        supportFragmentManager.beginTransaction().apply {
            hide(frame!!)
            show(searchFragment!!)
        }.commit()

        searchFragment?.run {
            AppUtils.toggleKeyboard(this@run.requireBrowser(),mInputEdit,false)
            setHistoryVisible(false)
        }
        // The keyword is cleared on each call, so showSearchWithQuery sets its text only after
        // calling this.
        searchFragment?.setKeyword("")
    }
    /**
     * 显示搜索选项卡并填入文本
     */
    fun showSearchWithQuery(engineId: Int, inputText: String?) {
        // showSearch runs first because it empties the keyword; the engine id set afterward
        // replaces the -1 left by hideSearch.
        showSearch()
        searchFragment?.setKeyword(inputText ?: "")
        searchFragment?.mSearchEngineId = engineId
    }

    /**
     * 更新状态栏等
     */
    fun updateBarColors() {
        try{
            frame?.run {
                getCurrentPage()?.let {
                    // With maxOffset 0 this block is skipped; otherwise, when navigation is not
                    // fixed, an m:home page sets animating and resets offset to 0, and fixed
                    // navigation clears animating.
                    if(NavOffset.maxOffset != 0){
                        if(!AppInfo.fixedNavigation){
                            NavOffset.animating = it.url == "m:home"
                        }else{
                            NavOffset.animating = false
                        }
                        if(NavOffset.animating){
                            NavOffset.offset = 0
                            NavOffset.applyOffset()
                        }
                    }
                    // The status bar is hidden when enableFullMode is set and colored from the
                    // page's headColor and barColor; any exception in this method is swallowed.
                    updateStatusBar(AppInfo.enableFullMode,it.headColor,it.barColor)
                }
            }
        }catch (e:Exception){

        }
    }
    /**
     *  动态设置状态栏的颜色
     */
    fun updateStatusBar(hideStatusBar: Boolean, navColor: Int, barColor:  Int) {
        try {
            // barColor 0 falls back to R.color.back; navigation icons darken by the lightness of
            // navColor, status text by that of the chosen color.
            val barValue = if (hideStatusBar) BarHide.FLAG_HIDE_STATUS_BAR else BarHide.FLAG_SHOW_BAR
            val color =  if (barColor == 0) getColor(R.color.back) else barColor
            val immersionBar = ImmersionBar.with(this)
            immersionBar.barParams.apply {
                barHide = barValue
            }
            // On EMUI 3.x hideNavigationBar is derived from barHide, which here holds only
            // FLAG_HIDE_STATUS_BAR or FLAG_SHOW_BAR, so it is set false.
            if(OSUtils.isEMUI3_x()){
                immersionBar.run {
                    barParams.apply {
                        hideNavigationBar = barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR || barHide == BarHide.FLAG_HIDE_BAR
                    }
                }
            }
            immersionBar.barParams.apply {
                statusBarColor = color
            }
            immersionBar.navigationBarDarkIcon(Configs.isLightColor(navColor),0.2f)
            immersionBar.statusBarDarkFont(Configs.isLightColor(color),0.2f)
            immersionBar.init()
        }catch (e:Exception){}
    }
    /**
     * 刷新当前主窗口
     */
    fun refreshCurrentPage(){
        // Resets the current window's current page, and does nothing when there is none.
        getCurrentPage()?.reset()
    }

    fun getCurrentWindow():WindowFt?{
        return frame?.getCurrentWindow()
    }
    fun getWindowCount():Int{
        // Returns 0 when the frame has not been created.
        return frame?.run{windows.size}?:0
    }
}
