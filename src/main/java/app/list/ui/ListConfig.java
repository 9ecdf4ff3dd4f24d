/*
 * Settings and hooks that the list adapters expose for item binding: layout styles, grid sizing,
 * click handling, image loading and a shared maximum width.
 */
package app.list.ui;

import android.content.Context;
import android.widget.ImageView;

import cn.nr19.u.view.list.i.IListItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ListConfig {

    /**
     * ImageLoadTarget reads this value and writes the screen width into it when it is 0.
     */
    void setMaxWidth(int maxWidth);
    public int getMaxWidth();

    @Nullable
    public int[] getStyles();

    public boolean isClickable();

    int getGridMode();
    int getSpanCount();

    int getHeaderCount();
    int getFooterCount();

    int getRowSpacing();
    int getColumnSpacing();

    @Nullable
    Function2<Boolean, Integer, Unit> getClickCallback();

    public void loadImage(@NotNull Context context, @Nullable IListItem item, @NotNull ImageView img, @NotNull String url);

    public boolean isFlipEnabled();
}
