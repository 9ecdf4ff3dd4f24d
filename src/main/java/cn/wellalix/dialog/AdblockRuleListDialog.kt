/*
 * Lists the stored ad-block rule sources and lets the user add, update, edit, disable or delete
 * them. All setup runs inside pauseCallback. It wires the header icon to a small menu for adding a
 * subscription by URL or importing a local txt file, then builds the IListView and hooks up its
 * row-tap and switch callbacks. Each source is kept in two places that the code holds in step: an
 * AdSubscribeSql row in LitePal, and an entry in AdRuleManager.adFiles. This dialog removes or
 * toggles those entries only while holding AdRuleManager.writeLock. After a source is added,
 * updated or deleted, reList rebuilds the rows from the database.
 */
package cn.wellalix.dialog

import android.Manifest
import android.view.View
import app.dialog.ContentDialog
import app.browser.helper.ResponseCallback
import app.adfilter.AdRuleManager
import app.util.AssetFiles
import app.util.UrlUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Pw
import cn.wellalix.widget.FileSelector
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.RequestCall
import app.config.Configs
import m.eie.lee.R
import org.litepal.LitePal

/**
 * 广告拦截规则文件管理
 */
class AdblockRuleListDialog : ContentDialog() {

    /**
     * Stays null until pauseCallback builds it. reList reaches it only through safe calls, so
     * calling reList earlier fetches rows but shows nothing.
     */
    var listView: IListView? = null

