/*
 * Holds the default behaviour of a web page node. It tracks load state, records every resource
 * request, filters ads by blocking requests and hiding page elements, injects scripts, routes
 * navigation and handles touches. onLoadStateChange turns page readyState reports into onLoadStart
 * or onLoadComplete, and both call putScript and getHeadColor. onStart resets the per-page state
 * and builds the element-hiding rules on a background thread. onCodeCallback later applies those
 * rules to the page html through parserElementHideRule. These methods share nResList,
 * nElementHideRuleList, nElementEqCompleteList, interceptResNum, pageSign and several flags, and
 * they touch them from the single-thread, fixed-thread, UI and activity runners of App.
 */
package cn.wellalix.page.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.type.State
import cn.wellalix.page.web.c.OnElementSelectCallbackListener
import cn.wellalix.page.web.c.WebConfigItem
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.page.web.c.WebScriptPutState
import cn.wellalix.utils.Manager
import cn.wellalix.utils.ScriptUtils
import cn.wellalix.utils.ad.AdReg
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils

import app.web.callback.WebCallback
import app.util.AppUtils
import app.util.AssetFiles
import app.util.UrlUtils
import app.browser.helper.RuleMatcher
import app.adfilter.AdRuleManager
import app.adfilter.extractDomain
import app.adfilter.splitUrl
import app.util.TextHelper

import java.util.regex.Pattern
import kotlin.math.abs

import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
WebKt 是web节点的实体接口，描述了此web节点应有的属性与方法
 */
interface WebKt {

    //
    // listener
    //
    var nEventListener: WebCallback
    /**
     * Holds the listener from the most recent getHtml call; a later call replaces it, so only the
     * last caller is kept.
     */
    var nGetHtmlListener:((String)->Unit)?
    var nRequestDisallowInterceptTouchEventListener:((Boolean)->Unit)?
    var nElementSelectCallbackListener: OnElementSelectCallbackListener?
    val callbackListener: WebCallback?
        get() = nEventListener

    fun getUa():String
    fun setUa(ua:String)
    var ctx: Context


    //
    // string
    //
    var nBodyCode:String
    fun getTitle():String?
    fun getUrl():String?
    var nUrl:String

    /**
     * Replaces the whole config; later checks read the flags from this object, and onStart may
     * write enableAdblock back into it.
     */
    fun ininConfig(item:WebConfigItem){
        config = item
    }

    /**
     * The listener is stored before the script runs, so the answer can find it. The html only
     * comes back if the page exposes a window.mbrowser object with htmlCallback.
     */
    fun getHtml(listener:(String)->Unit){
        nGetHtmlListener=listener
        evaluateJavascript("window.mbrowser.htmlCallback(document.getElementsByTagName('html')[0].innerHTML);")
    }

    /**
     * Called here from the single-thread and fixed-thread runners as well as directly, so
     * implementations see calls from more than one thread.
     */
    fun evaluateJavascript(script: String)

    /**
     * 重新加载页面
     */
    fun reload()

    /**
     * 加载url
     */
    fun loadUrl(url:String)
    fun loadUrl(url:String,referer:String)

    fun loadData(data:String?,mimeType:String?,encoding:String?)

    fun setNoPicMode(noPicMode: Boolean)

    fun goBack()
    fun goForward()

    /**
     * web可返回状态
     */
    fun canGoBack():Boolean
    fun canGoForward():Boolean

    /**
     * 页面信号，对应同一次脚本注入
     */
    var pageSign:String

    /**
     * Shared with onStart, which overwrites enableAdblock per page, so this is not read-only.
     */
    var config: WebConfigItem

    fun onPause()
    fun onResume()

    /**
     * 节点销毁
     */
    fun onKill(){
        // Dropping the touch listener makes the handler from ininOnTouchListener return false at
        // once. Removing the pageSign entry discards this page's cached script states in the
        // shared WebUtils map.
        nBodyCode = ""
        nElementHideRuleList = null
        nElementEqCompleteList = null
        nRequestDisallowInterceptTouchEventListener = null

        WebUtils.scriptStates?.remove(pageSign)
    }

    //
    // state
    //
    var nState: State

