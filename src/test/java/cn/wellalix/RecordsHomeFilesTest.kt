/*
 * Drives the whole BrowserActivity under Robolectric with native graphics and finds views by their
 * on-screen text, as a user would. Each test then checks the LitePal tables, the current page and
 * the toasts. Before every test, start() prepares LocalServer, builds the activity and accepts the
 * dialog shown at launch. The helpers build on one another: all() flattens a view tree, screens()
 * stacks the shown dialogs over the activity window, and rows() takes the visible list rows of the
 * topmost screen that has any. tap, longPress, click and type act on what those find, and most of
 * them call idle() afterwards so that the main looper and background threads settle.
 */
package cn.wellalix

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.activity.ScanActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.BookmarkSql
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.page.local.HomeLpage
import cn.wellalix.widget.CusScanView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** J9, J10, J20, J21 from the app's start, through its home tiles, sheets and menus. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordsHomeFilesTest {
    /**
     * Built anew by start() before each test; every view lookup goes through its window or through
     * the dialogs shown over it.
     */
    private lateinit var activity: BrowserActivity

    @Before
    fun start() {
        // Must run before the activity is built, so that okdownload's provider exists and okhttp
        // requests already go to the local server.
        LocalServer.prepare()
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        idle()
        // Launch shows a dialog that has to be accepted before the home page takes input.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        idle()
    }

    /** Lets the main looper and the app's threads run until [until] holds (3 rounds at least, 60 at most). */
    private fun idle(until: () -> Boolean = { true }) {
        // Each round drains the main looper and then sleeps 30 ms so that work on other threads
        // can post back. The check is skipped in rounds 0 and 1, so even a condition that already
        // holds costs three rounds. After 60 rounds (about 1.8 s) the method returns without
        // failing, and the caller's assertion catches a condition that never held.
        for (round in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
            if (round >= 2 && until()) return
        }
    }

    /**
     * Depth-first, parent before children in child order; a plain View yields only itself.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The shown dialogs, top first, then the activity's window. */
    private fun screens() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        .reversed() + activity.window.decorView

    /**
     * Only TextView subclasses count, EditText and Button included, so text drawn by other views
     * is invisible to has() and tap().
     */
    private fun texts(v: View) = all(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** List rows of the top screen that has lists, by their texts. */
    private fun rows() = screens().map { s -> all(s).filter { it.parent is RecyclerView && it.isShown } }
        .firstOrNull { it.isNotEmpty() } ?: emptyList()

    /**
     * Matches a row only when one of its texts equals the label exactly; containing the label is
     * not enough.
     */
    private fun has(label: String) = rows().any { label in texts(it) }

    private fun tap(label: String) {
        idle { has(label) }
        // a row below the fold is scrolled into view first, as a finger would
        for (list in rows().map { it.parent as RecyclerView }.distinct()) for (position in 0 until list.adapter!!.itemCount) {
            if (has(label)) break
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        (rows().firstOrNull { label in texts(it) } ?: throw AssertionError("no row $label")).performClick()
        idle()
    }

    /** Holds a finger on the row with this label past the long-press time, then lifts it. */
    private fun longPress(label: String) {
        // Unlike tap(), this neither waits nor scrolls: the row must already be visible, or
        // first() throws.
        val row = rows().first { label in texts(it) }
        val down = SystemClock.uptimeMillis()
        // Down and up share one downTime, so the view sees a single gesture. The second of looper
        // time in between passes the long-press timeout before the up arrives.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    /**
     * Dialogs are searched top first and the activity last; firstNotNullOf throws when no screen
     * has the id.
     */
    private fun <T : View> find(id: Int): T = screens().firstNotNullOf { it.findViewById<T>(id) }

    private fun click(id: Int) = find<View>(id).performClick().also { idle() }

    /**
     * Does not idle; the caller's next click or idle lets text watchers and posted work run.
     */
    private fun type(id: Int, text: String) = find<EditText>(id).setText(text)

    private fun page() = activity.getCurrentPage()!!

    /**
     * Robolectric's WebView loads nothing, so the app's WebViewClient gets onPageFinished only
     * from this call, with the URL the app asked to load. That URL is returned for comparison with
     * the stored history.
     */
    private fun finishLoad(): String {
        val web = (page() as WebPage).web as WebView
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        return web.url!!
    }

    @Test
    fun bookmarkIntoAFolderOpensFromTheSheetAndAnEmptyTitleSavesNothing() {
        // Adds a folder through the add menu's sort entry, then tries a bookmark that has a URL
        // but no title.
        tap(activity.getString(R.string.bookmark))
        click(R.id.buttonAdd)
        tap(activity.getString(R.string.addsort))
        type(R.id.td0, "收藏夹")
        click(R.id.enter)

        click(R.id.buttonAdd)
        tap(activity.getString(R.string.addbookmark))
        type(R.id.td1, "https://example.org/kept")
        click(R.id.enter)
        assertEquals(activity.getString(R.string.tips_null2title2url), ShadowToast.getTextOfLatestToast())
        // The untitled bookmark is refused with a toast and stores nothing: the only row is the
        // folder just added, with type 15.
        assertEquals(listOf(15), LitePal.findAll(BookmarkSql::class.java).map { it.type })

        click(R.id.buttonAdd)
        tap(activity.getString(R.string.addbookmark))
        type(R.id.td0, "示例")
        type(R.id.td1, "https://example.org/kept")
        // buttonCatalog opens the folder chooser. Picking the folder sets the bookmark's catalog
        // to the folder's id.
        click(R.id.buttonCatalog)
        tap("收藏夹")
        click(R.id.enter)
        val folder = LitePal.where("type=?", "15").findFirst(BookmarkSql::class.java)
        assertEquals(listOf(folder.id), LitePal.where("name=?", "示例").find(BookmarkSql::class.java).map { it.catalog })

        tap("收藏夹")
        // A long press inside the folder opens a menu and does not navigate. After that menu is
        // dismissed, a plain tap loads the URL into the current WebView.
        longPress("示例")
        assertFalse(page().url == "https://example.org/kept")
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        tap("示例")
        assertEquals("https://example.org/kept", page().url)
        assertEquals("https://example.org/kept", shadowOf((page() as WebPage).web as WebView).lastLoadedUrl)
    }

    @Test
    fun twoVisitsAreRecordedFilteredAndCleared() {
        // Each visit is finished by hand. The history rows are awaited rather than read at once,
        // because they can land after the UI settles.
        tap("知乎")
        val first = finishLoad()
        // bt3 brings back the screen with the home tiles, so the next tile can be tapped.
        click(R.id.bt3)
        tap("快递查询")
        val second = finishLoad()
        idle { LitePal.count(HistorySql::class.java) == 2 }
        assertEquals(setOf(first, second), LitePal.findAll(HistorySql::class.java).map { it.url }.toSet())

        click(R.id.bt3)
        // a keyword typed while the records are still loading filters them once they are in
        val loading = CountDownLatch(1)
        // Blocks the single background thread on the latch, so the history load queued behind it
        // cannot finish before the keyword is typed.
        App.runOnSingleThread { loading.await() }
        tap("历史")
        type(R.id.editRetrieval, "zhihu")
        loading.countDown()
        // Expected to time out, because with the keyword applied the second visit must never
        // appear; the wait only gives the load time to land.
        idle { has(second) }
        assertFalse(has(second))
        type(R.id.editRetrieval, "")
        idle { has(second) }
        assertTrue(has(first) && has(second))
        type(R.id.editRetrieval, "zhihu")
        idle()
        assertTrue(has(first))
        assertFalse(has(second))
        val shown = page().url
        // The long press opens a menu over the record without changing the shown page.
        longPress(first)
        assertEquals(shown, page().url)
        ShadowDialog.getLatestDialog().dismiss()
        idle()

        click(R.id.buttonClear)
        // buttonClear asks for confirmation first. The table empties and the row disappears only
        // after the alert's positive button, android.R.id.button1, is pressed.
        click(android.R.id.button1)
        assertEquals(0, LitePal.count(HistorySql::class.java))
        assertFalse(has(first))
    }

    @Test
    fun addedTileOpensAndAScannedQrPictureOpensItsUrl() {
        val grid = activity.findViewById<RecyclerView>(R.id.listView)
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick()
        idle()
        type(R.id.tdName, "本地")
        type(R.id.tdUrl, "example.org/tile")
        click(R.id.btnAdd)
        assertEquals("http://example.org/tile", LitePal.where("name=?", "本地").findFirst(HomeItemSql::class.java).url)
        tap("本地")
        assertEquals("http://example.org/tile", page().url)

        click(R.id.bt3)
        // The camera permission is granted beforehand, so btnScan starts ScanActivity for a result
        // instead of asking for the permission.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        click(R.id.btnScan)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        val url = "https://example.org/qr"
        // Draws a 240 by 240 QR picture of the URL pixel by pixel, black where a matrix bit is
        // set, and saves it as a PNG for the scanner to read from a file.
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240)
        val picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        for (x in 0 until 240) for (y in 0 until 240) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(activity.cacheDir, "qr.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // ScanActivity is built with the very intent the browser started. Its CusScanView decodes
        // the file, finishes with RESULT_OK, and that result is handed back to the browser, which
        // opens the decoded URL.
        val scan = Robolectric.buildActivity(ScanActivity::class.java, started.intent).setup().get()
        all(scan.window.decorView).filterIsInstance<CusScanView>().single().parseFile(file.path)
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        shadowOf(activity).receiveResult(started.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        idle()
        assertEquals(url, page().url)
    }

    @Test
    fun aTileTappedWhileTheHomePageReloadsOpensTheTileItShows() {
        val grid = activity.findViewById<RecyclerView>(R.id.listView)
        val home = all(activity.window.decorView).filterIsInstance<HomeLpage>().single()
        // The URL is read from the first tile as it is shown, before the table is emptied and the
        // page reloaded.
        val shown = home.nList[0].url
        LitePal.deleteAll(HomeItemSql::class.java)
        home.onReload()
        // The reload reads the empty table while the main looper is not run, so the grid still
        // shows the old tiles. The tile opened must be the one displayed, not whatever the new
        // data holds at that position.
        Thread.sleep(500) // the reload's storage read is done before the UI thread runs again
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(shown, page().url)
    }

    @Test
    fun filePickerListsTheAskedKindAndHandsItOnAndTheEditorsTextIsSaved() {
        // Mounted storage and the write permission let the picker list AppInfo.storageDir. The
        // folder holds one bookmark HTML file and one text file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val folder = File(AppInfo.storageDir, "saved").apply { mkdirs() }
        File(folder, "marks.html").writeText("<dl><dt><a href=\"https://example.org/imported\">导入的</a></dt></dl>")
        File(folder, "notes.txt").writeText("text")
        fun openPicker() {
            click(R.id.buttonAdd)
            // The import entry's label is the two strings joined, as the menu shows it.
            tap(activity.getString(R.string.nameImport) + activity.getString(R.string.bookmark))
        }

        tap(activity.getString(R.string.bookmark))
        openPicker()
        tap("saved")
        idle { has("marks.html") }
        val picker = rows().first().parent as IListView
        // Among the entries whose type2 is 2, only marks.html appears; notes.txt is not listed as
        // one.
        assertEquals(listOf("marks.html"), picker.list.filter { it.type2 == 2 }.map { it.name })
        tap("marks.html")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://example.org/imported", LitePal.where("name=?", "导入的").findFirst(BookmarkSql::class.java).url)
        idle { has("导入的") }
        assertTrue(has("导入的"))
        // the next picker opens in the chosen file's folder
        openPicker()
        idle { has("marks.html") }
        assertTrue(has("marks.html"))
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        idle()

        click(R.id.bt4)
        tap(activity.getString(R.string.adblock))
        // The ad-block page counts as ready once a text starting with its open label followed by a
        // full-width parenthesis shows.
        idle { screens().any { s -> texts(s).any { it.startsWith(activity.getString(R.string.adblock_open) + "（") } } }
        click(R.id.buttonMoreCustom)
        tap(activity.getString(R.string.addRule))
        type(R.id.td, "||ads.example^")
        click(R.id.buttonComplete)
        assertTrue(has("||ads.example^"))
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        idle()
        // The custom rule is saved to custom.txt as one line ending in a newline.
        assertEquals("||ads.example^\n", File(AppInfo.homeUrlCache, "custom.txt").readText())
    }
}
