/*
 * Applies a tapped suggestion to the search input. Tips with imgId 2 replace the whole text and
 * put the cursor at the end. Other tips set mState to 1, splice the tip name into the current
 * selection range through TextHelper and place the cursor just after the inserted name. A null tip
 * at the tapped position throws NullPointerException.
 */
package app.search;

import android.view.View;
import android.widget.EditText;

import cn.wellalix.frame.SearchFt;
import cn.nr19.u.view.list.i.IListItem;

import app.util.TextHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class SearchTipClickListener implements OnItemClickListener {
    public final SearchFt search;

    public SearchTipClickListener(SearchFt searchFt) {
        this.search = searchFt;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        IListItem iListItem = this.search.getMTips().getItem(position);
        if (iListItem == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (iListItem.imgId == 2) {
            EditText inputEdit = this.search.getMInputEdit();
            IListItem iListItem2 = this.search.getMTips().getItem(position);
            if (iListItem2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            inputEdit.setText(iListItem2.name);
            EditText inputEdit2 = this.search.getMInputEdit();
            inputEdit2.setSelection(this.search.getMInputEdit().getText().toString().length());
        } else {
            // Replace the selected text with the tip and put the cursor after it
            this.search.mState = 1;
            // The start is captured before setText, because replacing the text resets the
            // selection and the old start is needed afterwards.
            int start = this.search.getMInputEdit().getSelectionStart();
            EditText edit = this.search.getMInputEdit();
            String text = this.search.getMInputEdit().getText().toString();
            IListItem iListItem3 = this.search.getMTips().getItem(position);
            if (iListItem3 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            String str = iListItem3.name;
            Intrinsics.checkNotNullExpressionValue(str, "mTips[position]!!.name");
            edit.setText(TextHelper.replaceRange(text, str, this.search.getMInputEdit().getSelectionStart(), this.search.getMInputEdit().getSelectionEnd()));
            EditText edit2 = this.search.getMInputEdit();
            IListItem iListItem4 = this.search.getMTips().getItem(position);
            if (iListItem4 != null) {
                // Start 1 with tip "xyz" puts the cursor at 1 + 3 = 4, right after the inserted
                // name.
                edit2.setSelection(iListItem4.name.length() + start);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