    /**
     * Set to true whenever onNewUrl lets a navigation load inside this node instead of opening it
     * elsewhere.
     */
    var banBack:Boolean
    var canJumpNewPage:Boolean
    /**
     * While true, onNewUrl swallows every navigation; onNewUrl sets it when canJumpNewPage is on,
     * and onStart clears it.
     */
    var stopLoading:Boolean

    /**
     * 文本选择状态
     */
    var nSelectTextAction: ActionMode?


    //
    // action
    //

    /**
     * 关闭文本复制功能具柄
     */
    fun closeCopyAction(){
        // finish is called before the field is cleared, so the selection handle is closed rather
        // than just forgotten.
        if (nSelectTextAction != null) {
            nSelectTextAction!!.finish()
            nSelectTextAction = null
        }
    }

    /**
     * 搜索功能
     */
    fun findAllAsync(text:String?)
    fun findNext(forward: Boolean)

    fun onStart() {
        // State goes to ing, not start, so onLoadStateChange ignores a complete report until some
        // start state has been seen.
        nState = State.ing
        jsDebugState = false
        jsTmapiState = false
        nBodyCode = ""
        stopLoading = false

        //更换页面清除资源列表
        App.runOnSingleThread {
            // The list swap is queued on the single-thread runner and skipped if the node was
            // killed before it runs.
            if (nState==State.kill){
                return@runOnSingleThread
            }
            // A fresh synchronized list is used instead of clearing the old one, because onLoadRes
            // adds to it from the fixed-thread runner while adblockList copies it.
            nResList = java.util.Collections.synchronizedList(ArrayList());
            nEventListener.onClearEvents()
        }

        // A page the asset turned adblock off for hands it back to the next page.
        if (adblockSiteOff) config.enableAdblock = true
        adblockSiteOff = false
        if (config.enableAdblock){
            // With an empty nUrl the asset check is skipped, so adblock keeps its current value
            // and adblockSiteOff stays false.
            if (!nUrl.isNullOrEmpty()){
                // Turns adblock off for this page when its domain appears anywhere in the
                // text/website asset. This is a plain substring test, and the result is written
                // back into config until the next page starts.
                config.enableAdblock = !AssetFiles.readAsset(
                                ctx,
                                "text/website"
                        ).contains(UrlUtils.extractDomain(nUrl))
                adblockSiteOff = !config.enableAdblock
            }

            // 查找当前网址的元素隐藏规则
            App.runOnFixedThread {
                // A null result means no element hiding for this page. That happens when rules are
                // being rewritten, when the host cannot be taken from the url, when there are no
                // domains or the url is empty, or when any enabled rule file's whiteRules match.
                // Otherwise it collects the exceptRules matches of each non-stopped file.
                nElementHideRuleList = run rules@{
                    // Returns at once rather than waiting behind a writer that is rebuilding the
                    // rule set.
                    if (AdRuleManager.rwLock.isWriteLocked) {
                        return@rules null
                    }
                    try {
                        AdRuleManager.readLock.lock()
                        val list = ArrayList<AdReg>()
                        for (file in AdRuleManager.adFiles) {
                            if (file.stop) {
                                continue
                            }
                            val parsedUrl = splitUrl(nUrl)
                            val domain = extractDomain(nUrl)
                            // The host is the text between "://" and the next "/", and falls back
                            // to everything after "://" when there is no further slash.
                            val host = TextHelper.substringBetween(nUrl, "://", "/") ?: TextHelper.substringAfterFirst(nUrl, "://")
                            // 任一规则文件无法匹配或命中白名单时不使用隐藏规则
                            if (host == null || parsedUrl.domains.size == 0 || nUrl == ""
                                    || AdRuleManager.findMatchingRule(parsedUrl, host, domain, file.whiteRules) != null) {
                                return@rules null
                            }
                            list.addAll(AdRuleManager.findMatchingRules(parsedUrl, host, domain, file.exceptRules))
                        }
                        list
                    } finally {
                        // The read lock is released even if a matcher throws, so writers are never
                        // blocked for good.
                        AdRuleManager.readLock.unlock()
                    }
                }
                // Covers html that onCodeCallback stored before the rules were ready; if the html
                // comes later, onCodeCallback applies the rules itself.
                if (nElementHideRuleList!=null&&nBodyCode!=""){
                    parserElementHideRule(Jsoup.parse(nBodyCode).body())
                }
            }
        }
    }


