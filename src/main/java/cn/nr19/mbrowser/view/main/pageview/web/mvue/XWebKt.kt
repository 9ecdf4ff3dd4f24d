/*
 * A browser page view built on the SDK's WebView that implements WebKt and wires page loading,
 * long-press menus, scrolling and a script bridge around the shared fields it declares. The
 * constructor installs the view and chrome clients, registers one WebMx bridge under four script
 * names, and sets the touch, long-click and download handlers. ininConfig copies a WebConfigItem
 * into the WebView settings and cookie policy. Every load entry point records nUrl and calls
 * onStart before delegating to the base class, and onStart re-attaches mCallbackClient and
 * mWebViewClientExtension. The extension forwards touch and scroll callbacks to mCallbackClient,
 * which calls the super_ methods, so overscroll reaches the local super_onOverScrolled override.
 */
package cn.nr19.mbrowser.view.main.pageview.web.mvue

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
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
import cn.nr19.mbrowser.view.main.pageview.web.xvue.XKtChromeClient
import cn.nr19.mbrowser.view.main.pageview.web.xvue.XKtClient
import cn.nr19.u.view.list.i.IListItem
import app.browser.helper.SwipeRunnable
import app.util.AppUtils
import app.util.AssetFiles
import app.util.UrlUtils
import app.web.callback.WebCallback
import app.config.Configs
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewCallbackClient

@SuppressLint("ViewConstructor")
class XWebKt(ctx:Context,nEventListener: WebCallback):WebView(ctx) ,WebKt {

    /**
     * Kept apart from View.context and used for dp conversion, the clipboard and reading asset
     * scripts.
     */
    override var ctx: Context = ctx

    //当前页地址
    override var nUrl = ""
    override var pageSign = ""
    //状态
    override var nState = State.ing
    //事件监听

    override var nEventListener: WebCallback = nEventListener
    override var config= WebConfigItem()
    override var canJumpNewPage = true
    override var nBodyCode = ""
    /**
     * Wrapped so that single add and get calls are serialized; the bridge methods getweblogs and
     * getweblog read it by index.
     */
    override var nResList: MutableList<WebResItem> = java.util.Collections.synchronizedList(ArrayList())

    /**
     * These three are filled by the Handler that requestFocusNodeHref replies to in the long-click
     * listener, and are read later by the showMenu actions.
     */
    var nLckUrl: String? = null
    var nLckSrc: String? = null
    var nLckTitle: String? = null
    var nHitTestResult: WebView.HitTestResult? = null
    override var banBack = false
    //eq 拦截数量
    override var interceptResNum = 0
    override var adblockSiteOff = false

    private var mActionMode: ActionMode? = null
    override var isScroll = false
    /**
     * Last touch coordinates; showMenu places its popup from them, and allowSelectTextMode starts
     * its synthetic swipe at them.
     */
    override var nDownY = 0f
    override var nDownX = 0f
    //js 控制台调试开关
    override var jsDebugState = false
    //js tmapi 开关
    override var jsTmapiState = false
    //元素调试模式状态
    override var isElementDebugState = false

    override var nElementHideRuleList: List<AdReg>? = null
    override var nElementEqCompleteList: MutableList<AdReg>? = null
    override var nElementSelectCallbackListener: OnElementSelectCallbackListener? = null
    override var nGetHtmlListener: ((String) -> Unit)? = null
    override var nRequestDisallowInterceptTouchEventListener: ((Boolean) -> Unit)? = null
    override var nSelectTextAction: ActionMode? = null
    override var stopLoading = false

    /**
     * Runs before mWebViewClientExtension and mCallbackClient are initialized, because property
     * initializers below run in declaration order, so nothing here may call onStart.
     */
    init {
        setOverScrollMode(View.OVER_SCROLL_NEVER)
        setWebViewClient(XKtClient(this))
        setWebChromeClient(XKtChromeClient(this))
        // 同一个接口对象以多个名称注册给页面脚本
        val mx = WebMx()
        addJavascriptInterface(mx, "mbrowser")
        addJavascriptInterface(mx, "mx_browser_obj")
        addJavascriptInterface(mx, "webmx")
        addJavascriptInterface(mx, "via")
        // Passing false drops only the in-memory cache and keeps disk files.
        clearCache(false)
        clearHistory()
        // Installs WebKt's default touch handling on this view.
        ininOnTouchListener(this)
        setOnLongClickListener(getLongClickListener())
        setDownloadListener(DownloadStarter)
    }

