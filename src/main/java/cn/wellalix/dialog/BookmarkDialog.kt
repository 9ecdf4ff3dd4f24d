/*
 * Shows the bookmarks of one catalog, stored as BookmarkSql rows, in a dialog. Clicking a row
 * opens it: a folder (type 15) opens a nested BookmarkDialog, and a web page (type 2) goes to
 * Manager.open. All views and listeners are built inside pauseCallback, which is set in init; the
 * list is then filled on a background thread and refreshed on the activity. The add button offers
 * new folders, new web bookmarks, and HTML import and export. Long-pressing a row opens a menu to
 * open, edit, sort, delete, clear, copy or add it to the home page. Changing the view mode or
 * adding a folder dismisses the dialog and shows a fresh one for the same catalog.
 */
package cn.wellalix.dialog

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.dialog.ContentDialog
import app.icons.FileIconMapper
import app.util.AssetFiles
import cn.wellalix.activity.SortActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.BookmarkSql
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.Pw
import cn.wellalix.utils.RecordUtils
import cn.wellalix.widget.FileSelector
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import java.text.SimpleDateFormat
import java.util.Date
import m.eie.lee.R
import org.jsoup.Jsoup
import org.litepal.LitePal

class BookmarkDialog : ContentDialog() {

    /**
     * 目录
     */
    var catalogId = 0

    /**
     * Assigned only inside pauseCallback, so loadBookmarks and every listener that touches it must
     * run after that callback has built the list.
     */
    private lateinit var mBookList: IListView

    /**
     * Invoked by openItem just before the dialog closes; nested dialogs chain to their parent's
     * onDismiss so one action can close the whole stack.
     */
    var onDismiss: (() -> Unit)? = null

    /**
     * Backing value for layoutRes; it starts as the bookmark page layout and can be replaced
     * through the setter.
     */
    private var layoutId = R.layout.page_bookmark

