/*
 * Routes every address the app opens to the matching screen, dialog or player, and manages one
 * fullscreen view. openUrl chooses by prefix: "m:" goes to local pages, "dia" to dialogs, "http"
 * and "file" to web pages, and anything else to the player. The work is scheduled through
 * App.runOnActivity. open, openWithReferer, search and handleResult all end in openUrl with
 * different defaults. The fullscreen pair share fullscreenView and fullscreenCallback, so
 * exitFullscreen only acts after enterFullscreen has stored a view.
 */
package cn.wellalix.utils

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.TextHelper
import app.util.UrlUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.UaSql
import cn.wellalix.dialog.AdblockSetupDialog
import cn.wellalix.dialog.BookmarkDialog
import cn.wellalix.dialog.DownloadDialog
import cn.wellalix.dialog.HistoryDialog
import cn.wellalix.dialog.ScriptDialog
import cn.wellalix.dialog.UaManagerDialog
import cn.wellalix.dialog.WebsiteDialog
import cn.wellalix.page.extensions_fq.ExtensionsEditPage
import cn.wellalix.page.local.LocalPage
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.u.view.list.i.IListItem
import app.config.Configs
import cn.wellalix.page.Page
import m.eie.lee.R
import org.litepal.LitePal

object Manager {

    /**
     * The view attached to the decor view while fullscreen; null means not fullscreen, and
     * exitFullscreen then returns at once.
     */
    var fullscreenView: View? = null

    /**
     * Stored by enterFullscreen, called with true after the view is attached and with false on
     * exit, then cleared.
     */
    var fullscreenCallback: ((Boolean) -> Unit)? = null

    /**
     * 打开
     */
    @JvmStatic
    fun open(url: String) {
        // Same window, with no keyword or referer.
        openUrl(url, "", "", false)
    }

    /**
     * 打开
     *
     * newWindow 是否以多窗口打开
     *
     * 如果是一般情况下请使用 open(url：String) 方法
     */
    fun openUrl(url: String, keyword: String, referer: String, newWindow: Boolean) {
        if (url.startsWith("m:")) {
            App.runOnActivity {
                // The sign is the text after the first "?sign="; if there is none it is empty.
                // This page always goes to showPageInFrame, whatever newWindow says.
                if (url.startsWith("m:extensions-editing")) {
                    val extensionsEditPage = ExtensionsEditPage()
                    val b = Bundle()
                    b.putString("sign", TextHelper.substringAfterFirst(url, "?sign=") ?: "")
                    extensionsEditPage.url = url
                    extensionsEditPage.arguments = b
                    it.showPageInFrame(extensionsEditPage)
                } else {
                    val page = LocalPage.newInstance(url)
                    if (!newWindow) {
                        it.openPage(page)
                    } else {
                        it.showPageInFrame(page)
                    }
                }
            }
        } else if (url.startsWith("dia")) {
            App.runOnActivity {
                val fragmentManager = it.supportFragmentManager
                when {
                    url.startsWith("dia:bookmark") -> {
                        // For "dia:bookmark/5" the text after the last "/" is "5", which opens the
                        // dialog at catalog 5.
                        if (url.contains("/")) {
                            val catalogId = TextHelper.parseIntSafe(TextHelper.substringAfterLast(url, "/"))
                            BookmarkDialog().apply {
                                this.catalogId = catalogId
                            }.show(fragmentManager, "bookmark")
                        } else {
                            BookmarkDialog().show(fragmentManager, "bookmark")
                        }
                    }
                    url.startsWith("dia:website-") -> {
                        // For "dia:website-abc" the dialog gets "abc"; if the text after the first
                        // "-" is null, nothing is shown. The whole address serves as the fragment
                        // tag.
                        TextHelper.substringAfterFirst(url, "-")?.apply {
                            WebsiteDialog(this).show(fragmentManager, url)
                        }
                    }
                    url == "dia:download" -> {
                        DownloadDialog().show(fragmentManager, "download")
                    }
                    url == "dia:history" -> {
                        HistoryDialog().show(fragmentManager, "history")
                    }
                    url == "dia:script" -> {
                        ScriptDialog().show(fragmentManager, "script")
                    }
                    url == "dia:adblock" -> {
                        AdblockSetupDialog().show(fragmentManager, "adblock")
                    }
                    url == "dia:ua" -> {
                        // The list is built in this order: first the system entry (id 0, empty
                        // value), then one entry per stored UaSql row, then the manager entry (id
                        // -1).
                        val listUa = ArrayList<IListItem>()
                        listUa.add(IListItem(0, App.getString2(R.string.system_ua), ""))
                        LitePal.findAll(UaSql::class.java).forEach { sql ->
                            listUa.add(IListItem(sql.id.toInt(), sql.name, sql.value))
                        }
                        listUa.add(IListItem(-1, App.getString2(R.string.manager)))
                        // An entry whose msg equals the selected UA is coloured R.color.v, and all
                        // the others mutex_blue, so the current choice stands out.
                        listUa.forEach { item ->
                            item.color =
                                if (item.msg == AppInfo.selectedUa) App.getColor2(R.color.v) else App.getColor2(
                                    R.color.mutex_blue
                                )
                        }
                        val listener = UaSelectListener(listUa)
                        DiaUtils.list(listUa, listener)
                    }
                    url == "dia:ua-manager" -> {
                        UaManagerDialog().show(fragmentManager, "uamanager")
                    }
                }
            }
        } else if (url.startsWith("http") || url.startsWith("file")) {
            if (url.startsWith("http")) {
                // 脚本链接交给脚本页面处理
                val extension = UrlUtils.extractExtension(url)
                // The length check keeps substring(0, 31) from throwing, since the prefix is
                // exactly 31 characters. A .js address under that prefix is reopened as
                // "m:script?url=..." and returns before any web page is created.
                if (extension != null && extension == "js" && url.length >= 31) {
                    if (url.substring(0, 31) == "https://greasyfork.org/scripts/") {
                        open("m:script?url=$url")
                        return
                    }
                }
            }
            App.runOnActivity {
                if (!newWindow) {
                    it.openPage(WebPage.newInstance(url, referer, keyword))
                } else {
                    it.showPageInFrame(WebPage.newInstance(url, referer, keyword))
                }
            }
        } else {
            // Any scheme not matched above is handed to UrlUtils.openInPlayerSafe.
            App.runOnActivity {
                UrlUtils.openInPlayerSafe(it, url)
            }
        }
    }

