/*
 * Robolectric tests that launch BrowserActivity and check what a first run stores, how the consent
 * dialog behaves and what a VIEW intent opens. Before each test, LocalServer.prepare runs. Each
 * test then goes through start, which sets up the activity and drains the main looper with idle.
 * The LitePal database and Configs are read after startup to check what the activity saved.
 */
package cn.wellalix.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.Configs
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.wellalix.LocalServer
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.config.sql.UaSql
import com.umeng.commonsdk.UMConfigure
import m.eie.lee.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {
    @Before
    fun prepare() = LocalServer.prepare()

    /**
     * Runs at most 50 rounds: drain the main looper, stop as soon as until holds, otherwise sleep
     * 100 ms. That is about five seconds at most. With the default condition it always runs every
     * round. It never fails on its own; a condition that never holds only shows up in the asserts
     * after it.
     */
    private fun idle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(100)
        }
    }

    private fun start(intent: Intent? = null): ActivityController<BrowserActivity> =
        Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().also { idle() }

    /**
     * Order matters: home items, user agents, then the ad subscription rows named "adt". Index 2
     * is that last count.
     */
    private fun counts() = listOf(LitePal.count(HomeItemSql::class.java), LitePal.count(UaSql::class.java),
        LitePal.where("name=?", "adt").count(AdSubscribeSql::class.java))

    @Test
    fun firstStartStoresTheDefaultsOnceAndShowsTheHomeTiles() {
        val first = start()
        // Polls for the "adt" row before comparing, so the assert does not race that row being
        // stored.
        idle { counts()[2] == 1 }
        assertEquals(listOf(12, 4, 1), counts())
        val tiles = first.get().findViewById<RecyclerView>(R.id.listView)
        assertEquals("m:home", first.get().getCurrentPage()!!.url)
        assertTrue(tiles.adapter!!.itemCount >= 12)
        // Tears the first activity down fully so the second start is a fresh launch on the same
        // database. Equal counts after it show the defaults were not stored a second time.
        first.pause().stop().destroy()

        start()
        idle()
        assertEquals(listOf(12, 4, 1), counts())
    }

    @Test
    fun consentAcceptStoresItAndStartsAnalytics() {
        start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        idle()
        assertFalse(Configs.getBoolean("firstOpen", true))
        assertTrue(UMConfigure.getInitStatus())
    }

    @Test
    fun consentPolicyLinkShowsItsTextAndDeclineFinishes() {
        val controller = start()
        val welcome = ShadowDialog.getLatestDialog()
        val tips = welcome.findViewById<TextView>(R.id.ttTips)
        val links = (tips.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, links.size)
        // The first link opens another dialog, so the latest dialog changes. welcome is kept so
        // its decline button can still be tapped.
        links[0].onClick(tips)
        idle()
        assertNotSame(welcome, ShadowDialog.getLatestDialog())

        welcome.findViewById<View>(R.id.btnNo).performClick()
        assertTrue(controller.get().isFinishing)
        // Declining leaves firstOpen unset, so reading it with default true still gives true.
        assertTrue(Configs.getBoolean("firstOpen", true))
    }

    @Test
    fun viewIntentOpensAWebTabWithItsUrl() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"))).get()
        val page = activity.getCurrentPage() as WebPage
        assertEquals("https://example.org/", page.url)
        assertEquals(1, activity.getWindowCount())
        // lastLoadedUrl comes from the shadow, so it shows the WebView was asked to load the URL,
        // not only that the page stored it.
        assertEquals("https://example.org/", shadowOf(page.web as WebView).lastLoadedUrl)
    }
}
