/*
 * Binds each FileItem to a list row. The row shows the name and an indent built from the path
 * depth. Directories get an open or shut folder icon and a hidden add button. Other types get an
 * icon chosen by their enum ordinal and a highlighted background while expanded.
 */
package app.extensions.filelist.model;

import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.extensions.filelist.ExtensionsFileType;

import support.kit.core.util.StrUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import kotlin.text.StringsKt;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;

public final class FileItemAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {
    public FileItemAdapter(int layoutResId, @NotNull List<FileItem> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileItem item) {
        if (item != null) {
            helper.setText(R.id.name, item.name);
            String text = item.path;
            // Count the path separators to get the nesting depth
            String separator = "/";
            // Each separator found adds one level. For "a/b/c", matches at 1 and 3 give depth 2,
            // and a path with no "/" gives depth 0.
            int indexOf = StringsKt.indexOf(text, separator, 0, false);
            int depth = 0;
            while (indexOf != -1) {
                indexOf = StringsKt.indexOf(text, separator, indexOf + 1, false);
                depth++;
            }
            // Depth 2 yields " --- ---", so nested rows are shifted right in the placeholder view.
            int index = 0;
            String indent = "";
            while (index < depth) {
                indent = StrUtil.concat(indent, " ---");
                index++;
            }
            helper.setText(R.id.zhanwei, indent);
            ExtensionsFileType extensionsFileType = item.type;
            if (extensionsFileType == ExtensionsFileType.dir) {
                helper.setBackgroundResource(R.id.back, R.color.back);
                helper.setImageResource(R.id.img, item.expanded ? R.mipmap.ic_dir_open : R.mipmap.ic_dir_shut);
                // The add button is registered for child clicks and then hidden, so it takes no
                // taps while it stays gone.
                addChildClickViewIds(R.id.btnAdd);
                View btnAdd = helper.getView(R.id.btnAdd);
                btnAdd.setVisibility(View.GONE);
                // Returning here keeps directories out of the file icon and highlight logic below.
                return;
            }
            // Ordinals 1, 2, 3 and 5 select the html, js, json and start icons in that order.
            // Every other non-directory ordinal falls through to ic_file_t.
            int ordinal = extensionsFileType.ordinal();
            helper.setImageResource(R.id.img, ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? ordinal != 5 ? R.mipmap.ic_file_t : R.mipmap.ic_file_start : R.mipmap.ic_file_json : R.mipmap.ic_file_js : R.mipmap.ic_file_html);
            // An expanded file is the opened one and gets the back2 background. Rebinding a
            // collapsed file restores the plain background.
            if (item.expanded) {
                helper.setBackgroundResource(R.id.back, R.color.back2);
            } else {
                helper.setBackgroundResource(R.id.back, R.color.back);
            }
            App.Companion.logObjects("getColor");
        }
    }
}
