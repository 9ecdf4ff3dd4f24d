/*
 * Single-layout list adapter whose ListConfig answers come from public fields the caller fills in,
 * with item binding and image loading handed to AppHelpers and this adapter passed as the config.
 * The constructor turns on clickability and the flip flag. The numeric fields start at 0, and
 * styles and clickCallback start at null until they are assigned.
 */
package app.list.ui;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.nr19.u.view.list.i.IListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import ext.common.util.helpers.AppHelpers;


import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigAdapter extends BaseQuickAdapter<IListItem, BaseViewHolder> implements ListConfig, LoadMoreModule {
    @Override
    protected void convert(BaseViewHolder helper, IListItem item) {
        // Null entries in the data list are skipped, so the holder is not touched for them.
        if (item != null) {
            Context context = getContext();
            AppHelpers.bindItem(this, context, helper, item);
        }
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public int getMaxWidth() {
        return this.maxWidth;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getFooterCount() {
        return padding;
    }

    @Override
    @Nullable
    public Function2<Boolean, Integer, Unit> getClickCallback() {
        // The field's wildcard type is cast to the exact Function2 type the interface declares; a
        // null field gives null.
        return (Function2<Boolean, Integer, Unit>)this.clickCallback;
    }

    @Override
    @Nullable
    public int[] getStyles() {
        return this.styles;
    }

    @Override
    public int getSpanCount() {
        return this.spanCount;
    }

    @Override
    public int getRowSpacing() {
        return this.rowSpacing;
    }

    @Override
    public int getColumnSpacing() {
        return this.columnSpacing;
    }

    @Override
    public int getGridMode() {
        return 0;
    }

    @Override
    public void loadImage(@NotNull Context context, @Nullable IListItem item, @NotNull ImageView imgView, @NotNull String url) {
        AppHelpers.loadImage(this, context, item, imgView, url);
    }

    @Override
    public boolean isClickable() {
        // Clickability follows enabled and not the click callback; each can be set on its own.
        return this.enabled;
    }

    @Override
    public boolean isFlipEnabled() {
        return this.multiStyle;
    }

    @Override
    public long getItemId(int position) {
        // List.get throws for a position outside the data, and a null entry gets id 0.
        Object item = getData().get(position);
        // The id is the item's hashCode widened to long, so equal items share an id, as do a null
        // entry and an item whose hash is 0.
        return item != null ? item.hashCode() : 0L;
    }

    public ConfigAdapter(int layoutResId, @Nullable List<IListItem> data) {
        super(layoutResId, data);
        this.multiStyle = true;
        this.enabled = true;
    }

    /**
     * Returned by isFlipEnabled.
     */
    public boolean multiStyle;
    public int spanCount;
    public int rowSpacing;
    public int columnSpacing;
    public int padding;
    public int maxWidth;
    @Nullable
    public Function2<? super Boolean, ? super Integer, Unit> clickCallback;
    public boolean enabled;
    @Nullable
    public int styles[];
    /** The list view the adapter is bound to (IListView or YListView); set once by initAdapter. */
    @Nullable
    public RecyclerView listView;
}