    /**
     * 当页面加载完成时
     */
    fun onLoadComplete(){
        // Script injection, the page-finished callback, colour sampling and the html request run
        // on separate runners, so their order is not fixed.
        nState =State.complete
        App.runOnSingleThread {
            putScript()
        }

        App.runOnActivity {
            nEventListener.onPageFinished(this as View, getUrl() ?: "")
        }

        //
        // 获取网页基调色
        //
        App.runOnUiThread {
            getHeadColor()
        }

        if (config.enableAdblock){
            App.runOnFixedThread {
                // Asks the page to send its html through the webmx object; that html is what
                // onCodeCallback checks against the hiding rules.
                evaluateJavascript("window.webmx.adCodeGet(document.getElementsByTagName('html')[0].innerHTML);");
            }
        }
    }

    /**
     * Replaced by onStart for each page; onLoadRes appends to it from a background task.
     */
    var nResList:MutableList<WebResItem>

    /**
     * Raw screen position of the last touch-down, written by the touch handler and read by
     * ininElementDebugMode.
     */
    var nDownX:Float
    var nDownY:Float
    /**
     * 获取广告过滤列表
     */
    val adblockList:List<WebResItem>
        get() {
            // Copies the resource list item by item. If iterating throws, only the part copied so
            // far is returned, without the element rules.
            var list=ArrayList<WebResItem>()
            try{
                for (i in nResList){
                    list.add(i)
                }
            }catch (e: java.lang.Exception){
                return list
            }
            if (null==nElementEqCompleteList){
                nElementEqCompleteList=ArrayList<AdReg>()
            }
            // Iterates a copy so parserElementHideRule can add matches meanwhile. Each matched
            // hiding rule becomes a synthetic item carrying the page url and that rule.
            for (i in ArrayList(nElementEqCompleteList!!)){
                val item = WebResItem()
                item.url=nUrl
                item.blockAdRule=i
                list.add(item)
            }
            return list
        }

    /**
     * 网络资源加载
     */
    fun onLoadRes(resUrl: String): Boolean {
        // A true result blocks the request. With no page url nothing is blocked and nothing is
        // recorded.
        if (nUrl.isNullOrEmpty()) {
            return false;
        }

        //视频资源
        if (UrlUtils.isStreamUrl(resUrl)){
            App.logObjects("inVideo",resUrl)
        }

        //
        // 子线程中进行资源添加
        //
        val item = WebResItem()
        // Runs from the finally block, so every request with a page url is recorded and reported,
        // blocked or not. That includes requests stopped by the same-domain check.
        fun task(){
            if (nState==State.kill){
                return
            }
            item.url=resUrl
            nResList.add(
                    item
            )
            nEventListener.onResItem(item)
        }
        try {
            if (config.enableAdblock) {
                // 阻止非同域名资源加载
                if (config.enableLM&&!UrlUtils.extractDomain(resUrl).startsWith(UrlUtils.extractDomain(nUrl))){
                    //阻止加载
                    return true
                }

                item.blockAdRule = AdRuleManager.findRule(resUrl, nUrl)

                if (item.blockAdRule!=null){
                    // The reported count adds the matched hiding rules to the blocked requests.
                    // For example, 5 blocked requests and 2 hidden-element rules report 7.
                    interceptResNum++
                    if (nElementEqCompleteList==null){
                        nEventListener.onBlockCountChanged(interceptResNum)
                    }else{
                        nEventListener.onBlockCountChanged(interceptResNum+ nElementEqCompleteList!!.size)
                    }
                }
                if (item.blockAdRule != null) {
                    return true
                }
            }
        }finally {
            App.runOnFixedThread {
                task()
            }
        }
        return false
    }

    /**
     * Maps readyState strings: "complete" gives complete; "loading", "interactive" and "loaded"
     * give start; anything else gives ing.
     */
    fun onLoadStateChange(readyState:String?){
        if (readyState.isNullOrEmpty()){
            return
        }
        var state = State.ing
        when(readyState){
            "complete"->{
                state = State.complete
            }
            "loading"->{
                state = State.start
            }
            "interactive"->{
                state = State.start
            }
            "loaded"->{
                state = State.start
            }
        }
        if (nState==state){
            return
        }
        // A complete report while still in ing is dropped, so onLoadComplete runs only after a
        // start has been seen.
        if (nState==State.ing&&state==State.complete){
            return
        }
        // An ing report during start keeps the state at start, but it still reaches the call
        // below, so onLoadStart runs again.
        if (nState==State.start&&state==State.ing){
            nState=State.start

        }else{
            nState =state
        }
        // For example, from ing, "interactive" moves to start and runs onLoadStart; a later
        // "complete" moves to complete and runs onLoadComplete.
        if (nState==State.start){
            onLoadStart()
        }else if(nState==State.complete){
            onLoadComplete()
        }
    }


