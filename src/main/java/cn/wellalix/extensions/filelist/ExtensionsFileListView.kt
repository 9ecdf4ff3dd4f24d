/*
 * Shows a project folder as a flat RecyclerView list, where an expanded directory's contents sit
 * as rows right after the directory's own row. The files list is shared with the adapter, so each
 * change to it is followed by a notify call. Every row path is relative to rootPath, which must be
 * set before loadDir or InitProject runs. InitProject prepares the folder, lists its top level and
 * then reports start.json to a listener. ItemLongClick opens a four-entry menu at the last touch
 * point that TouchListener stored, and its actions change both the disk and the list; a delete
 * also moves selectedPosition.
 */
package cn.wellalix.extensions.filelist

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.Configs
import app.extensions.filelist.model.FileItem
import app.extensions.filelist.model.FileItemAdapter
import app.util.AssetFiles
import app.util.FileNameComparator
import app.util.TextHelper
import app.util.UUrl
import app.util.UrlUtils
import cn.nr19.u.UView
import cn.wellalix.config.App
import cn.wellalix.extensions.item.ExtensionsConfigItem
import cn.wellalix.utils.DiaUtils
import cn.wellalix.widget.FileSelector
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.google.gson.Gson
import m.eie.lee.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Arrays
import java.util.Collections

@Suppress("PrivatePropertyName")
@SuppressLint("ClickableViewAccessibility")
class ExtensionsFileListView: RecyclerView {

    companion object {
        /**
         * Row that selectedPosition falls back to when the row it points at is deleted.
         */
        const val ROOT_POSITION = 0
    }


    /**
     * Raw screen coordinates of the latest touch, written by TouchListener on every event; the
     * long-press menu uses nDownX as its x position.
     */
    var nDownX = 0f
    var nDownY = 0f

    /**
     * Index into files; the delete action shifts it so that it keeps pointing at the same row.
     */
    var selectedPosition = 0

    /**
     * The adapter is built on this same list, so adding or removing items here shows up after the
     * next notify call.
     */
    val files = mutableListOf<FileItem>()
    val fileAdapter = FileItemAdapter(R.layout.extension_file_item, files)


    constructor(context: Context) : super(context)
    constructor(
        context: Context, attributeSet: AttributeSet
    ) : super(context, attributeSet)


    /**
     * Joined to relative paths with no separator added (rootPath + "start.json", rootPath + dir),
     * so it needs a trailing "/" for those paths to land inside the folder.
     */
    var rootPath = ""


    init {
        this.setAdapter(this.fileAdapter)
        this.layoutManager = LinearLayoutManager(context)
        // The touch listener runs before the long click fires, so nDownX is current when the menu
        // opens.
        this.addOnItemTouchListener(TouchListener(this))
    }


    fun refreshItem(pos: Int) {
        App.runOnActivity {
            fileAdapter.notifyItemChanged(pos)
        }
    }


    // Lists the entries of a directory below rootPath and inserts them after the given position
    fun loadDir(dir: String, pos: Int) {
        // A null from listFiles (not a directory, or unreadable) ends the call with nothing
        // inserted and no refresh.
        val files = File(this.rootPath + dir).listFiles() ?: return
        // asList wraps the array, so the sort orders the entries in place before they are
        // inserted.
        val list = Arrays.asList(*files)
        Collections.sort(
            list,
            FileNameComparator()
        )
        if (list != null) {
            // Children go in directly below their parent row; into an empty list they start at 0.
            // For example, expanding the row at 3 inserts its sorted entries at 4, 5, 6 and so on.
            var posX = pos + 1
            if (this.files.size == 0) {
                posX = 0
            }
            for (f in list) {
                val item = FileItem()
                // Strips the rootPath prefix by length: with rootPath "/x/proj/" the file
                // "/x/proj/page/a.js" becomes "page/a.js". This relies on absolutePath starting
                // with rootPath exactly.
                item.path = f.absolutePath.substring(rootPath.length)
                item.name = UUrl.getFileName(item.path) ?: item.path
                // Order of checks: directories first, then the exact name start.json, then the
                // extension; any other extension gets type t.
                item.type = if (f.isDirectory) {
                    ExtensionsFileType.dir
                } else if (item.name == "start.json") {
                    ExtensionsFileType.start
                } else when(UrlUtils.extractExtension(item.name)) {
                    "html" -> ExtensionsFileType.html
                    "js" -> ExtensionsFileType.js
                    "json" -> ExtensionsFileType.json
                    else -> ExtensionsFileType.t
                }
                // posX grows with each insert, so the rows keep the comparator's order.
                this.files.add(posX, item)
                posX++
            }
            App.runOnActivity {
                fileAdapter.notifyDataSetChanged()
            }
        }
    }


