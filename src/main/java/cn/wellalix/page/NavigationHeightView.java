/*
 * A blank view whose height follows AppInfo.lastWindowIndex instead of its layout parameters.
 */
package cn.wellalix.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.wellalix.config.AppInfo;

import org.jetbrains.annotations.Nullable;

public final class NavigationHeightView extends View {

    /**
     * The height spec is ignored; a new AppInfo.lastWindowIndex value shows only at the next
     * measure pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(widthMeasureSpec, AppInfo.lastWindowIndex);
    }

    public NavigationHeightView(@Nullable Context context) {
        super(context);
    }

    public NavigationHeightView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
