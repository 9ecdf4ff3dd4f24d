/*
 * Robolectric tests on a started BrowserActivity: a bookmark added through RecordUtils and
 * confirmed in its dialog, and the settings hub opening the UI sheet, whose switch must save a
 * value that AppInfo also reflects. The helpers rows and row find list rows in a dialog by the
 * text of their ed_name label.
 */
package cn.wellalix.utils

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.Configs
import cn.wellalix.LocalServer
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.BookmarkSql
import cn.wellalix.dialog.SetupDialog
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

@RunWith(RobolectricTestRunner::class)
class FoundationsTest {
    private lateinit var activity: BrowserActivity

    @Before
    fun start() {
        LocalServer.prepare()
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        idle()
    }

    /**
     * Always runs exactly 5 rounds of 50 ms, with no early exit.
     */
    private fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    /**
     * Collects only the children attached to each RecyclerView, which means rows that are laid
     * out, and looks through plain groups on the way. Views inside a row are not searched for
     * further lists.
     */
    private fun rows(root: View): List<View> = when (root) {
        is RecyclerView -> (0 until root.childCount).map { root.getChildAt(it) }
        is ViewGroup -> (0 until root.childCount).flatMap { rows(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * first throws if no laid-out row has a label equal to name.
     */
    private fun row(root: View, name: String) = rows(root).first { it.findViewById<TextView>(R.id.ed_name)?.text == name }

    @Test
    fun bookmarkAddedThroughRecordUtilsIsFoundInItsFolder() {
        var saved = false
        RecordUtils.addWebBookmark("示例", "https://example.org/page") { saved = it }
        idle()
        // The save result only reaches the callback after enter is pressed in the dialog
        // addWebBookmark shows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.enter).performClick()
        idle()
        assertTrue(saved)
        val inFolder = LitePal.where("catalog=?", "0").find(BookmarkSql::class.java)
        // The bookmark must be the only row in catalog "0".
        assertEquals(listOf("示例" to "https://example.org/page"), inFolder.map { it.name to it.url })
    }

    @Test
    fun settingsSheetsShowTheirRowsAndASwitchSavesWhatAppInfoReads() {
        SetupDialog().show(activity.supportFragmentManager, "setup")
        idle()
        val hub = ShadowDialog.getLatestDialog().window!!.decorView
        row(hub, App.getString2(R.string.setup_ui)).performClick()
        idle()

        val ui = ShadowDialog.getLatestDialog().window!!.decorView
        // Reads the current state first, so the test holds whichever way the mode starts. The
        // saved value is read with before as its default, so a value that was never written fails
        // the assert.
        val before = AppInfo.noPicMode
        row(ui, App.getString2(R.string.noPicMode)).findViewById<CompoundButton>(R.id.ed_switch).performClick()
        assertEquals(!before, Configs.getBoolean("noPicMode", before))
        assertEquals(!before, AppInfo.noPicMode)
    }
}
