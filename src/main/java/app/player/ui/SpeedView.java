/*
 * A speed picker panel used as a player control component. It inflates a layout of twelve speed
 * labels, from 0.5x to 4.0x, and marks the label matching the current speed as selected. Each
 * label gets a SpeedClickListener built from an index and this view. onClickSpeedListener holds
 * the callback for a chosen speed. Views are looked up by id once and then cached. The panel
 * starts hidden with 1.0 selected, and the control-component callbacks ignore play, player, lock
 * and visibility changes.
 */
package app.player.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;


import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.SpeedClickListener;

public final class SpeedView extends FrameLayout implements IControlComponent {
    /**
     * Callback for a chosen speed, read back through getOnClickSpeedListener; stays null until
     * set.
     */
    @Nullable
    public Function1<? super Float, Unit> onClickSpeedListener;
    /**
     * Map from view id to found view, created on first use by findCachedView; raw-typed, with
     * boxed int keys.
     */
    public HashMap viewCache;

    @Nullable
    public final Function1<Float, Unit> getOnClickSpeedListener() {
        // The cast narrows the stored ? super Float type to Float for callers; it is unchecked, so
        // nothing is verified at runtime.
        return (Function1<Float, Unit>) this.onClickSpeedListener;
    }

    public final void setOnClickSpeedListener(@Nullable Function1<? super Float, Unit> listener) {
        this.onClickSpeedListener = listener;
    }

    /**
     * Clears the selection on all twelve labels first, so at most one stays selected, then picks
     * one by float equality. Any speed not in the list, such as 1.25F or 0.75F, returns early and
     * leaves every label unselected.
     */
    public final void setSpeed(float speed) {
        TextView t05 = (TextView) this.findCachedView(R.id.t05);
        Intrinsics.checkNotNullExpressionValue(t05, "t05");
        t05.setSelected(false);
        TextView t08 = (TextView) this.findCachedView(R.id.t08);
        Intrinsics.checkNotNullExpressionValue(t08, "t08");
        t08.setSelected(false);
        TextView t10 = (TextView) this.findCachedView(R.id.t10);
        Intrinsics.checkNotNullExpressionValue(t10, "t10");
        t10.setSelected(false);
        TextView t12 = (TextView) this.findCachedView(R.id.t12);
        Intrinsics.checkNotNullExpressionValue(t12, "t12");
        t12.setSelected(false);
        TextView t13 = (TextView) this.findCachedView(R.id.t13);
        Intrinsics.checkNotNullExpressionValue(t13, "t13");
        t13.setSelected(false);
        TextView t15 = (TextView) this.findCachedView(R.id.t15);
        Intrinsics.checkNotNullExpressionValue(t15, "t15");
        t15.setSelected(false);
        TextView t17 = (TextView) this.findCachedView(R.id.t17);
        Intrinsics.checkNotNullExpressionValue(t17, "t17");
        t17.setSelected(false);
        TextView t20 = (TextView) this.findCachedView(R.id.t20);
        Intrinsics.checkNotNullExpressionValue(t20, "t20");
        t20.setSelected(false);
        TextView t23 = (TextView) this.findCachedView(R.id.t23);
        Intrinsics.checkNotNullExpressionValue(t23, "t23");
        t23.setSelected(false);
        TextView t25 = (TextView) this.findCachedView(R.id.t25);
        Intrinsics.checkNotNullExpressionValue(t25, "t25");
        t25.setSelected(false);
        TextView t30 = (TextView) this.findCachedView(R.id.t30);
        Intrinsics.checkNotNullExpressionValue(t30, "t30");
        t30.setSelected(false);
        TextView t40 = (TextView) this.findCachedView(R.id.t40);
        Intrinsics.checkNotNullExpressionValue(t40, "t40");
        t40.setSelected(false);
        TextView selectedView;
        // Comparisons are exact: a computed speed that differs from a literal in its last bit
        // matches no label.
        if (speed == 0.5F) {
            selectedView = (TextView) this.findCachedView(R.id.t05);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t05");
        } else if (speed == 0.8F) {
            selectedView = (TextView) this.findCachedView(R.id.t08);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t08");
        } else if (speed == 1.0F) {
            selectedView = (TextView) this.findCachedView(R.id.t10);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t10");
        } else if (speed == 1.2F) {
            selectedView = (TextView) this.findCachedView(R.id.t12);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t12");
        } else if (speed == 1.3F) {
            selectedView = (TextView) this.findCachedView(R.id.t13);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t13");
        } else if (speed == 1.5F) {
            selectedView = (TextView) this.findCachedView(R.id.t15);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t15");
        } else if (speed == 1.7F) {
            selectedView = (TextView) this.findCachedView(R.id.t17);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t17");
        } else if (speed == 2.0F) {
            selectedView = (TextView) this.findCachedView(R.id.t20);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t20");
        } else if (speed == 2.3F) {
            selectedView = (TextView) this.findCachedView(R.id.t23);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t23");
        } else if (speed == 2.5F) {
            selectedView = (TextView) this.findCachedView(R.id.t25);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t25");
        } else if (speed == 3.0F) {
            selectedView = (TextView) this.findCachedView(R.id.t30);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t30");
        } else {
            // Reached only by speeds that matched none of the branches above; anything but 4.0F
            // ends the method here.
            if (speed != 4.0F) {
                return;
            }

            selectedView = (TextView) this.findCachedView(R.id.t40);
            Intrinsics.checkNotNullExpressionValue(selectedView, "t40");
        }

        selectedView.setSelected(true);
    }

