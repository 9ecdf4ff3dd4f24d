/*
 * Full-size overlay that shows itself only for the completed play state and otherwise just relays
 * taps on its two buttons. The constructor inflates the layout and lets ButterKnife wire btnClose
 * and btnReplay. Each tap goes through click to whatever function was given to setClickListener.
 * Play-state callbacks alone decide visibility, and the other controller callbacks change nothing.
 */
package cn.nr19.dkplayer.vm;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Overlay built from vm_complete. It starts hidden and shows only while onPlayStateChanged receives 5.
 */
public final class VmCompleteVue extends FrameLayout implements IControlComponent {

    @Nullable public Function1<? super View, Unit> clickListener;

    @Nullable
    public final Function1<View, Unit> getClickListener() {
        // The stored wildcard type is narrowed by an unchecked cast; a function accepting any
        // supertype of View still accepts the View values that click passes.
        return (Function1<View, Unit>) this.clickListener;
    }

    public final void setClickListener(@Nullable Function1<? super View, Unit> function1) {
        this.clickListener = function1;
    }

    @Override
    @NotNull
    public View getView() {
        return this;
    }

    @OnClick({R.id.btnClose, R.id.btnReplay})
    public final void click(@NotNull View view) {
        // A null view throws through Kotlin's parameter check; with no listener set, a tap does
        // nothing.
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }
        Function1<? super View, Unit> function1 = this.clickListener;
        if (function1 != null) {
            function1.invoke(view);
        }
    }

    @Override
    public void onVisibilityChanged(boolean z, @Nullable Animation animation) {

    }

    @Override
    public void onPlayStateChanged(int i) {
        // Every other state hides the overlay, so leaving the completed state removes it again.
        if (i == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    public void attach(@NotNull ControlWrapper controlWrapper) {
        // The wrapper is only checked for null and not kept, because no method here reads it.
        if (controlWrapper == null) {
            Intrinsics.checkNotNullParameter(null, "controlWrapper");
            throw null;
        }
    }

    @Override
    public void onPlayerStateChanged(int i) {

    }

    @Override
    public void onLockStateChanged(boolean z) {

    }

    @Override
    public void setProgress(int i, int i2) {

    }

    public final void setTuodong(boolean z) {
    }

    public VmCompleteVue(@NotNull Context context) {
        super(context);
        // Inflating into this before binding lets ButterKnife find both buttons among the new
        // children.
        inflate(getContext(), R.layout.vm_complete, this);
        ButterKnife.bind(this,this);

        //默认不显示
        setVisibility(View.GONE);
    }
}
