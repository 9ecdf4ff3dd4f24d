/*
 * Connects the element-debug panel to its web page through WebBridge. It toggles between showing
 * the web view with the panel and hiding the web view with the panel anchored below the status
 * bar. It switches element selection mode on and off and keeps the panel's select button in step.
 * closeDebug removes the panel and restores the page layout. selectParent asks page script to move
 * to the parent element, but only while selection mode is active.
 */
package app.web

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import app.web.bridge.WebBridge
import cn.wellalix.config.App
import cn.wellalix.page.web.WebKt
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import m.eie.lee.R

/**
 * webview面板配置
 */
class ElementDebugController(
    private val webView: WebKt,
    private val page: WebPage,
    private val context: Context
) : WebBridge {

    override fun toggleFullScreen() {
        // elemDebugView must be non-null here, because a null value fails the cast to
        // LayoutParams.
        val layparm = page.elemDebugView?.layoutParams as RelativeLayout.LayoutParams
        if ((webView as View).visibility == View.GONE) {
            (webView as View).visibility = View.VISIBLE
            layparm.removeRule(RelativeLayout.BELOW)
        } else {
            // When the web view is hidden, the panel is pinned below the status bar. When it is
            // shown again, that rule is removed.
            layparm.addRule(RelativeLayout.BELOW, R.id.statebar)
            (webView as View).visibility = View.GONE
        }
    }

    override fun toggleSelectMode() {
        if (!webView.isElementDebugState) {
            webView.ininElementDebugMode()
            page.elemDebugView?.setSelectButtonState(true)
        } else {
            webView.closeElementDebugMode()
            page.elemDebugView?.setSelectButtonState(false)
        }
    }

    /**
     * The null check makes repeated calls do nothing. The callback and the field are cleared
     * before debug mode is closed. The content view is then re-anchored below the status bar.
     */
    override fun closeDebug(hideElem: String) {
        if (page.elemDebugView != null) {
            page.rootLayout.removeView(page.elemDebugView)
            page.web?.nElementSelectCallbackListener = null
            page.elemDebugView = null
            page.web?.closeElementDebugMode()
            if ((page.web as View).visibility == View.GONE)
                (page.web as View).visibility = View.VISIBLE
            // swipeRefresh takes priority, and frameLayout is used only when there is none.
            val lastView = if (page.swipeRefresh != null) page.swipeRefresh else page.frameLayout
            if (lastView != null) {
                (lastView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.statebar)
            }
        }
    }

    override fun selectParent() {
        if (!webView.isElementDebugState) {
            App.showToast("请先选中元素！")
            return
        }
        webView.evaluateJavascript("javascript:mbrowser_element_getPatent()")
    }

    override fun getWebView(): WebKt {
        return webView;
    }

    override fun getUrl(): String {
        return page.currentUrl();
    }

}