    /**
     * 拦截新的url请求
     */
    fun onNewUrl(url: String,request: Any?): Boolean {

        // 选择元素状态不更新地址
        if (isElementDebugState||stopLoading) {
            // A true result means this node has handled the url and the web view should not load
            // it.
            return true
        }
        //
        // 拦截同子目录页面
        //

        if (url.startsWith(nUrl)) {
            //设置返回拦截
            banBack = true;
            return false;
        }
        val scheme = UrlUtils.extractScheme(url)
        when(scheme){
            "http","https"->{
                // Handles both the platform request type and the tencent smtt one in the same way.
                // A navigation with no user gesture, a redirect on API 24 or later, or one made
                // while the page url is empty loads inside this node.
                if (request is WebResourceRequest){
                    if (!request.hasGesture()||Build.VERSION.SDK_INT>=24&&request.isRedirect() || nUrl == "")
                    {
                        //无手势或重定向的跳转直接在当前页加载
                        banBack = true
                        loadUrl(url)
                        return true
                    }
                }else if (request is com.tencent.smtt.export.external.interfaces.WebResourceRequest){
                    if (!request.hasGesture()||Build.VERSION.SDK_INT>=24&&request.isRedirect() || nUrl == "")
                    {
                        //无手势或重定向的跳转直接在当前页加载
                        banBack = true
                        loadUrl(url)
                        return true
                    }
                }

                // A user-started http(s) navigation is handed to the listener, and its answer
                // becomes the result. With canJumpNewPage set, the node then swallows further
                // navigations until the next onStart.
                val result = nEventListener.onOpenUrl(this as View,url,nUrl)
                if (canJumpNewPage) stopLoading=true;
                return result
            }
            "file"->{
                Manager
                        .open(url)
            }else ->{
                // Schemes starting with "dia" or "m" go to Manager.open. Other schemes go to a
                // third-party app only when enableThirdAppOpen is set, and are dropped otherwise.
                // Every non-http path returns true.
                if (scheme.startsWith("dia")|| scheme.startsWith("m")){
                    Manager
                            .open(url)
                }else{
                    if (config.enableThirdAppOpen){
                        nEventListener.onOpenThirdApp(url)
                    }
                }
            }
        }
        return true
    }

    //
    // 元素调试状态
    //
    var isElementDebugState:Boolean




    //
    // 脚本
    //
    /**
     * js调试状态
     */
    var jsDebugState:Boolean
    /**
     * tmapiJs模块状态
     */
    var jsTmapiState:Boolean

    //
    // 广告过滤
    //
    /**
     * 过滤资源数
     */
    var interceptResNum:Int
    /**
     * 本页广告过滤被 text/website 关闭
     */
    var adblockSiteOff:Boolean
    /**
     * 元素隐藏规则
     */
    var nElementHideRuleList:List<AdReg>?

    var nElementEqCompleteList:MutableList<AdReg>?

    fun onScriptPutCallback(type: String){
        // Called back by injected scripts. "debug" marks the debug script as present. "tmapi"
        // marks the tmapi module as loaded and reruns putScript, which then takes the user-script
        // branch.
        if (nState== State.kill){
            return
        }
        when(type){
            "debug"->{
                jsDebugState = true
            }
            "tmapi"->{
                jsTmapiState =true
                putScript();
            }
        }
    }

    fun onLoadStart(){
        nState = State.start
        App.runOnSingleThread {
            putScript()
        }
        App.runOnUiThread {
            getHeadColor()
        }
    }

    /**
     * Sends the hide script again for every rule already matched, so elements the page has added
     * back are hidden again.
     */
    fun sengAdRule() {
        for (i in nElementEqCompleteList?:ArrayList()){
            evaluateJavascript(WebUtils.buildHideRuleScript(i))
        }
    }

