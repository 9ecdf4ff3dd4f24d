/*
 * Walks the extension pages, the search engine setting and the X5 start-up callback through
 * BrowserActivity under Robolectric, clicking real views and popup rows by their labels. openList
 * and newExtension reach the user's list and the editor through btnMore and the popup menu, and
 * each click is followed by idle before the next step reads the screen. Results are checked in
 * view lists, in files on disk, in LitePal's ExtensionsSql table and in Configs.
 */
package cn.wellalix

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.config.Configs
import app.consent.X5InitCallback
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.ExtensionsSql
import cn.wellalix.page.extensions_fq.ExtensionsEditPage
import cn.wellalix.page.extensions_fq.ExtensionsPage
import cn.wellalix.utils.Manager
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExtensionsEngineTest {
    @Before
    fun prepare() = LocalServer.prepare()

    /**
     * Up to 50 rounds of draining the main looper with 100 ms sleeps, about 5 s. The default
     * condition never holds, so a bare idle() always takes the full 50 rounds.
     */
    private fun idle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(100)
        }
    }

    private fun start(): BrowserActivity {
        // Stored before the activity is built, so it is created with firstOpen already false.
        Configs.putBoolean("firstOpen", false)
        return Robolectric.buildActivity(BrowserActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Only the children currently attached, meaning rows bound by a layout pass, not every adapter
     * position. An unlaid list gives an empty list.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Pre-order search in which the root counts, returning the first view of the type or null.
     */
    private fun find(root: View, type: Class<*>): View? = when {
        type.isInstance(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /** Picks a row of the latest popup menu (RadioMiniDialog) by its label. */
    private fun pickMenu(label: String) {
        // Throws if the latest dialog has no IListView, and first throws if no row carries label.
        val menu = find(ShadowDialog.getLatestDialog().window!!.decorView, IListView::class.java) as IListView
        rows(menu).first { it.findViewById<TextView>(R.id.item_textview).text.toString() == label }.performClick()
        idle()
    }

    /** m:extensions, then its btnMore: the user's own extensions list. */
    private fun openList(activity: BrowserActivity): ExtensionsPage {
        Manager.open("m:extensions")
        // Waits until the current page's view exists and contains btnMore before clicking it.
        idle { activity.getCurrentPage()?.view?.findViewById<View>(R.id.btnMore) != null }
        activity.getCurrentPage()!!.view!!.findViewById<View>(R.id.btnMore).performClick()
        idle { activity.getCurrentPage() is ExtensionsPage }
        return activity.getCurrentPage() as ExtensionsPage
    }

    /** The list's btnMore, then 新建扩展: the editor of a new extension. */
    private fun newExtension(activity: BrowserActivity, list: ExtensionsPage): ExtensionsEditPage {
        list.view!!.findViewById<View>(R.id.btnMore).performClick()
        idle()
        pickMenu("新建扩展")
        // The editor counts as ready once its frameContent holds exactly one child.
        idle { (activity.getCurrentPage() as? ExtensionsEditPage)?.frameContent?.childCount == 1 }
        return activity.getCurrentPage() as ExtensionsEditPage
    }

    @Test
    fun j14ExtensionMadeInTheEditorIsListedAndDeleted() {
        val activity = start()
        val list = openList(activity)
        assertEquals(0, list.listData.count)

        val editor = newExtension(activity, list)
        // The form row is found by its ed_name label text, and its ed_input takes the name.
        val nameRow = rows(find(editor.frameContent, RecyclerView::class.java) as RecyclerView)
            .first { it.findViewById<TextView>(R.id.ed_name)?.text == "名称" }
        nameRow.findViewById<EditText>(R.id.ed_input).setText("我的扩展一")
        // After this click the test reads start.json from disk, so ttClean is what writes the form
        // to the file.
        editor.view!!.findViewById<View>(R.id.ttClean).performClick()
        idle()
        // The extension's folder is AppInfo.lastSearch followed by the editor's sign.
        val dir = File(AppInfo.lastSearch + editor.sign)
        assertTrue(File(dir, "start.json").readText().contains("我的扩展一"))

        val reopened = openList(activity)
        val row = rows(reopened.listData).single()
        assertEquals("我的扩展一", row.findViewById<TextView>(R.id.item_textview).text.toString())
        row.performLongClick()
        idle()
        pickMenu("删除")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Deleting must clear the shown list, the database table and the folder.
        assertEquals(0, reopened.listData.count)
        assertEquals(0, LitePal.count(ExtensionsSql::class.java))
        assertFalse(dir.exists())
    }

    @Test
    fun j14EditorFileTreeFollowsCleanAndDeleteAndSavesAnOddVersion() {
        val activity = start()
        val editor = newExtension(activity, openList(activity))
        val tree = editor.listFileList
        // The tree is measured and laid out again on every lookup, because each action before it
        // changes the rows.
        fun row(name: String): View {
            tree.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            tree.layout(0, 0, 1080, 4000)
            return rows(tree).first { it.findViewById<TextView>(R.id.name).text == name }
        }
        // A long press on the page folder opens the menu with the new-file entry. The name a.js
        // goes into the td0 field of the dialog that follows.
        row("page").performLongClick()
        idle()
        pickMenu("新建文件")
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.td0).setText("a.js") }
            .findViewById<View>(R.id.enter).performClick()
        idle()
        row("start.json").performClick()
        idle()
        rows(find(editor.frameContent, RecyclerView::class.java) as RecyclerView).forEach {
            when (it.findViewById<TextView>(R.id.ed_name)?.text) {
                "名称" -> it.findViewById<EditText>(R.id.ed_input).setText("扩展二")
                "版本" -> it.findViewById<EditText>(R.id.ed_input).setText("1.2")
            }
        }
        editor.view!!.findViewById<View>(R.id.ttClean).performClick()
        idle()
        assertTrue(File(tree.rootPath, "start.json").readText().contains("扩展二"))
        row("page").performClick()
        idle()
        // Paths are relative to the tree's root, and opening page lists page/a.js right after it.
        assertEquals(listOf("page", "page/a.js", "res", "start.json"), tree.files.map { it.path })
        row("start.json").performClick()
        idle()
        row("page").performLongClick()
        idle()
        pickMenu("删除")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Deleting page removes its child a.js from the tree and the folder from disk.
        assertEquals(listOf("res", "start.json"), tree.files.map { it.path })
        assertFalse(File(tree.rootPath, "page").exists())
        // No assertion follows, so opening res must simply not throw.
        row("res").performClick()
        idle()
    }

    @Test
    fun j22EngineUrlFromTheServerIsSavedAndUsedBySearch() {
        val engine = "https://search.example/s?q=%s"
        // The server's /engine.html body is the engine URL itself, with %s where the query goes.
        LocalServer.pages["/engine.html"] = engine
        try {
            val activity = start()
            // The engine URL from the server is saved as engineUrl while the activity starts.
            idle { Configs.getString("engineUrl", "") == engine }
            assertEquals(engine, Configs.getString("engineUrl", ""))

            activity.showSearch()
            idle()
            activity.findViewById<EditText>(R.id.ed_input).setText("cat")
            activity.findViewById<View>(R.id.ft_search_send).performClick()
            idle { activity.getCurrentPage() is WebPage }
            val page = activity.getCurrentPage() as WebPage
            // The typed text replaces %s: "cat" gives s?q=cat.
            assertEquals("https://search.example/s?q=cat", shadowOf(page.web as WebView).lastLoadedUrl)
        } finally {
            // Removed in finally, so the entry does not outlive this test even when an assertion
            // fails.
            LocalServer.pages.remove("/engine.html")
        }
    }

    /**
     * The X5 SDK's part is played by calling the app's callback: starting with webviewCore 1 would run the real
     * SDK, which fetches its core from outside this machine.
     */
    @Test
    fun x5FailureChoosesTheSystemWebViewForTheNextStartAndSuccessOnlyRecordsX5() {
        val activity = start()
        // Set after start, so the activity was created without X5 and only the callback sees the
        // value 1.
        Configs.putInt("webviewCore", 1)
        // A failed start must show the failure dialog and set webviewCore back to 0.
        X5InitCallback().onViewInitFinished(false)
        idle()
        assertEquals("启用X5内核失败", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        assertEquals(0, Configs.getInt("webviewCore", 1))

        // Success sets webviewCore to 1 and must not add a PermissionFragment.
        X5InitCallback().onViewInitFinished(true)
        idle()
        assertEquals(1, Configs.getInt("webviewCore", 0))
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("PermissionFragment"))
    }
}