    /**
     * 携带 referer 打开
     */
    fun openWithReferer(url: String, referer: String) {
        // Unlike open, this always uses newWindow = true.
        openUrl(url, "", referer, true)
    }

    /**
     * 搜索
     */
    fun search(keyword: String) {
        // The raw keyword is passed too, so the page receives it unencoded.
        val url = AppInfo.engineUrl
        // Each "%s" in the engine url becomes the URL-encoded keyword. For example, "?q=%s" with
        // "cat & dog" gives "?q=cat%20%26%20dog".
        openUrl(url.replace("%s", Uri.encode(keyword)), keyword, "", false)
    }

    /**
     * 进入全屏
     */
    fun enterFullscreen(contentView: View, horizontal: Boolean, callback: (Boolean) -> Unit) {
        try {
            // The callback is stored before anything can fail. If an exception occurs later, it
            // stays set but is never called with true.
            fullscreenCallback = callback
            if (horizontal) {
                App.currentActivity!!.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                Configs.applyFullscreenOrientation(App.currentActivity)
            }
            //如果已经被添加
            if (contentView.parent != null) {
                // A view whose parent is not a ViewGroup cannot be detached, so the method stops
                // with fullscreenView unchanged, although the orientation was already changed.
                if (contentView.parent is ViewGroup) {
                    (contentView.parent as ViewGroup).removeView(contentView)
                } else {
                    return
                }
            }
            fullscreenView = contentView
            contentView.setBackgroundColor(Color.BLACK)
            //添加到父布局
            with(App.currentActivity!!.window.decorView as FrameLayout) {
                setBackgroundColor(Color.BLACK)
                addView(contentView)
            }
            fullscreenCallback?.invoke(true)
        } catch (e: Exception) {
            App.showToast(e.toString())
        }
    }

    /**
     * 退出全屏
     */
    fun exitFullscreen() {
        if (fullscreenView == null)
            return
        //进入竖屏
        App.currentActivity!!.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        App.currentActivity!!.window.decorView.apply {
            val layout = this as FrameLayout
            fullscreenView?.let { layout.removeView(it) }
        }
        // The callback hears false before the fields are cleared. Clearing both afterwards makes a
        // second exitFullscreen call return early.
        fullscreenCallback?.invoke(false)
        notifyPageChanged()
        fullscreenCallback = null
        fullscreenView = null
    }

    /**
     * 更新顶部栏与底部栏颜色
     */
    fun notifyPageChanged() {
        App.runOnActivity(PageChangeAction)
    }

    /**
     * 页面变更，仅当该页面为当前页面时更新颜色
     */
    fun onPageChange(page: Page) {
        App.runOnActivity(PageChangeIfCurrentAction(page))
    }

    /**
     * 刷新当前页面
     */
    fun onReload() {
        App.runOnActivity(ReloadAction)
    }

    /**
     * 扫码结果：网址直接打开，其余内容搜索
     */
    fun handleResult(result: String) {
        if (UrlUtils.isUrl(result)) {
            open(if (result.contains("://")) result else "http://$result")
        } else {
            search(result)
        }
    }
}
