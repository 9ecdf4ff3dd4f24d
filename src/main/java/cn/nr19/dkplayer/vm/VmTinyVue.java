/*
 * Control bar for tiny-window playback: it shows only while chrome is visible and the player
 * reports tiny mode, sets btnPlay's selected state from play-state codes, and forwards three
 * button taps to one listener. The constructor inflates vm_tiny, binds btnPlay and the click
 * handlers, and starts hidden. attach stores the wrapper that onVisibilityChanged and two play
 * states read, while progress, lock and player-mode callbacks change nothing here.
 */
package cn.nr19.dkplayer.vm;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VmTinyVue extends FrameLayout implements IControlComponent{
    @Nullable
    public final Function1<View, Unit> getClickListener() {
        // Unchecked cast from the stored wildcard type; the function still accepts the View that
        // click passes.
        return (Function1<View, Unit>) this.clickListener;
    }

    public final void setClickListener(@Nullable Function1<? super View, Unit> function1) {
        this.clickListener = function1;
    }

    @BindView(R.id.btnPlay)
    @NotNull
    public ImageView btnPlay;

    @Override
    @NotNull
    public View getView() {
        return this;
    }
    /**
     * One function serves btnPlay, btnExit and btnFullScreen; null means taps are dropped.
     */
    @Nullable
    public Function1<? super View, Unit> clickListener;

    @OnClick({R.id.btnPlay, R.id.btnExit, R.id.btnFullScreen})
    public final void click(@NotNull View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }
        // A null view has already thrown through Kotlin's parameter check before the listener is
        // read.
        Function1<? super View, Unit> function1 = this.clickListener;
        if (function1 != null) {
            function1.invoke(view);
        }
    }

    /**
     * Unlike the default bar, this one shows when isTinyScreen() returns true. With isVisible false the wrapper is
     * never read; with isVisible true it must already have been set by attach().
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, @Nullable Animation animation) {
        // The local copy lets the check and the isTinyScreen() call below use the same reference.
        ControlWrapper controlWrapper = this.controlWrapper;
        if (isVisible && controlWrapper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controlWrapper");
            throw null;
        }
        // Example: isVisible true with isTinyScreen() false gives GONE, so this bar and the
        // default bar, which hides in tiny mode, are never both shown by these checks.
        int visibility = isVisible ? controlWrapper.isTinyScreen() ? VISIBLE : GONE : GONE;
        setVisibility(visibility);
    }

    /**
     * Null until attach() is called.
     */
    public ControlWrapper controlWrapper;
    @Override
    public void onPlayStateChanged(int i) {
        // -1, 1, 2 and 4 clear btnPlay's selected state, and 3 and 8 set it. 6 and 7 take it from
        // isPlaying(), which needs the wrapper. Any other state leaves the button unchanged.
        switch (i) {
            case -1:
            case 1:
            case 2:
            case 4:
                ImageView imageView = this.btnPlay;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                    throw null;
                }
                imageView.setSelected(false);
                break;
            case 3:
            case 8:
                ImageView imageView2 = this.btnPlay;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                    throw null;
                }
                imageView2.setSelected(true);
                break;
            case 6:
            case 7:
                ImageView imageView3 = this.btnPlay;
                if (imageView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                    throw null;
                }
                // Only these two states read the wrapper, so every other state works before
                // attach().
                ControlWrapper controlWrapper = this.controlWrapper;
                if (controlWrapper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("controlWrapper");
                    throw null;
                }
                imageView3.setSelected(controlWrapper.isPlaying());
                break;
            default:
                break;
        }
    }

    @Override
    public void attach(@NotNull ControlWrapper controlWrapper) {
        if (controlWrapper == null) {
            Intrinsics.checkNotNullParameter(null, "controlWrapper");
            throw null;
        }
        // Stored so onVisibilityChanged and onPlayStateChanged can read it; a null argument throws
        // before assignment.
        this.controlWrapper = controlWrapper;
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

    @NotNull
    public final ImageView getBtnPlay() {
        ImageView imageView = this.btnPlay;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
        throw null;
    }

    /**
     * Swaps the field only; the click listener bound to the original button stays on that view.
     */
    public final void setBtnPlay(@NotNull ImageView imageView) {
        if (imageView == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.btnPlay = imageView;
    }

    public VmTinyVue(@NotNull Context context) {
        super(context);
        // Inflation must precede binding, since ButterKnife looks the three buttons up among the
        // new children and throws if one is missing.
        inflate(getContext(), R.layout.vm_tiny, this);
        ButterKnife.bind(this,this);

        //默认不显示
        setVisibility(View.GONE);
    }

}
