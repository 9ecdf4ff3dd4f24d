/*
 * A blank spacer sized to the status bar height reported by ImmersionBar, hidden with GONE when
 * AppInfo.enableFullMode is true at construction time.
 */
package cn.wellalix.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.wellalix.config.AppInfo;

import com.gyf.immersionbar.ImmersionBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StateBarView extends View {

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        // Any exception from the base drawing is printed and swallowed instead of being passed up
        // the draw pass.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; the view has no children to place.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Height comes from ImmersionBar.getStatusBarHeight on each measure pass. The height spec is ignored.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(widthMeasureSpec, ImmersionBar.getStatusBarHeight(this.getContext()));
    }

    public StateBarView(@Nullable Context context) {
        super(context);
        // Read once here; changing AppInfo.enableFullMode later does not update an existing view.
        this.setVisibility(AppInfo.enableFullMode ? View.GONE : View.VISIBLE);
    }

    public StateBarView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setVisibility(AppInfo.enableFullMode ? View.GONE : View.VISIBLE);
    }
}
