/*
 * Drives BrowserActivity under Robolectric and plays the WebView's callbacks by hand to check what
 * the app does with them: the chrome client, the view client, the long-press listener and the
 * "webmx" JavaScript bridge. Each test builds the activity through start, then alternates calls
 * into the app with idle. idle drains the main looper and sleeps, so that work posted from other
 * threads can land. Results are read back from Robolectric shadows (last loaded URL, last
 * evaluated JavaScript, latest dialog), from LitePal tables and from the requests LocalServer
 * records.
 */
package cn.nr19.mbrowser.view.main.pageview.web

import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.reader.ReaderPage
import cn.nr19.mbrowser.view.main.pageview.web.mvue.MWebKt
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.LocalServer
import cn.wellalix.webRequest
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.dialog.MenuDia
import cn.wellalix.dialog.ScriptDialog
import cn.wellalix.utils.Manager
import cn.wellalix.utils.NavUtils
import cn.wellalix.utils.ScriptUtils
import m.eie.lee.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/** A phone's WebView: its settings refuse a call from any thread but the main one. */
@Implements(WebView::class)
class MainThreadWebView : ShadowWebView() {
    @Implementation
    override fun getSettings(): WebSettings {
        check(Looper.myLooper() == Looper.getMainLooper()) { "WebView.getSettings() off the main thread" }
        return super.getSettings()
    }
}

/** The web page jobs J7, J13 and J17, with the WebView's callbacks played as Android calls them. */
@RunWith(RobolectricTestRunner::class)
class WebPageJobsTest {
    /**
     * Runs before every test, ahead of any page or answer a test registers on LocalServer.
     */
    @Before
    fun prepare() = LocalServer.prepare()

