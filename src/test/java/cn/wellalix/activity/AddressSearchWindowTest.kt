/*
 * Exercises BrowserActivity's address bar, search suggestions, permission handling and window list
 * under Robolectric; each test builds the activity itself, sometimes with a VIEW intent. The
 * extension helpers act through the activity's own fields. type() opens the search fragment from
 * the nav bar's name view and sets its input, windowDia() opens the window dialog and waits for a
 * given row count, and back() sends a back key-down. Suggestion and search requests reach
 * LocalServer, so the assertions read LocalServer.requests along with the LitePal tables, the
 * toasts and the current page's URL.
 */
package cn.wellalix.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import app.permission.PermissionFragment
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.wellalix.LocalServer
import cn.wellalix.config.App
import cn.wellalix.config.sql.BookmarkSql
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.SearchHistorySql
import cn.wellalix.dialog.WindowDia
import cn.wellalix.frame.WindowFt
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.Pw
import com.zhihu.matisse.ui.MatisseActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AddressSearchWindowTest {
    @Before
    fun prepare() = LocalServer.prepare()

    /**
     * With no condition it runs five rounds 40 ms apart. With a condition it runs up to 50 rounds
     * 100 ms apart, returns once the condition holds and never fails on timeout.
     */
    private fun idle(until: (() -> Boolean)? = null) {
        repeat(if (until == null) 5 else 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until?.invoke() == true) return
            Thread.sleep(if (until == null) 40 else 100)
        }
    }

    private fun start(intent: Intent? = null): BrowserActivity =
        Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get().also { idle() }

    private fun BrowserActivity.type(text: String?) {
        // Tapping mName shows the search fragment. The text is set only after an idle, so the
        // fragment's input is ready.
        frame!!.navView.mName.performClick()
        idle()
        searchFragment!!.mInputEdit.setText(text)
        idle()
    }

    private fun BrowserActivity.windowDia(rows: Int): WindowDia {
        frame!!.navView.mButtonList[0].performClick()
        // Waits for the expected row count, so the list reflects the current windows before the
        // dialog is returned.
        idle { (supportFragmentManager.findFragmentByTag("window") as WindowDia?)?.mList?.count == rows }
        return supportFragmentManager.findFragmentByTag("window") as WindowDia
    }

    private fun BrowserActivity.back() {
        // Only the key-down is sent; onKeyDown alone decides what back does.
        onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
    }

    @Test
    fun typedAddressAndWordSearchOpenTheirPagesAndAnEmptyInputChangesNothing() {
        val activity = start()
        // An empty input closes the search fragment and leaves the home page in place.
        activity.type("")
        activity.searchFragment!!.mSend.performClick()
        idle()
        assertFalse(activity.searchFragment!!.isVisible)
        assertEquals("m:home", activity.getCurrentPage()!!.url)

        activity.type("example.org")
        activity.searchFragment!!.mSend.performClick()
        idle()
        val page = activity.getCurrentPage() as WebPage
        assertEquals("http://example.org", page.url)
        assertEquals("http://example.org", shadowOf(page.web as WebView).lastLoadedUrl)

        activity.type("cat")
        activity.searchFragment!!.mSend.performClick()
        idle()
        assertEquals("https://m.baidu.com/s?word=cat", activity.getCurrentPage()!!.url)
        assertEquals(1, activity.getWindowCount())
        assertEquals(1, LitePal.where("value=?", "cat").count(SearchHistorySql::class.java))

        // The first argument, 3, ends up as the stored row's searchEngineId. The query is
        // percent-encoded, space as %20 and & as %26, both in the suggestion request and in the
        // search URL.
        activity.showSearchWithQuery(3, "cat & dog")
        activity.searchFragment!!.mSend.performClick()
        idle { LocalServer.requests.any { it.startsWith("/su?wd=cat%20%26%20dog&") } }
        assertEquals("https://m.baidu.com/s?word=cat%20%26%20dog", activity.getCurrentPage()!!.url)
        assertEquals(3, LitePal.where("value=?", "cat & dog").findFirst(SearchHistorySql::class.java).searchEngineId)
        assertTrue(LocalServer.requests.any { it.startsWith("/su?wd=cat%20%26%20dog&") })
    }

    @Test
    fun fileViewIntentOpensTheFileOnceStorageIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = File(RuntimeEnvironment.getApplication().filesDir, "note.html").apply { writeText("<p>note</p>") }
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        idle { activity.getCurrentPage() is WebPage }
        val page = activity.getCurrentPage() as WebPage
        assertEquals("file://${file.path}", page.url)
        assertEquals("file://${file.path}", shadowOf(page.web as WebView).lastLoadedUrl)
    }

    @Test
    fun permissionRequestsReportTheSystemAnswerToEachCaller() {
        val application = RuntimeEnvironment.getApplication()
        // Without the permission, a file intent makes PermissionFragment ask for write storage.
        // The denial delivered here by hand gives a toast and keeps the home page.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.html")))
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        val asker = activity.supportFragmentManager.findFragmentByTag("PermissionFragment") as PermissionFragment
        asker.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(application.getString(R.string.tips_noFileReadPw), ShadowToast.getTextOfLatestToast())
        assertEquals("m:home", activity.getCurrentPage()!!.url)

        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // With read storage granted, selectImage starts the Matisse picker for a result.
        AppUtils.selectImage {}
        idle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, picker.intent.component!!.className)

        // two permissions asked at once are answered once, after the last result
        val answers = mutableListOf<Boolean>()
        Pw({ answers += it }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        idle()
        answers.clear() // the activity still holds the first request, so it cancelled this one at once
        // Camera granted and audio denied are reported as one single answer, false.
        asker.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(false), answers)
    }

    @Test
    fun typingOnAWebPageShowsServerSuggestionsAndHistoryAndBookmarkMatches() {
        // The body wraps JSON in parentheses, with s holding the suggestions. The history and
        // bookmark rows are saved before start, so their names can match the typed text.
        LocalServer.pages["/su"] = """({"q":"exa","s":["exam","example domain"]});"""
        HistorySql().apply { name = "Example history"; url = "https://example.org/h"; type = 2 }.save()
        BookmarkSql("Example bookmark", "https://example.org/b", "").save()
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")))
        val search = activity.searchFragment!!
        activity.frame!!.navView.mName.performClick()
        idle()
        // With a page open and nothing typed, the copy tips show and the history list is hidden;
        // typing swaps the two.
        assertEquals(View.VISIBLE, search.mCopyTips.visibility)
        assertEquals(View.GONE, search.mHistory.visibility)
        search.mInputClear.performClick()
        search.mInputEdit.setText("exa")
        // Waits for both sources, the server suggestions and the two local matches, since they
        // arrive separately.
        idle { search.mTips.list!!.any { it.name == "exam" } && search.mHistory.listView.count == 2 }

        assertEquals(View.GONE, search.mCopyTips.visibility)
        assertEquals(View.VISIBLE, search.mHistory.visibility)
        assertEquals(listOf("exam", "example domain"), search.mTips.list!!.map { it.name })
        assertEquals(listOf("Example history", "Example bookmark"), search.mHistory.listView.list.map { it.name })
        assertTrue(LocalServer.requests.any { it.startsWith("/su?wd=exa") })

        // A second query typed while the first still runs: only its own rows stay.
        val gate = CountDownLatch(1)
        // Both lookups queue behind the blocked single thread. After release, only the bookmark
        // matching the later text remains.
        App.runOnSingleThread { gate.await() }
        search.mInputEdit.setText("Example")
        search.mInputEdit.setText("Example b")
        gate.countDown()
        idle { search.mHistory.listView.list.map { it.name } == listOf("Example bookmark") }
        assertEquals(listOf("Example bookmark"), search.mHistory.listView.list.map { it.name })
    }

    @Test
    fun aSecondWindowOpensAndClosesAndBackKeysGoSearchHistoryTabExit() {
        val activity = start()
        // create_tab adds a window and makes it current, index 1.
        activity.windowDia(1).requireView().findViewById<View>(R.id.create_tab).performClick()
        idle()
        assertEquals(2, activity.getWindowCount())
        assertEquals(1, activity.frame!!.currentIndex)

        // The list is measured and laid out by hand so its view holders exist. Removing row 1
        // closes the current window, goes back to index 0 and leaves one WindowFt.
        val list = activity.windowDia(2).mList.apply { measure(1000, 1000); layout(0, 0, 1000, 1000) }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.remove).performClick()
        idle()
        assertEquals(1, activity.getWindowCount())
        assertEquals(0, activity.frame!!.currentIndex)
        assertEquals(1, activity.frame!!.childFragmentManager.fragments.count { it is WindowFt })

        activity.windowDia(1).requireView().findViewById<View>(R.id.create_tab).performClick()
        idle()
        activity.type("example.org")
        activity.searchFragment!!.mSend.performClick()
        idle()
        activity.type("x")
        // Back first closes search, then steps the page history back to home, then asks for a
        // second press before closing the tab, then closes it.
        activity.back()
        assertFalse(activity.searchFragment!!.isVisible)
        assertTrue(activity.getCurrentPage() is WebPage)
        activity.back()
        assertEquals("m:home", activity.getCurrentPage()!!.url)
        activity.back()
        assertEquals("再点击一次关闭本标签", ShadowToast.getTextOfLatestToast())
        assertEquals(2, activity.getWindowCount())
        activity.back()
        assertEquals(1, activity.getWindowCount())
        // The pause puts 800 ms between this press and the one that closed the tab. The last
        // window then asks again with a toast and finishes only on the following press.
        Thread.sleep(800)
        activity.back()
        assertEquals(activity.getString(R.string.tips_click2exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.back()
        assertTrue(activity.isFinishing)
    }
}
