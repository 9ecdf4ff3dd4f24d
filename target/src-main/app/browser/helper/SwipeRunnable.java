package app.browser.helper;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Injects a press-and-hold at (touchX, touchY). sendPointerSync is synchronous and cannot be
 * called from the main thread.
 */
public class SwipeRunnable implements Runnable {
    public int touchX;
    public int touchY;

    @Override
    public void run() {


        int gx = touchX;
        int gy = touchY;
        Instrumentation inst = new Instrumentation();
        try {
            long downTime = SystemClock.uptimeMillis();
            long when = SystemClock.uptimeMillis();
            // All three events share the same down and event time.
            MotionEvent motion_down = MotionEvent.obtain(downTime, when, MotionEvent.ACTION_DOWN, gx, gy, 0);
            motion_down.setSource(InputDevice.SOURCE_TOUCHSCREEN);//表示触摸屏
            MotionEvent motion_move = MotionEvent.obtain(downTime, when, MotionEvent.ACTION_MOVE, gx, gy, 0);
            motion_move.setSource(InputDevice.SOURCE_TOUCHSCREEN);//表示触摸屏
            MotionEvent motion_up = MotionEvent.obtain(downTime, when, MotionEvent.ACTION_UP, gx, gy, 0);
            motion_up.setSource(InputDevice.SOURCE_TOUCHSCREEN);//表示触摸屏
            inst.sendPointerSync(motion_down);
            inst.sendPointerSync(motion_move);
            try {
                // This thread blocks for the hold. An interrupt only cuts the hold short, and the
                // up event is still sent.
                Thread.sleep(610);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            inst.sendPointerSync(motion_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SwipeRunnable(int x, int y, boolean longTouch) {
        this.touchX = x;
        this.touchY = y;
    }
}