    /**
     * Reached through mCallbackClient.onOverScrolled. A vertical clamp at scrollY 0 means the page
     * hit its top edge and is reported as such; any other overscroll is reported as a scroll start
     * with zero offsets. For example, clampedX true sends false to the listener, so the parent may
     * intercept horizontal gestures at the edge, while clampedX false asks it to keep its hands
     * off.
     */
    override fun super_onOverScrolled(scrollX:Int,scrollY:Int,clampedX:Boolean,clampedY:Boolean) {
        isScroll = true
        if(clampedY && scrollY == 0){
            nEventListener.onScrolledToTop()
        }else{
            nEventListener.onScrollStart(0f,0f)
        }
        nRequestDisallowInterceptTouchEventListener?.invoke(!clampedX)
        // Chains to the base implementation so the default overscroll behaviour still happens
        // after the callbacks.
        super.super_onOverScrolled(scrollX,scrollY,clampedX,clampedY)
    }
    /**
     * Finishes the mode and clears the field, so a second call does nothing.
     */
    fun closeActionMode() {
        if (mActionMode != null) {
            mActionMode!!.finish()
            mActionMode = null
        }
    }

    override fun evaluateJavascript(str: String) {
        // Posts to the activity thread and uses the two-argument overload with NoopValueCallback,
        // so callers on any thread can pass script text alone.
        App.runOnActivity {
            evaluateJavascript(str, NoopValueCallback)
        }
    }

