/*
 * Builds a settings menu dialog whose rows open sub-dialogs, open the help or about page, or start
 * a cache-clearing prompt. The list is filled on a background thread and redrawn on the activity.
 * A tap matches the row's shown text against the same string resources used to fill it. A chosen
 * sub-dialog gets a show callback that closes this menu once it appears. The cache prompt clears
 * WebView data according to its checked boxes, with file and database removal moved off the main
 * thread.
 */
package cn.wellalix.dialog

import android.os.Environment
import android.view.View
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewDatabase
import android.widget.CheckBox
import app.dialog.ContentDialog
import app.util.AssetFiles
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.nr19.u.view.list.list_ed.EdListItem
import cn.nr19.u.view.list.list_ed.EdListView
import java.io.File
import m.eie.lee.R

class SetupDialog : ContentDialog(){
    companion object {
        const val defaultValue = 0
    }
    init {
        // The whole menu is built inside pauseCallback, so none of it exists until the base dialog
        // invokes that callback.
        pauseCallback = {
            val listView = EdListView(hostContext)
            listView.ensureAdapter()
            listView.nAdapter?.setOnItemClickListener { _, _, index ->
                var dia:ContentDialog? = null
                // Rows are matched by their visible name, so each label must stay identical to the
                // one added below. A row matching no branch leaves dia null, and the tap does
                // nothing.
                when(listView.list[index].name){
                    App.getString2(R.string.setup_ui) -> {
                        dia = UiSetupDialog()
                    }
                    App.getString2(R.string.setup_default) -> {
                        dia = DefaultSetupDialog()
                    }
                    App.getString2(R.string.adblock) -> {
                        dia = AdblockSetupDialog()
                    }
                    App.getString2(R.string.script_setup) -> {
                        dia = ScriptDialog()
                    }
                    // Clear-cache opens its own prompt and keeps dia null, so this menu stays open
                    // behind it.
                    App.getString2(R.string.setup_clearCache) -> {
                        showCacheClear()
                    }
                    App.getString2(R.string.setup_help) -> {
                        // Help and about open a page and close the menu directly, without a
                        // sub-dialog.
                        val url = getString(R.string.helpUrl)
                        Manager.open(url);
                        dismiss()
                    }
                    App.getString2(R.string.setup_about) -> {
                        Manager.open("m:about")
                        dismiss()
                    }
                }
                // The sub-dialog is shown through the activity's fragment manager. When dia is
                // null this block shows nothing.
                App.runOnActivity { activity->
                    dia?.let { it ->
                        // close the settings list once the chosen page is shown
                        it.showCallback = {
                            dismiss()
                        }
                        it.show(activity.supportFragmentManager, null)
                    }
                }
            }

            setName("设置")
            setContentView(listView)
            App.runOnSingleThread {
                // Items are added off the main thread in menu order and become visible only after
                // refreshAll runs on the activity.
                listView.addItem(EdListItem(5,App.getString2(R.string.setup_ui)))
                listView.addItem(EdListItem(5,App.getString2(R.string.setup_default)))
                listView.addItem(EdListItem(5,App.getString2(R.string.adblock)))
                listView.addItem(EdListItem(5,App.getString2(R.string.script_setup)))
                listView.addItem(EdListItem(8,App.getString2(R.string.other)))
                listView.addItem(EdListItem(5,App.getString2(R.string.setup_clearCache)))
                listView.addItem(EdListItem(5,App.getString2(R.string.setup_help)))
                listView.addItem(EdListItem(5,App.getString2(R.string.setup_about)))
                App.runOnActivity {
                    listView.refreshAll()
                }
            }
        }
    }

    /**
     * Inflates a prompt with three checkboxes and runs the chosen clearing steps when it is
     * confirmed.
     */
    private fun showCacheClear() {
        val view = View.inflate(hostContext, R.layout.dia_setup_delcache, null)
        DiaUtils.newView(view) { dialog, activity ->
            view.findViewById<View>(R.id.enter).setOnClickListener {
                // The prompt closes before clearing starts, and the only result reported is the
                // toast at the end.
                dialog.dismiss()
                // Two temporary WebViews exist only to reach the per-instance clear calls. Both
                // are destroyed at the end whichever boxes were checked.
                val webView = WebView(activity)
                val webView2 = WebView(activity)
                if(view.findViewById<CheckBox>(R.id.cache).isChecked){
                    webView.clearCache(true)
                    webView.clearMatches()
                    webView.clearHistory()
                    webView2.clearCache(true)
                    webView2.clearMatches()
                    webView2.clearHistory()
                    // File and database removal runs on a background thread, so the toast can
                    // appear before it finishes.
                    App.runOnSingleThread {
                        activity.externalCacheDir?.let { it1 -> AssetFiles.delete(it1) }
                        activity.externalCacheDir?.let { it1 -> AssetFiles.delete(it1) }
                        // The internal cache dir is deleted whatever the storage state. The
                        // folders and databases below are removed only when external storage
                        // reports mounted.
                        AssetFiles.delete(activity.cacheDir)
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            AssetFiles.delete(activity.externalCacheDir)
                            AssetFiles.delete(File(activity.filesDir.parent + "/app_webview"))
                            AssetFiles.delete(File(activity.filesDir.parent + "/app_x5webview"))
                            AssetFiles.delete(File(activity.filesDir.parent + "/app_tbs"))
                            // getExternalFilesDir can return null, hence the check before building
                            // paths from it.
                            if (activity.getExternalFilesDir("") != null) {
                                AssetFiles.delete(File(activity.getExternalFilesDir("")!!.path + "/VideoCache"))
                                AssetFiles.delete(File(activity.getExternalFilesDir("")!!.path + "/backup"))
                                AssetFiles.delete(File(activity.getExternalFilesDir("")!!.path + "/tbslog"))
                                AssetFiles.delete(File(activity.getExternalFilesDir("")!!.path + "/tencent"))
                            }

                            activity.deleteDatabase("webview.db")
                            activity.deleteDatabase("webviewCache.db")
                            activity.deleteDatabase("x5webview.db")
                            activity.deleteDatabase("x5webviewCache.db")
                        }
                    }
                }
                if(view.findViewById<CheckBox>(R.id.form).isChecked){
                    webView.clearFormData()
                    webView2.clearFormData()
                    // WebStorage and WebViewDatabase clearing apply to the whole app, not only to
                    // the two temporary views.
                    WebStorage.getInstance().deleteAllData()
                    val webViewDatabase = WebViewDatabase.getInstance(context)
                    webViewDatabase.clearFormData()
                    webViewDatabase.clearHttpAuthUsernamePassword()
                }
                if(view.findViewById<CheckBox>(R.id.ssl).isChecked){
                    webView.clearSslPreferences()
                    webView2.clearSslPreferences()
                }
                webView.destroy()
                webView2.destroy()
                App.showToast("清理完毕")
            }
            view.findViewById<View>(R.id.cancel).setOnClickListener {
                dialog.dismiss()
            }
            // Listeners are attached before the dialog is shown, so the buttons respond as soon as
            // the prompt appears.
            dialog.show()
        }
    }

    override fun onStart() {
        super.onStart()
    }
    override fun onContentReady() {
    }


}
