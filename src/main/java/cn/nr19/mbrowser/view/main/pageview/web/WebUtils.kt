/*
 * Bundles the web page helpers the browser uses: JavaScript snippets run through
 * WebKt.evaluateJavascript, download dispatch, the text-selection action menu, a request proxy for
 * page scripts, and injection of required scripts backed by a file and database cache. Injected
 * scripts report back through window.webmx callbacks instead of return values. prepareActionMode
 * installs an ActionMenuClickListener on every menu item, and each click calls requestSelectedText
 * with a type code that the page returns in longTextCallBack. The nested action classes are
 * function objects handed to App.runOnActivity. allowedThirdAppHosts and thirdAppTipsDisabled are
 * shared state that only openThirdUrl reads.
 */
package cn.nr19.mbrowser.view.main.pageview.web

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.ActionMode
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.RelativeLayout
import android.widget.TextView

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.CacheSql
import cn.wellalix.dialog.FanyiDialog
import cn.wellalix.page.web.WebKt
import cn.wellalix.page.web.c.OnElementSelectCallbackListener
import cn.wellalix.page.web.c.WebScriptPutState
import cn.wellalix.page.web.c.XmlHttpItem
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.Pw
import cn.wellalix.utils.StartDownloadCallback
import cn.wellalix.utils.FanyiAction
import cn.wellalix.utils.ad.AdReg
import cn.wellalix.widget.elemDebug.ElemDebugView

import app.config.Configs

import app.settings.ScriptItem
import app.web.ElementDebugController
import app.util.ActionDialog
import app.util.AssetFiles
import app.util.DialogHelper
import app.util.AppUtils
import app.util.TextHelper
import app.util.UrlUtils

import com.zhy.http.okhttp.builder.PostFormBuilder
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.PostFormRequest
import com.zhy.http.okhttp.request.RequestCall

import com.google.gson.Gson

import java.io.File
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.net.URLDecoder

import org.litepal.LitePal

import m.eie.lee.R

/**
 * 网页相关工具方法
 * */
object WebUtils {
    var scriptStates: MutableMap<String, MutableList<WebScriptPutState>> = HashMap()
    /**
     * When true, openThirdUrl does nothing for pages whose host is not in allowedThirdAppHosts.
     */
    var thirdAppTipsDisabled = false
    /**
     * Compared with UrlUtils.extractHostPart of the current page in openThirdUrl, and a match
     * opens the link with no prompt.
     */
    var allowedThirdAppHosts: MutableList<String> = ArrayList()

    // ------------------------------------------------------------
    // 获取页面选中文本，结果由 window.webmx.longTextCallBack 回传
    // ------------------------------------------------------------
    fun requestSelectedText(u: WebUtils, wkt: WebKt, codeType: Int) {
        // codeType is pasted in as a bare number. The snippet tries three selection APIs in turn,
        // and if none exists it passes an empty string with the same type.
        val script = "(function getSelectedText() {" +
                "var txt = '';" +
                "var type = ${codeType};" +
                "if (window.getSelection != null) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}" +
                "window.webmx.longTextCallBack(type,txt);" +
                "})()"
        // Nothing is returned here, because the selected text arrives later through the page's
        // call to longTextCallBack.
        wkt.evaluateJavascript(script)
    }

