package app.extensions.filelist.model;

import android.view.View;

import cn.wellalix.extensions.filelist.ExtensionsFileListView;
import cn.wellalix.extensions.filelist.ExtensionsFileType;

import j.d.a.c.a.d_2;
import j.d.a.c.a.g_2;

import l.n.a.Function2;
import l.s.StringsKt;

public final class FileItemClickListener implements d_2.c {
    public final ExtensionsFileListView listView;
    public final Function2 onFileOpen;

    public FileItemClickListener(ExtensionsFileListView extensionsFileListView, Function2 onFileOpen) {
        this.listView = extensionsFileListView;
        this.onFileOpen = onFileOpen;
    }

    @Override // j.d.a.c.a.d_2.c
    public final void a(d_2<Object, g_2> adapter, View view, int position) {
        ExtensionsFileListView extensionsFileListView = this.listView;
        ExtensionsFileType extensionsFileType = extensionsFileListView.files.get(extensionsFileListView.pendingCount).type;
        ExtensionsFileType extensionsFileType2 = ExtensionsFileType.dir;
        if (extensionsFileType != extensionsFileType2) {
            extensionsFileListView.files.get(extensionsFileListView.pendingCount).expanded = false;
            ExtensionsFileListView.refreshItem(this.listView, this.listView.pendingCount);
        }
        ExtensionsFileListView extensionsFileListView2 = this.listView;
        extensionsFileListView2.pendingCount = position;
        FileItem fileItem = extensionsFileListView2.files.get(position);
        if (fileItem.type == extensionsFileType2) {
            if (fileItem.expanded) {
                // Collapse: drop every following entry that lies under this directory
                fileItem.expanded = false;
                String dirPath = fileItem.path;
                int index = position + 1;
                while (this.listView.files.size() > index && StringsKt.p(this.listView.files.get(index).path, dirPath, false, 2)) {
                    this.listView.files.remove(index);
                }
                this.listView.adapter.a_4.b();
                return;
            }
            fileItem.expanded = true;
            ExtensionsFileListView.refreshItem(this.listView, position);
            this.listView.loadDir(fileItem.path, position);
            return;
        }
        extensionsFileListView.files.get(extensionsFileListView.pendingCount).expanded = true;
        ExtensionsFileListView.refreshItem(this.listView, position);
        this.onFileOpen.invoke(this.listView.files.get(position).path, this.listView.files.get(position).type);
    }
}
