/*
 * Drives the whole app under Robolectric. Each test starts BrowserActivity with LocalServer
 * prepared, works the UI through real clicks on dialogs and list rows, and checks blocking by
 * asking the page's WebViewClient whether it intercepts a request. Setup waits until the adt
 * subscription is stored and two rule files are loaded, then confirms any dialog showing. Every
 * helper follows the same pattern: act, then idle, so that main-looper tasks and background
 * threads settle before the next lookup. The tests cover adding and updating a subscription,
 * disabling a record, the resource log's add-rule, and the inspector's hide rule and JSON view.
 */
package app.adfilter

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.helper.toSelector
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.mbrowser.view.main.pageview.web.mvue.MWebKt
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.LocalServer
import cn.wellalix.webRequest
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.dialog.AdblockRecordDialog
import cn.wellalix.dialog.AdblockRuleListDialog
import cn.wellalix.dialog.AdblockSetupDialog
import cn.wellalix.page.local.LogcatLpage
import cn.wellalix.utils.Manager
import cn.wellalix.utils.ad.AddSubscriptionFile
import cn.wellalix.widget.CodeFormat.CodeFormatListView
import cn.wellalix.widget.elemDebug.ElemDebugView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch

/** J8, J16, J19: ad blocking, the resource log's add-rule and the inspector's hide rule, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AdBlockJobsTest {
    /**
     * Built again for each test in prepare.
     */
    private lateinit var activity: BrowserActivity

    @Before
    fun prepare() {
        LocalServer.prepare()
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        // Waits for the start's defaults: one stored subscription named adt and two loaded rule
        // files. The first test later waits for a third file once its list is added.
        idle { LitePal.where("name=?", "adt").count(AdSubscribeSql::class.java) == 1 && AdRuleManager.adFiles.size == 2 }
        // The ?. calls make this do nothing when no dialog is showing or the dialog has no btnYes.
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnYes)?.performClick()
        idle()
    }

    /** Runs the main looper while the app's threads work: three rounds, then until [until] holds (5 s at most). */
    private fun idle(until: () -> Boolean = { true }) {
        // When the condition never holds, the loop simply ends without failing, and the asserts
        // that follow report the problem.
        for (round in 1..50) {
            // Idling both before and after the sleep runs the tasks already posted and also those
            // that background threads post while this thread sleeps.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            // Also waits until no write lock is held on the rule manager, so no rule file is still
            // changing while the test reads rules.
            if (round >= 3 && until() && !AdRuleManager.rwLock.isWriteLocked) return
        }
    }

    private fun openPage(url: String): MWebKt {
        Manager.open(url)
        idle()
        // The page's start replaces its resource list on the app's single thread; let that run first.
        CountDownLatch(1).also { done -> App.runOnSingleThread { done.countDown() } }.await()
        // The cast fails when the opened URL did not produce a WebPage as the current page.
        return (activity.getCurrentPage() as WebPage).web as MWebKt
    }

    /** The WebView asks the app for a sub-resource; true when the app answers with its empty (blocked) response. */
    private fun blocked(web: MWebKt, url: String) =
        shadowOf(web).webViewClient.shouldInterceptRequest(web, webRequest(url)) != null

    /**
     * A RecyclerView binds rows only during layout. If the row has no holder yet, the list is laid
     * out 1080 px wide and at most 4000 px tall.
     */
    private fun row(list: RecyclerView, pos: Int): View {
        if (list.findViewHolderForAdapterPosition(pos) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
        }
        // The !! fails the test when the row is still unbound, for example a position of -1 or a
        // row below 4000 px.
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun tap(list: RecyclerView, pos: Int) {
        row(list, pos).performClick()
        idle()
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * view of the requested type.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Picks a row of the popup menu (RadioMiniDialog) the app has just shown. */
    private fun pick(label: String) {
        val menu = find(ShadowDialog.getLatestDialog().window!!.decorView, IListView::class.java)!!
        // indexOfFirst gives -1 for a missing label, and row then fails on the missing holder, so
        // a wrong label fails loudly.
        tap(menu, menu.list.indexOfFirst { it.name == label })
    }

    /** Fills the app's input dialog (InputDialog) when text is given, and confirms it. */
    private fun confirmInput(text: String? = null) {
        val dialog = ShadowDialog.getLatestDialog()
        // Without text, the field keeps whatever the app filled in; the log's add-rule test relies
        // on this.
        text?.let { dialog.findViewById<EditText>(R.id.td0).setText(it) }
        dialog.findViewById<View>(R.id.enter).performClick()
    }

    /**
     * The last fragment of the type, which is the most recently added one.
     */
    private inline fun <reified T> fragment(): T = activity.supportFragmentManager.fragments.filterIsInstance<T>().last()

    private fun text(list: RecyclerView, pos: Int) = row(list, pos).findViewById<TextView>(R.id.item_textview).text.toString()

    /** The page's long-press menu, then 审查元素; the page's bridge answers for the page script. */
    private fun openInspector(web: MWebKt): MWebKt.WebMx {
        val bridge = shadowOf(web).getJavascriptInterface("mbrowser") as MWebKt.WebMx
        bridge.putScriptCallback("debug")
        // Fires the long-click listener the shadow recorded, just as a real long press would.
        shadowOf(web).onLongClickListener.onLongClick(web)
        idle()
        pick("审查元素")
        return bridge
    }

    @Test
    fun subscribedListBlocksByHostTypeAndUrlAndTheRecordsDisableLetsItPass() {
        // Three rules: a whole host, a host limited to scripts, and an address prefix. The checks
        // after the page opens hit each one.
        LocalServer.pages["/list.txt"] = "||ads.blockhost.com^\n||cdn.scripthost.com^\$script\n|http://www.trackhost.com/pixel\n"
        Manager.open("dia:adblock")
        idle()
        val setup = fragment<AdblockSetupDialog>().mSetList
        // The list is added through the rule file manager's add-subscription menu, and the idle
        // below waits until it is the third loaded file.
        tap(setup, setup.list.indexOfFirst { it.name == activity.getString(R.string.adblock_rulefile_manager) })
        fragment<AdblockRuleListDialog>().getIconView().performClick()
        idle()
        pick(activity.getString(R.string.addsubscribe))
        confirmInput("https://rules.testlists.org/list.txt")
        idle { AdRuleManager.adFiles.size == 3 }
        assertEquals(1, LitePal.where("name=?", "list.txt").count(AdSubscribeSql::class.java))
        // an update that fails keeps the row's last update time
        LocalServer.pages.remove("/list.txt")
        val files = fragment<AdblockRuleListDialog>().listView!!
        tap(files, files.list.indexOfFirst { it.url.endsWith("/list.txt") })
        pick(activity.getString(R.string.update))
        val msg = { files.list.firstOrNull { it.url.endsWith("/list.txt") }?.msg }
        // Waits until the stored time is no longer -1 and the row's message shows a fresh update,
        // even though this fetch failed.
        idle { LitePal.where("name=?", "list.txt").findFirst(AdSubscribeSql::class.java).subscribeTime != -1L && msg() == "上次更新：刚刚" }
        assertEquals("上次更新：刚刚", msg())

        val web = openPage("http://www.pagehost.com/index.html")
        // The host rule blocks any path on ads.blockhost.com; the script-only rule blocks lib.js
        // but not logo.png on the same host; the prefix rule matches pixel.gif; the page's own
        // app.js passes.
        assertTrue(blocked(web, "http://ads.blockhost.com/banner.png"))
        assertTrue(blocked(web, "http://cdn.scripthost.com/js/lib.js"))
        assertFalse(blocked(web, "http://cdn.scripthost.com/img/logo.png"))
        assertTrue(blocked(web, "http://www.trackhost.com/pixel.gif"))
        assertFalse(blocked(web, "http://www.pagehost.com/app.js"))
        // All five checked requests, blocked or not, are recorded in the page's resource list.
        idle { web.nResList.size == 5 }

        activity.findViewById<View>(R.id.navAdSign).performClick()
        idle()
        val record = fragment<AdblockRecordDialog>().listView
        // One row for each of the three blocked requests.
        idle { record.list.size == 3 }
        val pos = record.list.indexOfFirst { it.name.endsWith("||ads.blockhost.com^") }
        val shown = text(record, pos)
        // The row's name is rendered as HTML, so the shown text starts with the file name and
        // shows no markup.
        assertTrue(shown, shown.startsWith("list.txt") && !shown.contains("<"))
        tap(record, pos)
        pick(activity.getString(R.string.disable))
        assertTrue(record.list[pos].name.let { it.startsWith("<del><font") && it.endsWith("^</del>") })
        // Only the disabled host rule stops blocking; the same file's script rule still applies.
        assertFalse(blocked(web, "http://ads.blockhost.com/banner.png"))
        assertTrue(blocked(web, "http://cdn.scripthost.com/js/lib.js"))

        // a page text/website leaves unblocked (an address with no domain name counts as listed) hands
        // blocking back to the page a redirect opens in the same view
        val listed = openPage("http://127.0.0.1/")
        assertFalse(blocked(listed, "http://cdn.scripthost.com/js/lib.js"))
        shadowOf(listed).webViewClient.shouldOverrideUrlLoading(listed, webRequest("http://www.pagehost.com/next.html", mainFrame = true))
        idle()
        assertTrue(blocked(listed, "http://cdn.scripthost.com/js/lib.js"))
        // a start's queued load whose row was deleted meanwhile loads nothing
        AddSubscriptionFile(AdSubscribeSql().apply { id = 99 })()
        // The check reads the last file in adFiles, which must hold no rules.
        assertTrue(AdRuleManager.adFiles.last().rules.isEmpty())
    }

    @Test
    fun resourceLogListsThePagesRequestsAndItsAddRuleBlocksThem() {
        val web = openPage("http://www.loghost.com/index.html")
        assertFalse(blocked(web, "http://stats.counthost.com/t.js"))
        assertFalse(blocked(web, "http://www.loghost.com/logo.png"))
        // Two requests, neither blocked, give two resource rows.
        idle { web.nResList.size == 2 }

        // The log page is opened for the current page through its uid.
        Manager.open("m:logcat?sign=" + activity.getCurrentPage()!!.uid)
        idle()
        val log = find(activity.window.decorView, LogcatLpage::class.java)!!.findViewById<IListView>(R.id.listView)
        assertEquals(setOf("http://stats.counthost.com/t.js", "http://www.loghost.com/logo.png"), log.list.map { it.url }.toSet())
        val pos = log.list.indexOfFirst { it.url.endsWith("t.js") }
        // A row shows the resource type, then the URL.
        assertEquals("js http://stats.counthost.com/t.js", text(log, pos))

        tap(log, pos)
        pick(activity.getString(R.string.adblock_add))
        // Confirms the prefilled rule unchanged. It then blocks t.js while logo.png from the
        // page's own host still passes.
        confirmInput()
        idle()
        assertTrue(blocked(web, "http://stats.counthost.com/t.js"))
        assertFalse(blocked(web, "http://www.loghost.com/logo.png"))

        // the block filter lists the blocked request alone
        idle { web.nResList.size == 4 }
        find(activity.window.decorView, LogcatLpage::class.java)!!.findViewById<View>(R.id.buttonType).performClick()
        idle()
        pick(activity.getString(R.string.block))
        // Choosing block in the type filter leaves only t.js, the one request that was blocked.
        assertEquals(listOf("http://stats.counthost.com/t.js"), log.list.map { it.url })
    }

    @Test
    fun inspectorsHideRuleHidesTheElementOnTheNextVisit() {
        val url = "http://www.hidehost.com/index.html"
        val web = openPage(url)
        val bridge = openInspector(web)
        // Acts as the page script reporting the selected element's code as type 0.
        bridge.mbrowser_element_select_value_callback(0, "<div class=\"promo\">sale</div>")
        idle()
        // a tap after a scroll selects again; a finger still on the page below the status bar is no scroll
        val touch = shadowOf(web).onTouchListener
        fun finger(action: Int, y: Float) =
            touch.onTouch(web, MotionEvent.obtain(0, 0, action, 50f, y, 0).apply { offsetLocation(0f, -100f) })
        // This gesture moves 100 px, so it counts as a scroll; the next one moves only 2 px.
        finger(MotionEvent.ACTION_DOWN, 300f); finger(MotionEvent.ACTION_MOVE, 400f); finger(MotionEvent.ACTION_UP, 400f)
        finger(MotionEvent.ACTION_DOWN, 300f); finger(MotionEvent.ACTION_MOVE, 302f)
        assertTrue(finger(MotionEvent.ACTION_UP, 302f))
        idle()
        // The select script uses the down point after the offset: x 50, and y 300 - 100 = 200.
        assertEquals("mbrowser_element_select(document.elementFromPoint(50,200))", shadowOf(web).lastEvaluatedJavascript)
        val inspector = find(activity.window.decorView, ElemDebugView::class.java)!!
        row(inspector.findViewById<CodeFormatListView>(R.id.listElem), 0).performLongClick()
        idle()
        pick(activity.getString(R.string.adblock_hide_elem))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonComplete).performClick()
        idle()
        // Long-pressing the first element row and confirming the hide choice builds a rule scoped
        // to the page URL with the element's class selector.
        assertTrue(inspector.adRuleText.startsWith("|http://www.hidehost.com##div.promo"))
        // Class whitespace is trimmed and collapsed: " promo  big" becomes two class selectors.
        assertEquals("div.promo.big", toSelector("<div class=\" promo  big\">sale</div>"))
        row(inspector.findViewById<CodeFormatListView>(R.id.listElem), 0).performLongClick()
        idle()
        pick(activity.getString(R.string.edit) + "HTML")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonComplete).performClick()
        idle()
        // Editing HTML sends the element's code back escaped inside a JavaScript string literal.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("mbrowser_element_editHtml(\"<div class=\\\"promo\\\">"))

        val next = openPage(url)
        // The new page's hide-rule list stays null until it is loaded.
        idle { next.nElementHideRuleList != null }
        // Feeds the page's HTML through the webmx bridge in place of the page script; the stored
        // rule then matches div.promo but not the p.
        shadowOf(next).getJavascriptInterface("webmx").let { it as MWebKt.WebMx }
            .adCodeGet("<head></head><body><div class=\"promo\">sale</div><p>text</p></body>")
        idle { !next.nElementEqCompleteList.isNullOrEmpty() }
        assertEquals(listOf("div.promo"), next.nElementEqCompleteList!!.map { it.e })
    }

    @Test
    fun inspectorsJsonViewFoldsAnEmptyListAndKeepsItsLaterSiblings() {
        val web = openPage("http://www.hidehost.com/index.html")
        val bridge = openInspector(web)
        val inspector = find(activity.window.decorView, ElemDebugView::class.java)!!
        inspector.findViewById<View>(R.id.buttonType).performClick()
        idle()
        pick("JSON")
        bridge.mbrowser_element_select_value_callback(0, "[0,1,2,3,4,5,6,7,8,[],10]")
        idle()
        val list = inspector.findViewById<CodeFormatListView>(R.id.listElem)
        // Row 0 is the outer list, so row 10 is item 9, the empty []. Two taps later there are
        // still thirteen rows, and item 10 after it is kept.
        repeat(2) { tap(list, 10) }
        assertEquals(listOf("1") + (0..10).map { "1-$it" } + "1", list.list.map { it.text })
    }
}
