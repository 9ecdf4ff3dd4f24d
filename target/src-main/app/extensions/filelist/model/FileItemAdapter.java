package app.extensions.filelist.model;

import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.extensions.filelist.ExtensionsFileType;

import j.b.a.a.StrUtil;
import j.d.a.c.a.g_2;

import java.util.List;

import l.n.b.Intrinsics;
import l.s.StringsKt;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;

public final class FileItemAdapter extends j.d.a.c.a.a {
    public FileItemAdapter(int layoutResId, @NotNull List list) {
        super(layoutResId, list);
    }

    @Override // j.d.a.c.a.a
    public void w(g_2 helper, Object obj) {
        FileItem item = (FileItem) obj;
        if (item != null) {
            helper.C(R.id.name, item.name);
            String text = item.path;
            if (text == null) {
                Intrinsics.g("text");
                throw null;
            }
            // Count the path separators to get the nesting depth
            String separator = "/";
            int indexOf = StringsKt.d(text, separator, 0, false);
            int depth = 0;
            while (indexOf != -1) {
                indexOf = StringsKt.d(text, separator, indexOf + 1, false);
                depth++;
            }
            int index = 0;
            String indent = "";
            while (index < depth) {
                indent = StrUtil.concat(indent, " ---");
                index++;
            }
            helper.C(R.id.zhanwei, indent);
            ExtensionsFileType extensionsFileType = item.type;
            if (extensionsFileType == ExtensionsFileType.dir) {
                helper.y(R.id.back, R.color.back);
                helper.A(R.id.img, item.expanded ? R.mipmap.ic_dir_open : R.mipmap.ic_dir_shut);
                helper.w(R.id.btnAdd);
                View btnAdd = helper.x(R.id.btnAdd);
                Intrinsics.b(btnAdd, "helper.getView<View>(R.id.btnAdd)");
                btnAdd.setVisibility(8);
                return;
            }
            int ordinal = extensionsFileType.ordinal();
            helper.A(R.id.img, ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? ordinal != 5 ? R.mipmap.ic_file_t : R.mipmap.ic_file_start : R.mipmap.ic_file_json : R.mipmap.ic_file_js : R.mipmap.ic_file_html);
            if (item.expanded) {
                helper.y(R.id.back, R.color.back2);
            } else {
                helper.y(R.id.back, R.color.back);
            }
            App.companion.log("getColor");
        }
    }
}