    override fun ininConfig(c: WebConfigItem) {
        // The WebKt default runs first, and the settings below then apply the given config.
        super.ininConfig(c)
        if (AppInfo.hardwareAccelerated) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        settings.setUserAgentString(AppInfo.selectedUa)
        settings.setJavaScriptEnabled(c.enableJavascript)
        settings.setAllowContentAccess(true)
        settings.setSupportMultipleWindows(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        settings.setAllowFileAccess(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        setHorizontalScrollBarEnabled(false)
        settings.setGeolocationEnabled(true)
        settings.setNeedInitialFocus(true)
        settings.setStandardFontFamily("sans-serif")
        settings.setDefaultFixedFontSize(16)
        settings.setDefaultFontSize(16)
        settings.setMinimumFontSize(10)
        settings.setTextZoom(AppInfo.webTextSize)
        settings.setDefaultTextEncodingName("utf-8")
        // Form data is saved only when both flags allow it; with enableNoRecord true it is off
        // whatever enableSaveFormData says.
        settings.setSaveFormData(!c.enableNoRecord && c.enableSaveFormData)
        settings.setDatabaseEnabled(true)
        settings.setDomStorageEnabled(true)
        // One directory under the app cache dir serves both the geolocation database and the app
        // cache.
        val cachePath = context.cacheDir.absolutePath + "/webcache"
        settings.setGeolocationDatabasePath(cachePath)
        settings.setAppCachePath(cachePath)
        settings.setAllowFileAccess(true)
        settings.setAppCacheEnabled(true)
        // enableLoadCache is checked first, so with both it and enableNoRecord true the mode is
        // LOAD_CACHE_ELSE_NETWORK, not LOAD_NO_CACHE.
        if (c.enableLoadCache) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        } else if (c.enableNoRecord) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        }
        settings.setBlockNetworkImage(c.enableNoPic)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptCookie(true)
        // The third-party cookie policy is set for this view only, from the config flag.
        cookieManager.setAcceptThirdPartyCookies(this, c.enableThirdCookie)
        setScrollbarFadingEnabled(false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun ininOnTouchListener(view: View){
        super.ininOnTouchListener(view)
    }

    override fun loadUrl(url: String) {
        // URLs beginning with javascript only run script, so they leave nUrl alone and do not call
        // onStart; the prefix check is case-sensitive.
        if(!url.startsWith("javascript")){
            nUrl = url
            onStart()
        }
        super.loadUrl(url)
    }

    //设置ua
    override fun setUa(ua:String){
        settings?.userAgentString = ua
        // Reloads so the new user agent applies at once; reload also calls onStart.
        reload()
    }

    //===================== 长按 =============================
    fun getLongClickListener(): View.OnLongClickListener? {
        // Returning true consumes the long press, and returning false lets the WebView handle it
        // itself. Element debug mode is checked first and swallows the press;
        // enableDefaultLongMenu then hands it back to the WebView before any hit test.
        return View.OnLongClickListener { // 获取长按的实例
            if(isElementDebugState){
                return@OnLongClickListener true
            }
            if (config.enableDefaultLongMenu) return@OnLongClickListener false
            //获取 Message
            val message = Message()
            // The Handler fills the nLck fields when it handles the reply, not at this point;
            // showMenu's actions read them only once an item is picked.
            message.target = Handler(object : Handler.Callback {
                override fun handleMessage(msg: Message): Boolean {
                    nLckUrl = message.data.getString("url")
                    nLckSrc = message.data.getString("src")
                    nLckTitle = message.data.getString("title")
                    return false
                }
            })
            //请求长按区域 element ，获取 messgae
            requestFocusNodeHref(message)
            nHitTestResult = hitTestResult
            // Each hit type picks its own menu; geolocation, edit text and any other type fall
            // through to the WebView's own handling.
            when (nHitTestResult?.type) {
                //点击空白处
                HitTestResult.UNKNOWN_TYPE -> {
                    showMenu(
                        "自由复制",
                        "审查元素"
                    )
                    true
                }
                HitTestResult.GEO_TYPE -> false
                HitTestResult.SRC_ANCHOR_TYPE -> {
                    showMenu(
                        "新窗口打开",
                        "自由复制",
                        "复制链接",
                        "审查元素",
                    )
                    true
                }
                HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                    //图片链接菜单
                    showMenu(
                        "新窗口打开",
                        "复制链接",
                        "查看图片",
                        "保存图片",
                        "复制图片",
                        "审查元素",
                        "标记广告",
                    )
                    true
                }
                HitTestResult.IMAGE_TYPE -> {
                    //图片菜单
                    showMenu(
                        "查看图片",
                        "保存图片",
                        "复制图片链接",
                        "标记广告",
                        "审查元素",
                    )
                    true
                }
                HitTestResult.EDIT_TEXT_TYPE -> {
                    //输入框
                    false
                }
                else -> false
            }
        }
    }

    //==============- long click menu --=============
    fun showMenu(vararg items: String?) {
        // Empty labels are dropped first, and the selection index refers to this filtered list, so
        // the index always maps to a shown item.
        val list = mutableListOf<IListItem>()
        for (value in items) {
            if (!Configs.isEmpty(value)) list.add(IListItem(value))
        }
        val x: Float = nDownX
        // The popup is anchored 50 dp above the last touch point.
        val y: Float = nDownY - AppUtils.dpToPx(ctx, 50)
        // Actions are chosen by label text, so the labels passed in getLongClickListener must
        // match these case strings exactly.
        DiaUtils.redio_mini(list, { index ->
            when (list[index].name) {
                "查看图片" -> {
                    nLckSrc?.let { Manager.open(it) }
                }
                "复制链接" -> {
                    AppUtils.copyToClipboard(ctx, nLckUrl)
                    App.showToast("复制成功！")
                }
                "标记广告" -> {
                    //元素
                    nEventListener.onElementDebugModeChanged(false)
                    ininElementDebugMode()
                    App.showToast("确认位置后，点击\"AD\"即可生成拦截规则！")
                }
                "保存图片" -> {
                    // The download is started only for a source that UrlUtils accepts as a URL. It
                    // uses the current user agent, a file name taken from that URL in the
                    // content-disposition slot, no MIME type and a length of 0.
                    if (!UrlUtils.isUrl(nLckSrc)) {
                        App.showToast("图片链接有误")
                        return@redio_mini
                    }
                    val ua: String = settings.userAgentString
                    nLckSrc?.let {
                        WebUtils.download(
                            it,
                            ua,
                            UrlUtils.extractFileName(nLckSrc),
                            null,
                            0
                        )
                    }
                }
                "自由复制" -> {

                    val js = AssetFiles.readAsset(ctx,"js/copytext.js")
                    // The asset text is joined directly to the call, so the script must end in a
                    // form that lets a following statement parse. The two-argument overload runs
                    // here directly, without the activity-thread hop.
                    evaluateJavascript("${js}startSelectText();", null)
                    clearFocus()
                }
                "复制图片链接", "复制图片" -> {
                    AppUtils.copyToClipboard(context, nLckSrc)
                    App.showToast("复制成功！")
                }
                "审查元素" -> {
                    nEventListener.onElementDebugModeChanged(false)
                    ininElementDebugMode()
                }
                "新窗口打开" -> nLckUrl?.let { Manager.openWithReferer(it,nUrl) }
            }
        }, null, 120, x, y)
    }

    //==================================================
    override fun startActionMode(callback: ActionMode.Callback?): ActionMode? {
        // The base action mode is always created and kept in nSelectTextAction. When the system
        // long-press menu is off, WebUtils.prepareActionMode adjusts it for the current hit-test
        // type, and the same object is returned either way.
        nSelectTextAction = super.startActionMode(callback)
        return if (AppInfo.systemLongMenu) {
            nSelectTextAction
        } else {
            WebUtils.prepareActionMode(
                this,
                nSelectTextAction,
                hitTestResult.type
            )
            nSelectTextAction
        }
    }

    //------------------------------------
    override fun loadUrl(url: String, header: String) {
        // The second parameter is sent as the Referer header value, not as a full header line.
        val extraHeaders = HashMap<String, String>()
        extraHeaders["Referer"] = header
        if(!url.startsWith("javascript")){
            nUrl = url
            onStart()
        }
        super.loadUrl(url, extraHeaders)
    }
    override fun startActionMode(callback: ActionMode.Callback?, type:Int): ActionMode? {
        // Same flow as the one-argument variant, for the typed action mode.
        nSelectTextAction = super.startActionMode(callback, type)
        return if (AppInfo.systemLongMenu) {
            nSelectTextAction
        } else {
            WebUtils.prepareActionMode(
                this,
                nSelectTextAction,
                hitTestResult.type,
            )
            nSelectTextAction
        }
    }

    /**
     * These overrides only delegate to WebKt's defaults.
     */
    override val adblockList: List<WebResItem>
        get()= super.adblockList
    override fun closeCopyAction(){
        super.closeCopyAction()
    }
    override fun closeElementDebugMode() {
        super.closeElementDebugMode()
    }
    override fun canGoBack(): Boolean {
        // While banBack is set, callers see no history, whatever the WebView holds.
        return if (banBack)false else super.canGoBack()
    }

    override val callbackListener: WebCallback?
        get() = super.callbackListener

    override fun getHeadColor() {
        return super.getHeadColor()
    }

    override fun getUa(): String {
        return settings?.userAgentString ?: ""
    }
    override fun getUrl(): String{
        // Falls back to the last recorded nUrl while the WebView reports no URL.
        return super.getUrl() ?: nUrl
    }
    override fun ininElementDebugMode(): Boolean {
        return super.ininElementDebugMode()
    }
    override fun loadData(data: String?, mimeType: String?, encoding: String?) {
        // Data has no address of its own, so the URL currently shown is recorded before loading.
        nUrl = url ?: ""
        onStart()
        super.loadData(data, mimeType, encoding)
    }
    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String?,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        // A null base URL is recorded as an empty nUrl.
        nUrl = baseUrl ?: ""
        onStart()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }
    override fun onKill() {
        // WebKt cleanup runs first, then child views are removed and the WebView is destroyed, so
        // the view must not be used afterwards.
        super.onKill()
        removeAllViews()
        destroy()
    }

