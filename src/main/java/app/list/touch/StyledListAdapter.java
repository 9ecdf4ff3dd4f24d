/*
 * Multi-type list adapter that registers one layout per entry of the styles array and hands each
 * item's binding and image loading to AppHelpers, passing itself as the ListConfig. Most of its
 * ListConfig answers are fixed: not clickable, no click callback, and zero for grid mode, span,
 * header, footer and spacing. Only maxWidth and the flip flag carry state.
 */
package app.list.touch;

import android.content.Context;
import android.widget.ImageView;

import app.list.ui.ListConfig;

import cn.nr19.u.view.list.i.IListItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import ext.common.util.helpers.AppHelpers;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StyledListAdapter extends BaseMultiItemQuickAdapter<IListItem, BaseViewHolder> implements ListConfig {
    @NotNull
    public int[] styles;
    /**
     * Starts at 0, and ImageLoadTarget replaces a 0 with the screen width when an image loads
     * through this config.
     */
    public int maxWidth;
    /**
     * Reported by isFlipEnabled; the constructor sets it true and nothing here clears it.
     */
    public boolean enabled;

    @Override
    protected void convert(BaseViewHolder helper, IListItem item) {
        Context context = getContext();
        // The adapter itself goes in as the ListConfig, so the helper sees this class's fixed
        // answers, such as isClickable() being false.
        AppHelpers.bindItem(this, context, helper, item);
    }

    @Override
    public void setMaxWidth(int value) {
        this.maxWidth = value;
    }

    @Override
    public int getMaxWidth() {
        return this.maxWidth;
    }

    @Override
    @Nullable
    public int[] getStyles() {
        // This returns null even though the styles field holds the constructor styles; those are
        // only passed to addItemType.
        return null;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public int getGridMode() {
        return 0;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public int getRowSpacing() {
        return 0;
    }

    @Override
    public int getColumnSpacing() {
        return 0;
    }

    @Override
    @Nullable
    public Function2<Boolean, Integer, Unit> getClickCallback() {
        return null;
    }

    @Override
    public void loadImage(@NotNull Context context, @Nullable IListItem item, @NotNull ImageView imgView, @NotNull String url) {
        // Passing this adapter as the config lets the loader read and update maxWidth.
        AppHelpers.loadImage(this, context, item, imgView, url);
    }

    @Override
    public boolean isFlipEnabled() {
        return this.enabled;
    }

    public StyledListAdapter(@NotNull List<IListItem> data, @NotNull int... styles) {
        super(data);
        this.styles = styles;
        this.enabled = true;
        int i = 0;

        // Each style is passed to addItemType with its array index, e.g. styles {a, b} give
        // addItemType(0, a) and addItemType(1, b): an item's styleType picks its layout.
        for(int length = this.styles.length; i < length; ++i) {
            this.addItemType(i, this.styles[i]);
        }

    }
}
