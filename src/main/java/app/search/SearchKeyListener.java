/*
 * Listens for keys on the search input and runs the search fragment's search with the current
 * input text on Enter.
 */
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
        // Only the Enter key-down searches, so one press searches once
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.search.search(this.search.getMInputEdit().getText().toString());
        }
        return false;
    }
}
