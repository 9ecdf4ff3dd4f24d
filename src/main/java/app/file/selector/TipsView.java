/*
 * A clickable FrameLayout that inflates widget_tips_openapp into itself and owns a TimerCounter
 * whose listener is a TipsTimerCallback, so timer ticks update its cancel button and the finish
 * event reaches the TipsListener set through setNListener. getCachedView memoizes findViewById
 * lookups in a map created lazily.
 */
package app.file.selector;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.util.TimerCounter;

import java.util.HashMap;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TipsView extends FrameLayout {
    @NotNull
    public TimerCounter timer;
    @Nullable
    public TipsListener listener;
    /**
     * Maps view ids to views; it is created on the first getCachedView call.
     */
    public HashMap viewCache;

    public final void setMTimer(@NotNull TimerCounter timer) {
        this.timer = timer;
    }

    public View getCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            // A null lookup result is stored too, and since get then returns null again, that id
            // is searched on every call.
            this.viewCache.put(id, view);
        }

        return view;
    }

    @NotNull
    public final TimerCounter getMTimer() {
        return this.timer;
    }

    @Nullable
    public final TipsListener getNListener() {
        return this.listener;
    }

    public final void setNListener(@Nullable TipsListener listener) {
        this.listener = listener;
    }

    public TipsView(@Nullable Context context) {
        super(context);
        inflate(this.getContext(), R.layout.widget_tips_openapp, this);
        this.setClickable(true);
        TimerCounter timer = new TimerCounter();
        this.timer = timer;
        this.timer.listener = new TipsTimerCallback(this);
    }

    public interface TipsListener {
        void onResult(int count, boolean isCancel);
        void close();
    }

}
