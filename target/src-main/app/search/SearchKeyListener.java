package app.search;

import android.view.KeyEvent;
import android.view.View;

import cn.wellalix.frame.SearchFt;

public final class SearchKeyListener implements View.OnKeyListener {
    public final SearchFt search;

    public SearchKeyListener(SearchFt searchFt) {
        this.search = searchFt;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // 66 is the Enter key
        if (keyCode == 66) {
            this.search.search(this.search.getInputEdit().getText().toString());
        }
        return false;
    }
}
