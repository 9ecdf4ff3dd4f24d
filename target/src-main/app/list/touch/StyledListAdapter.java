package app.list.touch;

import android.content.Context;
import android.widget.ImageView;

import app.list.ui.ListConfig;

import cn.nr19.u.view.list.i.IListItem;

import ext.common.util.helpers.AppHelpers;

import j.d.a.c.a.b;
import j.d.a.c.a.g_2;

import java.util.List;

import l.k_2;
import l.n.a.p;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Most configuration here is fixed: not clickable, zero grid, spacing, header and footer values,
 * and no click callback.
 */
public final class StyledListAdapter extends b implements ListConfig {
    @NotNull
    public int[] styles;
    public int maxWidth;
    public boolean enabled;

    @Override
    public void w(g_2 helper, Object o) {
        IListItem item = (IListItem) o;
        Context context = this.p;
        AppHelpers.bindItem(this, context, helper, item);
    }

    @Override
    public void setMaxWidth(int value) {
        // maxWidth starts at 0; ImageLoadTarget replaces a 0 with its own fallback width.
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
        // only passed to J.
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
    public p<Boolean, Integer, k_2> getClickCallback() {
        return null;
    }

    @Override
    public void loadImage(@NotNull Context context, @Nullable IListItem item, @NotNull ImageView imgView, @NotNull String url) {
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

        // Each style is passed to J with its array index, e.g. styles {a, b} give J(0, a) and J(1,
        // b). No styles means no calls.
        for(int length = this.styles.length; i < length; ++i) {
            this.J(i, this.styles[i]);
        }

    }
}
