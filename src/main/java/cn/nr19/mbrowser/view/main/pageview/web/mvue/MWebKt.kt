/*
 * A WebView that implements WebKt. It tracks the current page (nUrl, nState, resources seen, and
 * the link under the last long press), applies a WebConfigItem to its settings, and exposes one
 * JavaScript bridge object under four names. Non-javascript loadUrl calls, loadData,
 * loadDataWithBaseURL and reload all call onStart first, which resets the state and clears the
 * memory cache and history before WebView begins loading. A long press reads the hit-test type and
 * shows a menu near the touch point. The menu's actions use nLckUrl and nLckSrc, which
 * requestFocusNodeHref fills in asynchronously. Many overrides only forward to the WebKt defaults.
 */
package cn.nr19.mbrowser.view.main.pageview.web.mvue

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ActionMode
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import app.util.AppUtils
import app.util.AssetFiles
import app.util.UrlUtils
import app.web.callback.WebCallback
import app.browser.helper.SwipeRunnable
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.type.State
import cn.wellalix.page.web.WebKt
import cn.wellalix.page.web.c.OnElementSelectCallbackListener
import cn.wellalix.page.web.c.WebConfigItem
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.ad.AdReg
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.nr19.u.view.list.i.IListItem
import app.config.Configs
import org.jsoup.nodes.Element

