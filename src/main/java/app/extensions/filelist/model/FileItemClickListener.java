/*
 * Handles taps in the extension file tree, using the list view's files and selected position as
 * shared state. Tapping a directory toggles it: expanding asks the view to load its children after
 * the row, and collapsing removes the entries beneath it. Tapping a file moves the opened
 * highlight to it and passes its path and type to the onFileOpen callback.
 */
package app.extensions.filelist.model;

import android.view.View;

import cn.wellalix.extensions.filelist.ExtensionsFileListView;
import cn.wellalix.extensions.filelist.ExtensionsFileType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class FileItemClickListener implements OnItemClickListener {
    public final ExtensionsFileListView listView;
    public final Function2 onFileOpen;

    public FileItemClickListener(ExtensionsFileListView extensionsFileListView, Function2 onFileOpen) {
        this.listView = extensionsFileListView;
        this.onFileOpen = onFileOpen;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ExtensionsFileListView extensionsFileListView = this.listView;
        // The selected position must still be a valid index into files here, because it is read
        // before the new tap is applied.
        ExtensionsFileType extensionsFileType = extensionsFileListView.getFiles().get(extensionsFileListView.getSelectedPosition()).type;
        // A previously opened file loses its highlight. A directory's expanded state is left
        // alone, since it reflects whether its children are shown.
        if (extensionsFileType != ExtensionsFileType.dir) {
            extensionsFileListView.getFiles().get(extensionsFileListView.getSelectedPosition()).expanded = false;
            this.listView.refreshItem(this.listView.getSelectedPosition());
        }
        // The selection is updated first, so the file branch below, which reads the selected
        // position, targets the tapped row.
        extensionsFileListView.setSelectedPosition(position);
        FileItem fileItem = extensionsFileListView.getFiles().get(position);
        if (fileItem.type == ExtensionsFileType.dir) {
            if (fileItem.expanded) {
                // Collapse: drop every following entry that lies under this directory
                fileItem.expanded = false;
                String dirPath = fileItem.path;
                // Removal always happens at the same index, because later rows shift up. For dir
                // "a/b" at position 3, rows "a/b/c" and "a/b/d/e" are removed and the loop stops
                // at "a/c" or at the end of the list.
                int index = position + 1;
                while (this.listView.getFiles().size() > index && StringsKt.startsWith(this.listView.getFiles().get(index).path, dirPath, false)) {
                    this.listView.getFiles().remove(index);
                }
                // A full refresh is needed because the number of rows changed.
                this.listView.getFileAdapter().notifyDataSetChanged();
                return;
            }
            fileItem.expanded = true;
            this.listView.refreshItem(position);
            // The row is redrawn with the open icon before its children are loaded after the given
            // position.
            this.listView.loadDir(fileItem.path, position);
            return;
        }
        // Because the selection now equals position, this marks the tapped file as opened.
        extensionsFileListView.getFiles().get(extensionsFileListView.getSelectedPosition()).expanded = true;
        this.listView.refreshItem(position);
        this.onFileOpen.invoke(this.listView.getFiles().get(position).path, this.listView.getFiles().get(position).type);
    }
}