    init {
        // The whole UI setup is stored as a callback rather than run at construction. The icon,
        // list and title exist only after ContentDialog invokes pauseCallback.
        pauseCallback = {
            //图标按钮: 添加订阅或导入本地规则文件
            this.getIconView().visibility = View.VISIBLE
            this.getIconView().setOnClickListener { v ->
                    DiaUtils.redio_mini(
                        arrayListOf(
                            App.getString2(R.string.addsubscribe),
                            App.getString2(R.string.addFile)
                        ),
                        selectCallback = { index ->
                            if (index == 0) {
                                    // An empty input is ignored without any message. Text that is
                                    // not a URL only shows an error toast. Only a valid URL starts
                                    // a download.
                                    DiaUtils.input(
                                        App.getString2(R.string.addsubscribe),
                                        type = 1,
                                        callback = { url, _ ->
                                            if (!Configs.isEmpty(url)) {
                                                if (!UrlUtils.isUrl(url)) {
                                                    App.showToast(App.getString2(R.string.tips_input_error))
                                                } else {
                                                    App.showToast("loading")
                                                    // One callback serves both the network response and
                                                    // the catch block below. Code 0 means success with
                                                    // the body in data. Any other code, including the -1
                                                    // from a thrown exception, just shows an error toast
                                                    // and adds nothing.
                                                    val callback: (Int, String) -> Unit = { code, data ->
                                                        if (code != 0) {
                                                            App.showToast(App.getString2(R.string.tips_error))
                                                        } else {
                                                            // The query string is dropped and the last path
                                                            // segment becomes the display name, so a URL ending
                                                            // in "/rules.txt?v=2" is stored as "rules.txt".
                                                            val name = url.substringBefore("?").substringAfterLast("/")
                                                            App.showToast("install Ing")
                                                            // The Boolean returned by addSubscription is not
                                                            // checked on this path. The list is refreshed either
                                                            // way.
                                                            AdRuleManager.addSubscription(
                                                                name,
                                                                url,
                                                                data
                                                            )
                                                            this.reList()
                                                        }
                                                    }
                                                    try {
                                                        // The same Accept and User-Agent headers are built
                                                        // again for rule updates further down. Both requests
                                                        // identify with AppInfo.selectedUa.
                                                        val headers: MutableMap<String, String> = LinkedHashMap()
                                                        headers["Accept"] =
                                                            "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
                                                        headers["User-Agent"] = AppInfo.selectedUa
                                                        // The response reaches callback through
                                                        // ResponseCallback. Any exception thrown while
                                                        // building or starting the request is caught and
                                                        // turned into the same error path with code -1.
                                                        RequestCall(GetRequest(url, null, null, headers, 0))
                                                            .execute(ResponseCallback(callback))
                                                    } catch (e: Exception) {
                                                        callback(-1, e.toString())
                                                    }
                                                }
                                            }
                                        }
                                    )
                            } else if (index == 1) {
                                // The file selector is limited to "txt" files; it asks for
                                // WRITE_EXTERNAL_STORAGE itself.
                                App.runOnActivity { ba ->
                                        FileSelector.show(
                                            ba,
                                            selected = { filePath ->
                                                if (AssetFiles.exists(filePath)) {
                                                    // The file is checked again and read on a worker
                                                    // thread. A file that disappears after selection
                                                    // leaves result false, which ends in the error
                                                    // toast.
                                                    App.runOnFixedThread {
                                                        var fileSaveName: String? = null
                                                        var result = false
                                                        if (AssetFiles.exists(filePath)) {
                                                            //从路径中取文件名
                                                            try {
                                                                // Drops any query part, then keeps the text after
                                                                // the last slash. For example,
                                                                // "/sdcard/rules/easy.txt" becomes "easy.txt". A
                                                                // path with no slash is kept whole.
                                                                var name = if (filePath.contains("?"))
                                                                    filePath.substring(0, filePath.indexOf("?"))
                                                                else
                                                                    filePath
                                                                val i = name.lastIndexOf("/")
                                                                if (i != -1)
                                                                    name = name.substring(i + 1)
                                                                fileSaveName = name
                                                            } catch (e: Exception) {
                                                            }
                                                            // A generated name is used only when the name
                                                            // extraction above threw and left fileSaveName null.
                                                            if (fileSaveName == null) {
                                                                //以时:分:秒命名
                                                                val seconds = System.currentTimeMillis() / 1000
                                                                val sec = seconds % 60
                                                                val min = seconds / 60 % 60
                                                                val hour = seconds / 3600
                                                                val time = (if (hour == 0L) "" else "$hour:") + "$min:$sec"
                                                                val parts = time.split(":").toTypedArray()
                                                                var timestamp = ""
                                                                // Each one-digit part is zero-padded, so a joined
                                                                // time of "12:5" becomes "12:05". The colons are
                                                                // placed back only between parts.
                                                                for (i in parts.indices) {
                                                                    var part = parts[i]
                                                                    if (part.length == 1)
                                                                        part = "0$part"
                                                                    timestamp += part
                                                                    if (i < parts.size - 1)
                                                                        timestamp += ":"
                                                                }
                                                                fileSaveName = "rule" + " - " + timestamp + ".txt"
                                                            }

                                                            // Local files are stored with an empty subscription
                                                            // URL. The row menu tests that URL to decide whether
                                                            // to offer an update.
                                                            result = AdRuleManager.addSubscription(fileSaveName, "", AssetFiles.readText(filePath))
                                                        }
                                                        // reList runs only when addSubscription reported
                                                        // success. Otherwise the user sees the generic error
                                                        // toast.
                                                        if (result)
                                                            this.reList()
                                                        else
                                                            App.showToast(App.getString2(R.string.tips_error))
                                                    }
                                                }
                                            },
                                            "txt"
                                        )
                                }
                            }
                        },
                        offsetX = UView.getX(v),
                        offsetY = UView.getY(v),
                        width = 120,
                    )
            }
            listView = IListView(hostContext)
            listView?.configure(R.layout.item_i2_swith)
            listView?.nAdapter?.setOnItemClickListener { _, view, position ->
                listView!!.getItem(position)?.let { item ->
                    val list = ArrayList<IListItem>()
                    // Rows with an empty URL are local files, so their menu has only edit and
                    // delete. The positions of the options therefore differ between row kinds.
                    if (item.url != "")
                        list.add(IListItem(hostContext.getString(R.string.update)))
                    list.add(IListItem(hostContext.getString(R.string.edit)))
                    list.add(IListItem(hostContext.getString(R.string.delete)))

                        // The menu is placed at the X of the last touch on the list (nDownX) and
                        // at the Y of the tapped row.
                        DiaUtils.redio_mini(
                            list,
                            offsetX = listView!!.nDownX,
                            offsetY = UView.getY(view),
                            width = 120,
                            selectCallback = { index ->
                                LitePal.find(AdSubscribeSql::class.java, item.id.toLong())?.let {
                                    // The choice is matched by label, not by index, because
                                    // indices shift when the update option is absent. For a local
                                    // file, index 0 is edit rather than update.
                                    when (list[index].name) {
                                        hostContext.getString(R.string.update) -> {
                                            LitePal.find(
                                                AdSubscribeSql::class.java,
                                                item.id.toLong()
                                            )?.let { sql ->
                                                App.showToast("loading")
                                                // The old time is kept and subscribeTime is set to
                                                // -1. reList shows the updating label for -1 until
                                                // the request ends.
                                                val lastTime = sql.subscribeTime
                                                sql.subscribeTime = -1
                                                sql.save()
                                                this.reList()
                                                val callback: (Int, String) -> Unit = { code, data ->
                                                    if (code != 0) {
                                                        App.showToast(App.getString2(R.string.tips_error))
                                                        // A failed update puts back the last update
                                                        // time, which clears the -1 marker.
                                                        sql.subscribeTime = lastTime
                                                        sql.save()
                                                        this.reList()
                                                    } else {
                                                        // Cached rule text lives at homeUrlCache plus the
                                                        // source name. The delete branch removes the same
                                                        // path.
                                                        val path =
                                                            AppInfo.homeUrlCache + sql.name
                                                        val rs =
                                                            if ((AssetFiles.readText(path) ?: "").length == data.length)
                                                                false
                                                            else
                                                                true
                                                        if (rs) {
                                                            // The new text is written first. The directory named
                                                            // by sign is then cleared, the in-memory file is
                                                            // reloaded, and its totalSize is stored. The size
                                                            // falls back to 0 when no in-memory entry has this
                                                            // id.
                                                            AssetFiles.writeText(path, data)
                                                            AssetFiles.delete(
                                                                (AppInfo.homeUrlCache
                                                                        + sql.sign) + "/"
                                                            )
                                                            AdRuleManager.findFileById(item.id)
                                                                ?.reload()
                                                            sql.size =
                                                                AdRuleManager.findFileById(
                                                                    item.id
                                                                )?.totalSize()
                                                                    ?: 0
                                                            sql.save()
                                                        } else {
                                                            // Unchanged content writes nothing, but the update
                                                            // time below is still refreshed.
                                                            App.showToast(App.getString2(R.string.rule_already_latest))
                                                        }

                                                        // Both outcomes stamp the current time, which
                                                        // replaces the -1 marker. reList then shows the row
                                                        // as just updated.
                                                        sql.subscribeTime =
                                                            System.currentTimeMillis()
                                                        sql.save()
                                                        this.reList()
                                                    }
                                                }
                                                try {
                                                    val headers: MutableMap<String, String> = LinkedHashMap()
                                                    headers["Accept"] =
                                                        "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
                                                    headers["User-Agent"] = AppInfo.selectedUa
                                                    // The stored subscribeUrl is fetched, not the row's
                                                    // display data. A local row never reaches here
                                                    // because its menu has no update option.
                                                    RequestCall(GetRequest(sql.subscribeUrl, null, null, headers, 0))
                                                        .execute(ResponseCallback(callback))
                                                } catch (e: Exception) {
                                                    // A thrown exception goes through the failure branch
                                                    // above, which restores lastTime.
                                                    callback(-1, e.toString())
                                                }
                                            }
                                        }
                                        hostContext.getString(R.string.edit) -> {
                                            App.runOnActivity {
                                                // Editing opens a separate AdblockRuleManagerDialog
                                                // for this id on the activity's fragment manager.
                                                // This dialog does not refresh when that one closes.
                                                AdblockRuleManagerDialog(item.id).show(
                                                    it.supportFragmentManager,
                                                    null
                                                )
                                            }
                                        }
                                        hostContext.getString(R.string.delete) -> {
                                                // Deletion runs only when the dialog's callback
                                                // receives 0, which comes from the confirm button.
                                                // Cancel leaves everything as it was.
                                                DiaUtils.text(
                                                    contentText = hostContext.getString(R.string.tips_delete),
                                                    yesText = App.getString2(R.string.yes),
                                                    callback = {
                                                        if (it == 0) {
                                                            //删除缓存
                                                            val id = item.id
                                                            // The cache directory named by sign and the cached
                                                            // file named by name are removed before the database
                                                            // row. If the row no longer exists, neither deletion
                                                            // nor in-memory removal happens, but the list is
                                                            // still refreshed.
                                                            LitePal.find(
                                                                AdSubscribeSql::class.java,
                                                                id.toLong()
                                                            )?.let { sql ->

                                                                AssetFiles.delete(
                                                                    (AppInfo.homeUrlCache + sql.sign) + "/"
                                                                )
                                                                AssetFiles.delete(
                                                                    AppInfo.homeUrlCache + sql.name
                                                                )

                                                                // The row is deleted before the in-memory entry is
                                                                // removed. The lock is taken inside try, and finally
                                                                // releases it even if the loop throws.
                                                                sql.delete()
                                                                try {
                                                                    AdRuleManager.writeLock.lock()
                                                                    val size = AdRuleManager.adFiles.size
                                                                    // size is read once before the loop. The loop must
                                                                    // break right after removeAt, because the list has
                                                                    // shrunk by then and later indices would run past
                                                                    // its end. The lock keeps other users of
                                                                    // AdRuleManager.adFiles from seeing the list
                                                                    // mid-removal.
                                                                    for (i in 0 until size) {
                                                                        val files = AdRuleManager.adFiles
                                                                        if (files[i].adId == id) {
                                                                            files.removeAt(i)
                                                                            break
                                                                        }
                                                                    }
                                                                } finally {
                                                                    AdRuleManager.writeLock.unlock()
                                                                }
                                                            }
                                                            // This refresh runs whether or not a matching row
                                                            // was found.
                                                            this.reList()
                                                        }
                                                    },
                                                    cancelText = App.getString2(R.string.cancel),
                                                )
                                        }
                                    }
                                }
                            })
                }
            }
            listView!!.nAdapter!!.clickCallback = { b, i ->
                val item = listView!!.getItem(i)!!
                val id = item.id
                val stop = !b
                LitePal.find(AdSubscribeSql::class.java, id.toLong())?.let { it ->
                    it.stop = stop

                    // The stop flag is saved to the database, then copied onto the matching
                    // in-memory entry. Without that copy, the loaded rule file would keep its old
                    // state until it is rebuilt.
                    it.save()

                    try {
                        AdRuleManager.writeLock.lock()
                        val size = AdRuleManager.adFiles.size
                        // Only the first entry with this adId is changed. If no entry matches,
                        // only the database row is updated. This path does not call reList, since
                        // the switch already shows the new state.
                        for (i2 in 0 until size) {
                            val files = AdRuleManager.adFiles
                            if (files[i2].adId == id) {
                                files[i2].stop = stop
                                break
                            }
                        }
                    } finally {
                        AdRuleManager.writeLock.unlock()
                    }
                }
            }
            this.setName(hostContext.getString(R.string.adblock_rulefile_manager))
            setContentView(listView!!)

            reList()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onContentReady() {

    }

    /**
     * The rows are rebuilt from the database on a worker thread, and put into the list together
     * with notifyDataSetChanged on the UI thread. Every change above ends with a call here.
     */
    fun reList() {
        App.runOnFixedThread {
            val items = ArrayList<IListItem>()
            // All rows are read in database order, so the list follows insertion order, not name
            // or age.
            LitePal.findAll(AdSubscribeSql::class.java).iterator().forEach {
                val item = IListItem()
                item.id = it.id
                item.t = it.sign
                // The stored size is appended in brackets to the name, for example "rules.txt
                // (1200)".
                item.name = it.name + " (${it.size})"
                item.url = it.subscribeUrl
                // The switch shows enabled when the source is not stopped, matching the stop = !b
                // set by the switch callback.
                item.select = !it.stop
                // A subscribeTime of 0 labels the row as a local rule, and -1 labels it as
                // updating. Any other value is shown as a relative age.
                item.msg = if (it.subscribeTime != 0L) {
                    if (it.subscribeTime == -1L)
                        App.getString2(R.string.updateing)
                    else {
                        // The age is in whole seconds. For example, a last update 7500 s ago falls
                        // in the hour range and shows as 2 hours. A negative age, from a clock set
                        // back, matches no range and keeps the just-now text.
                        val time = System.currentTimeMillis() / 1000L - it.subscribeTime / 1000L
                        var text = "刚刚"
                        if (time >= 60L || time < 0L) {
                            if (time >= 60L && time < 3600L)
                                text = "${time / 60L}分钟前"
                            else if (time >= 3600L && time < 86400L)
                                text = "${time / 3600L}小时前"
                            else if (time >= 86400L && time < 2592000L)
                                // A day is 86400 s, so 90000 s shows as 1 day. Months are counted
                                // as 30 days (2592000 s).
                                text = "${time / 3600L / 24L}天前"
                            else if (time >= 2592000L && time < 31104000L)
                                text = "${time / 3600L / 24L / 30L}个月前"
                            else if (time >= 31104000L)
                                // A year here is twelve 30-day months, 31104000 s. For example,
                                // 40000000 s shows as 1 year.
                                text = "${time / 3600L / 24L / 30L / 12L}年前"
                        }
                        "上次更新：" + text
                    }
                } else {
                    "本地规则"
                }
                items.add(item)
            }
            // Clearing, refilling and notifying happen together on the UI thread, so the adapter
            // never sees a half-filled list.
            App.runOnActivity {
                listView?.list?.clear()
                listView?.list?.addAll(items)
                listView?.nAdapter?.notifyDataSetChanged()
            }
        }
    }
}
