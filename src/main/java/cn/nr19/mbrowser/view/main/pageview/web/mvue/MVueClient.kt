/*
 * Handles WebView events for a WebKt page. Navigation, resource loading and page-finished events
 * are passed on to that owner. HTTP auth requests get a login dialog, and every SSL error cancels
 * the load. Each resource request is first matched against a script key from
 * WebUtils.resolveScriptKey; the key's first two characters choose a blank response, a stored
 * script or an asset file. When no response comes from the key, web.onLoadRes decides whether to
 * block the resource; returning null lets WebView fetch it itself.
 */
package cn.nr19.mbrowser.view.main.pageview.web.mvue

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.text.InputType
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout

import cn.wellalix.config.App
import cn.wellalix.page.web.WebKt
import cn.wellalix.utils.ScriptUtils
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils

import app.config.Configs

import java.io.ByteArrayInputStream
import java.io.IOException

class MVueClient(val web: WebKt):WebViewClient() { // 重写 WebViewClient

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler,
        host: String?,
        realm: String?
    ) {
        // The dialog is built on whatever activity App.runOnActivity supplies;
        // setCancelable(false) means the request is settled only by one of the two buttons.
        App.runOnActivity { activity->
            val usn_text = EditText(activity)
            usn_text.hint = "名称"
            val psn_text = EditText(activity)
            psn_text.hint = "密码"
            // Combining the text class with the password variation masks the typed characters.
            psn_text.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            val ll = LinearLayout(activity)
            ll.orientation = LinearLayout.VERTICAL
            ll.addView(usn_text)
            ll.addView(psn_text)
            val build = AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(ll)
                .setCancelable(false)
                .setPositiveButton("确定") { dialog, which ->
                    handler.proceed(usn_text.text.toString(), psn_text.text.toString())
                    (dialog as DialogInterface).dismiss()
                }
                .setNegativeButton("取消") { dialog, which ->
                    (dialog as DialogInterface).dismiss()
                    view!!.stopLoading()
                }
            // The dialog shows only with a non-null view, which the cancel button's view!! depends
            // on.
            if (view !=null ){
                build.show()
            }
        }
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler,
        error: SslError?
    ) {
        // Every SSL error cancels the request, so pages with a rejected certificate never load.
        handler.cancel()
    }
    override fun onLoadResource(view: WebView?, url: String?) {
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest
    ): WebResourceResponse? {
        var url = request.url.toString()
        var response: WebResourceResponse? = null
        // Local urls skip the key lookup but still pass through onLoadRes below.
        if (!Configs.isLocalUrl(url)) {
            val key: String? = WebUtils.resolveScriptKey(url)
            if (key != null) {
                // The key's first two characters select the action, the character at index 2 is
                // skipped, and the path starts at index 3.
                val head = key.substring(0, 2)
                when (head) {
                    "nt" -> response = WebResourceResponse(null, null, null)
                    "js" -> {
                        val path = key.substring(3)
                        val script = ScriptUtils.findScript(path)
                        // A missing script also yields the empty response, so the request never
                        // falls back to the network.
                        if (script != null) {
                            val stringStream = ByteArrayInputStream(script.code.toByteArray())
                            response =
                                WebResourceResponse("text/javascript", "UTF-8", stringStream)
                        } else {
                            response = WebResourceResponse(null, null, null)
                        }
                    }
                    "as" -> {
                        val path = key.substring(3)
                        try {
                            val ins = web.ctx.resources.assets.open(path)
                            response = WebResourceResponse("text/javascript", "UTF-8", ins)
                        } catch (e: IOException) {}
                    }
                }
            }
        }
        if (response!=null){
            return response
        }
        // True from onLoadRes blocks the resource with an empty response; false returns null and
        // WebView loads it normally.
        if (web.onLoadRes(url)){
            return WebResourceResponse(null, null, null)
        }
        return null
    }


    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest
    ): Boolean {
        var url = request.url.toString()
        // The owner's result decides whether WebView cancels its own navigation to this url.
        return web.onNewUrl(url,request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The older overload passes no request and turns a null url into an empty string.
        return web.onNewUrl(url?:"",null)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        /**
         * @说明 页面开始加载
         * @param view   将被加载页面的WebView对象
         * @param url   将被加载页面的url路径
         * @param favicon   将被加载页面的喜爱对象
         */
        super.onPageStarted(view, url, favicon)

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The page-finished listener is dispatched through App.runOnSingleThread rather than
        // called directly inside this callback.
        App.runOnSingleThread{
            web.nEventListener.onPageFinished(view,url?:"")
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        super.onFormResubmission(view, dontResend, resend)
        // Resubmission keeps WebView's default handling and is only logged.
        App.logObjects("formResubmission")
    }


    override fun onReceivedLoginRequest(
        view: WebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        super.onReceivedLoginRequest(view, realm, account, args)
    }
}
