package app.tabs;

import android.view.View;

/**
 * position is the tab's child index within tabsContainer.
 */
public interface TabLongClickCallback {
    void onItemLongClick(View view, int position);
}