    /**
     * Each round runs the tasks already queued on the paused main looper and returns early once
     * until holds. Otherwise it sleeps 100 ms so background threads can post more. With the
     * defaults that is 15 rounds, about 1.5 s. It never fails by itself, so the assertion that
     * follows a call decides the outcome.
     */
    private fun idle(rounds: Int = 15, until: () -> Boolean = { false }) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(100)
        }
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible, and a null
     * intent starts it with nothing to open. The idle afterwards lets the first page settle before
     * a test reads getCurrentPage.
     */
    private fun start(intent: Intent? = null): BrowserActivity =
        Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get().also { idle() }

    /**
     * Both casts throw ClassCastException if the current page is not a WebPage backed by MWebKt,
     * so a wrong page fails at once.
     */
    private fun web(activity: BrowserActivity) = (activity.getCurrentPage() as WebPage).web as MWebKt

    /**
     * Looks up the object the app registered under the name "webmx", the one page scripts call.
     * Calling its methods here stands in for JavaScript in the page.
     */
    private fun bridge(web: WebView) = shadowOf(web).getJavascriptInterface("webmx") as MWebKt.WebMx

    /**
     * Pre-order depth-first search in which the root itself counts. It returns the first match in
     * child order, or null when no view in the tree is of the type.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Taps a row of a list the way a finger does: the list is laid out, then the row's view is clicked. */
    private fun clickRow(list: RecyclerView, position: Int) {
        // RecyclerView binds holders only during layout, so without measure and layout,
        // findViewHolderForAdapterPosition returns null and the !! throws. A row lying below the
        // 4000-pixel height would have no holder either.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Searches the decor view of the most recent dialog. It throws if no dialog was shown or the
     * dialog holds no IListView.
     */
    private fun popupList(): IListView = find(ShadowDialog.getLatestDialog().window!!.decorView, IListView::class.java)!!

    /**
     * A request for the main frame carrying a user gesture, as a tapped link produces.
     */
    private fun link(url: String) = webRequest(url, mainFrame = true, gesture = true)

    @Test
    fun pageLoadShowsTitleAndProgressRecordsHistoryAndOpensALinkInTheSameWindow() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/a.html")))
        val page = activity.getCurrentPage() as WebPage
        val web = page.web as WebView
        val chrome = shadowOf(web).webChromeClient
        val client = shadowOf(web).webViewClient

        // Both callbacks update the page synchronously, so the asserts below need no idle first.
        chrome.onProgressChanged(web, 60)
        chrome.onReceivedTitle(web, "示例页面")
        assertEquals(60, page.loadProgress)
        assertEquals("示例页面", page.name)

        client.onPageStarted(web, "https://site.example/a.html", null)
        client.onPageFinished(web, "https://site.example/a.html")
        // Waits up to 40 rounds for the history row written after onPageFinished. The assertion
        // then checks there is exactly one row, so a second row for the same load fails too.
        idle(40) { LitePal.where("url=?", "https://site.example/a.html").count(HistorySql::class.java) == 1 }
        assertEquals(1, LitePal.where("url=?", "https://site.example/a.html").count(HistorySql::class.java))

        // true means the app handles the URL itself. The window count staying at 1 and the current
        // page loading the new URL show it stayed in the same window.
        assertTrue(client.shouldOverrideUrlLoading(web, link("https://other.example/b.html")))
        idle()
        assertEquals(1, activity.getWindowCount())
        val opened = activity.getCurrentPage() as WebPage
        assertEquals("https://other.example/b.html", shadowOf(opened.web as WebView).lastLoadedUrl)
    }

    @Test
    fun pageScriptsReachTheirOwnOriginOnly() {
        LocalServer.pages["/data.json"] = "{\"v\":1}"
        val web = web(start(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/a.html"))))
        // The bridge's request to the page's own origin returns a JSON text whose finalUrl is the
        // requested address.
        val own = bridge(web).xmlhttprequest(0, "GET", "https://site.example/data.json", null, null, null)
        assertTrue(own, own.contains("\"finalUrl\":\"https://site.example/data.json\""))
        // The same path on another host comes back as the plain string "404", not the server's
        // body.
        assertEquals("404", bridge(web).xmlhttprequest(0, "GET", "https://other.example/data.json", null, null, null))
        assertFalse(web.settings.allowFileAccessFromFileURLs || web.settings.allowUniversalAccessFromFileURLs)
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.settings.mixedContentMode)
    }

    @Test
    fun longPressCopyImageOnAnImageLinkCopiesTheImageAddress() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/a.html")))
        val web = web(activity)
        // The hit test reports an image inside a link, which is the case the long-press menu has
        // to handle.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE,
            "https://site.example/pic.png"))
        // What the page answers to requestFocusNodeHref (Robolectric never answers it).
        web.nLckUrl = "https://site.example/b.html"
        web.nLckSrc = "https://site.example/pic.png"
        // The listener must return true, consuming the long press and showing the menu.
        assertTrue(shadowOf(web).onLongClickListener.onLongClick(web))
        idle()
        val menu = popupList()
        // If no row has that label, indexOfFirst gives -1, no holder exists for it, and clickRow
        // throws.
        clickRow(menu, menu.list.indexOfFirst { it.name == "复制图片" })
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://site.example/pic.png", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // 粘贴 on the selection bar puts the clipboard in as text, not markup
        clipboard.setPrimaryClip(ClipData.newPlainText("", "<b>粗体</b>"))
        // ActionMenuClickListener is built around the WebView directly, as the selection bar would
        // use it, with a RoboMenuItem carrying only the title.
        WebUtils.ActionMenuClickListener(web).onMenuItemClick(RoboMenuItem().setTitle("粘贴"))
        idle()
        // The markup in the clipboard has to go in through insertText, so the page receives it as
        // characters.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("document.execCommand('insertText',false,"))
    }

    @Test
    @Config(shadows = [MainThreadWebView::class])
    fun pastedScriptWithRequireRunsAfterItsRequireOnAMatchingPageOnly() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        LocalServer.pages["/lib.js"] = "var libMark = 'REQUIRE_BODY';"
        val activity = start()
        // The dialog opened here is found under the fragment tag "script".
        Manager.open("dia:script")
        idle()
        var dialog = activity.supportFragmentManager.findFragmentByTag("script") as ScriptDialog
        dialog.mEnablePlugin.performClick()
        idle()
        dialog.rootView.findViewById<View>(R.id.buttonAdd).performClick()
        idle()
        // This row is picked by position, not by label, so it depends on the order of the add
        // menu.
        clickRow(popupList(), 2)
        val input: Dialog = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.td0).setText("""
            // ==UserScript==
            // @name 测试脚本
            // @match https://match.example/*
            // @require https://cdn.example/lib.js
            // ==/UserScript==
            window.scriptMark = 'SCRIPT_BODY';
        """.trimIndent())
        input.findViewById<View>(R.id.enter).performClick()
        // Waits until the pasted script is listed, then gives one more plain idle for work that
        // follows the add.
        idle(40) { dialog.mList.list.isNotEmpty() }
        idle()
        assertEquals(listOf("测试脚本"), dialog.mList.list.map { it.name })

        // Dismissing and reopening the dialog checks that the list is read back and is not only
        // the in-memory copy.
        dialog.dismiss()
        idle()
        Manager.open("dia:script")
        idle()
        dialog = activity.supportFragmentManager.findFragmentByTag("script") as ScriptDialog
        idle()
        assertEquals(listOf("测试脚本"), dialog.mList.list.map { it.name })
        dialog.dismiss()

        // Plays a page load for url: the bridge reports the "loading" state, then asks for the
        // script callback "tmapi". It waits up to 40 rounds (about 4 s) for SCRIPT_BODY to be
        // evaluated. On a page that does not match, it just runs out the rounds and returns.
        fun visit(url: String): MWebKt {
            Manager.open(url)
            idle()
            val web = web(activity)
            bridge(web).loadStateChange("loading")
            idle()
            bridge(web).putScriptCallback("tmapi")
            idle(40) { shadowOf(web).lastEvaluatedJavascript?.contains("SCRIPT_BODY") == true }
            return web
        }
        val js = shadowOf(visit("https://match.example/page.html")).lastEvaluatedJavascript
        // The check fails if the require is missing, because indexOf gives -1, or if it comes
        // after the script. For example, REQUIRE_BODY at 10 and SCRIPT_BODY at 50 passes, since 10
        // is in 0 until 50.
        assertTrue(js.indexOf("REQUIRE_BODY") in 0 until js.indexOf("SCRIPT_BODY"))
        val fetched = LocalServer.requests.count { it == "/lib.js" }
        assertEquals(1, fetched)

        val other = visit("https://other.example/page.html")
        assertFalse(shadowOf(other).lastEvaluatedJavascript?.contains("SCRIPT_BODY") == true)
        // The non-matching page must not fetch the require again, and reopening the dialog must
        // not have added a second script.
        assertEquals(fetched, LocalServer.requests.count { it == "/lib.js" })
        assertEquals(1, ScriptUtils.scripts.size)
    }

    @Test
    fun readerGetsThePageText() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/story.html")))
        val source = web(activity)
        // The menu this opens is looked up under the tag "menu". Its adapter holds two items, each
        // of whose views is an IListView.
        NavUtils.open(4)
        idle()
        val menu = activity.supportFragmentManager.findFragmentByTag("menu") as MenuDia
        idle(40) { menu.nAdapter.items.size == 2 }
        val rows = menu.nAdapter.items.map { it.view as IListView }
            .first { list -> list.list.any { it.name == activity.getString(R.string.readMode) } }
        clickRow(rows, rows.list.indexOfFirst { it.name == activity.getString(R.string.readMode) })
        val reader = activity.getCurrentPage() as ReaderPage
        // The reader page is told its page finished before the source HTML arrives; setContent is
        // expected only after both.
        shadowOf(reader.webView).webViewClient.onPageFinished(reader.webView, "https://site.example/story.html")
        idle()
        // Stands in for the source page sending its HTML through the bridge.
        bridge(source).htmlCallback("<html><body><div id='nav'>菜单</div><p>第一段正文。</p><p>第二段正文。</p></body></html>")
        idle(40) { shadowOf(reader.webView).lastEvaluatedJavascript?.startsWith("setContent") == true }
        val js = shadowOf(reader.webView).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("setContent(") && js.contains("第一段正文。") && js.contains("第二段正文。"))
        // The text of the nav div must be dropped while both paragraphs are kept.
        assertFalse(js.contains("菜单"))
    }
}