@SuppressLint("ViewConstructor")
class MWebKt(
    ctx: Context,
    nEventListener: WebCallback
) : WebView(ctx),WebKt{
    override var ctx: Context = ctx
    /**
     * Both getters defer to the interface's default implementation rather than storing a value
     * here.
     */
    override val adblockList: List<WebResItem>
        get() = super.adblockList
    override val callbackListener: WebCallback?
        get() = super.callbackListener

    override var banBack: Boolean = false
    /**
     * While true, a long press is consumed without showing any menu.
     */
    override var isElementDebugState: Boolean = false
    override var nDownX: Float = 0.0F
    override var nDownY: Float = 0.0F
    override var nElementEqCompleteList: MutableList<AdReg>? = null
    override var nElementHideRuleList:  List<AdReg>? = null
    override var nElementSelectCallbackListener: OnElementSelectCallbackListener? =null
    override var nGetHtmlListener: ((html:String) -> Unit)? =null
    override var nRequestDisallowInterceptTouchEventListener: ((disallow:Boolean) -> Unit)?=null
    override var interceptResNum: Int =0
    override var adblockSiteOff: Boolean = false
    override var isScroll: Boolean = false
    override var jsDebugState: Boolean = false
    override var jsTmapiState: Boolean = false
    override var nSelectTextAction: ActionMode?=null
    override var stopLoading: Boolean =false
    /**
     * The address of the current load, set before loading starts. It is sent as the next page's
     * Referer, it is the origin xmlhttprequest compares against, and it is getUrl's fallback.
     */
    override var nUrl: String =""
    override var pageSign: String =""
    override var nState: State = State.ing
    override var nEventListener: WebCallback = nEventListener
    override var config: WebConfigItem = WebConfigItem()
    override var nBodyCode: String = ""
    /**
     * This is a synchronized list because WebMx reads it from the JavaScript bridge thread rather
     * than the main thread.
     */
    override var nResList: MutableList<WebResItem> = java.util.Collections.synchronizedList(ArrayList())
    override var canJumpNewPage: Boolean = true
    /**
     * These three fields are written by the long-press Handler when requestFocusNodeHref answers.
     * Menu actions read them later, so they keep the previous press's values until that answer
     * arrives.
     */
    var nLckUrl:String? = null
    var nLckSrc:String? = null
    var nLckTitle:String? = null
    // The UA ininConfig gave the settings: getUa runs on worker threads, and a phone's WebView
    // refuses getSettings() off its own thread.
    private var nUa = ""
    /**
     * Clients and the bridge are attached before anything loads. Touch, long-press and download
     * listeners are installed last.
     */
    init {
        overScrollMode = View.OVER_SCROLL_NEVER

        // 自定义WebViewClient
        setWebViewClient(MVueClient(this))

        setWebChromeClient(MVueChromeClient(this))

        // A single WebMx instance is registered under four global names, so a page script can
        // reach the same methods through any of them.
        val mx = WebMx()

        addJavascriptInterface(mx,"mbrowser")
        addJavascriptInterface(mx,"mx_browser_obj")
        addJavascriptInterface(mx,"webmx")
        addJavascriptInterface(mx,"via")

        // Passing false clears only the in-memory cache; cache files on disk are kept.
        clearCache(false)

        clearHistory()

        ininOnTouchListener(this)

        setOnLongClickListener(longClickListener)

        setDownloadListener(WebDownloadListener)
    }

    /**
     * WebView must be driven from its UI thread, so the call is posted through App.runOnActivity.
     * The script's result is discarded by NoopValueCallback.
     */
    override fun evaluateJavascript(str: String) {
        App.runOnActivity{
            evaluateJavascript(str,NoopValueCallback)
        }
    }

    override fun getHtml(listener: (html: String) -> Unit) {
        super.getHtml(listener)
    }

    /**
     * The user agent and PC mode are read from the stored config, while every other setting comes
     * from the argument c.
     */
    override fun ininConfig(c: WebConfigItem) {
        super.ininConfig(c)

        if(AppInfo.hardwareAccelerated){
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        val settings : WebSettings = getSettings()
        val userAgent = config.userAgent
        settings.userAgentString = userAgent

        // PC mode replaces the configured UA with a fixed desktop string. nUa records whichever
        // string was finally set.
        if(config.enablePcMode){
            settings.userAgentString = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36"
        }
        nUa = settings.userAgentString ?: ""

        settings.javaScriptEnabled = c.enableJavascript

        settings.allowContentAccess = true

        settings.setSupportMultipleWindows(true)

        settings.javaScriptCanOpenWindowsAutomatically = true

        // 将图片调整到适合WebView的大小
        settings.useWideViewPort = true

        settings.loadWithOverviewMode = true

        // 设置支持缩放
        settings.setSupportZoom(true)

        // 设置出现缩放工具
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        settings.allowFileAccess = true

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        isHorizontalScrollBarEnabled = false

        settings.setGeolocationEnabled(true)

        settings.setNeedInitialFocus(true)

        // Pages loaded from file URLs cannot read other files or reach other origins.
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowFileAccessFromFileURLs = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.standardFontFamily = "sans-serif"

        settings.defaultFixedFontSize = 16

        settings.defaultFontSize = 16

        settings.minimumFontSize = 10

        settings.textZoom = AppInfo.webTextSize

        settings.defaultTextEncodingName = "utf-8"

        // Form data is saved only if enableNoRecord is false and enableSaveFormData is true. For
        // example, no-record true with save true gives false.
        settings.setSaveFormData(!c.enableNoRecord && c.enableSaveFormData)

        settings.databaseEnabled = true

        settings.domStorageEnabled = true

        val path = context.cacheDir.absolutePath + "/webcache"

        settings.setGeolocationDatabasePath(path)

        settings.allowFileAccess = true

        // enableLoadCache takes priority. With it set, cache is used even in no-record mode.
        // Otherwise no-record disables the cache, and the default mode applies in all other cases.
        if (c.enableLoadCache) {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        } else {
            // 无痕和禁止记录
            settings.cacheMode = if (c.enableNoRecord) WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_DEFAULT
        }

        // 禁止加载图片
        settings.blockNetworkImage = c.enableNoPic

        val cookieManager = CookieManager.getInstance()
        // 开启cookie
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptCookie(true)
        // 允许第三方cookie
        cookieManager.setAcceptThirdPartyCookies(this, c.enableThirdCookie)

        isScrollbarFadingEnabled = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun ininOnTouchListener(view: View) {
        super.ininOnTouchListener(view)
    }

    override fun loadUrl(url: String) {
        // The page being left is the referer of the new one.
        val referer = nUrl
        // A javascript: URL runs inside the current page, so it leaves nUrl and the load state
        // untouched. Because nUrl starts as "", the very first load sends an empty Referer.
        if(!url.startsWith("javascript")){
            nUrl = url
            onStart()
        }

        val extraHeaders : MutableMap<String, String> = HashMap()

        extraHeaders["Referer"] = referer

        loadUrl(url, extraHeaders)
    }

    override fun onCodeCallback(code: String) {
        super.onCodeCallback(code)
    }

    override fun onLoadRes(resUrl: String): Boolean {
        return super.onLoadRes(resUrl)
    }

    override fun onNewUrl(url: String, data: Any?): Boolean {
        return super.onNewUrl(url, data)
    }

    override fun onScriptPutCallback(t: String) {
        super.onScriptPutCallback(t)
    }

    override fun parserElementHideRule(e: Element) {
        super.parserElementHideRule(e)
    }

    /**
     * The page is reloaded so it is fetched again with the new UA string.
     */
    override fun setUa(t: String) {
        val settings :WebSettings? = getSettings()
        settings?.userAgentString = t
        reload()
    }

    override fun getUa(): String {
        return nUa
    }

    /**
     * WebView reports null before any page is committed. In that case the address most recently
     * stored in nUrl is returned instead.
     */
    override fun getUrl(): String {
        return super.getUrl() ?: nUrl
    }

    override fun ininElementDebugMode(): Boolean {
        return super.ininElementDebugMode()
    }

    /**
     * Raw data has no address of its own, so nUrl takes the WebView's current URL, or keeps its
     * old value when there is none.
     */
    override fun loadData(data: String?, mimeType: String?, encoding: String?) {
        nUrl = getUrl() ?: ""
        onStart()
        super.loadData(data, mimeType, encoding)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        nUrl = baseUrl ?: ""
        onStart()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    /**
     * The interface's cleanup runs first. After destroy() this view must not be used again.
     */
    override fun onKill() {
        super.onKill()

        // 释放销毁
        removeAllViews()
        destroy()
    }

    override fun onLoadComplete() {
        super.onLoadComplete()
    }

    override fun onLoadStart() {
        super.onLoadStart()
    }

    override fun onLoadStateChange(state: String?) {
        super.onLoadStateChange(state)


    }

    /**
     * clampedY with scrollY 0 means the top edge was hit; any other over-scroll is reported as a
     * scroll start with zero deltas.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        isScroll = true
        //滑动到顶部
        if (clampedY && scrollY == 0) {
            nEventListener.onScrolledToTop()
        } else {
            nEventListener.onScrollStart(0f, 0f)
        }
        // When horizontal scrolling hits an edge (clampedX true), disallow becomes false, so a
        // parent may take over the gesture.
        nRequestDisallowInterceptTouchEventListener?.invoke(!clampedX)
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onPause() {
        // pauseTimers affects every WebView in the process, not just this one. onResume mirrors it
        // by resuming the timers after super.onResume.
        pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        stopLoading = false
        super.onResume()
        resumeTimers()
    }

    /**
     * Each new load starts in State.ing. History entries recorded before this load are dropped,
     * and the memory cache is cleared.
     */
    override fun onStart() {
        super.onStart()
        nState = State.ing

        clearCache(false)

        clearHistory()
    }

    override fun putScript() {
        super.putScript()
    }

    override fun putStateJsCode() {
        super.putStateJsCode()
    }

    /**
     * onStart runs before super.reload, so the reloaded page starts with a freshly reset state.
     */
    override fun reload() {
        onStart()
        super.reload()
    }

    override fun sengAdRule() {
        super.sengAdRule()
    }

    /**
     * The value is stored in config as well as in the live settings, then the page is reloaded
     * under the new image rule.
     */
    override fun setNoPicMode(enable: Boolean) {
        config.enableNoPic = enable
        val settings = getSettings()
        settings.blockNetworkImage = enable
        reload()
    }


    /**
     * Each access builds a new listener object. Returning true consumes the press; returning false
     * lets WebView's default handling run.
     */
    val longClickListener: View.OnLongClickListener?
        get()  {

            return object :OnLongClickListener{
                override fun onLongClick(view: View?): Boolean {

                    // 元素 选区模式中不执行长按
                    if (isElementDebugState) return true

                    // 是否将长按事件交给浏览器处理
                    if (config.enableDefaultLongMenu) {
                        return false
                    }
                    // A Handler bound to the calling thread's looper receives the href data.
                    // requestFocusNodeHref fills the message's url, src and title and sends it,
                    // and the fields are copied after this method has already returned.
                    val hr = Message()
                    hr.target = Handler(object : Handler.Callback {
                        override fun handleMessage(msg: Message): Boolean {
                            // 获取长按位置的链接信息
                            nLckUrl = hr.data.getString("url")
                            nLckSrc = hr.data.getString("src")
                            nLckTitle = hr.data.getString("title")

                            return false
                        }
                    })

                    requestFocusNodeHref(hr)

                    val result = hitTestResult

                    when (result?.type) {
                        HitTestResult.UNKNOWN_TYPE -> {
                            showMenu("自由复制", "审查元素")
                        }
                        // Returning false for map addresses and input fields lets WebView handle
                        // them, for example with its own text selection.
                        HitTestResult.GEO_TYPE, HitTestResult.EDIT_TEXT_TYPE -> {
                            return false
                        }
                        HitTestResult.SRC_ANCHOR_TYPE   // 超链接
                            -> {
                            showMenu("新窗口打开", "自由复制", "复制链接", "审查元素")
                        }
                        HitTestResult.SRC_IMAGE_ANCHOR_TYPE   // 图片链接
                            -> {
                            showMenu("新窗口打开", "复制链接", "查看图片", "保存图片", "复制图片", "审查元素", "标记广告")
                        }
                        HitTestResult.IMAGE_TYPE   // 图片类型
                            -> {
                            showMenu("查看图片", "保存图片", "复制图片链接", "标记广告", "审查元素")
                        }
                        else
                            -> showMenu("审查元素")
                    }

                    return true
                }

            }

        }


    /**
     * Blank names are skipped, and the menu callback indexes into the filtered list. The menu
     * opens at the last touch-down point, 50 dp higher.
     */
    fun showMenu(vararg tt: String) {

        copyBackForwardList()

        val items = java.util.ArrayList<IListItem>()

        for (name in tt) {
            if (!Configs.isEmpty(name))
                items.add(IListItem(name))
        }

        val x = nDownX
        // For example, nDownY = 600 px at density 2 gives 600 − 100 = 500 px.
        val y = nDownY - AppUtils.dpToPx(ctx, 50).toFloat()

        val callback : Function1<Int,Unit> = callback@{
            when (items[it].name) {
                "审查元素" -> {
                    nEventListener.onElementDebugModeChanged(false)

                    ininElementDebugMode()
                }
                "查看图片" -> nLckSrc?.let { Manager.open(it) }
                "标记广告" -> {
                    nEventListener.onElementDebugModeChanged(false)

                    ininElementDebugMode()
                    App.showToast("确认位置后，点击\"AD\"即可生成拦截规则！")
                }
                "保存图片" -> {
                    // The download uses the current UA, and its file name is taken from the image
                    // URL.
                    if (!UrlUtils.isUrl(nLckSrc)) {
                        App.showToast("图片链接有误")
                        return@callback
                    }
                    val ua = settings.userAgentString
                    nLckSrc?.let { WebUtils.download(it, ua, UrlUtils.extractFileName(nLckSrc), null, 0) }
                }
                "复制链接" -> {
                    AppUtils.copyToClipboard(ctx, nLckUrl)
                    App.showToast("复制成功！")
                }
                "复制图片链接", "复制图片" -> {
                    AppUtils.copyToClipboard(getContext(), nLckSrc)
                    App.showToast("复制成功！")
                }
                "新窗口打开" -> if (nLckUrl != null) Manager.openWithReferer(nLckUrl!!, nUrl)
                "自由复制" -> {
                    val str = AssetFiles.readAsset(ctx, "js/copytext.js")
                    // This calls WebView's two-argument method directly, not the override that
                    // posts to the activity. The asset script is prepended so that startSelectText
                    // is defined before it is called.
                    evaluateJavascript("${str}startSelectText();", null)
                }
            }
        }
        DiaUtils.redio_mini(items, callback, null, 120, x, y)
    }

    /**
     * The system's mode is always stored in nSelectTextAction. Unless systemLongMenu is set,
     * WebUtils first adjusts it using the current hit-test type. Both branches return the same
     * object.
     */
    override fun startActionMode(callback: ActionMode.Callback?): ActionMode? {
        nSelectTextAction = super.startActionMode(callback)

        return if (AppInfo.systemLongMenu) {
            nSelectTextAction
        } else {
            WebUtils.prepareActionMode(this, nSelectTextAction, hitTestResult.type)
            nSelectTextAction
        }
    }

    /**
     * Unlike the one-argument overload, the caller chooses the Referer here instead of it coming
     * from nUrl.
     */
    override fun loadUrl(url: String, referer: String) {
        val extraHeaders : MutableMap<String, String> = HashMap()

        extraHeaders["Referer"] = referer

        if(!url.startsWith("javascript")){
            nUrl = url
            onStart()
        }

        loadUrl(url, extraHeaders)
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        nSelectTextAction = super.startActionMode(callback, type)

        return if (AppInfo.systemLongMenu) {
            nSelectTextAction
        } else {
            WebUtils.prepareActionMode(this, nSelectTextAction, hitTestResult.type)
            nSelectTextAction
        }
    }

    /**
     * When banBack is set, back navigation is reported as unavailable whatever history exists.
     */
    override fun canGoBack(): Boolean {
        if(banBack) return  false
        return super.canGoBack()
    }

    override fun closeCopyAction() {
        super.closeCopyAction()
    }

    override fun closeElementDebugMode() {
        super.closeElementDebugMode()
    }

    override fun getHeadColor() {
        super.getHeadColor()
    }

    /**
     * These methods are called on WebView's bridge thread, so work that touches the view is posted
     * to the activity or handed to App's worker helpers.
     */
    inner class   WebMx{
        @JavascriptInterface
        fun getweblog(key:String): String? {
            // Returns the first recorded resource URL containing key, or null if none matches.
            for(value in nResList){
                if(value.url.contains(key)) return value.url
            }
            return null
        }

        @JavascriptInterface
        fun getweblogs(key:String): String? {
            // Every match is trimmed and followed by "\n". For example, a.js and b.js with key
            // ".js" give "a.js\nb.js\n"; no match gives "".
            var rs = ""

            for(value in nResList){
                if(value.url.contains(key)){
                    rs = StringBuilder().append(rs).append(value.url.trim()).append("\n").toString()
                }
            }
            return rs
        }


        @JavascriptInterface
        fun addon(value:String){
            // The value is passed as the via parameter of an m:script address opened through
            // Manager.
            Manager.open("m:script?via=$value")
        }

        @JavascriptInterface
        fun xmlhttprequest(id: Long, method: String?, url: String?, headers: String?, extra: String?, options: String?): String {
            // A page reaches its own origin only, as its own XMLHttpRequest would.
            if (!Configs.isSameDomain(UrlUtils.getOrigin(url), UrlUtils.getOrigin(nUrl))) return "404"
            // When the origins match, the request and its id are handed to WebUtils.fetchXmlHttp
            // and its text is returned to the page.
            return WebUtils.fetchXmlHttp(id, method, url, headers, extra)
        }


        @JavascriptInterface
        fun videoPlayPause (url:String)   {
            App.logObjects("videoPlayPause",url)
        }

        @JavascriptInterface
        fun videoPlayStart (url:String): Unit {

        }

        @JavascriptInterface
        fun tmapi_log(log:String?): Unit {
            App.logObjects("tmapi",log?:"")
        }

        @JavascriptInterface
        fun mbrowser_element_select_value_callback(id:Int,value:String?): Unit {
            // If no listener is registered, the selected value is dropped.
            if(nElementSelectCallbackListener != null) {
                nElementSelectCallbackListener!!.select(id,value)
            }
        }


        @JavascriptInterface
        fun playvideo(url:String?, html:String?): Unit {
            var urlx = url
            if (Configs.isEmpty(url)) {
                urlx = this@MWebKt.getUrl()
            }

            if (Configs.isEmpty(html)) {

            } else {

            }
        }

        @JavascriptInterface
        fun callll(name: String?) {
            App.logObjects("testcall",name ?: "null")
        }

        // 查看html文本
        @JavascriptInterface
        fun htmlCallback(code:String?){
            if(nGetHtmlListener != null){
                // A null code is delivered to the listener as an empty string.
                nGetHtmlListener!!(code ?:"")
            }
        }

        // 加载状态更改
        @JavascriptInterface
        fun loadStateChange(state: String?) {
            // onLoadStateChange runs on App's single-thread helper instead of the bridge thread.
            App.runOnSingleThread { this@MWebKt.onLoadStateChange(state)}
        }

        // 长文本点击回调
        @JavascriptInterface
        fun longTextCallBack(type:Int,text:String?){

            // The copy menu is closed first, then the chosen action runs on the activity thread.
            App.runOnActivity {
                // 关闭复制菜单
                closeCopyAction()

                // 处理相应动作
                WebUtils.handleMenuAction(type,text)
            }
        }

        @JavascriptInterface
        fun allowSelectTextMode(isNeedRun :Boolean){
            // The long-press listener is removed so the synthetic swipe at the last touch point
            // starts native selection instead of the menu. About 1 ms later the swipe runs on a
            // new thread. After another 1000 ms the listener is restored and the page's selection
            // is cleared.
            if(!isNeedRun) return

            setOnLongClickListener(null)
            val mainHandler = Handler(Looper.getMainLooper())

            mainHandler.postDelayed( {
                Thread({
                    SwipeRunnable((nDownX).toInt(), (nDownY).toInt(), true).run()
                }).start()
                mainHandler.postDelayed({
                    setOnLongClickListener(longClickListener)
                    evaluateJavascript( "clearSelectText()" )
                },1000)
            }, 1)

        }

        @JavascriptInterface
        fun eqad(classEq: Int, text1: Int) {

        }

        @JavascriptInterface
        fun copyCode(code: String?) {
        }

        @JavascriptInterface
        fun install(istype: Int, text1: String?) {

        }

        @JavascriptInterface
        fun putScriptCallback(code: String?) {
            // A null code is ignored.
            if (code != null) onScriptPutCallback(code)
        }
        @JavascriptInterface
        fun adCodeGet(text : String?){
            // Empty text is ignored. Otherwise onCodeCallback runs on App's fixed-thread helper.
            if(Configs.isEmpty(text)) return
            App.runOnFixedThread { this@MWebKt.onCodeCallback(text ?:"")  }
        }

        @JavascriptInterface
        fun openUrl(url : String?){
            // A null URL is ignored; any other value is opened through Manager.
            if (url != null) Manager.open(url)
        }
    }

}