    init {

        // Builds everything that needs rootView and hostContext, so this block runs only after the
        // content view exists, not when the object is created.
        pauseCallback = {

            rootView.findViewById<ImageView>(R.id.buttonAdd).setOnClickListener {
                // Takes the screen position of the tapped button so the popup menu opens next to
                // it.
                val x = UView.getX(it)
                val y = UView.getY(it)
                val array = ArrayList<String>()

                // The menu index matches the order of the strings added to array below: 0 adds a
                // folder, 1 adds a bookmark, 2 imports HTML and 3 exports HTML.
                val clickListener: (Int) -> Unit = { listItem: Int ->
                    when (listItem) {
                        // 添加目录
                        0 -> {

                            DiaUtils.input(
                                App.getString2(R.string.addsort), "name", null, 1,
                                null, null, null, null
                            ) { name, _ ->
                                if (name.isEmpty())
                                    // An empty name is rejected, so no nameless folder row is
                                    // saved.
                                    App.showToast(App.getString2(R.string.tips_nameNoNull))
                                else {
                                    val sql = BookmarkSql()
                                    // Type 15 marks a folder row; its own id later becomes the
                                    // catalog value of its children.
                                    sql.type = 15
                                    sql.catalog = catalogId
                                    sql.name = name
                                    sql.save()

                                    // Rather than patching the list, this dialog is dismissed and
                                    // a fresh one is shown for the same catalogId, keeping the
                                    // dismissCallback, so the new folder is loaded by the normal
                                    // path.
                                    App.runOnActivity { activity ->
                                        dismiss()
                                        val newDialog = BookmarkDialog()
                                        dismissCallback?.let { callback -> newDialog.dismissCallback = callback }
                                        newDialog.catalogId = catalogId
                                        newDialog.show(activity.supportFragmentManager, null)
                                    }
                                }
                            }

                        }
                        // 添加网页书签
                        1 -> RecordUtils.addWebBookmark("", "") {
                            // The Boolean result chooses between reloading the current catalog and
                            // showing an error toast.
                            if (it) {
                                loadBookmarks()
                            } else {
                                App.showToast(App.getString2(R.string.tips_error))
                            }
                        }
                        // html导入
                        2 -> {

                            // 选择文件，然后加载所有书签
                            Pw({
                                // The Boolean from Pw decides whether the file picker is shown or
                                // the missing-permission toast.
                                if (!it) {
                                    App.showToast("没有文件读写权限！")
                                } else {
                                    FileSelector.show(hostContext, { path ->
                                        val text = AssetFiles.readText(path)
                                        // The file text is parsed with Jsoup and only its body is
                                        // passed, with catalog 0, the value this dialog treats as
                                        // the root catalog when choosing its title.
                                        RecordUtils.importBookmarksHtml(Jsoup.parse(text).body(), 0)
                                        loadBookmarks()
                                    }, "html")
                                }
                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                        }
                        // 导出至html
                        3 -> Pw({
                            val msg = if (!it) {
                                App.getString2(R.string.tips_noPermission)
                            } else {
                                // The file name is bookmark_ plus an eight-digit yyyyMMdd stamp
                                // plus .html, so exports made on the same day get the same path.
                                val path =
                                    AppInfo.extraPath + "bookmark_" + SimpleDateFormat("yyyyMMdd").format(
                                        Date(System.currentTimeMillis())
                                    ) + ".html"
                                // Creates the export directory first so that the write has a
                                // parent folder.
                                AssetFiles.mkdirs(AppInfo.extraPath)

                                // Wraps the tree exported from catalog 0 in a minimal HTML page
                                // with a UTF-8 meta tag, a title, a heading and an outer dl list.
                                val data =
                                    "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n" +
                                            "<TITLE>Bookmarks</TITLE>\n" +
                                            "<H1>Bookmarks</H1>\n" +
                                            "<dl>\n" +
                                            "${RecordUtils.exportBookmarksHtml(0)}\n" +
                                            "</dl>\n"

                                AssetFiles.writeText(
                                    path,
                                    data
                                )

                                // The saved path is added to the success message, so the user sees
                                // where the file went.
                                App.getString2(R.string.tips_saveed) + "\n\n" + path
                            }
                            DiaUtils.showMessage(
                                msg
                            )
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                    }
                }

                array.add(App.getString2(R.string.addsort))
                array.add(App.getString2(R.string.addbookmark))
                array.add(App.getString2(R.string.nameImport) + App.getString2(R.string.bookmark))
                array.add(App.getString2(R.string.nameEcho) + "html")

                // The popup is 120 wide and placed at the button's x and y.
                DiaUtils.redio_mini(array, clickListener, null, 120, x, y)
            }

            rootView.findViewById<ImageView>(R.id.buttonSort).setOnClickListener {
                // The view mode only toggles between 0 and 1; any value other than 0 is switched
                // to 0.
                val mode = AppInfo.bookmarkSortMode
                AppInfo.bookmarkSortMode = if (mode == 0) {
                    1
                } else {
                    0
                }
                // The list layout is chosen only when pauseCallback runs, so the dialog is
                // reopened to apply the new mode, with catalogId and dismissCallback carried over.
                App.runOnActivity {
                    dismiss()
                    val dialog = BookmarkDialog()
                    dismissCallback?.let { callback -> dialog.dismissCallback = callback }
                    dialog.catalogId = catalogId
                    dialog.show(it.supportFragmentManager, null)
                }
            }

            mBookList = IListView(hostContext).apply {
                // Mode 0 uses the item_bookmark layout with nRowSize 1, and any other mode uses
                // item_bookmark_block with nRowSize 2.
                if (AppInfo.bookmarkSortMode == 0) {
                    nRowSize = 1
                    configure(R.layout.item_bookmark)
                } else {
                    nRowSize = 2
                    configure(R.layout.item_bookmark_block)
                }
            }

            mBookList.overScrollMode = View.OVER_SCROLL_NEVER

            mBookList.nAdapter?.setOnItemClickListener { _, _, position ->
                mBookList.getItem(position)?.let { item ->
                    openItem(this, item)
                }
            }

            mBookList.nAdapter?.setOnItemLongClickListener { _, view, position ->
                val item = mBookList.getItem(position) ?: return@setOnItemLongClickListener false
                // If the row is no longer in the database, the long press returns false, so no
                // menu is shown and the event is not consumed.
                LitePal.find(BookmarkSql::class.java, item.id.toLong()) ?: return@setOnItemLongClickListener false

                // The popup's x is the list's recorded touch x and its y is the pressed row's y,
                // so the menu appears under the finger.
                val x = mBookList.nDownX
                val y = UView.getY(view)

                // Indices 0 to 6 match the seven strings added to array below, in the same order.
                val clickListener: (Int) -> Unit = { listItem: Int ->

                    when (listItem) {
                        0 -> {
                            // This folder-open path links the child through dismissCallback, so
                            // when the child closes it also closes this dialog and runs this
                            // dialog's own dismissCallback.
                            if (item.type2 == 15) {
                                App.runOnActivity {
                                    val newDialog = BookmarkDialog()
                                    newDialog.dismissCallback = {
                                        dismiss()
                                        this.dismissCallback?.invoke()
                                    }
                                    newDialog.catalogId = item.id
                                    newDialog.show(it.supportFragmentManager, null)
                                }
                            } else {
                                openItem(this, item)
                            }
                        }
                        // 编辑
                        1 -> {

                            // Folders can only be renamed. The change is saved only when the new
                            // name is non-empty and differs from the current one, and the visible
                            // row is refreshed after the database row is updated.
                            if (item.type2 == 15) {
                                DiaUtils.input(
                                    App.getString2(R.string.edit), "", null, 1,
                                    null, null, null, null
                                ) { name, _ ->
                                    if (name != "" && name != item.name) {

                                        item.name = name

                                        val sql = LitePal.find(BookmarkSql::class.java, item.id.toLong())

                                        if (sql != null) {
                                            sql.name = item.name
                                            sql.save()
                                            mBookList.refreshItem(position)
                                        }

                                    }
                                }
                            } else {

                                // After a successful edit, the row is re-read from the database
                                // and its name and url copied into the item; msg is set to the
                                // url, as loadBookmarks does for non-folder rows.
                                val bookmarkSave = { ok: Boolean ->
                                    if (ok) {
                                        val sql = LitePal.find(BookmarkSql::class.java, item.id.toLong())
                                        if (sql != null) {
                                            item.name = sql.name
                                            item.url = sql.url
                                            item.msg = sql.url
                                            mBookList.refreshItem(position)
                                        }
                                    }
                                }

                                RecordUtils.editWebBookmark(item.id, bookmarkSave)

                            }
                        }
                        // 同级排序
                        2 -> {
                            // Opens SortActivity for the current catalog with the list's row size,
                            // a block item layout and type 3; this dialog closes once the activity
                            // has started.
                            App.runOnActivity {
                                val intent = Intent(it, SortActivity::class.java).apply {
                                    putExtra("rowSize", mBookList.nRowSize)
                                    putExtra("layout", R.layout.item_i2_block)
                                    putExtra("catalog", catalogId)
                                    putExtra("type", 3)
                                }
                                it.startActivity(intent)
                                dismiss()
                            }
                        }
                        // 删除 ( delete )
                        3 -> {

                            // Index 0 of the confirm dialog is the "yes" button, so only that
                            // choice deletes.
                            DiaUtils.text(
                                null,
                                App.getString2(R.string.tips_delete),
                                App.getString2(R.string.yes),
                                { i: Int ->
                                    if (i == 0) {
                                        // For a folder, RecordUtils.deleteCatalog is called with
                                        // the folder's id before its own row is deleted; the list
                                        // item is then removed in place with no reload.
                                        if (item.type2 == 15)
                                            RecordUtils.deleteCatalog(item.id)
                                        LitePal.delete(BookmarkSql::class.java, item.id.toLong())
                                        mBookList.removeItem(position)
                                    }
                                },
                                App.getString2(R.string.cancel)
                            )
                        }
                        // 清空
                        4 -> {
                            DiaUtils.text(
                                null,
                                App.getString2(R.string.tips_clear),
                                App.getString2(R.string.yes),
                                { i: Int ->
                                    if (i == 0) {
                                        // Clearing passes this dialog's catalogId to
                                        // RecordUtils.deleteCatalog and empties the list without
                                        // reloading.
                                        RecordUtils.deleteCatalog(catalogId)
                                        mBookList.clear()
                                    }
                                },
                                App.getString2(R.string.cancel)
                            )
                        }
                        // 复制链接
                        5 -> {
                            app.util.AppUtils.copyToClipboard(hostContext, item.url)
                            App.showToast(getString(R.string.tips_copycomplete))
                        }
                        // 添加至主页
                        6 -> {
                            // The home item copies the bookmark's name and url; a null image
                            // becomes an empty icon string. AppUtils.editItem then lets the user
                            // edit it before the success toast.
                            val sql = HomeItemSql().add().apply {
                                name = item.name
                                url = item.url
                                icon = item.img ?: ""
                            }

                            AppUtils.editItem(App.getString2(R.string.add2home), sql) {
                                App.showToast(getString(R.string.tips_addcomplete))
                            }
                        }
                    }

                }

                val array = mutableListOf<String>()

                array.add(App.getString2(R.string.open))
                array.add(App.getString2(R.string.edit))
                array.add(App.getString2(R.string.sort))
                array.add(App.getString2(R.string.delete))
                array.add(App.getString2(R.string.clear))

                array.add(App.getString2(R.string.name_copy_url))
                array.add(App.getString2(R.string.add2home))

                DiaUtils.redio_mini(array, clickListener, null, 120, x, y)

                true
            }

            var title: String? = null
            if (catalogId == 0) {
                title = App.getString2(R.string.bookmark)
            } else {
                // Catalog 0 always gets the generic bookmark title; another catalog uses its
                // folder row's name, or the generic title if that row is missing.
                title = LitePal.find(BookmarkSql::class.java, catalogId.toLong())?.name ?: App.getString2(R.string.bookmark)
            }

            this.setName(title)

            this.setContentView(mBookList)

            App.runOnSingleThread {

                // The database query runs on the single background thread; only the refresh is
                // posted back to the activity.
                loadBookmarks()

                App.runOnActivity {
                    mBookList.refresh()
                }

            }
        }

    }

    /**
     * Only calls the base class; the setup is done in pauseCallback instead.
     */
    override fun onStart() {
        super.onStart()
    }

    override fun onContentReady() {
    }

    /**
     * Reads and writes layoutId, so the layout shown depends on what was assigned before the base
     * dialog asks for it.
     */
    override var layoutRes: Int
        get() = layoutId
        set(layoutRes) {
        this.layoutId = layoutRes
    }

    companion object {
        /**
         * Shared by row clicks and the long-press "open" item. A folder opens a child dialog, and
         * this dialog stays open until the child's onDismiss closes it. Any other row closes this
         * dialog, even when nothing could be opened.
         */
        fun openItem(dialog: BookmarkDialog, item: IListItem) {
            // 目录
            if (item.type2 == 15) {

                // For example, from catalog 0, opening folder id 7 shows a dialog whose catalogId
                // is 7, which then loads the rows whose catalog column is "7".
                App.runOnActivity {

                    val newDialog = BookmarkDialog()
                    newDialog.catalogId = item.id
                    newDialog.onDismiss = {
                        dialog.onDismiss?.invoke()
                        dialog.dismiss()
                    }
                    newDialog.show(it.supportFragmentManager, null)

                }
            }
            // 网页
            else {

                // The row is re-read by id; a missing row shows a failure message, and only type 2
                // rows open their url.
                val sql = LitePal.find(BookmarkSql::class.java, item.id.toLong())

                if (sql == null) {
                    DiaUtils.showMessage(App.getString2(R.string.tips_failed))
                } else if (sql.type == 2) {
                    Manager.open(sql.url)
                }
                // onDismiss is called before dismiss so that parent dialogs that chained their
                // callbacks close too.
                dialog.onDismiss?.invoke()
                dialog.dismiss()
            }
        }
    }

    /**
     * Rebuilds the list for catalogId: it is cleared first, so calling it again never duplicates
     * rows. It does not refresh the view; the callers do that.
     */
    fun loadBookmarks() {
        mBookList.clear()
        // The catalog id is passed as a string argument, and rows are ordered by their position
        // column, the order that sorting changes.
        LitePal.where("catalog=?", catalogId.toString()).order("position asc").find(BookmarkSql::class.java).forEach { sql ->
            val item = IListItem().apply {
                type2 = sql.type
                name = sql.name
                id = sql.id
                url = sql.url
                // Folder rows show a fixed string as their subtitle, and bookmark rows show their
                // url.
                msg = if (sql.type == 15) App.getString2(R.string.n60) else sql.url
                // A stored image is used when it is non-empty; otherwise an icon resource is
                // picked by the row's type through FileIconMapper.
                if (sql.img != "") img = sql.img
                else imgId = FileIconMapper.iconForType(sql.type)
            }
            mBookList.add(item)
        }
    }
}
