/*
 * Runs downloads end to end under Robolectric against LocalServer. A page's download listener
 * hands over a URL, the download sheet starts it, and the file lands under the path held in
 * AppInfo.searchKeyword or in a folder given to DownloadUtils.addTask. LocalServer.pages serves
 * fixed bodies. LocalServer.answers builds a MockResponse per request, which lets a test throttle
 * a response, fail it, or hold it on a latch. Transfers run on other threads, so every check sits
 * behind idle with a condition. The last test instead feeds media requests to
 * shouldInterceptRequest and follows them into the video list and the floating player.
 */
package cn.wellalix

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.helper.FrameHolder
import app.permission.PermissionFragment
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.dialog.DownloadDialog
import cn.wellalix.dialog.VideoScreenDialog
import cn.wellalix.frame.nav.NavView
import cn.wellalix.utils.DownloadUtils
import m.eie.lee.R
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class DownloadVideoTest {
    /**
     * Before each test the emulated external storage reads as mounted, alongside
     * LocalServer.prepare.
     */
    @Before
    fun prepare() {
        LocalServer.prepare()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /** Runs the main looper while other threads work: until [until] holds (at most ~15 s), or a few rounds. */
    private fun idle(until: (() -> Boolean)? = null) {
        // 100 rounds of 50 ms looper time plus a 100 ms sleep give the ~15 s. idleFor also moves
        // the looper clock forward, so delayed main-thread tasks fire, which a plain idle would
        // leave waiting.
        repeat(if (until == null) 3 else 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until?.invoke() == true) return
            Thread.sleep(100)
        }
    }

    /**
     * The intent opens url as the first page, and the page is given a few idle rounds before a
     * test uses it.
     */
    private fun start(url: String): BrowserActivity = Robolectric.buildActivity(BrowserActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get().also { idle() }

    private fun web(activity: BrowserActivity) = (activity.getCurrentPage() as WebPage).web as WebView

    /**
     * The view followed by all its descendants in pre-order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    /** The rows a list shows, laid out so each bound row's views can be read and clicked. */
    private fun rows(list: RecyclerView): List<View> {
        // mapNotNull drops positions with no bound holder. A row below the 1600-pixel height would
        // be missing, and the indices of later rows would shift.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Each row's item_textview text, in adapter order.
     */
    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.item_textview).text.toString() }

    /** The page hands [url] to its download listener; the sheet starts it and the storage permission is granted. */
    private fun downloadThroughSheet(activity: BrowserActivity, url: String) {
        // The arguments are the URL, user agent "ua", no content disposition, no MIME type and a
        // length of 0.
        shadowOf(web(activity)).downloadListener.onDownloadStart(url, "ua", null, null, 0)
        // The lambda queries again on each call, returning the last showing dialog that has a
        // downStart button.
        val sheet = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.downStart) != null } }
        idle { sheet() != null }
        sheet()!!.findViewById<View>(R.id.downStart).performClick()
        idle()
        // The grant goes straight to the fragment's onRequestPermissionsResult with request code
        // 1, standing in for the user's answer to the prompt.
        val permission = activity.supportFragmentManager.findFragmentByTag("PermissionFragment") as PermissionFragment
        permission.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    @Test
    fun downloadSheetLandsAFileMergesAnM3u8AndEachTaskKeepsItsRow() {
        LocalServer.pages["/f/a.txt"] = "hello"
        // A playlist of two one-second segments that should merge, in order, into one file.
        LocalServer.pages["/v/p.m3u8"] = "#EXTM3U\n#EXTINF:1.0,\ns1.ts\n#EXTINF:1.0,\ns2.ts\n#EXT-X-ENDLIST\n"
        LocalServer.pages["/v/s1.ts"] = "AAA"
        LocalServer.pages["/v/s2.ts"] = "BBB"
        // 1,000,000 bytes at 1024 bytes per 100 ms comes to about 10 KB/s. That is roughly 977
        // chunks, or about 98 s, so this task is still running when the download manager is
        // checked.
        LocalServer.answers["/f/slow.bin"] = {
            MockResponse().setBody(Buffer().write(ByteArray(1_000_000))).throttleBody(1024, 100, TimeUnit.MILLISECONDS)
        }
        val activity = start(LocalServer.url("/f/"))

        downloadThroughSheet(activity, LocalServer.url("/f/a.txt"))
        val file = File(AppInfo.searchKeyword + "a.txt")
        // 5 is the length of "hello".
        idle { file.length() == 5L }
        assertEquals("hello", file.readText())

        // a name with a bare percent sign keeps it
        shadowOf(web(activity)).downloadListener.onDownloadStart(LocalServer.url("/f/100%25off.txt"), "ua", null, null, 0)
        idle()
        // The URL carries %25, an encoded percent sign. The sheet must show it decoded once, and
        // downCancel closes it without starting anything.
        val named = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.downName) != null }
        assertEquals("100%off.txt", named.findViewById<TextView>(R.id.downName).text.toString())
        named.findViewById<View>(R.id.downCancel).performClick()

        downloadThroughSheet(activity, LocalServer.url("/v/p.m3u8"))
        val merged = File(AppInfo.searchKeyword + "p.m3u8")
        // 6 bytes is "AAA" plus "BBB", in playlist order.
        idle { merged.length() == 6L }
        assertEquals("AAABBB", merged.readText())

        // Nothing is served at /f/missing.bin, so this task does not finish and stays in the
        // running list.
        downloadThroughSheet(activity, LocalServer.url("/f/missing.bin"))
        downloadThroughSheet(activity, LocalServer.url("/f/slow.bin"))
        // Waits until slow.bin has its first bytes, so it is mid-transfer when the lists are read.
        idle { File(AppInfo.searchKeyword + "slow.bin").length() > 0 }

        // the ongoing notification opens the download manager
        val notification = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(1)
        // Notification id 1 is the ongoing download notification, and sending its contentIntent
        // must bring up the fragment tagged "download".
        notification.contentIntent.send()
        idle { activity.supportFragmentManager.findFragmentByTag("download") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("download") as DownloadDialog
        val running = dialog.mRoot.findViewById<RecyclerView>(R.id.listDownloading)
        val complete = dialog.mRoot.findViewById<RecyclerView>(R.id.listDownloadComplete)
        // Two finished tasks (a.txt, p.m3u8) and two unfinished ones (missing.bin, slow.bin).
        idle { running.adapter!!.itemCount == 2 && complete.adapter!!.itemCount == 2 }
        assertEquals(listOf("a.txt", "p.m3u8"), names(complete))
        assertEquals(listOf("missing.bin", "slow.bin"), names(running))

        // pausing one task reports only that task, into its own row
        rows(running)[1].findViewById<View>(R.id.item_button).performClick()
        // Row 1 is slow.bin, and pausing it must turn its button to the resume label.
        idle { rows(running)[1].findViewById<TextView>(R.id.item_button).text == activity.getString(R.string.resume) }
        assertEquals(listOf("missing.bin", "slow.bin"), names(running))
        // missing.bin keeps its retry label, so the pause touched only slow.bin's row.
        assertEquals(listOf(activity.getString(R.string.retry), activity.getString(R.string.resume)),
            rows(running).map { it.findViewById<TextView>(R.id.item_button).text.toString() })
    }

    @Test
    fun m3u8RetryLetsTheOtherPartsOnAndOnePartOrANestedListResumedInItsFolderMerges() {
        val activity = start(LocalServer.url("/r/"))
        // a part failing once is retried while the others go on: the sixth starts before the retry is answered
        val retried = CountDownLatch(1)
        // sixth opens when s6 is requested. s1's second GET holds on it, so s1 cannot finish
        // before s6 has started.
        val sixth = CountDownLatch(1)
        val tries = AtomicInteger()
        // Six parts s1 to s6, one second each, without an end tag.
        LocalServer.pages["/r/six.m3u8"] = (1..6).joinToString("", "#EXTM3U\n") { "#EXTINF:1.0,\ns$it.ts\n" }
        // okdownload follows each GET with a HEAD; only GETs are counted
        LocalServer.answers["/r/s1.ts"] = {
            when {
                // A HEAD is answered with "1" and does not use up a try.
                it.method == "HEAD" -> MockResponse().setBody("1")
                // The first GET fails with 500. Later GETs open retried, then wait up to 5 s for
                // s6. On a timeout the body is "-", and the merged file no longer equals "123456".
                tries.getAndIncrement() == 0 -> MockResponse().setResponseCode(500)
                else -> { retried.countDown(); MockResponse().setBody(if (sixth.await(5, TimeUnit.SECONDS)) "1" else "-") }
            }
        }
        (2..5).forEach { n -> LocalServer.answers["/r/s$n.ts"] = { retried.await(5, TimeUnit.SECONDS); MockResponse().setBody("$n") } }
        // s6 answers at once and opens sixth. Parts 2 to 5, above, hold until s1's retry has
        // arrived.
        LocalServer.answers["/r/s6.ts"] = { sixth.countDown(); MockResponse().setBody("6") }
        downloadThroughSheet(activity, LocalServer.url("/r/six.m3u8"))
        val six = File(AppInfo.searchKeyword + "six.m3u8")
        // One byte per part, so 6 bytes means all six were merged.
        idle { six.length() == 6L }
        assertEquals("123456", six.readText())

        // a list of one part is merged too
        LocalServer.pages["/r/one.m3u8"] = "#EXTM3U\n#EXTINF:1.0,\no1.ts\n#EXT-X-ENDLIST\n"
        LocalServer.pages["/r/o1.ts"] = "ONE"
        downloadThroughSheet(activity, LocalServer.url("/r/one.m3u8"))
        val one = File(AppInfo.searchKeyword + "one.m3u8")
        idle { one.length() == 3L }
        assertEquals("ONE", one.readText())

        // a list naming another list elsewhere fails four times on a part, then its retry finishes in its own folder
        val failures = AtomicInteger()
        // A master list whose one variant is an absolute path on the same server, in another
        // folder.
        LocalServer.pages["/r/n.m3u8"] = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\n/w/in.m3u8\n"
        LocalServer.pages["/w/in.m3u8"] = "#EXTM3U\n#EXTINF:1.0,\nt.ts\n"
        // The counter advances only on GETs, so requests 0 to 3 get 500 and the fifth GET gets
        // "TS".
        LocalServer.answers["/w/t.ts"] = {
            if (it.method == "GET" && failures.getAndIncrement() < 4) MockResponse().setResponseCode(500) else MockResponse().setBody("TS")
        }
        // The task is added directly through DownloadUtils with its own folder, not through the
        // sheet, so the merged file must land there.
        val own = AppInfo.extraPath + "own/"
        val task = DownloadSql()
        DownloadUtils.addTask(task, LocalServer.url("/r/n.m3u8"), "n.m3u8", "ua", null, own)
        // Waits for task.state to read 16, the value the test requires before restarting the task.
        idle { task.state == 16 }
        assertEquals(16, task.state)
        DownloadUtils.restartTask(task.id)
        val nested = File(own + "n.m3u8")
        // 2 bytes is "TS", the one part fetched after the restart.
        idle { nested.length() == 2L }
        assertEquals("TS", nested.readText())
    }

    @Test
    fun pageMediaRequestsFillTheVideoListAndTheFloatingPlayerPlaysOne() {
        val media = listOf(LocalServer.url("/v/a.mp4"), LocalServer.url("/v/b.m3u8"))
        // Both media URLs get a duration of 60,000 ms and no preparation delay, so the shadow
        // MediaPlayer can prepare and play them.
        media.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(60_000, 0)) }
        // Overlay drawing is allowed, which the floating player relies on here.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = start(LocalServer.url("/v.html"))
        val web = web(activity)

        (media + LocalServer.url("/v/style.css")).forEach {
            // The stylesheet is fed through the same path, but the list below must end up with
            // only the two media URLs.
            shadowOf(web).webViewClient.shouldInterceptRequest(web, webRequest(it))
        }
        // Gathers every button of every NavView in the activity's window, queried again on each
        // call.
        val buttons = { views(activity.window.decorView).filterIsInstance<NavView>().flatMap { it.mButtonList } }
        // The button appears only after the media requests have been seen.
        idle { buttons().any { it.function == "page:showVideoScreenDialog" } }
        buttons().first { it.function == "page:showVideoScreenDialog" }.performClick()

        idle { activity.supportFragmentManager.fragments.any { it is VideoScreenDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<VideoScreenDialog>().single()
        val list = views(dialog.dialog!!.window!!.decorView).filterIsInstance<RecyclerView>().single()
        idle { list.adapter!!.itemCount == 2 }
        // Sorted, because the test does not rely on the order in which the list shows the two
        // rows.
        assertEquals(listOf("a.mp4", "b.m3u8"), names(list).sorted())

        rows(list)[names(list).indexOf("b.m3u8")].findViewById<View>(R.id.btnPlay).performClick()
        idle { FrameHolder.floatingHolder?.isPlaying == true }
        // The floating holder must play the URL of the row tapped, not the first media seen.
        assertEquals(media[1], FrameHolder.floatingHolder!!.nUrl)
        assertTrue(FrameHolder.floatingHolder!!.isPlaying)
    }
}