    fun ininElementDebugMode():Boolean{
        // Without the debug script it shows a toast, injects the scripts and returns false, so the
        // caller has to try again.
        if (!jsDebugState){
            App.showToast("未加载调试文件")
            putScript()
            return false
        }
        isElementDebugState= true
        callbackListener?.onElementDebugModeChanged(true)
        // Turns the last raw touch-down point into view coordinates. A touch at (300, 900) on a
        // view whose top-left is at (0, 300) gives (300, 600) px before pxToDp.
        val at=IntArray(2).also { (this as View).getLocationOnScreen(it) }
        val x=AppUtils.pxToDp(ctx,nDownX.toInt()-at[0])
        val y=AppUtils.pxToDp(ctx,nDownY.toInt()-at[1])
        evaluateJavascript("mbrowserElementDebugStart(true)")
        evaluateJavascript("mbrowser_element_select(document.elementFromPoint($x,$y))")
        return isElementDebugState
    }

    fun onCodeCallback(code:String){
        if (!config.enableAdblock){
            return
        }
        if (nState==State.kill){
            return
        }
        // A new html string within 200 characters of the stored one counts as unchanged. With
        // 10000 stored, 10150 is skipped and 10250 is processed.
        if (nBodyCode!=""&&abs(code.length-nBodyCode.length)<200){
            return
        }
        nElementHideRuleList?.run {
            var parse=org.jsoup.Jsoup.parse(code).body();
            parserElementHideRule(parse);
        }
        // The body is kept only while loading, so the rule job from onStart can use it. After
        // completion it is cleared, so the length check cannot skip the next callback.
        if (nState!= State.complete){
            nBodyCode =code;
        }else{
            // reset
            nBodyCode ="";
        }
    }
    fun parserElementHideRule(element:Element){
        // Lazily creates the matched list, which adblockList and the block count read.
        if (nElementHideRuleList==null||nElementHideRuleList?.size==0){
            return;
        }
        if (nElementEqCompleteList==null){
            nElementEqCompleteList= ArrayList()
        }
        var flag=false;
        for (i in nElementHideRuleList!!) {
            // Rules are compared by identity, so each rule object is applied at most once per
            // page.
            if (nElementEqCompleteList!!.any { it===i }){
                continue;
            }
            if (nState==State.kill){
                return;
            }
            try{
                // 查找匹配元素，耗时
                var matchElements=element.select(i.e) ?: return;
                if (matchElements.size>0){
                    evaluateJavascript(WebUtils.buildHideRuleScript(i));
                    nElementEqCompleteList?.add(i);
                    flag=true;
                }
            }catch (e:Exception){
            }
        }
        sengAdRule();
        // Once loading has left start and ing, the rule list is dropped, so later html callbacks
        // do no further matching.
        if (nState!=State.start&&nState!=State.ing){
            nElementHideRuleList=null;
        }
        if (flag){
            App.runOnSingleThread {
                // The count is reported only when this pass found a new match; it adds the
                // hidden-element rules to the blocked requests.
                nEventListener.onBlockCountChanged((nElementEqCompleteList?.size?:0)+ interceptResNum)
            }
        }
    }