    // Remembers where the last touch happened so the item menu can open there
    private class TouchListener(
        private val view: ExtensionsFileListView
    ): RecyclerView.OnItemTouchListener {

        override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {}
        /**
         * Stores the coordinates of each event and returns false, so the list still gets every
         * touch for scrolling and clicks.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
            view.nDownX = event.rawX
            view.nDownY = event.rawY
            return false
        }
        override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {}
    }

    /**
     * The menu entries are added in the same order as the 0 to 3 branches of onClick, so the two
     * must stay in step.
     */
    class ItemLongClick(
        private val fileList: ExtensionsFileListView
    ): OnItemLongClickListener {

        override fun onItemLongClick(
            adapter: BaseQuickAdapter<*, *>, view: View, position: Int
        ): Boolean {

            // The pressed row is read now; the dialog callbacks use this item and position later,
            // when the dialog closes.
            val item = fileList.files[position]
            val menu = ArrayList<String>()
            for (entry in arrayOf(
                App.getString2(R.string.newfile),
                App.getString2(R.string.newdir),
                App.getString2(R.string.importFile),
                App.getString2(R.string.delete)
            )) {
                menu.add(entry)
            }

            val onClick: (Int) -> Unit = { i: Int ->
                when (i) {
                    0 -> {
                        val title = App.getString2(R.string.fileName)
                        val hint = App.getString2(R.string.tips_filename2ext)
                        val fin: (String, String) -> Unit = { name, _ ->
                            if (Configs.isLegalName(name)) {

                                // A collapsed directory is expanded first, and loadDir runs before
                                // the new file is written, so the listing doesn't already hold the
                                // new file when its row is added below.
                                if (item.type == ExtensionsFileType.dir && !item.expanded) {
                                    item.expanded = true

                                    fileList.loadDir(item.path, position)
                                }
                                // The target folder is the directory itself, or the parent of a
                                // file. "page/a.js" gives "page/", the directory "res" gives
                                // "res/", and the top-level "start.json" gives "", which is the
                                // root.
                                val dirPath = (if (item.type == ExtensionsFileType.dir) item.path
                                    else item.path.substringBeforeLast("/", "")).let {
                                        if (it.length > 1 && !it.endsWith("/")) "$it/" else it
                                    }

                                AssetFiles.writeText(fileList.rootPath + "$dirPath$name", "")

                                val newFile = FileItem()
                                newFile.path = "$dirPath$name"
                                newFile.name = name
                                newFile.type = if (name == "start.json") {
                                    ExtensionsFileType.start
                                } else when(UrlUtils.extractExtension(name)) {
                                    "js" -> ExtensionsFileType.js
                                    "html" -> ExtensionsFileType.html
                                    "json" -> ExtensionsFileType.json
                                    else -> ExtensionsFileType.t
                                }
                                // The new row always goes directly under the pressed row, which
                                // may be a sibling file rather than the folder.
                                fileList.files.add(position + 1, newFile)
                                fileList.fileAdapter.notifyDataSetChanged()
                            }
                        }
                        // Only the first string from the dialog is used; the second parameter of
                        // fin is ignored.
                        DiaUtils.input(title, hint, null, 1, null, null, null, null, fin)
                    }
                    1 -> {
                        val title = App.getString2(R.string.dirName)
                        val fin: (String, String) -> Unit = { name, _ ->
                            if (Configs.isLegalName(name)) {

                                if (item.type == ExtensionsFileType.dir && !item.expanded) {
                                    item.expanded = true

                                    fileList.loadDir(item.path, position)
                                }
                                val dirPath = (if (item.type == ExtensionsFileType.dir) item.path
                                    else item.path.substringBeforeLast("/", "")).let {
                                        if (it.length > 1 && !it.endsWith("/")) "$it/" else it
                                    }
                                // The new directory is created empty and its row starts collapsed.
                                AssetFiles.mkdirs(fileList.rootPath + "$dirPath$name")
                                val newFile = FileItem()
                                newFile.path = "$dirPath$name"
                                newFile.name = name
                                newFile.type = ExtensionsFileType.dir
                                // Placed at position + 1, after any children loadDir just inserted
                                // there were pushed down.
                                fileList.files.add(position + 1, newFile)
                                fileList.fileAdapter.notifyDataSetChanged()
                            }
                        }
                        DiaUtils.input(title, "", null, 1, null, null, null, null, fin)
                    }
                    // Runs through App.runOnActivity to get the context that FileSelector.show
                    // needs.
                    2 -> App.runOnActivity { ctx ->
                        val onSelect: (String) -> Unit = { oldFile ->


                            if (item.type == ExtensionsFileType.dir && !item.expanded) {
                                item.expanded = true
                                fileList.loadDir(item.path, position)
                            }
                            val dirPath = (if (item.type == ExtensionsFileType.dir) item.path
                            else item.path.substringBeforeLast("/", "")).let {
                                if (it.length > 1 && !it.endsWith("/")) "$it/" else it
                            }

                            val newPath = fileList.rootPath + dirPath + UUrl.getFileName(oldFile)

                            try {
                                val sourceFile = File(oldFile)
                                // These checks only log. The row below is added whether or not the
                                // copy happened.
                                if (!sourceFile.exists()) {
                                    Log.e("--Method--", "copyFile:  oldFile not exist.")
                                } else if (!sourceFile.isFile) {
                                    Log.e("--Method--", "copyFile:  oldFile not file.")
                                } else if (!sourceFile.canRead()) {
                                    Log.e("--Method--", "copyFile:  oldFile cannot read.")
                                } else {
                                    val fileInputStream = FileInputStream(oldFile)
                                    val fileOutputStream = FileOutputStream(newPath)
                                    val buffer = ByteArray(1024)
                                    var byteRead: Int
                                    // Copies in 1024-byte chunks until read returns -1; only
                                    // byteRead bytes of each chunk are written.
                                    while (-1 != fileInputStream.read(buffer).also {
                                        byteRead = it
                                    }) {
                                        fileOutputStream.write(buffer, 0, byteRead)
                                    }
                                    fileInputStream.close()
                                    fileOutputStream.flush()
                                    fileOutputStream.close()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            val newFile = FileItem()
                            newFile.path = dirPath + UUrl.getFileName(oldFile)
                            newFile.name = UUrl.getFileName(newFile.path)
                            newFile.type = if (newFile.path == "start.json") {
                                // The check is against the whole relative path, so only a
                                // start.json copied into the root gets the start type.
                                ExtensionsFileType.start
                            } else when(
                                UrlUtils.extractExtension(newFile.path)
                            ) {
                                "js" -> ExtensionsFileType.js
                                "html" -> ExtensionsFileType.html
                                "json" -> ExtensionsFileType.json
                                else -> ExtensionsFileType.t
                            }
                            fileList.files.add(position + 1, newFile)
                            fileList.fileAdapter.notifyDataSetChanged()
                        }
                        FileSelector.show(ctx, onSelect)
                    }
                    3 -> {
                        // The top-level start.json and the top-level res directory can't be
                        // deleted; the other rows go to the confirmation dialog.
                        if (fileList.files[position].path == "start.json"
                            || fileList.files[position].path == "res"
                                && fileList.files[position].type == ExtensionsFileType.dir) {
                            App.showToast(App.getString2(R.string.banDelete))
                        } else {
                            val title = App.getString2(R.string.tips_delete)
                            val onConfirm = { choice: Int ->
                                if (choice == 0) {
                                    AssetFiles.delete(fileList.rootPath + fileList.files[position].path)
                                    // The rows an expanded directory lists below it go with it.
                                    var removed = 1
                                    // Children of this row follow it directly and all begin with
                                    // its path plus "/", so the loop stops at the first row
                                    // outside the subtree.
                                    while (fileList.files.size > position + 1 && fileList.files[position + 1].path
                                            .startsWith(fileList.files[position].path + "/")) {
                                        fileList.files.removeAt(position + 1)
                                        removed++
                                    }
                                    fileList.files.removeAt(position)
                                    // The open row moves up past the removed rows; if it was one of
                                    // them, the root row takes its place.
                                    if (fileList.selectedPosition >= position + removed) {
                                        // Example: deleting the expanded row at 2, with children
                                        // at 3 and 4, gives removed = 3; a selection at 6 moves to
                                        // 3, and a selection at 3 goes back to ROOT_POSITION.
                                        fileList.selectedPosition -= removed
                                    } else if (fileList.selectedPosition >= position) {
                                        fileList.selectedPosition = ROOT_POSITION
                                    }
                                    fileList.fileAdapter.notifyDataSetChanged()
                                }
                            }
                            val btnOk = App.getString2(R.string.yes)
                            val btnCancel = App.getString2(R.string.cancel)
                            DiaUtils.text(null, title, btnOk, onConfirm, btnCancel)
                        }
                    }

                }
            }

            // The menu opens at the last touch's x and at the pressed row's y, with 120 passed as
            // its size argument.
            DiaUtils.redio_mini(
                menu, onClick, null, 120,
                fileList.nDownX, UView.getY(view)
            )
            // Returns false, so the long press is not reported as handled.
            return false
        }
    }

    /**
     * A no-argument function object; calling it prepares the project folder in view.rootPath and
     * loads its listing.
     */
    class InitProject(
        val view: ExtensionsFileListView,
        private val sign: String,
        val listener: (path: String, type: ExtensionsFileType) -> Unit
    ) : () -> Unit {

        override fun invoke() {
            val rootFile = File(view.rootPath)
            if (!rootFile.exists()) {
                rootFile.mkdirs()
            }

            // start.json is written only when missing, so an existing config keeps its content. A
            // new one holds a fresh ExtensionsConfigItem with only sign set, serialized by Gson.
            if (!AssetFiles.exists(view.rootPath + "start.json")) {
                val projectConfig = ExtensionsConfigItem()
                projectConfig.sign = sign
                AssetFiles.writeText(
                    view.rootPath + "start.json", Gson().toJson(projectConfig)
                )
            }
            // The directories are created before loadDir so they appear in the first listing.
            AssetFiles.mkdirs(view.rootPath + "res")
            AssetFiles.mkdirs(view.rootPath + "page")
            // Lists the top level starting at row 0 if the list is empty; otherwise the entries go
            // in from row 1.
            view.loadDir("", 0)

            App.runOnActivity {
                view.fileAdapter.notifyDataSetChanged()
                // The listener gets the full path of start.json, joined from rootPath, together
                // with the start type.
                listener(view.rootPath + "start.json", ExtensionsFileType.start)
            }
        }
    }
}
