/*
 * Opens the user-agent picker and the translate dialog from the main menu of a started
 * BrowserActivity under Robolectric. start() waits until four UaSql rows exist before accepting
 * the launch dialog, so the stored agents are in place for the picker. menuRow() presses the bar's
 * menu button, waits for one of the menu's pager pages to hold the named row, moves the pager
 * there and taps the row through tapRow(). Translation requests reach LocalServer and are answered
 * from its pages map, which the test rewrites between requests.
 */
package cn.wellalix

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.config.Configs
import app.dialog.ContentDialog
import app.util.AssetFiles
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.sql.UaSql
import cn.wellalix.dialog.FanyiDialog
import cn.wellalix.dialog.MenuDia
import cn.wellalix.frame.nav.NavButton
import cn.wellalix.utils.Manager
import m.eie.lee.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTranslateTest {
    @Before
    fun prepare() = LocalServer.prepare()

    /**
     * With no condition it drains the looper ten times, 100 ms apart. With a condition it tries up
     * to 50 rounds, about 5 s, and returns as soon as the condition holds, never failing on
     * timeout.
     */
    private fun idle(until: (() -> Boolean)? = null) {
        repeat(if (until == null) 10 else 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until?.invoke() == true) return
            Thread.sleep(100)
        }
    }

    private fun start(): BrowserActivity {
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        idle { LitePal.count(UaSql::class.java) == 4 }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        idle()
        return activity
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    /** Taps the row of the list whose item has this name, once the list has laid it out. */
    private fun tapRow(list: IListView, name: String) {
        // A missing name gives -1; the wait then times out and the test fails at the !!.
        val position = list.list.indexOfFirst { it.name == name }
        idle { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** The main menu from the bar's menu button, then its row with this name. */
    private fun menuRow(activity: BrowserActivity, name: Int) {
        // The menu is opened by the NavButton whose type is 4.
        views(activity.window.decorView).filterIsInstance<NavButton>().first { it.type == 4 }.performClick()
        val text = activity.getString(name)
        val menu = { activity.supportFragmentManager.findFragmentByTag("menu") as MenuDia? }
        // Empty until the MenuDia fragment has a view; each pager page is an IListView, and its
        // list is searched for the row's text.
        val pages = { menu()?.takeIf { it.view != null }?.nAdapter?.items?.map { it.view as IListView } ?: listOf() }
        idle { pages().any { page -> page.list.any { it.name == text } } }
        val page = pages().indexOfFirst { it.list.any { item -> item.name == text } }
        // The row can be on any page, so the pager is moved there first and that page's list gets
        // laid out.
        menu()!!.mViewPager.currentItem = page
        tapRow(pages()[page], text)
    }

    private fun openWebPage(activity: BrowserActivity): WebView {
        Manager.open("https://example.org/")
        idle { (activity.getCurrentPage() as? WebPage)?.web != null }
        return (activity.getCurrentPage() as WebPage).web as WebView
    }

    @Test
    fun uaPickerListsTheStoredUasAndTheChosenOneReachesTheNextPage() {
        val activity = start()
        val stored = LitePal.findAll(UaSql::class.java)
        menuRow(activity, R.string.uasetup)
        val picker = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<IListView>().single()
        // Lists the system UA first, then the stored rows in table order, then the manager entry.
        assertEquals(listOf(activity.getString(R.string.system_ua)) + stored.map { it.name } + activity.getString(R.string.manager),
            picker.list.map { it.name })
        tapRow(picker, stored[1].name)
        // The chosen row's value is stored under selectUa, and a web page opened afterwards uses
        // it as its user-agent string.
        assertEquals(stored[1].value, Configs.getString("selectUa", ""))

        val web = openWebPage(activity)
        assertEquals(stored[1].value, web.settings.userAgentString)

        menuRow(activity, R.string.uasetup)
        tapRow(views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<IListView>().single(),
            activity.getString(R.string.manager))
        idle { activity.supportFragmentManager.findFragmentByTag("uamanager")?.view != null }
        val manager = activity.supportFragmentManager.findFragmentByTag("uamanager") as ContentDialog
        // The manager's icon opens the add form. A name with no value is refused with a toast, and
        // the table stays at four rows.
        manager.getIconView().performClick()
        idle()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.td0).setText("空标识")
        input.findViewById<View>(R.id.enter).performClick()
        idle()
        assertEquals(activity.getString(R.string.tips_value_not_null), ShadowToast.getTextOfLatestToast())
        assertEquals(4, LitePal.count(UaSql::class.java))
    }

    @Test
    fun translationShowsTheServersTextOrItsErrorCodeAndAWebPageRunsTheAsset() {
        // Registered before start(), so the first request already finds it; the same body answers
        // any query on that path.
        LocalServer.pages["/api/trans/vip/translate"] = """{"from":"en","to":"zh","trans_result":[{"src":"hello","dst":"你好"}]}"""
        val activity = start()
        menuRow(activity, R.string.fanyi)
        idle { activity.supportFragmentManager.fragments.any { it is FanyiDialog && it.view != null } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<FanyiDialog>().single()
        dialog.inputText.setText("hello")
        dialog.translateView.findViewById<TextView>(R.id.yi).performClick()
        idle { dialog.resultView.text.isNotEmpty() }
        assertEquals("你好", dialog.resultView.text.toString())
        // The recorded query carries the target language as to=zh.
        assertTrue(LocalServer.requests.last { it.startsWith("/api/trans/vip/translate") }.contains("&to=zh&"))

        // Replacing the page changes the next answer. An error body is shown as its code and its
        // message joined by a colon.
        LocalServer.pages["/api/trans/vip/translate"] = """{"error_code":"54001","error_msg":"Invalid Sign"}"""
        dialog.translateView.findViewById<TextView>(R.id.yi).performClick()
        idle { dialog.resultView.text.toString() != "你好" }
        assertEquals("54001:Invalid Sign", dialog.resultView.text.toString())
        dialog.dismiss()

        val web = openWebPage(activity)
        menuRow(activity, R.string.fanyi)
        // With a web page current, the same menu row runs the bundled asset in the WebView: the
        // last evaluated script equals the asset's text exactly.
        val script = AssetFiles.readAsset(activity, "google/config.js")
        assertTrue(script.contains("google.translate.TranslateElement"))
        assertEquals(script, shadowOf(web).lastEvaluatedJavascript)
    }
}