    //
    // js code
    //
    fun putScript(){
        // Until the debug callback sets jsDebugState, each call injects mbrowser.js again, plus a
        // viewport meta in PC mode.
        if (!jsDebugState) {
            var mbrowserScript = AssetFiles.readAsset(ctx,"js/mbrowser.js")
            evaluateJavascript(mbrowserScript)

            if (config.enablePcMode){
                evaluateJavascript(
                        "var oMeta = document.createElement('meta');\n" +
                                "        oMeta.content = 'target-densitydpi=400';\n" +
                                "        oMeta.name = 'viewport';\n" +
                                "        document.getElementsByTagName('head')[0].appendChild(oMeta);"
                );
            }
        }
        // Attaches play and pause reporters only to the video elements present when this runs.
        evaluateJavascript("var els = document.getElementsByTagName(\"video\")\n" +
                "    for (let index = 0; index < els.length; index++) {\n" +
                "        var el = els[index]\n" +
                "        el.addEventListener('play',function(){\n" +
                "            window.mbrowser.videoPlayStart(el.src)\n" +
                "        }) \n" +
                "        el.addEventListener('pause',function(){\n" +
                "            window.mbrowser.videoPlayPause(el.src)\n" +
                "        })\n" +
                "    }")
        if (!config.enableScript) {
            return
        }
        // Before the tmapi callback it injects tmapi.js and sets up pageSign. After that, it picks
        // and injects the user scripts for this page.
        if (jsTmapiState){
            // 查找当前页面需要注入的脚本
            var pageStates: List<WebScriptPutState>? = null
            // The matching scripts are computed once per pageSign and cached in
            // WebUtils.scriptStates, and only when global scripting is enabled.
            if (!pageSign.isNullOrEmpty()) {
                pageStates = WebUtils.scriptStates?.get(pageSign)
                if (pageStates == null && AppInfo.isScriptEnabled) {
                    val states = ArrayList<WebScriptPutState>()
                    for (script in ScriptUtils.scripts) {
                        if (script.stop) {
                            continue
                        }
                        // 匹配规则为空时对所有页面生效
                        var matched = true
                        // A script with an empty match list runs on every page; otherwise the
                        // first pattern that matches decides.
                        if (script.matches.size != 0) {
                            matched = false
                            for (s in script.matches) {
                                if (s.isBlank()) {
                                    continue
                                }
                                val rule = s.trim()
                                // "/re/" is a regex search. Patterns starting with "*" or "http"
                                // go to RuleMatcher. A bare "name.tld" must equal the extracted
                                // domain. Anything else is a regex search with one leading "/"
                                // removed. So "a.b.org" fails the bare-domain test and is searched
                                // as a regex, where its dots match any character.
                                matched = if (rule.substring(0, 1) == "/" && rule.substring(rule.length - 1) == "/") {
                                    // /正则/
                                    val regex = rule.substring(1, rule.length - 1)
                                    if (!nUrl.isNullOrEmpty() && !regex.isNullOrEmpty()) {
                                        try {
                                            Pattern.compile(regex).matcher(nUrl).find()
                                        } catch (e: Exception) {
                                            false
                                        }
                                    } else {
                                        false
                                    }
                                } else if (rule.substring(0, 1) == "*" || rule.startsWith("http")) {
                                    RuleMatcher.matchRule(nUrl, s, false)
                                } else if (Regex("^[a-zA-Z0-9-]+\\.[a-zA-Z]+$").matches(rule)) {
                                    // 域名
                                    rule == UrlUtils.extractDomain(nUrl)
                                } else {
                                    val regex = if (rule.substring(0, 1) == "/") rule.substring(1) else rule
                                    if (!nUrl.isNullOrEmpty() && !regex.isNullOrEmpty()) {
                                        try {
                                            Pattern.compile(regex).matcher(nUrl).find()
                                        } catch (e: Exception) {
                                            false
                                        }
                                    } else {
                                        false
                                    }
                                }
                                if (matched) {
                                    break
                                }
                            }
                        }
                        if (matched) {
                            val state = WebScriptPutState()
                            state.sign = script.sign
                            state.state = 0
                            states.add(state)
                        }
                    }
                    pageStates = states
                    WebUtils.scriptStates?.put(pageSign, states)
                }
            }
            val list = pageStates ?: return
            for (i in list){
                // A state of 1 is set before the asynchronous injection, so a second putScript
                // call does not inject the same script again.
                if (i.state==1){continue};
                i.state=1
                // A sign with no script behind it returns from putScript, so the scripts after it
                // in the list are not injected this time.
                val script = ScriptUtils.findScript(i.sign) ?: return
                val callback: () -> Unit = { i.state = 1 }
                App.runOnFixedThread {
                    // The @require files are fetched here and evaluated before the script.
                    WebUtils.PutScriptAction(script, this, callback)()
                }
            }
        }else{
            // If a sign already exists, its cached states are dropped so they are rebuilt after
            // tmapi loads. If there is no sign yet, one is made from the md5 of the current time.
            if (pageSign!=""){
                WebUtils.scriptStates?.remove(pageSign)
            }else{
                pageSign= AppUtils.md5(""+System.currentTimeMillis())
            }
            var script=AssetFiles.readAsset(ctx,"js/tmapi.js")
            evaluateJavascript(script)
        }

    }


