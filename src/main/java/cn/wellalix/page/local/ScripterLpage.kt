/*
 * Shows one ScriptItem in five text fields and writes the edits back into it before saving through
 * ScriptUtils. showItem fills the fields from nItem, and saveScript parses them back one nonblank
 * line per entry, so both must keep the same text layout. The save button first asks for storage
 * permission, while install swaps in a new item and saves only on the confirming button through
 * InstallListener. nItem is shared mutable state: each completed save replaces its name, lists,
 * resource map and code in place.
 */
package cn.wellalix.page.local

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.EditText

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import app.settings.ScriptItem
import app.nav.view.NavBaseView
import app.util.AssetFiles
import app.util.TextHelper
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.BackPressAction
import cn.wellalix.utils.Pw
import cn.wellalix.utils.ScriptUtils
import app.config.Configs
import support.kit.core.util.StrUtil
import m.eie.lee.R

/**
 * Editor page for one ScriptItem. The title, match, require, resource and code fields map to
 * name, matches, requires, resources and code.
 */
class ScripterLpage(context: Context) : NavBaseView(context) {
    @BindView(R.id.title)
    lateinit var mTitle: EditText

    @BindView(R.id.match)
    lateinit var mMatch: EditText

    @BindView(R.id.require)
    lateinit var mRequire: EditText

    @BindView(R.id.resource)
    lateinit var mResource: EditText

    @BindView(R.id.code)
    lateinit var mCode: EditText

    /**
     * Starts as an empty ScriptItem from init; install replaces it, and saveScript mutates it
     * rather than creating a new one.
     */
    var nItem: ScriptItem

    fun showItem() {
        mTitle.setText(nItem.name)
        var builder = ""
        for (s in nItem.matches) {
            builder = StrUtil.appendWith(builder, s, "\n")
        }
        mMatch.setText(builder)

        val sb1 = StringBuilder()
        for (s in nItem.requires) {
            sb1.append(s).append("\n")
        }
        mRequire.setText(sb1)

        // Each resource is written as key, two spaces, value, matching how saveScript splits a
        // line on spaces.
        val sb2 = StringBuilder()
        for (key in nItem.resources.keys) {
            sb2.append(key).append("  ").append(nItem.resources[key]).append("\n")
        }
        mResource.setText(sb2)

        mCode.setText(nItem.code)
    }

    fun saveWithPermission() {

        // Receives the permission result; when it is denied, the dialog's callback does nothing,
        // so no save happens on that path.
        val fired: (Boolean) -> Unit = { hasPermission ->
            if (!hasPermission) {
                val tips = App.getString2(R.string.tips_error)
                val message = App.getString2(R.string.tips_noFileReadPw)

                val cancel: (Int) -> Unit = {}
                val yes = App.getString2(R.string.yes)
                val cancal = App.getString2(R.string.cancel)
                DiaUtils.text(tips, message, yes, cancel, cancal)
            } else {
                this.saveScript()
            }
        }

        val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Pw(fired, *permission)
    }

    /**
     * Rebuilds nItem from the fields and saves it. The path branch sets filePath before calling
     * itself, so the recursion ends after one step.
     */
    fun saveScript() {
        // No file yet: derive the path from the title, then save again
        if (nItem.filePath == "") {
            if (mTitle.text.toString() == "") {
                val msg = context.getString(R.string.tips_nameNoNull)
                DiaUtils.showMessage(msg)
            } else {
                // For example, the title "demo" gives extraUrl + "demo.js"; an existing file at
                // that path requires confirmation before it is overwritten.
                val filePath = AppInfo.extraUrl + mTitle.text.toString() + ".js"
                if (AssetFiles.exists(filePath)) {
                    val tips = App.getString2(R.string.tips_fileExists2Replace)

                    // Only button index 0 accepts the overwrite. Any other index leaves filePath
                    // empty, so nothing is saved.
                    val callback: (Int) -> Unit = { i ->
                        if (i == defaultIndex) {
                            nItem.filePath = filePath
                            this.saveScript()
                        }
                    }
                    val yes = App.getString2(R.string.yes)
                    DiaUtils.text(
                            null, tips, yes, callback, null)
                } else {
                    nItem.filePath = filePath
                    this.saveScript()
                }
            }
            // Returning here means only the nested call, which now has a filePath, parses the
            // fields and saves.
            return
        }

        nItem.name = mTitle.text.toString()

        // Clearing first makes the fields the only source, so entries removed in the editor do not
        // survive the save.
        nItem.matches.clear()
        nItem.requires.clear()
        nItem.resources.clear()

        val match = mMatch.text.toString()
        if (!Configs.isBlank(match)) {
            for (line in match.split("\n")) {
                if (!Configs.isBlank(line)) {
                    // Match lines are stored untrimmed, while require lines below are trimmed.
                    nItem.matches.add(line)
                }
            }
        }
        val info = mRequire.text.toString()
        for (s in info.split("\n")) {
            if (!Configs.isBlank(s)) {
                nItem.requires.add(s.trim())
            }
        }
        App.logObjects(info)

        val res = mResource.text.toString()
        for (s in res.split("\n")) {
            if (!Configs.isBlank(s)) {
                // The key is the text before the first space and the value the text after the last
                // space, so "lib  a.js" yields key "lib" and value "a.js".
                val ss = TextHelper.substringBeforeOrEmpty(s, " ")
                if (ss != null) {
                    val rr = TextHelper.substringAfterLast(s, " ")
                    // Pairs with a blank key or value are skipped; a repeated key keeps the value
                    // from its last line.
                    if (rr != null && !Configs.isBlank(ss) && !Configs.isBlank(rr)) {
                        nItem.resources[ss] = rr
                    }
                }
            }
        }

        nItem.code = mCode.text.toString()
        // A true flag shows a toast with the saved path, and false shows the generic error string.
        ScriptUtils.saveScript(nItem) { hasReplace ->
            val msg: String
            if (hasReplace) {
                msg = StrUtil.newBuilder("已保存: ").append(nItem.filePath).toString()
            } else {
                msg = App.getString2(R.string.tips_error)
            }
            App.showToast(msg)
        }
    }

    /**
     * 安装脚本：显示后询问，确定时保存
     */
    fun install(item: ScriptItem) {
        nItem = item
        showItem()
        // Confirming calls saveScript, so an item without a filePath goes through the title-based
        // path branch first.
        DiaUtils.text(null, StrUtil.newBuilder("安装脚本: ").append(item.name).toString(),
                App.getString2(R.string.yes), InstallListener(this), App.getString2(R.string.cancel))
    }

    init {

        inflate(context, R.layout.lpage_scripter, this)
        ButterKnife.bind(this, this)

        this.nItem = ScriptItem()
    }

    @OnClick(R.id.buttonBack, R.id.buttonSave)
    fun onClick(v: View) {
        when (v.id) {
            R.id.buttonBack -> App.runOnActivity(BackPressAction)
            R.id.buttonSave -> this.saveWithPermission()
            else -> {
            }
        }
    }

    companion object {

        /**
         * Button index treated as confirmation by this page's dialog callbacks and by
         * InstallListener.
         */
        const val defaultIndex = 0
    }

}