    override fun onLoadComplete() {
        super.onLoadComplete()
    }
    override fun onLoadStart() {
        super.onLoadStart()
    }
    override fun onLoadStateChange(code: String?) {
        super.onLoadStateChange(code)
    }

    override fun onPause() {
        // Timers are paused before the base pause and resumed after the base resume; stopLoading
        // is cleared on resume.
        pauseTimers()
        super.onPause()
    }
    override fun onResume() {
        stopLoading = false
        super.onResume()
        resumeTimers()
    }
    override fun onStart() {
        // Runs on every load and reload: it clears the memory cache and re-attaches the callback
        // client, and the client extension only when the SDK provides one.
        super.onStart()
        clearCache(false)
        setWebViewCallbackClient(mCallbackClient)
        if (x5WebViewExtension != null){
            x5WebViewExtension.setWebViewClientExtension(mWebViewClientExtension)
        }
    }

    override fun putScript(){
        super.putScript()
    }
    override fun putStateJsCode(){
        super.putStateJsCode()
    }
    override fun reload(){
        onStart()
        super.reload()
    }
    override fun sengAdRule() {
        super.sengAdRule()
    }
    override fun setNoPicMode(noPic: Boolean) {
        // Updates both the config and the live setting, then reloads so images are fetched or
        // blocked again.
        config.enableNoPic = noPic
        settings?.blockNetworkImage = noPic
        reload()
    }