    /**
     * 注入页面状态回调
     */
    fun putStateJsCode(){
        // Asks the page to report its readyState and send its html back through its bridge
        // objects, which feeds state tracking and element hiding.
        evaluateJavascript("window.mbrowser.loadStateChange(document.readyState)");
        evaluateJavascript("window.webmx.adCodeGet(document.getElementsByTagName('html')[0].innerHTML);");
    }

    fun getHeadColor(){
        if (!AppInfo.statebarAutoColor && !AppInfo.navbarAutoColor){
            return
        }
        //
        //读取webview头部颜色
        var bm:Bitmap=Bitmap.createBitmap(AppInfo.lastPageIndex,AppInfo.lastTabIndex,Bitmap.Config.RGB_565)
        var canvas=Canvas(bm)
        val view = this as View
        var w=view.width
        var h=view.height
        if (h==0||w==0){
            return
        }
        view.layout(view.left,view.top, view.left+w, view.top+h)
        var d=view.background
        // Drawing errors are swallowed, and the bitmap is then sampled as it was left.
        try{
            d?.draw(canvas)
            view.draw(canvas)
        }catch (e:Exception){

        }
        //解析状态栏颜色
        if (AppInfo.statebarAutoColor){
            // The status bar colour is sampled at (3, 6), or 0 on either axis for very small
            // views; white is never reported.
            var color=bm.getPixel(
                    if (w>3){3}else{0},
                    if (h<=6){0}else{6}
            )
            if (color!=Color.WHITE){
                App.runOnActivity {
                    nEventListener.onColorChanged(0,color)
                }
            }
        }
        //解析导航栏颜色
        if (AppInfo.navbarAutoColor){
            // The navigation bar colour is sampled 50 px above the bottom. For a height of 1920
            // that is y 1870; for a height of 50 or less, y is the height itself.
            val c=bm.getPixel(
                    if (w>3){2}else{0},
                    if (h>50){h-50}else{h}
            )
            if (c!=Color.WHITE){
                App.runOnActivity {
                    nEventListener.onColorChanged(1,c)
                }
            }
        }
    }

    /**
     * 触摸事件管理
     */
    @SuppressLint("ClickableViewAccessibility")
    fun ininOnTouchListener(view:View){
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // With no disallow listener, touches pass straight through and nothing is tracked.
                if (nRequestDisallowInterceptTouchEventListener==null){
                    return false;
                }
                if (event.action== MotionEvent.ACTION_DOWN){
                    // The parent is told not to intercept while the page is in complete or start,
                    // and is allowed to intercept in any other state.
                    if (nState==State.complete||nState==State.start){
                        nRequestDisallowInterceptTouchEventListener?.invoke(true)
                    }else{
                        nRequestDisallowInterceptTouchEventListener?.invoke(false)
                    }
                    nEventListener.onScrollStart(0f,0f)
                    nDownX=event.rawX
                    nDownY=event.rawY
                    isScroll=false
                }
                else if(event.action==MotionEvent.ACTION_UP){
                    if (isElementDebugState&&!isScroll){
                        // The page takes points in the view, not on the screen.
                        val x=AppUtils.pxToDp(ctx,(nDownX-event.rawX+event.x).toInt())
                        val y=AppUtils.pxToDp(ctx,(nDownY-event.rawY+event.y).toInt())
                        evaluateJavascript("mbrowser_element_select(document.elementFromPoint($x,$y))")
                        // In element debug mode, a tap without a scroll selects the element and
                        // consumes the event; every other path returns false so the web view still
                        // gets the touch.
                        return true
                    }
                }else if (event.action==MotionEvent.ACTION_MOVE){
                    if (isScroll){
                        return false
                    }
                    // A move of more than 10 in either axis marks a scroll. Once set, later moves
                    // of the same touch skip the check.
                    isScroll= abs(event.rawX-nDownX)>10||abs(event.rawY-nDownY)>10
                }

                return false
            }
        })
    }
    /**
     * Reset on each touch-down and set during moves; the debug tap check reads it.
     */
    var isScroll:Boolean
    fun closeElementDebugMode(){
        // Unlike ininElementDebugMode, this does not call onElementDebugModeChanged.
        isElementDebugState=false
        evaluateJavascript("mbrowserElementDebugStart(false)")
    }

}
