/*
 * Turns a drag on a view into a choice among five configured navigation actions shown by a
 * Nav2View. While the finger moves, the absolute vertical travel (view Y plus yOffset) and the
 * horizontal screen position pick a highlighted slot. On release the view is hidden, the action
 * stored for that slot in AppInfo.navConfigItem is opened, and the selection is reset to 0.
 */
package app.browser.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;

import cn.wellalix.config.AppInfo;
import cn.wellalix.frame.nav2.Nav2View;
import cn.wellalix.utils.NavUtils;

import org.jetbrains.annotations.NotNull;

public final class NavTouchListener implements View.OnTouchListener {
    @NotNull
    public final Context context;
    @NotNull
    public final Nav2View navView;
    public final float baseSize;
    public final float yOffset;
    /**
     * One tenth of baseSize; horizontal zones are measured in these steps, e.g. baseSize 1080
     * gives 108-pixel steps.
     */
    public final float edgeStep;

    @Override
    public boolean onTouch(@NotNull View view, @NotNull MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float rawX = motionEvent.getRawX();
            float y = motionEvent.getY() + this.yOffset;
            // The nav view only appears after more than 30 dp of vertical travel, so a small
            // jitter does not show it.
            if (this.navView.getVisibility() == View.GONE && Math.abs(y) > AppUtils.dpToPx(this.context, 30)) {
                this.navView.setVisibility(View.VISIBLE);
            }
            if (this.navView.getVisibility() != View.GONE) {
                float abs = Math.abs(y);
                // Zones are tried in order, so overlaps go to the earlier slot: 1 is left of 3
                // steps at 10 to 55 dp, 2 between 2 and 4 steps beyond 40 dp, 3 between 4 and 6
                // steps beyond 65 dp, 4 between 6 and 9 steps beyond 40 dp, 5 right of 7 steps at
                // 10 to 55 dp, else 0.
                if (rawX < ((float) 3) * this.edgeStep && abs > ((float) AppUtils.dpToPx(this.context, 10)) && abs < ((float) AppUtils.dpToPx(this.context, 55))) {
                    this.navView.setSelect(1);
                } else if (rawX <= ((float) 2) * this.edgeStep || rawX >= ((float) 4) * this.edgeStep || abs <= ((float) AppUtils.dpToPx(this.context, 40))) {
                    if (rawX > ((float) 4) * this.edgeStep && rawX < ((float) 6) * this.edgeStep && abs > ((float) AppUtils.dpToPx(this.context, 65))) {
                        this.navView.setSelect(3);
                    } else if (rawX > ((float) 6) * this.edgeStep && rawX < ((float) 9) * this.edgeStep && abs > ((float) AppUtils.dpToPx(this.context, 40))) {
                        this.navView.setSelect(4);
                    } else if (rawX <= ((float) 7) * this.edgeStep || abs <= ((float) AppUtils.dpToPx(this.context, 10)) || abs >= ((float) AppUtils.dpToPx(this.context, 55))) {
                        this.navView.setSelect(0);
                    } else {
                        this.navView.setSelect(5);
                    }
                } else {
                    this.navView.setSelect(2);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            this.navView.setVisibility(View.GONE);
            switch (this.navView.getSelect()) {
                case 1:
                    NavUtils.INSTANCE.open(AppInfo.navConfigItem.getV1());
                    break;
                case 2:
                    NavUtils.INSTANCE.open(AppInfo.navConfigItem.getV2());
                    break;
                case 3:
                    NavUtils.INSTANCE.open(AppInfo.navConfigItem.getV3());
                    break;
                case 4:
                    NavUtils.INSTANCE.open(AppInfo.navConfigItem.getV4());
                    break;
                case 5:
                    NavUtils.INSTANCE.open(AppInfo.navConfigItem.getV5());
                    break;
            }
            this.navView.setSelect(0);
        }
        // Returning false leaves the event unconsumed so the view's own touch handling still runs.
        return false;
    }


    public NavTouchListener(@NotNull Context context, @NotNull Nav2View navView, float baseSize, float yOffset) {
        this.context = context;
        this.navView = navView;
        this.baseSize = baseSize;
        this.yOffset = yOffset;
        this.edgeStep = baseSize / ((float) 10);
    }
}
