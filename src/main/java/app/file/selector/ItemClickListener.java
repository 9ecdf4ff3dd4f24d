/*
 * Inserts a tapped suggestion into the editor: on a list item click it reads that row's name from
 * listTips and writes it over the current selection of the td field, then puts the cursor after
 * the inserted text.
 */
package app.file.selector;

import android.view.View;
import android.widget.EditText;

import app.util.TextHelper;

import cn.nr19.u.view.list.i.IListItem;
import cn.nr19.u.view.list.i.YListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import m.eie.lee.R;

public final class ItemClickListener implements OnItemClickListener {
    public final TextEditorFragment fragment;

    public ItemClickListener(TextEditorFragment textFragment) {
        this.fragment = textFragment;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        EditText td = (EditText) this.fragment.getRoot().findViewById(R.id.td);
        YListView listTips = (YListView) this.fragment.getRoot().findViewById(R.id.listTips);
        IListItem item = listTips.getItem(position);

        // A missing item at this position ends the click with an exception instead of leaving the
        // text unchanged.
        if (item == null)
            throw new NullPointerException();

        String name = item.name;
        int selectionStart = td.getSelectionStart();
        String content = td.getText().toString();
        int selectionEnd = td.getSelectionEnd();
        td.setText(TextHelper.replaceRange(content, name, td.getSelectionStart(), selectionEnd));
        // The cursor goes to the old selection start plus the name length, so a start of 2 and a
        // three-letter name give position 5.
        td.setSelection(selectionStart + name.length());
    }

}
