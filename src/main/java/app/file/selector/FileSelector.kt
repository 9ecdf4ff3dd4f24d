/*
 * Shows a bottom-sheet dialog that browses directories, starting from the saved "fileSelector"
 * setting or the storage directory. loadDir rebuilds the list each time: first a parent entry,
 * then subfolders, then matching files. addItem turns each path into a list item tagged with a
 * type code: 0 for the parent entry, 1 for a folder, 2 for a file. Clicks go to
 * FileSelectorItemClick, which receives this selector and onSelect. The selector also keeps
 * currentDir, the parent of the listed directory, and an optional extension filter.
 */
package app.file.selector

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.wellalix.config.AppInfo
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.config.Configs
import app.util.UrlUtils
import cn.wellalix.widget.FileSelectorItemClick
import m.eie.lee.R
import java.io.File
import java.util.Arrays
import java.util.Collections

class FileSelector(
    val context: Context,
    val onSelect:(String)->Unit,
    extensions:Array<String>
) {

    val root: View = View.inflate(
        context,
        R.layout.fileselector,
        null
    )
    val dialog: com.google.android.material.bottomsheet.BottomSheetDialog
    val listView: IListView;
    var currentDir: String? = null;
    /**
     * A null value means no filtering. Otherwise a file is kept when its extracted extension
     * equals an entry.
     */
    var filters:MutableList<String>? = mutableListOf();

    init {
        for(item in extensions){
            filters?.add(item);
        }
        // Without extensions every file is listed.
        if (extensions.isEmpty()) filters = null
        dialog = com.google.android.material.bottomsheet.BottomSheetDialog(context, 0);
        dialog.setContentView(root)
        root.findViewById<View>(R.id.complete)
            .setOnClickListener { dialog.dismiss() }
        listView = root.findViewById(R.id.list);
        listView.configure(
            R.layout.fileselector_item
        )
        // The handler is given the selector itself and the callback, so it can call back into this
        // object, for example into loadDir.
        listView.nAdapter?.setOnItemClickListener(FileSelectorItemClick(this, onSelect))
        val bottomSheet: View? = dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // The sheet cannot be dragged down to hide; the complete button dismisses it.
        behavior.isHideable = false;
        // The cast fails if the root has no ViewGroup parent. That case is only logged, and the
        // dialog is still shown.
        try {
            (root.parent as ViewGroup).setBackgroundResource(R.color.transparent);
        }catch (e:Exception){
            e.printStackTrace();
        }
        dialog.show();
        // The dialog is shown before the first listing, and the list fills in afterwards.
        loadDir(Configs.getString("fileSelector",AppInfo.storageDir));
    }

    fun addItem(url: String, type2: Int) {
        var item = IListItem();
        var name: String? = null;
        try {
            // This local copy only shapes the display name: "/sd/a.txt?x=1" becomes "a.txt".
            // item.url below still gets the full parameter.
            var url = url;
            if (url.contains("?"))
                url = url.substring(0, url.indexOf("?"));
            var index = url.lastIndexOf("/");
            if (index != -1) {
                url = url.substring(index + 1);
            }
            name = url;
        } catch (e: Exception) {
        }
        item.name = name;
        item.url = url;
        if (type2 == 1) {
            item.imgId = R.mipmap.ic_folder
        } else if (type2 == 2) {
            item.imgId = R.mipmap.ic_file
        } else if (type2 == 0) {
            // The parent entry's label replaces the derived name. Type codes other than 0, 1 and 2
            // leave imgId unset.
            item.name = "上级";
            item.imgId = R.mipmap.ic_back
        }
        item.type2 = type2;
        listView.add(item);
    }

    /**
     * dir must be non-empty, because the last character is read at index length - 1. "/sd/Music/"
     * is trimmed to "/sd/Music", which makes currentDir "/sd". "/sd" makes currentDir "".
     */
    fun loadDir(dir: String) {
        var dir = dir;
        currentDir = null;
        listView.clear();
        var last = dir.substring(dir.length - 1);
        if (last == "/") {
            dir = dir.substring(0, dir.length - 1);
        }
        var index = dir.lastIndexOf("/");
        if (index != -1) {
            currentDir = dir.substring(0, index)
            // The parent entry is added only when Configs.isEmpty reports the parent path as
            // non-empty.
            if (!Configs.isEmpty(currentDir!!)) {
                addItem(currentDir!!, 0);
            }
        }
        val fileList = ArrayList<String>()
        // listFiles returns null for a missing or unreadable directory. The list then keeps only
        // the parent entry.
        var files = File(dir).listFiles()
        if(files != null){
            var flist = Arrays.asList(*files);
            Collections.sort(flist, FileSorter.instance);
            for (file in flist) {
                if (file.isFile) {
                    // With extensions given, a file is added once per matching entry, so
                    // duplicate entries list it twice. Without them every file is added.
                    if(filters != null){
                        for(item in filters!!){
                            if(UrlUtils.extractExtension(file.path) == item){
                                fileList.add(file.path);
                            }
                        }
                    }else{
                        fileList.add(file.path);
                    }
                } else if (file.isDirectory) {
                    // Folders whose path contains "/." (hidden ones such as "/sd/.cache") are not
                    // listed.
                    if (!file.path.contains("/."))
                        addItem(file.path, 1);
                }
            }
            // Files are buffered and added last, so they always follow every folder entry.
            for (i in fileList)
                addItem(i, 2)
        }
    }

    /**
     * Folders sort before files. Otherwise entries sort by name using case-sensitive
     * String.compareTo, so "B.txt" comes before "a.txt".
     */
    class FileSorter : Comparator<File> {
        companion object{
            val instance = FileSorter();
        }
        override fun compare(o1: File, o2: File): Int {
            if (o1.isDirectory && o2.isFile)
                return -1;
            if (o1.isFile && o2.isDirectory)
                return 1;
            return o1.name.compareTo(o2.name);
        }

    }

}