    /**
     * Forwards the extension's touch and scroll callbacks to mCallbackClient; view-source and
     * invalidate are ignored.
     */
    val mWebViewClientExtension: IX5WebViewClientExtension = object : ProxyWebViewClientExtension(){

        override fun onReceivedViewSource(s: String?) {
        }

        override fun onInterceptTouchEvent(
            motionEvent: MotionEvent,
            view: View
        ): Boolean {
            return mCallbackClient.onInterceptTouchEvent(motionEvent, view)
        }

        override fun onTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            return mCallbackClient.onTouchEvent(motionEvent, view)
        }

        override fun invalidate() {
        }

        override fun overScrollBy(
            i: Int,
            i1: Int,
            i2: Int,
            i3: Int,
            i4: Int,
            i5: Int,
            i6: Int,
            i7: Int,
            b: Boolean,
            view: View
        ): Boolean {
            return mCallbackClient.overScrollBy(i,i1,i2,i3,i4,i5,i6,i7,b, view)
        }

        override fun computeScroll(view: View) {
            mCallbackClient.computeScroll(view)
        }

        override fun dispatchTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            return mCallbackClient.dispatchTouchEvent(motionEvent, view)
        }

        override fun onScrollChanged(i: Int, i1: Int, i2: Int, i3: Int, view: View) {
            mCallbackClient.onScrollChanged(i,i1,i2,i3, view)
        }

        override fun onOverScrolled(
            i: Int,
            i1: Int,
            b: Boolean,
            b1: Boolean,
            view: View
        ) {
            mCallbackClient.onOverScrolled(i,i1,b,b1, view)
        }

        override fun notifyAutoAudioPlay(s: String?, jsResult: JsResult): Boolean {
            // Asks the user before autoplaying audio. Confirm allows it, and the cancel button or
            // dismissing the dialog refuses it.
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setTitle("提示")
            builder.setMessage("音乐自动播放提示!")
            builder.setPositiveButton(
                "确定"
            ) { dialog, which -> jsResult.confirm() }
            builder.setNeutralButton("取消"
            ) { dialog, which -> jsResult.cancel() }
            builder.setOnCancelListener { jsResult.cancel() }
            builder.show()
            //返回true告诉浏览器使用我们自己的实现
            return true
        }

        override fun onResponseReceived(request: WebResourceRequest?, response: WebResourceResponse?, tcpOpenTime:Int) {
            super.onResponseReceived(request, response, tcpOpenTime)
            val headers = request?.requestHeaders
            headers?.forEach {
                it.key!!
                it.value!!
            }
            val respHeaders = response?.responseHeaders
            respHeaders?.forEach {
                it.key!!
                it.value!!
            }
        }

    }

    /**
     * Maps each callback straight to this view's super_ methods, which skips the extension again,
     * so the forwarding cannot loop.
     */
    private val mCallbackClient = object : WebViewCallbackClient {
        override fun computeScroll(view: View) {
            super_computeScroll()
        }

        override fun dispatchTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            return super_dispatchTouchEvent(motionEvent)
        }

        override fun invalidate() {
        }

        override fun onInterceptTouchEvent(ev: MotionEvent, view: View): Boolean {
            return super_onInterceptTouchEvent(ev)
        }

        override fun onOverScrolled(scrollX:Int, scrollY:Int, clampedX:Boolean, clampedY:Boolean, view: View) {
            super_onOverScrolled(scrollX,scrollY,clampedX,clampedY)
        }

        override fun onScrollChanged(i1:Int,i2:Int,i3:Int,i4:Int, view: View) {
            super_onScrollChanged(i1,i2,i3,i4)
        }

        override fun onTouchEvent(ev: MotionEvent, view: View): Boolean {
            return super_onTouchEvent(ev)
        }

        @TargetApi(9)
        override fun overScrollBy(
            detlaX:Int,
            detlaY:Int,
            scrollX:Int,
            scrollY:Int,
            scrollRangeX:Int,
            scrollRangeY:Int,
            maxOverScrollX:Int,
            maxOverScrollY:Int,
            isTouchEvent:Boolean,
            view: View
        ): Boolean {
            return super_overScrollBy(detlaX,detlaY,scrollX,scrollY,scrollRangeX,scrollRangeY,maxOverScrollX,maxOverScrollY,isTouchEvent)
        }

    }

    /**
     * Exposed to page scripts under four names; all four share this one instance and the view's
     * fields.
     */
    inner class WebMx{

        @JavascriptInterface
        fun eqad(w:Int, h:Int){
        }
        @JavascriptInterface
        fun copyCode(code:String?){
        }
        @JavascriptInterface
        fun addon(url:String){
            // Opens the internal script route with the given URL as its via parameter.
            Manager.open("m:script?via=$url")
        }

        @JavascriptInterface
        fun putScriptCallback(res:String?){
            // Null results are ignored.
            if(res == null)return
            onScriptPutCallback(res)
        }
        @JavascriptInterface
        fun htmlCallback(code: String?){
            // The listener is read once into a local, so it cannot change between the null check
            // and the call; a null code is passed as an empty string.
            val clientLs = nGetHtmlListener
            if(clientLs != null)
                clientLs(code ?: "")
        }
        @JavascriptInterface
        fun openUrl(url:String?){
            if(url == null) return
            Manager.open(url)
        }

        @JavascriptInterface
        fun loadStateChange(code: String?){
            // Posted to the UI thread before the state change is applied.
            App.runOnUiThread {
                onLoadStateChange(code)
            }
        }
        @JavascriptInterface
        fun adCodeGet(code:String?){
            // Empty codes are dropped, and the rest are handled on the fixed background thread.
            if(Configs.isEmpty(code))return
            App.runOnFixedThread {
                onCodeCallback(code ?: "")
            }
        }

        @JavascriptInterface
        fun getweblogs(rules:String):String?{
            // Collects every recorded resource URL containing the rule, trimmed and each followed
            // by a newline. For example, with a.js, b.css and c.js and the rule .js, it returns
            // "a.js\nc.js\n". It returns an empty string when nothing matches, and an empty rule
            // matches every URL.
            var resUrl = ""
            val size = nResList.size
            for (index in 0 until size) {
                if(nResList[index].url.contains(rules))
                    resUrl += "${nResList[index].url.trim()}\n"
            }
            return resUrl
        }

        @JavascriptInterface
        fun getweblog(rules:String):String?{
            val size = nResList.size
            for (index in 0 until size) {
                if(nResList[index].url.contains(rules))
                    return nResList[index].url
            }
            return null
        }

        @JavascriptInterface
        fun install(i1:Int, i2param:String?){
        }
        @JavascriptInterface
        fun tmapi_log(url: String?){
            App.logObjects("tmapi",url ?: "")
        }

        @JavascriptInterface
        fun callll(res:String?){
            App.logObjects("testcall",res ?: "null")
        }
        @JavascriptInterface
        fun xmlhttprequest(id:Long, method: String?, url: String?, resonseType: String?, headers: String?,data: String?):String{
            // A page reaches its own origin only, as its own XMLHttpRequest would.
            if (!Configs.isSameDomain(UrlUtils.getOrigin(url), UrlUtils.getOrigin(nUrl))) return "404"
            // When the origins pass, the request and its id go to WebUtils.fetchXmlHttp, and its
            // string is returned to the page.
            return WebUtils.fetchXmlHttp(id, method, url, headers, data)
        }

        @JavascriptInterface
        fun allowSelectTextMode(t:Boolean){
            // The long-click listener is removed so the synthetic swipe does not open a menu. The
            // swipe runs on a new thread at the last touch point. About a second later, the
            // listener is restored and clearSelectText() is run in the page; false does nothing.
            if(t){
                setOnLongClickListener(null)
                handler.postDelayed({
                    Thread {
                        val run = SwipeRunnable(
                            nDownX.toInt(),
                            nDownY.toInt(),
                            true
                        )
                        run.run()
                    }.start()
                    handler.postDelayed({
                        setOnLongClickListener(getLongClickListener())
                        evaluateJavascript("clearSelectText()")
                    },1000)
                }, 1L)
            }
        }
        @JavascriptInterface
        fun playvideo(i1: String?, i2param: String?) {
            var name:String? = i2param
            var url:String?  = i1
            // An empty URL is replaced by the current page URL.
            if(Configs.isEmpty(url)){
                url = this@XWebKt.url
            }
            if(Configs.isEmpty(name)){

            }
        }
        @JavascriptInterface
        fun mbrowser_element_select_value_callback(type: Int, code: String?){
            // Forwards the selection to the registered listener, if there is one.
            nElementSelectCallbackListener?.select(type, code)
        }

        @JavascriptInterface
        fun longTextCallBack(type: Int, text: String?) {
            // On the activity thread, any open action mode is closed before the chosen menu action
            // is handled.
            App.runOnActivity {
                closeActionMode()
                WebUtils.handleMenuAction(type, text)
            }
        }

    }
}