    // ------------------------------------------------------------
    // download 方法
    // ------------------------------------------------------------
    fun download(
        downUrl: String,
        userAgent: String? = null,
        contentDisposition: String? = null,
        mimetype: String? = null,
        contentLength: Long = 0
    ) {

        val url = downUrl

        // This is only a prefix test, so both http and https pass, and schemes such as blob:,
        // data: or ftp: stop here with a toast.
        if (!url.startsWith("http")) {
            App.showToast("暂不支持非Http下载")
            return
        }

        // AppInfo.downloader picks the handler: 0 shows the in-app dialog, and 1 to 3 send the URL
        // as plain text to a fixed external package. Any other value does nothing.
        when (AppInfo.downloader) {
            0 -> {
                App.runOnActivity {
                    // default download
                    var fileName = URLUtil.guessFileName(downUrl, contentDisposition, mimetype) ?: ""
                    // URLUtil.guessFileName falls back to a .bin extension when it cannot tell the
                    // type, so a "bin" result is treated as unknown and the name is rebuilt.
                    try {
                        if (UrlUtils.extractExtension(fileName) == "bin") {
                            fileName = ""
                            if (contentDisposition != null) {
                                var ext =
                                    TextHelper.findFirstGroups(
                                        contentDisposition,
                                        "name=(\"|'|)(.+\\.[a-zA-Z0-9]+)(\"|'|\\s|$)"
                                    )
                                if (ext == null) ext = ArrayList()
                                // For example, with contentDisposition attachment;
                                // filename="report.pdf", the regex's second capture group gives
                                // report.pdf, which is entry 2 of the four-entry result.
                                if (ext.size == 4) fileName = ext[2]
                            }
                        }
                        if (fileName == "") {
                            // If neither step produced a name, the name is taken from the URL
                            // itself.
                            fileName = UrlUtils.extractFileName(downUrl) ?: ""
                        }
                        // This decodes percent escapes, so %20 in the name becomes a space.
                        // A "%" without two hex digits after it leaves the name undecoded.
                        fileName = URLDecoder.decode(fileName, "utf-8")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    App.logObjects("downUrl", contentDisposition)
                    val helper = DialogHelper(App.currentActivity)
                    val v = View.inflate(it, R.layout.dialog_download_tips, null)
                    // One listener serves all four buttons. It captures the mutable fileName, so a
                    // rename changes what a later start uses.
                    val listener =
                        View.OnClickListener { button ->
                            when (button.id) {
                                R.id.downCancel -> helper.dismiss()
                                R.id.downCopyUrl -> {
                                    AppUtils.copyToClipboard(it, downUrl)
                                    helper.dialog!!.dismiss()
                                    App.showToast("已复制下载地址")
                                }

                                R.id.downName ->                         //设置文件名
                                    DiaUtils.input(
                                        App.getString2(R.string.setname),
                                        App.getString2(R.string.title),
                                        fileName,
                                        1,
                                        null,
                                        "",
                                        null,
                                        null
                                    ) { name: String, _: String ->
                                        if (name.isNotEmpty()) {
                                            // The label shows the new name in full, without the
                                            // 80-character shortening applied below.
                                            fileName = name
                                            v.findViewById<TextView>(R.id.downName).text = name
                                        }
                                    }

                                R.id.downStart -> {
                                    helper.dialog!!.dismiss()
                                    // fileName is read when the button is pressed, so it includes
                                    // any rename done through downName.
                                    val name = fileName
                                    Pw(StartDownloadCallback(
                                        downUrl,
                                        name,
                                        userAgent,
                                        mimetype,
                                        null
                                    ), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                }
                            }
                        }
                    v.findViewById<View>(R.id.downCopyUrl).setOnClickListener(listener)
                    v.findViewById<View>(R.id.downStart).setOnClickListener(listener)
                    v.findViewById<View>(R.id.downCancel).setOnClickListener(listener)
                    v.findViewById<View>(R.id.downName).setOnClickListener(listener)
                    //设置文件名，名称长度过长显示时 省略
                    var showName = fileName
                    // Names over 80 characters keep their first 30 and last 30 characters around
                    // "...". A 100-character name is shown as 63 characters.
                    if (showName.length > 80) {
                        val s1 = showName.substring(0, 30)
                        val s2 = showName.substring(showName.length - 30)
                        showName = "$s1...$s2"
                    }
                    v.findViewById<TextView>(R.id.downName).text = showName
                    //设置文件大小
                    val sizeView = v.findViewById<TextView>(R.id.downSize)
                    val len: StringBuilder
                    // Sizes use whole-number division at each step. 1536 bytes shows "1kb", and
                    // 5,000,000 bytes shows "4mb".
                    len = if (contentLength < 1024) {
                        StringBuilder().append(contentLength).append("b")
                    } else if (contentLength / 1024 < 1024) {
                        StringBuilder().append(contentLength / 1024).append("kb")
                    } else if (contentLength / 1024 / 1024 < 1024) {
                        StringBuilder().append(contentLength / 1024 / 1024).append("mb")
                    } else {
                        // 1610612736 bytes gives 1536 MB, then 1536 / 1024 = 1.5, which shows
                        // "1.5gb". Sizes below 1 MB are lost before this division.
                        val gb = (contentLength / 1024 / 1024).toDouble() / 1024
                        StringBuilder()
                            .append(BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble())
                            .append("gb")
                    }
                    sizeView.text = len.toString()
                    v.findViewById<TextView>(R.id.downUrl).text = url
                    // The window is styled and the content view is set only when the helper has no
                    // dialog yet. An existing dialog keeps whatever content it already has.
                    if (helper.dialog == null) {
                        helper.dialog =
                            ActionDialog(helper, helper.activity, R.style.Theme_Light_Dialog)
                        val window = helper.dialog!!.window
                        window!!.setGravity(Gravity.BOTTOM) //底部对话框
                        window.setWindowAnimations(R.style.dialogStyle) //添加动画
                        window.decorView.setPadding(0, 0, 0, 0)
                        val lp = window.attributes
                        //给窗口设置属性。
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        lp.dimAmount = 0.3f
                        lp.x = 0
                        lp.y = 0
                        window.attributes = lp //将属性设置给窗体
                        helper.dialog!!.setContentView(v)
                    }
                    //点击外部空白区域是否关闭 dialog
                    helper.dialog!!.setCanceledOnTouchOutside(true)
                    //点击返回键是否关闭
                    helper.dialog!!.setCancelable(true)
                    // Any exception thrown by show is swallowed, so in that case the dialog simply
                    // does not appear.
                    try {
                        helper.dialog!!.show()
                    } catch (ignored: Exception) {
                    }
                }
            }

            // The tries run inside the posted block, so a missing app is caught here.
            1 -> App.runOnActivity { activity: BrowserActivity -> try {
                // externally, Android Download Manager
                val intent = Intent("android.intent.action.SEND")
                // The share intent is sent to the system downloads UI package. If no activity
                // accepts it, startActivity throws and the catch below handles it.
                intent.setPackage("com.android.providers.downloads.ui")
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, downUrl)
                activity.startActivity(intent)
            } catch (e: Exception) {
                    // If that app is unavailable, the URL is handed to UrlUtils.openInPlayerSafe
                    // instead.
                    UrlUtils.openInPlayerSafe(
                        activity,
                        url
                    )
            } }

            2 -> App.runOnActivity { activity: BrowserActivity -> try {
                // IDM
                val intent = Intent("android.intent.action.SEND")
                // The intent is the same as in case 1 but sent to another package. Failure here
                // only shows a toast, with no fallback.
                intent.setPackage("idm.internet.download.manager.plus")
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, downUrl)
                activity.startActivity(intent)
            } catch (e: Exception) {
                App.showToast("无法调用IDM下载器，请确认是否已安装")
            } }

            3 -> App.runOnActivity { activity: BrowserActivity -> try {
                // ADM
                val intent = Intent("android.intent.action.SEND")
                // The same pattern again with a third package. Its failure shows a toast and
                // prints the stack trace.
                intent.setPackage("com.dv.adm")
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, downUrl)
                activity.startActivity(intent)
            } catch (e: Exception) {
                App.showToast("无法调用ADM下载器，请确认是否已安装")
                e.printStackTrace()
            } }
        }
    }

    // ------------------------------------------------------------
    // 工具函数
    // ------------------------------------------------------------

    fun buildHideRuleScript(rule: AdReg): String {

        // An empty selector yields an empty script, so callers can skip evaluation.
        if(Configs.isEmpty(rule.e)){
            return ""
        }

        // The snippet reports the match count through window.webmx.eqad before hiding the
        // elements, and inline important display none overrides page styles.
        var script = "var ls = document.querySelectorAll(\"rulexxx\");\n" +
                "            if(ls.length > 0){\n" +
                "            window.webmx.eqad(ls.length,\"\");\n" +
                "            for (var i = 0;i<ls.length;i++){\n" +
                "                    ls[i].setAttribute('style', 'display:none!important');\n" +
                "                }\n" +
                "            }"

        // rule.e goes inside a double-quoted JS string, so its double quotes are escaped before it
        // replaces the placeholder.
        return script.replace("rulexxx", TextHelper.escapeChar(rule.e, "\""))
    }

    /**
     * Returns a cache key for a small set of script URLs, or null for every other URL. The host is
     * cut from the URL at "://", then at "/", then at ":" through TextHelper.
     */
    fun resolveScriptKey(url: String): String? {
        var host = "";
        if (!Configs.isEmpty(url)) {
            host = if (url.contains("://")) TextHelper.substringAfterFirst(url, "://")!! else url
            if (host.contains("/")) host = TextHelper.substringBeforeOrEmpty(host!!, "/")!!
            if (host.contains(":")) host = TextHelper.substringBeforeOrEmpty(host!!, ":")!!
        }
        // This prefix check does not depend on the host. The key is "js:" followed by whatever
        // TextHelper.substringAfterFirst returns after the first "=".
        if (url.startsWith("https://bdcdn.com/script/m?=")) {
            return "js:" + TextHelper.substringAfterFirst(url, "=")
        }
        // The substring test is only a quick filter, and a key is produced only when the host
        // exactly equals one of the five entries.
        if (host.contains("google") || host.contains("gstatic.com")) {
            val dns = arrayOf(
                "translate.google.cn",
                "translate.google.com",
                "translate.googleapis.com",
                "www.google.com",
                "www.gstatic.com"
            )
            for (dr in dns) {
                if (dr == host) {
                    var url = url
                    if (url.contains("?")) url = TextHelper.substringBeforeOrEmpty(url, "?") ?: ""
                    return "as:google/$dr" + TextHelper.substringAfterFirst(url, dr)
                }
            }
        }
        return null
    }

    /**
     * The command codes are 1 to copy, 2 to translate and 3 to search, and any other value is
     * ignored.
     */
    fun handleMenuAction(command: Int, param: String?) {
        when (command) {
            1 ->  // 复制
                App.runOnActivity { activity: BrowserActivity ->
                    AppUtils.copyToClipboard(activity, param)
                    App.showToast("已复制")
                }

            2 ->  // 翻译
                App.runOnActivity(FanyiAction(FanyiDialog().apply { initialText = param ?: "" }))

            3 ->  // 搜索
                Manager.search(param?:"")
        }
    }

    /**
     * Performs a request for page script and returns either a JSON XmlHttpItem or the literal
     * string "404". The string "404" is returned for an empty body and for any exception.
     */
    fun fetchXmlHttp(
        timeout: Long,
        method: String?,
        finalUrl: String?,
        headers: String?,
        postData: String?
    ): String {
        try {
            var call: RequestCall
            // Only exact "POST" or "post" takes this branch, so "Post" or any other method is sent
            // as a GET.
            if (Configs.isEqual(method, "POST") || Configs.isEqual(method, "post")) {
                var dataMap: Map<String, String>? = null
                var headersMap: Map<String, String>? = null
                try {
                    // postData and headers must be JSON objects. Malformed JSON leaves the map
                    // null without any error.
                    if (postData != null) dataMap =
                        Gson().fromJson(
                            postData,
                            Map::class.java
                        ) as Map<String, String>?
                } catch (ignored: Exception) {
                }
                try {
                    if (headers != null) headersMap =
                        Gson().fromJson(
                            headers,
                            Map::class.java
                        ) as Map<String, String>?
                } catch (ignored: Exception) {
                }
                call = RequestCall(
                    PostFormRequest(finalUrl, null, dataMap, headersMap, ArrayList<PostFormBuilder.FileInput>(), 0)
                )
            } else {
                // GET requests ignore both headers and postData.
                call = RequestCall(GetRequest(finalUrl, null, null, null, 0))
            }
            // A timeout of 0 leaves the library's default connect timeout in place.
            if (timeout != 0L) call.connTimeOut(timeout)
            // execute blocks until the response arrives. On Android's main thread the network call
            // throws, and the catch then turns that into "404".
            val response = call.execute()
            val body = response.body!!.string()
            return if (!Configs.isEmpty(body)) {
                val xmlHttpItem = XmlHttpItem()
                xmlHttpItem.finalUrl = finalUrl
                // readyState is always set to 200 here, whatever status the server returned.
                xmlHttpItem.readyState = 200
                val responseHeaders = response.headers
                if (responseHeaders != null) {
                    val headerMap: MutableMap<String, String> = HashMap<String, String>()
                    val size = responseHeaders.size
                    for (i in 0 until size) {
                        val key = responseHeaders.name(i)
                        val value = responseHeaders.value(i)
                        // Headers with an empty name or value are dropped. A repeated header name
                        // keeps only its last value in the map.
                        if (!Configs.isEmpty(key) && !Configs.isEmpty(value)) headerMap.put(
                            key,
                            value
                        )
                    }
                    xmlHttpItem.responseHeaders = headerMap
                }
                xmlHttpItem.response = body
                Gson().toJson(xmlHttpItem)
            } else {
                "404"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "404"
        }
    }

    /**
     * Replaces the action mode's menu with titled items. The titles are the only link to
     * ActionMenuClickListener, which dispatches by matching them.
     */
    fun prepareActionMode(wkt: WebKt, mode: ActionMode?, type: Int): ActionMode? {
        val items: MutableList<String> = ArrayList()
        items.add("复制")
        // "粘贴" is added only when type is 9 and the clipboard holds text, and the check runs in a
        // block posted through runOnActivity.
        if (type == 9) App.runOnActivity { context: BrowserActivity ->
            val clipText = getCopyText(context)
            if (!Configs.isEmpty(clipText)) items.add("粘贴")
        }
        items.add("搜索")
        items.add("翻译")
        if (mode != null) {
            val menu = mode.menu
            menu.clear()
            val length = items.size
            for (i in 0 until length) {
                menu.add(items[i])
            }
            val size = menu.size()
            for (i in 0 until size) {
                // Each item gets its own listener bound to the same WebKt.
                menu.getItem(i).setOnMenuItemClickListener(ActionMenuClickListener(wkt))
            }
        }
        return mode
    }

    /**
     * 打开第三方应用链接：已允许的网站直接打开，已禁止时不再提示，否则显示提示条
     */
    fun openThirdUrl(currentUrl: String, url: String, enableTipsListener: (Boolean) -> Unit) {
        // The host of the page being viewed decides, not the host of the link being opened.
        if (allowedThirdAppHosts.contains(UrlUtils.extractHostPart(currentUrl))) {
            App.runOnActivity { UrlUtils.openInPlayerSafe(it, url) }
        } else if (!thirdAppTipsDisabled) {
            // The tip is raised only through the listener receiving true. Nothing opens until the
            // user acts on it.
            OpenThirdUrlAction(enableTipsListener).invoke()
        }
    }

    /**
     * 显示元素审查面板，页面选中的元素回传到面板
     */
    fun showElemView(page: WebPage, activity: BrowserActivity) {
        // A page without a web view gets no panel.
        val web = page.web ?: return
        // The panel is created once per page and pinned to the bottom of the page's root view, and
        // later calls reuse it.
        if (page.elemDebugView == null) {
            val view = ElemDebugView(activity, ElementDebugController(web, page, activity))
            page.elemDebugView = view
            page.rootView().addView(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
            (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        // The select listener is replaced on every call so that selections route to this page's
        // panel.
        web.nElementSelectCallbackListener = ElemSelectListener(page)
    }

    fun sengHideElementRule(rule: AdReg, web: WebKt) {
        // Evaluation is deferred to the activity through HideElementRuleAction rather than run on
        // the caller's thread.
        App.runOnActivity(HideElementRuleAction(rule, web))
    }

    private fun getCopyText(context: Context): String {
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // A missing or empty clip returns an empty string. Otherwise only the first item is used,
        // coerced to text.
        if (clip == null || clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(context).toString()
    }

    // ------------------------------------------------------------
    // 内部 Action 类
    // ------------------------------------------------------------

    class PutScriptAction internal constructor(
        private val item: ScriptItem,
        private val web: WebKt,
        private val listener: () -> Unit
    ) : () -> Unit {
        /**
         * Builds one script from each URL in item.requires followed by item.code, evaluates it,
         * and then calls listener. Network fetches run synchronously inside this call.
         */
        override fun invoke() {
            val builder = StringBuilder()
            // A null requires list throws here. Null entries skip the cache lookup and go straight to
            // the download attempt.
            for (scriptUrl in item.requires!!) {

                // The net/ cache directory is requested on every loop pass before any read or
                // write.
                AssetFiles.mkdirs(AppInfo.downloadPath + "net/")
                if (!AssetFiles.exists(AppInfo.downloadPath))
                    AssetFiles.mkdirs(AppInfo.downloadPath)
                //已缓存代码,直接读取
                var tmCodeS: String? = null
                //检测是否存在有缓存
                val key: String? = if (scriptUrl != null) AppUtils.md5(scriptUrl) else null
                // A cache row is keyed by the MD5 of the URL with sort "net", and the script text
                // lives in net/<md5>.tmp.
                val cache = if (key != null) LitePal.where("sign=? and sort=?", key, "net")
                    .findFirst(CacheSql::class.java) else null
                //检测缓存是否过期
                if (cache != null) {
                    val expire: Int = cache.stime
                    // stime is in seconds, and -1 never expires. With time 1,000,000 ms and stime
                    // 60, the row is valid until 1,060,000 ms and is deleted after that.
                    if (expire == -1 || cache.time + expire * 1000 >= System.currentTimeMillis()) {
                        try {
                            val path: String =
                                AppInfo.downloadPath + "net/" + AppUtils.md5(scriptUrl) + ".tmp"
                            if (AssetFiles.exists(path))
                                tmCodeS = AssetFiles.readText(path)
                        } catch (e: Exception) {
                        }
                    } else {
                        cache.delete() //过期直接删除
                    }
                }
                //并无缓存，需要重新下载
                if (tmCodeS == null) {
                    // A cache hit with no file, a read error, or an expired row all fall through
                    // to a fresh download using the page's user agent and a 15-second connect
                    // timeout.
                    try {
                        val eaHeaders: MutableMap<String, String> = mutableMapOf()
                        eaHeaders["Accept"] = "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
                        eaHeaders["User-Agent"] =
                            web.getUa()
                        val call = RequestCall(GetRequest(scriptUrl, null, null, eaHeaders, 0))
                        call.connTimeOut(15000L)
                        val response = call.execute()
                        tmCodeS = response.body!!.string() //下载代码
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Bodies of 100 characters or fewer are still used below but are never cached.
                    if (tmCodeS != null && tmCodeS.length > 100) {
                        // start cache
                        try {
                            if (!Configs.isEmpty(scriptUrl)) {
                                val md5 = AppUtils.md5(scriptUrl)
                                val filePath: String =
                                    AppInfo.downloadPath + "net/" + md5 + ".tmp"
                                val tmpFile = File(filePath)
                                if (AssetFiles.writeText(tmpFile.path, tmCodeS)) {
                                    var cache = LitePal.where("sign=? and sort=?", md5, "net")
                                        .findFirst(CacheSql::class.java)
                                    if (cache == null) {
                                        cache = CacheSql()
                                    }
                                    cache.sign = md5
                                    cache.sort = "net"
                                    cache.time = System.currentTimeMillis()
                                    // Rows written here get stime -1, so they never expire through
                                    // the check above.
                                    cache.stime = -1
                                    cache.save()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // end cache code
                }
                // Failed or empty downloads are skipped, and each script is followed by a blank
                // line.
                if (!Configs.isEmpty(tmCodeS)) {
                    builder.append(tmCodeS).append("\n\n")
                }
            }
            // item.code is appended last, so it runs after every downloaded script within the same
            // evaluateJavascript call.
            builder.append(item.code)
            web.evaluateJavascript(builder.toString())
            // listener runs right after evaluation is requested, even if some required scripts
            // failed to load.
            listener()
        }
    }

    class SetScriptStateAction internal constructor(private val state: WebScriptPutState) :
        () -> Unit {
        override fun invoke() {
            // Invoking this action only sets the state to 2.
            state.setState(2)
        }
    }

    class ActionMenuClickListener(private val kt: WebKt) : MenuItem.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            // Titles must match those added in prepareActionMode. The type codes sent are 1 for
            // copy, 3 for search and 2 for translate, and any other title does nothing.
            when (item.title as String) {
                "复制" -> requestSelectedText(WebUtils, kt, 1)
                "搜索" -> requestSelectedText(WebUtils, kt, 3)
                "暂停" -> {}
                "粘贴" -> {
                    val text = getCopyText(App.getContext())
                    // 以 JS 字符串字面量写入脚本
                    val textE = Gson().toJson(text)
                    // Clipboard text a"b becomes "a\"b" here, so quotes and newlines cannot break
                    // the script. The same text is also reported with type 4.
                    val sb = StringBuilder("document.execCommand('insertText',false,")
                        .append(textE)
                        .append(");")
                        .append("window.webmx.longTextCallBack(4,")
                        .append(textE)
                        .append(");")
                    kt.evaluateJavascript(sb.toString())
                }

                "翻译" -> requestSelectedText(WebUtils, kt, 2)
            }
            // The click is always reported as handled, including for titles that are not matched.
            return true
        }
    }

    class HideElementRuleAction(private val rule: AdReg, private val web: WebKt) :
        (BrowserActivity) -> Unit {
        override fun invoke(activity: BrowserActivity) {
            // Builds the same snippet as buildHideRuleScript and runs it right away.
            if (Configs.isEmpty(rule.e)) return
            var script = "var ls = document.querySelectorAll(\"rulexxx\");\n" +
                    "            if(ls.length > 0){\n" +
                    "                window.webmx.eqad(ls.length,\"\");\n" +
                    "                for (var i = 0;i<ls.length;i++){\n" +
                    "                    ls[i].setAttribute('style', 'display:none!important');\n" +
                    "                }\n" +
                    "            }"

            // Double quotes in the selector are escaped because it sits inside a double-quoted JS
            // string.
            script = script.replace("rulexxx", TextHelper.escapeChar(rule.e, "\""))
            web.evaluateJavascript(script)
        }
    }

    class OpenThirdUrlAction(private val enableTipsListener: (Boolean) -> Unit) :
        () -> Unit {
        override fun invoke() {
            App.runOnActivity {
                // Only the listener is called with true, and opening the link is left to whoever
                // handles the tip.
                enableTipsListener(true)
            }
        }
    }

    class ElemSelectListener(private val page: WebPage) : OnElementSelectCallbackListener {
        override fun select(type: Int, code: String) {
            App.runOnActivity {
                // Type 0 sets the panel's data and type 1 calls setPatent. Other types are
                // ignored, and a page without a panel ignores both.
                when (type) {
                    0 -> page.elemDebugView?.setData(code)
                    1 -> page.elemDebugView?.setPatent(code)
                }
            }

        }
    }
}
