/*
 * Forwards X5 WebView chrome events to the owning WebKt. A null title is sent as an empty string,
 * together with the view's current URL.
 */
package cn.nr19.mbrowser.view.main.pageview.web.xvue

import android.os.Message

import cn.wellalix.page.web.WebKt

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * X5 内核的 WebChromeClient，与 MVueChromeClient 相同：进度和标题交给页面回调，新窗口按链接处理
 */
class XKtChromeClient(val web: WebKt) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        web.nEventListener.onProgressChanged(view, newProgress)
        // Each step reports document.readyState, which drives onLoadStart / onLoadComplete.
        web.putStateJsCode()
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        web.nEventListener.onTitleChanged(title ?: "", view?.url)
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        // The URL comes from the view's last hit test; without one nothing opens. Both paths
        // return false, so the WebView is told that no new window was created.
        val url = view?.hitTestResult?.extra ?: return false
        web.onNewUrl(url, null)
        return false
    }
}
