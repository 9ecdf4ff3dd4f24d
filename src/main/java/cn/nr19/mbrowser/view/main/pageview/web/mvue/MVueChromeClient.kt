package cn.nr19.mbrowser.view.main.pageview.web.mvue

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

import cn.wellalix.page.web.WebKt

/**
 * 重写 WebChromeClient：进度和标题交给页面回调，新窗口按链接处理
 */
class MVueChromeClient(val web: WebKt) : WebChromeClient() {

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

    /**
     * A page asking for a new window (target=_blank, window.open) goes through onNewUrl like a
     * clicked link; no second WebView is created.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val url = view?.hitTestResult?.extra ?: return false
        web.onNewUrl(url, null)
        return false
    }
}
