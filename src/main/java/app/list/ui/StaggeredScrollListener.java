/*
 * Asks the staggered grid layout manager to recompute span assignments on every scroll-state
 * change, including when scrolling settles, so items can be reflowed to fill column gaps.
 */
package app.list.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.jetbrains.annotations.NotNull;

public final class StaggeredScrollListener extends RecyclerView.OnScrollListener {
    public final StaggeredGridLayoutManager layoutManager;

    @Override
    public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
        layoutManager.invalidateSpanAssignments();
    }

    public StaggeredScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
