/*
 * Draws an edge shadow that follows a horizontal position: setPosition stores the progress and
 * redraws, and draw darkens the whole view with an alpha tied to progress and paints a margin-wide
 * gradient strip ending at the computed edge.
 */
package app.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import app.util.AppUtils;

import com.gyf.immersionbar.ImmersionBar;

public class GradientEdgeView extends View {

    public float progress;
    public GradientDrawable gradient;
    public int screenWidth;
    public int height;
    public int margin;

    public GradientEdgeView(Context context) {
        super(context);

        // Dark on the right, fading to transparent on the left, so the shadow is strongest against
        // the edge.
        gradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x66000000, 0x00000000});
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        this.screenWidth = outMetrics.widthPixels;

        WindowManager wm2 = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics2 = new DisplayMetrics();
        wm2.getDefaultDisplay().getMetrics(outMetrics2);
        int heightPixels = outMetrics2.heightPixels;
        // The strip spans the display height plus the navigation bar height.
        height = ImmersionBar.getNavigationBarHeight(getContext()) + heightPixels;

        margin = AppUtils.dpToPx(getContext(), 10);
    }

    public void setPosition(float xpos) {
        progress = xpos;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Example: screenWidth 1000, progress 0.3 and margin 30 give pos 1000 - 300 - 30 = 670.
        int pos = (screenWidth - (int) (Math.abs(progress) * screenWidth)) - margin; // position

        float v = (screenWidth-pos) / (float)screenWidth * 100f;
        // v is truncated to an int, so the example's v = 33 becomes hex "21" and the overlay
        // #21000000; values below 16 give a single hex digit, which does not parse, so the overlay
        // stays transparent.
        String alpha = Integer.toHexString(Math.round((int) v * 100 * 1.0f / 100f));
        int a = 0;
        try{
            a = Color.parseColor("#" + alpha + "000000");
        } catch (Exception e) {
            // an invalid color string leaves the overlay transparent
        }
        canvas.drawColor(a);

        gradient.setBounds(pos, 0, pos + margin, height);
        gradient.draw(canvas);
    }

}