    @Override
    @NotNull
    public View getView() {
        // The panel itself is the view the controller shows for this component.
        return this;
    }

    /**
     * Empty, like the play, player and lock state callbacks below: the panel does not react to
     * controller events.
     */
    @Override
    public void onVisibilityChanged(boolean visible, @Nullable Animation animation) {
    }

    @Override
    public void onPlayStateChanged(int state) {
    }

    @Override
    public void onPlayerStateChanged(int state) {
    }

    @Override
    public void onLockStateChanged(boolean locked) {
    }

    @Override
    public void attach(@NotNull ControlWrapper controlWrapper) {
        // Only the Kotlin null check runs. The wrapper is not stored, so the panel never calls
        // into the controller itself.
        if (controlWrapper == null) {
            Intrinsics.checkNotNullParameter(null, "controlWrapper");
            throw null;
        }
    }

    @Override
    public void setProgress(int width, int height) {
    }

    /**
     * Lookups by id are cached, and the first call allocates the map. A miss calls findViewById
     * and stores the result even when it is null. A cached null still reads as a miss, so an id
     * absent from the layout is searched again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public SpeedView(@NotNull Context context) {
        super(context);
        // Inflation has to come first, because setSpeed and the listener setup below find the
        // labels inside the inflated layout.
        inflate(this.getContext(), R.layout.vm_speed, this);
        // Starts with the 1.0 label selected, whatever speed any player is actually using.
        this.setSpeed(1.0F);
        ((TextView) this.findCachedView(R.id.t05)).setOnClickListener(new SpeedClickListener(3, this));
        ((TextView) this.findCachedView(R.id.t08)).setOnClickListener(new SpeedClickListener(4, this));
        ((TextView) this.findCachedView(R.id.t10)).setOnClickListener(new SpeedClickListener(5, this));
        ((TextView) this.findCachedView(R.id.t12)).setOnClickListener(new SpeedClickListener(6, this));
        ((TextView) this.findCachedView(R.id.t13)).setOnClickListener(new SpeedClickListener(7, this));
        ((TextView) this.findCachedView(R.id.t15)).setOnClickListener(new SpeedClickListener(8, this));
        ((TextView) this.findCachedView(R.id.t17)).setOnClickListener(new SpeedClickListener(9, this));
        ((TextView) this.findCachedView(R.id.t20)).setOnClickListener(new SpeedClickListener(10, this));
        ((TextView) this.findCachedView(R.id.t23)).setOnClickListener(new SpeedClickListener(11, this));
        ((TextView) this.findCachedView(R.id.t25)).setOnClickListener(new SpeedClickListener(0, this));
        ((TextView) this.findCachedView(R.id.t30)).setOnClickListener(new SpeedClickListener(1, this));
        ((TextView) this.findCachedView(R.id.t40)).setOnClickListener(new SpeedClickListener(2, this));
        // Hidden until its visibility is changed from outside; none of the component callbacks
        // here do that.
        this.setVisibility(GONE);
    }
}
