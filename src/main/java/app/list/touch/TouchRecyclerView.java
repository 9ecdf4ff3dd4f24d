/*
 * RecyclerView that carries its own item list, an optional StyledListAdapter and the raw screen
 * position of the latest touch, which TouchTracker writes through the setters. The list is final,
 * so getList hands out the live instance, and changes made through it change the view's data.
 */
package app.list.touch;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.nr19.u.view.list.f.ClearCallback;
import cn.nr19.u.view.list.i.IListItem;
import cn.wellalix.config.App;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TouchRecyclerView extends RecyclerView {
    @NotNull
    public final List<IListItem> itemList = new ArrayList<>();
    @Nullable
    public StyledListAdapter styledAdapter;
    public float downPositionX;
    public float downPositionY;
    public List<IListItem> backupList;

    @NotNull
    public final List<IListItem> getList() {
        return this.itemList;
    }

    @Nullable
    public final StyledListAdapter getNAdapter() {
        return this.styledAdapter;
    }

    public final float getNDownPositionX() {
        return this.downPositionX;
    }

    public final void setNDownPositionX(float x) {
        this.downPositionX = x;
    }

    public final float getNDownPositionY() {
        return this.downPositionY;
    }

    public final void setNDownPositionY(float y) {
        this.downPositionY = y;
    }

    @Nullable
    public final IListItem getItem(int position) {
        // Out-of-range positions, including -1 and size(), give null instead of throwing.
        return position > -1 && position < this.itemList.size() ? this.itemList.get(position) : null;
    }

    /**
     * Empties the list; the redraw is posted to the activity (ClearCallback).
     */
    public final void clear() {
        // The list is emptied synchronously before ClearCallback goes to runOnActivity, so getItem
        // returns null for every position straight away.
        this.itemList.clear();
        App.Companion.runOnActivity(new ClearCallback(this));
    }

    public final void setNAdapter(@Nullable StyledListAdapter adapter) {
        this.styledAdapter = adapter;
    }

    public TouchRecyclerView(@NotNull Context context) {
        super(context);
    }
}
