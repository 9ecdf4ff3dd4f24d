/*
 * Holds an activity and the current OutsideTouchDialog, so dialog subclasses can dismiss through
 * the helper. OutsideTouchDialog detects touches beyond its decor view, using the system window
 * touch slop as a margin. It logs each such touch and calls onOutsideTouch when the finger lifts
 * there.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DialogHelper {
    public Activity activity;
    public OutsideTouchDialog dialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
        ViewGroup decorViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        decorViewGroup.getChildAt(0);
    }

    public void dismiss(){
        // Does nothing while no dialog has been assigned to the field.
        if(dialog!=null) dialog.dismiss();
    }

    public static abstract class OutsideTouchDialog extends Dialog {
        public OutsideTouchDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Context context = getContext();
            int x = (int) event.getX();
            int y = (int) event.getY();
            int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            View decorView = getWindow().getDecorView();
            // Example: with a slop of 16 px and a 1080-wide decor view, x = -10 counts as inside
            // and x = 1100 as outside, since the limit is 1096.
            boolean isOutOfBounds = x < -slop || y < -slop
                    || x > (decorView.getWidth() + slop)
                    || y > (decorView.getHeight() + slop);

            if (isOutOfBounds) {
                // logs "event,<action>,"
                Object[] logParts = {"event", event.getAction()};
                StringBuilder logText = new StringBuilder();
                for (Object part : logParts) {
                    if (part != null) {
                        logText.append(part.toString() + ",");
                    }
                }
                Log.i("CNFUN", logText.toString());
                // Only ACTION_UP triggers the callback; any other action outside is just logged.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onOutsideTouch();
                }
            }

            // The base handling still runs after the callback, for inside and outside touches
            // alike.
            return super.onTouchEvent(event);
        }

        public abstract void onOutsideTouch();
    }


}
