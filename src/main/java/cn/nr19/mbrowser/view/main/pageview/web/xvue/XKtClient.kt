/*
 * Handles web view callbacks for one WebKt. HTTP auth requests open a name and password dialog.
 * Resource requests are matched against script keys and can be answered with a stored script, an
 * asset file or an empty response. Navigation and page-finished events are passed on to the WebKt.
 * Requests that no key answers go to web.onLoadRes, which can block them with an empty response.
 */
package cn.nr19.mbrowser.view.main.pageview.web.xvue

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Message
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import cn.wellalix.config.App
import cn.wellalix.page.web.WebKt
import cn.wellalix.utils.ScriptUtils
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.config.Configs
import java.io.ByteArrayInputStream
import java.io.IOException

class XKtClient(val web: WebKt) : WebViewClient() {

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler, host: String?, realm: String?) {
        // The dialog is only shown when view is non-null, and the negative button relies on that
        // when it calls stopLoading.
        App.runOnActivity {
            val name = EditText(it)
            name.hint = "名称"
            val pwd = EditText(it)
            pwd.hint = "密码"
            // On Android a variation flag only takes effect together with a class, so the password
            // masking needs TYPE_CLASS_TEXT as well.
            pwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            val lnLayout = LinearLayout(it)
            lnLayout.orientation = LinearLayout.VERTICAL
            lnLayout.addView(name)
            lnLayout.addView(pwd)

            // setCancelable(false) means the dialog can only be closed through one of its two
            // buttons.
            AlertDialog.Builder(it)
                .setTitle("登录")
                .setView(lnLayout)
                .setCancelable(false)
                .setPositiveButton("确定",object :DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Fields left blank are passed as empty strings.
                        handler.proceed(name.text.toString(), pwd.text.toString())
                        dialog.dismiss()
                    }
                })
                .setNegativeButton("取消",object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        view!!.stopLoading()
                    }
                })
                .let { if(view != null) it.show() }
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest):  WebResourceResponse? {

        val url = request.url.toString()
        // Local URLs skip the key lookup but still reach onLoadRes below.
        var response: WebResourceResponse? = if(Configs.isLocalUrl(url)) {
            null
        }else {
            // The payload starts at index 3, so index 2 is skipped as a separator. For example,
            // the key "as/a.js" selects "as" with the path "a.js".
            val key = WebUtils.resolveScriptKey(url)
            // The first two characters of the matched rule select how the request is answered
            if (key == null) null else when(key.substring(0,2)) {
                "js" -> {
                    val script = ScriptUtils.findScript(
                        key.substring(3)
                    )
                    if (script != null) {
                        // The script body is the bytes of the found script's code field.
                        WebResourceResponse(
                            "text/javascript",
                            "UTF-8",
                            ByteArrayInputStream(
                                script.code.toByteArray()
                            )
                        )
                    } else {
                        // When no script is found, an empty response blocks the request instead of
                        // letting it load from the network.
                        WebResourceResponse(null, null, null)
                    }
                }
                "nt" -> {
                    // An "nt" key always blocks the request.
                    WebResourceResponse(null, null, null)
                }
                "as" -> {
                    val path = key.substring(3)
                    try {
                        // The path is opened from the app's assets. If the asset is missing, the
                        // IOException gives null and the request falls through to onLoadRes.
                        val stream = web.ctx.resources.assets.open(path)
                        WebResourceResponse("text/javascript", "UTF-8", stream)
                    }catch (e: IOException) {
                        null
                    }
                }
                else -> {
                    null
                }
            }
        }
        // A response built from a key takes precedence, and onLoadRes is not consulted.
        if(response != null) {
            return response
        }
        // If onLoadRes returns true, the resource is blocked with an empty body.
        if(web.onLoadRes(url)) {
            return WebResourceResponse(null, null, null)
        }
        // Returning null lets the WebView load the resource itself.
        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        // By WebViewClient convention, true means the WebView does not load the URL itself.
        return web.onNewUrl(request.url.toString(), request)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        super.onFormResubmission(view, dontResend, resend)
        App.logObjects("formResubmission")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        App.runOnActivity {
            // A null url reaches the listener as an empty string.
            web.nEventListener.onPageFinished(view,url?:"")
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        super.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The URL-only overload has no request to pass, so it sends null and maps a null URL to
        // "".
        return web.onNewUrl(url?:"", null)
    }
}
