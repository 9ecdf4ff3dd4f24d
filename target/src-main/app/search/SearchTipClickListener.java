package app.search;

import android.view.View;
import android.widget.EditText;

import cn.wellalix.frame.SearchFt;
import cn.nr19.u.view.list.i.IListItem;

import app.util.TextHelper;

import j.d.a.c.a.d_2;
import j.d.a.c.a.g_2;

import l.n.b.Intrinsics;

public final class SearchTipClickListener implements d_2.c {
    public final SearchFt search;

    public SearchTipClickListener(SearchFt searchFt) {
        this.search = searchFt;
    }

    @Override // j.d.a.c.a.d_2.c
    public final void a(d_2<Object, g_2> adapter, View view, int position) {
        IListItem iListItem = this.search.getTips().getItem(position);
        if (iListItem == null) {
            Intrinsics.f();
            throw null;
        } else if (iListItem.imgId == 2) {
            EditText inputEdit = this.search.getInputEdit();
            IListItem iListItem2 = this.search.getTips().getItem(position);
            if (iListItem2 == null) {
                Intrinsics.f();
                throw null;
            }
            inputEdit.setText(iListItem2.name);
            EditText inputEdit2 = this.search.getInputEdit();
            inputEdit2.setSelection(this.search.getInputEdit().getText().toString().length());
        } else {
            // Replace the selected text with the tip and put the cursor after it
            this.search.mState = 1;
            int start = this.search.getInputEdit().getSelectionStart();
            EditText edit = this.search.getInputEdit();
            String text = this.search.getInputEdit().getText().toString();
            IListItem iListItem3 = this.search.getTips().getItem(position);
            if (iListItem3 == null) {
                Intrinsics.f();
                throw null;
            }
            String str = iListItem3.name;
            Intrinsics.b(str, "mTips[position]!!.name");
            edit.setText(TextHelper.replaceRange(text, str, this.search.getInputEdit().getSelectionStart(), this.search.getInputEdit().getSelectionEnd()));
            EditText edit2 = this.search.getInputEdit();
            IListItem iListItem4 = this.search.getTips().getItem(position);
            if (iListItem4 != null) {
                edit2.setSelection(iListItem4.name.length() + start);
            } else {
                Intrinsics.f();
                throw null;
            }
        }
    }
}
