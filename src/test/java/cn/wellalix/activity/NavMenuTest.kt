/*
 * Robolectric tests that drive BrowserActivity's nav bar and main menu. FindingWebView replaces
 * WebView.findAllAsync in the one test that installs it and records the word searched for. The
 * helpers build on each other: idle polls the main looper, tapRow scrolls a list until a row is
 * bound and clicks it, listIn finds a list inside a dialog, and tapMenu opens the menu and taps a
 * labelled row. AppInfo.navConfigItem.u1 is changed by one test and set back after every test.
 */
package cn.wellalix.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.config.Configs
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.LocalServer
import cn.wellalix.config.AppInfo
import cn.wellalix.dialog.BookmarkDialog
import cn.wellalix.dialog.MenuDia
import cn.wellalix.dialog.VideoScreenDialog
import cn.wellalix.frame.nav.NavButton
import cn.wellalix.utils.Manager
import cn.wellalix.utils.NavUtils
import m.eie.lee.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView

/** The system WebView's find-in-page, which Robolectric's WebView leaves out: remembers the word asked for. */
@Implements(WebView::class)
class FindingWebView : ShadowWebView() {
    @Implementation
    fun findAllAsync(find: String) {
        // The word goes into the companion object, so the test reads it without reaching the
        // shadow instance.
        found = find
    }

    companion object {
        /**
         * Shared by every instance and every test. Nothing here resets it, so it keeps the last
         * searched word.
         */
        var found: String? = null
    }
}

@RunWith(RobolectricTestRunner::class)
class NavMenuTest {
    @Before
    fun prepare() = LocalServer.prepare()

    /** AppInfo outlives the test's app: put back the bar button this test changes. */
    @After
    fun restore() {
        // The picker test sets this slot to 16; 1 is the value written back after each test.
        AppInfo.navConfigItem.u1 = 1
    }

    private fun idle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(100)
        }
    }

    private fun start(url: String? = null): BrowserActivity =
        Robolectric.buildActivity(BrowserActivity::class.java, url?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) })
            .setup().get().also { idle() }

    /**
     * RecyclerView only has view holders for rows that are laid out, so scroll first and wait for
     * the holder. The !! fails the test if the row is still not bound after 50 rounds.
     */
    private fun tapRow(list: RecyclerView, pos: Int) {
        list.scrollToPosition(pos)
        idle { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
    }

    /**
     * Depth-first search: returns the view itself if it is an IListView, otherwise the first match
     * among its children in order, or null.
     */
    private fun listIn(view: View): IListView? = view as? IListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    /** Opens the main menu with the bar's menu button (code 4) and taps the row with this label. */
    private fun tapMenu(activity: BrowserActivity, label: String) {
        activity.findViewById<View>(R.id.bt4).performClick()
        val menu = { activity.supportFragmentManager.findFragmentByTag("menu") as MenuDia? }
        // Waits until the menu fragment has its view and its pager holds two pages.
        idle { menu()?.view != null && menu()!!.nAdapter.items.size == 2 }
        // Picks the page whose list has the label. first throws if no page does.
        val list = menu()!!.nAdapter.items.map { it.view as IListView }.first { l -> l.list.any { it.name == label } }
        // Switches the pager to that page so its rows can be laid out before tapRow.
        menu()!!.mViewPager.currentItem = menu()!!.nAdapter.items.indexOfFirst { it.view === list }
        tapRow(list, list.list.indexOfFirst { it.name == label })
    }

    @Test
    fun naverPickerListsTheCodesAndThePickedButtonRuns() {
        val activity = start()
        Manager.open("m:naver")
        idle()
        activity.findViewById<View>(R.id.u1).performClick()
        idle()
        // The picker is shown as a dialog, so its list is searched from the dialog window's decor
        // view.
        val picker = listIn(ShadowDialog.getLatestDialog().window!!.decorView)!!
        assertEquals(NavUtils.items.size, picker.adapter!!.itemCount)
        // Tapping the row for code 16 must store 16 in slot u1.
        tapRow(picker, NavUtils.items.indexOfFirst { it.id == 16 })
        assertEquals(16, AppInfo.navConfigItem.u1)

        // Back leaves the nav page. The wait then shows that slot u1 now drives bar button bt1.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val button = activity.findViewById<NavButton>(R.id.bt1)
        idle { button.type == 16 }
        button.performClick()
        idle()
        // Code 16 must start a send intent carrying the app's share text.
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(activity.getString(R.string.shareContent), sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun navCodesNineAndTwentySixOpenTheBookmarksAndThePageVideoList() {
        val activity = start("https://example.org/")
        val page = activity.getCurrentPage() as WebPage
        // Calls the client's page-start callback by hand, then reports a video resource. The wait
        // on nResList makes sure the page has recorded it before code 26 opens the video list.
        shadowOf(page.web as WebView).webViewClient.onPageStarted(page.web as WebView, "https://example.org/", null)
        page.web!!.onLoadRes("https://example.org/v.mp4")
        idle { page.web!!.nResList.isNotEmpty() }
        NavUtils.open(26)
        idle { activity.supportFragmentManager.fragments.any { it is VideoScreenDialog } }
        assertTrue(activity.supportFragmentManager.fragments.any { it is VideoScreenDialog })
        // Code 9 must open the dialog tagged "bookmark".
        NavUtils.open(9)
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("bookmark") is BookmarkDialog)
    }

    @Test
    @Config(shadows = [FindingWebView::class])
    fun menuTogglesActionsInspectorAndFindInPage() {
        val activity = start("https://example.org/")
        val page = activity.getCurrentPage() as WebPage

        // Toggled twice, to check both on and off. The first toggle must also save the config key.
        tapMenu(activity, activity.getString(R.string.noPicMode))
        assertTrue(AppInfo.noPicMode)
        assertTrue(Configs.getBoolean("noPicMode", false))
        tapMenu(activity, activity.getString(R.string.noPicMode))
        assertFalse(AppInfo.noPicMode)

        tapMenu(activity, activity.getString(R.string.share))
        assertEquals("https://example.org/", shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))

        tapMenu(activity, activity.getString(R.string.csselementdebug))
        assertNotNull(page.elemDebugView)

        // The find dialog takes the word in td0, and enter confirms it. The installed shadow then
        // records what findAllAsync received.
        tapMenu(activity, activity.getString(R.string.pageContentSearch))
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.td0).setText("word")
        input.findViewById<View>(R.id.enter).performClick()
        idle()
        assertEquals("word", FindingWebView.found)
    }
}
