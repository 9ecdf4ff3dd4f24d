/*
 * A ViewPager with over-scroll off that never intercepts touches from its pages unless
 * setSlide(true) is called. setOnTouchListener stores a listener that sees every dispatched event
 * before normal dispatch, and its result is ignored. Exceptions from dispatch, drawing and
 * interception are caught.
 */
package cn.wellalix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MViewPager extends ViewPager {
   public View.OnTouchListener touchListener;
   public boolean slideEnabled = false;

   public MViewPager(Context context) {
      super(context);
      this.setOverScrollMode(View.OVER_SCROLL_NEVER);
   }

   public MViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOverScrollMode(View.OVER_SCROLL_NEVER);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      View.OnTouchListener listener = this.touchListener;
      if (listener != null) {
         listener.onTouch(this, event);
      }

      try {
         return super.dispatchTouchEvent(event);
      } catch (Exception e) {
         // A failed dispatch is reported as consumed.
         return true;
      }
   }

   @Override
   public void draw(Canvas canvas) {
      try {
         super.draw(canvas);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // Returning false leaves the touch stream with the child views; a null event never reaches
      // the base class.
      if (this.slideEnabled && event != null) {
         try {
            return super.onInterceptTouchEvent(event);
         } catch (Exception e) {
            e.printStackTrace();
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public void setOnTouchListener(View.OnTouchListener listener) {
      // Skips the base method, so this listener is only called from dispatchTouchEvent.
      this.touchListener = listener;
   }

   public void setSlide(boolean slideEnabled) {
      this.slideEnabled = slideEnabled;
   }
}
