package app.list.touch;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class TouchTracker implements RecyclerView.OnItemTouchListener {
    public final TouchRecyclerView recycler;

    @Override
    public boolean onInterceptTouchEvent(@NotNull RecyclerView recyclerView, @NotNull MotionEvent event) {
        this.recycler.setNDownPositionX(event.getRawX());
        this.recycler.setNDownPositionY(event.getRawY());
        return false;
    }

    @Override
    public void onTouchEvent(@NotNull RecyclerView recyclerView, @NotNull MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public TouchTracker(@NotNull TouchRecyclerView recycler) {
        this.recycler = recycler;
    }
}
