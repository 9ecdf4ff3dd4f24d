package app.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Zero duration with fill-after keeps the last transformation applied, so each frame uses the
 * current alpha and scale fields rather than interpolating between values.
 */
public final class FadeScaleAnimation extends Animation {
    public final Camera camera = new Camera();

    public float alpha = 1;
    public float scaleX = 1;
    public float scaleY = 1;

    public final WeakReference<View> viewRef;

    /**
     * Weak keys let a view be collected while it is still a key; the animation itself holds the
     * view only weakly.
     */
    public static final WeakHashMap<View, FadeScaleAnimation> animsMap;

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        // The view is held weakly and may already be collected, in which case nothing is applied.
        if (view!=null) {
            t.setAlpha(alpha);
            Matrix matrix = t.getMatrix();
            final float w = view.getWidth();
            final float h = view.getHeight();
            final float hw = w/2f;
            final float hh = h/2f;
            // Scale around the view's centre
            if (scaleX!=1f||scaleY!=1f) {
                matrix.postScale(scaleX,scaleY);
                // This shift keeps the centre fixed. For example, w = 200 and scaleX = 1.5 give
                // -(100/200)*(300-200) = -50, so the 300-wide result spans -50..250 around centre
                // 100.
                matrix.postTranslate(-(hw/w)*(scaleX*w-w),-(hh/h)*(scaleY*h-h));
            }
            matrix.postTranslate(0, 0);
        }
    }

    public FadeScaleAnimation(View view) {
        new RectF();
        new RectF();
        new Matrix();
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    public static FadeScaleAnimation attachTo(View view) {
        FadeScaleAnimation anim = animsMap.get(view);
        // A new animation is made when the view's current animation is no longer this one, so the
        // map never hands back an animation that is detached from its view.
        if (anim==null||anim!=view.getAnimation()) {
            anim = new FadeScaleAnimation(view);
            animsMap.put(view,anim);
        }
        return anim;
    }

    public void setAlpha(float alpha) {
        // Invalidate only when the value changes, because the view redraws to pick it up.
        if (this.alpha!=alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view!=null) {
                view.invalidate();
            }
        }
    }

    static {
        Integer.valueOf(Build.VERSION.SDK).intValue();
        animsMap = new WeakHashMap<>();
    }
}
