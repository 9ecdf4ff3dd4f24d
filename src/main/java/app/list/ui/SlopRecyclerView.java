/*
 * RecyclerView that reads the system touch slop at construction and records where each gesture
 * goes down. Every event is still passed to the standard RecyclerView handling, so scrolling
 * behaves as usual.
 */
package app.list.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class SlopRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Scaled touch slop from ViewConfiguration: the distance in pixels a finger moves before the
     * movement counts as a drag.
     */
    public int touchSlop;
    /**
     * View-relative position of the last ACTION_DOWN, truncated to int. It changes only on a new
     * down, so move distances are measured from the start of the gesture.
     */
    public int lastX;
    public int lastY;

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = (int)e.getX();
                this.lastY = (int)e.getY();
                this.clearTouchState();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int)e.getY();
                int x = (int)e.getX();
                if (Math.abs(y - this.lastY) > this.touchSlop) {
                    int dx = Math.abs(x - this.lastX);
                    int doubleSlop = this.touchSlop * 2;
                }

                this.clearTouchState();
        }

        return super.onTouchEvent(e);
    }

    public final void clearTouchState() {
    }

    public SlopRecyclerView(Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
