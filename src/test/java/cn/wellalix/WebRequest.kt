package cn.wellalix

import android.net.Uri
import android.webkit.WebResourceRequest

/** A GET for [url] as the WebView hands it to the app's WebViewClient (a sub-resource unless [mainFrame]). */
fun webRequest(url: String, mainFrame: Boolean = false, gesture: Boolean = false) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = gesture
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
