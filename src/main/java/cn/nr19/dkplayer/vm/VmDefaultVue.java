/*
 * Default control bar for the player: it mirrors playback progress, buffering and the playing
 * flag, switches its header between normal and full-screen layouts, and forwards six button taps
 * to one listener. The constructor inflates vm_default, binds the views through
 * VmDefaultVue_ViewBinding, hooks a SeekBarListener to the bar and hides itself. The controller
 * must call attach before showing, play-state changes or progress updates, because all three read
 * the wrapper through controlWrapperOf, which throws while it is unset. The tuodong flag, set with
 * setTuodong, freezes progress updates, and btnSpeed and btnTiny are reached through a small
 * id-keyed view cache rather than bound fields.
 */
package cn.nr19.dkplayer.vm;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import xyz.doikki.videoplayer.util.PlayerUtils;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

import app.player.ui.SeekBarListener;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VmDefaultVue extends FrameLayout implements IControlComponent {

    /**
     * Filled by VmDefaultVue_ViewBinding during the constructor; until then these fields are null
     * and their getters below throw.
     */
    @BindView(R.id.ttCurTime)
    @NotNull public TextView ttCurTime;

    @BindView(R.id.seekBar)
    @NotNull public SeekBar seekProgress;

    @BindView(R.id.ttTotalTime)
    @NotNull public TextView ttTotalTime;

    @BindView(R.id.btnPlay)
    @NotNull public ImageView btnPlay;

    /**
     * After onPlayerStateChanged handles normal or full-screen mode, exactly one of these two
     * headers is visible.
     */
    @BindView(R.id.frameHeadFullDisplay) @NotNull public View frameHeadFullDisplay;

    @BindView(R.id.frameHeadDefaultDisplay) @NotNull public View frameHeadDefaultDisplay;
    /**
     * While true, setProgress returns at once and leaves the bar and both time labels untouched.
     */
    public boolean tuodong;
    /**
     * Set by attach() and null until then. Anything reaching it through controlWrapperOf throws before
     * that.
     */
    public ControlWrapper controlWrapper;

    // Also used by the seek bar listener; throws if attach was never called
    public static final ControlWrapper controlWrapperOf(VmDefaultVue mediaController) {
        ControlWrapper controlWrapper = mediaController.controlWrapper;
        if (controlWrapper == null) {
            // Kotlin's UninitializedPropertyAccessException carries the name controlWrapper, so a
            // missing attach() call is identifiable from the error.
            Intrinsics.throwUninitializedPropertyAccessException("controlWrapper");
            throw null;
        }
        return controlWrapper;
    }

    /**
     * One function receives the tapped view for all six buttons, so it has to tell them apart from
     * the view itself; null means taps are dropped.
     */
    @Nullable public Function1<? super View, Unit> clickListener;

    /**
     * Writes the label onto btnSpeed, found through findCachedView and cast to TextView; a null
     * string throws before the view is looked up.
     */
    public final void setSpeed(@NotNull String str) {
        if (str == null) {
            Intrinsics.checkNotNullParameter(null, "string");
            throw null;
        }
        TextView textView = (TextView) findCachedView(R.id.btnSpeed);
        textView.setText(str);
    }

    @Nullable
    public final Function1<View, Unit> getClickListener(){
        // Unchecked cast from the stored wildcard type; such a function still accepts the View
        // that click passes.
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

    @OnClick({R.id.btnPlay, R.id.btnExit, R.id.btnTiny, R.id.btnSpeed, R.id.btnShare, R.id.btnFullScreen})
    public final void click(@NotNull View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }
        // Shared by btnPlay, btnExit, btnTiny, btnSpeed, btnShare and btnFullScreen; a null view
        // throws first, and with no listener set a tap has no effect.
        Function1<? super View, Unit> function1 = this.clickListener;
        if (function1 != null) {
            function1.invoke(view);
        }
    }

    /**
     * Shown only when isVisible is true and isTinyScreen() returns false. When isVisible is false the wrapper is never read,
     * but showing throws if attach() has not run yet.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, @Nullable Animation animation) {
        // Example: isVisible true with isTinyScreen() true gives GONE, which is exactly the case
        // where VmTinyVue shows instead.
        int visibility = isVisible ? (!controlWrapperOf(this).isTinyScreen()) ? VISIBLE : GONE : GONE;
        setVisibility(visibility);
    }

    @Override
    public void onLockStateChanged(boolean z) {
    }

    /**
     * States 0 and 5 reset both primary and secondary progress to 0. Every state then refreshes
     * btnPlay from isPlaying(), so the wrapper must already be set.
     */
    @Override
    public void onPlayStateChanged(int i) {
        if (i == VideoView.STATE_IDLE || i == VideoView.STATE_PLAYBACK_COMPLETED) {
            SeekBar seekBar = this.seekProgress;
            if (seekBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
                throw null;
            }
            seekBar.setProgress(0);
            SeekBar seekBar2 = this.seekProgress;
            if (seekBar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
                throw null;
            }
            seekBar2.setSecondaryProgress(0);
        }
        ImageView imageView = this.btnPlay;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
            throw null;
        }
        imageView.setSelected(controlWrapperOf(this).isPlaying());
    }

    @Override
    public void onPlayerStateChanged(int i) {
        // Only normal and full-screen modes are handled; any other player state leaves both
        // headers and btnTiny as they were.
        switch (i) {
            case VideoView.PLAYER_NORMAL:
                // default header with the tiny-window button
                View view = this.frameHeadFullDisplay;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("frameHeadFullDisplay");
                    throw null;
                }
                view.setVisibility(View.GONE);
                View view2 = this.frameHeadDefaultDisplay;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("frameHeadDefaultDisplay");
                    throw null;
                }
                view2.setVisibility(View.VISIBLE);
                // btnTiny has no bound field, so it is fetched by id through the cache; the null
                // check throws if the layout lacks it.
                ImageView tut = (ImageView) findCachedView(R.id.btnTiny);
                Intrinsics.checkExpressionValueIsNotNull(tut, "btnTiny");
                tut.setVisibility(View.VISIBLE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                // full header, no tiny-window button
                View view3 = this.frameHeadFullDisplay;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("frameHeadFullDisplay");
                    throw null;
                }
                view3.setVisibility(View.VISIBLE);
                View view4 = this.frameHeadDefaultDisplay;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("frameHeadDefaultDisplay");
                    throw null;
                }
                view4.setVisibility(View.GONE);
                ImageView tut2 = (ImageView) findCachedView(R.id.btnTiny);
                Intrinsics.checkExpressionValueIsNotNull(tut2, "btnTiny");
                tut2.setVisibility(View.GONE);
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
        // Stored for later callbacks; this is the only assignment of the field in this class, and
        // a null argument throws before it.
        this.controlWrapper = controlWrapper;
    }

    /**
     * duration is the total and position the current position, as the labels below show.
     */
    @Override
    public void setProgress(int duration, int position) {
        if (this.tuodong) {
            return;
        }
        SeekBar seekBar = this.seekProgress;
        // A non-positive duration disables the bar and leaves its progress unchanged, but
        // buffering and both labels are still updated below.
        if (duration > 0) {
            if (seekBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
                throw null;
            }
            seekBar.setEnabled(true);
            // Multiplying by 1.0 forces floating-point division, since integer division would give
            // 0 for every position before the end. Example: position 30000 of duration 120000
            // gives 0.25, so a bar with max 1000 is set to 250; the int cast truncates, so 0.2499
            // would give 249.
            double d = position * 1.0d;
            double d2 = duration;
            double d3 = d / d2;
            SeekBar seekBar2 = this.seekProgress;
            if (seekBar2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
                throw null;
            }
            seekBar2.setProgress((int) (seekBar2.getMax() * d3));
        } else {
            if (seekBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
                throw null;
            }
            seekBar.setEnabled(false);
        }
        int bufferedPercentage = controlWrapperOf(this).getBufferedPercentage();
        // Buffering of 95 or more fills the secondary bar to its max; below that the percentage is
        // multiplied by 10, so 40 becomes 400, which is 40% of a bar whose max is 1000.
        if (bufferedPercentage >= 95) {
            SeekBar seekBar4 = this.seekProgress;
            if (seekBar4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
                throw null;
            }
            seekBar4.setSecondaryProgress(seekBar4.getMax());
        } else {
            SeekBar seekBar5 = this.seekProgress;
            if (seekBar5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
                throw null;
            }
            seekBar5.setSecondaryProgress(bufferedPercentage * 10);
        }
        TextView textView = this.ttTotalTime;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ttTotalTime");
            throw null;
        }
        // Both labels are rewritten on every call that gets past tuodong, even when duration is 0.
        textView.setText(PlayerUtils.stringForTime(duration));
        TextView textView2 = this.ttCurTime;
        if (textView2 != null) {
            textView2.setText(PlayerUtils.stringForTime(position));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("ttCurTime");
            throw null;
        }
    }

    /**
     * The only writer of tuodong in this class; true suspends setProgress until it is set back to
     * false.
     */
    public final void setTuodong(boolean z) {
        this.tuodong = z;
    }

    @NotNull
    public final TextView getTtCurTime() {
        // Like each getter below, returns the bound view or throws
        // UninitializedPropertyAccessException when binding has not filled the field.
        TextView textView = this.ttCurTime;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ttCurTime");
        throw null;
    }

    /**
     * Like each setter here, rejects null through Kotlin's parameter check before assigning.
     */
    public final void setTtCurTime(@NotNull TextView textView) {
        if (textView == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.ttCurTime = textView;
    }

    @NotNull
    public final SeekBar getSeekProgress() {
        SeekBar seekBar = this.seekProgress;
        if (seekBar != null) {
            return seekBar;
        }
        Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
        throw null;
    }

    /**
     * The SeekBarListener attached in the constructor stays on the old bar, while setProgress and
     * onPlayStateChanged write to the new one.
     */
    public final void setSeekProgress(@NotNull SeekBar seekBar) {
        if (seekBar == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.seekProgress = seekBar;
    }

    @NotNull
    public final TextView getTtTotalTime() {
        TextView textView = this.ttTotalTime;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ttTotalTime");
        throw null;
    }

    public final void setTtTotalTime(@NotNull TextView textView) {
        if (textView == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.ttTotalTime = textView;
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
     * Swaps the field only; the click listener set during binding stays on the old view, and later
     * play-state updates go to the new one.
     */
    public final void setBtnPlay(@NotNull ImageView imageView) {
        if (imageView == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.btnPlay = imageView;
    }

    @NotNull
    public final View getFrameHeadFullDisplay() {
        View view = this.frameHeadFullDisplay;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("frameHeadFullDisplay");
        throw null;
    }

    public final void setFrameHeadFullDisplay(@NotNull View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.frameHeadFullDisplay = view;
    }

    @NotNull
    public final View getFrameHeadDefaultDisplay() {
        View view = this.frameHeadDefaultDisplay;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("frameHeadDefaultDisplay");
        throw null;
    }

    public final void setFrameHeadDefaultDisplay(@NotNull View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.frameHeadDefaultDisplay = view;
    }

    public VmDefaultVue(@NotNull Context context) {
        super(context);
        inflate(getContext(), R.layout.vm_default, this);
        ButterKnife.bind(this, this);
        // seekProgress is read only after bind has filled it; the listener receives this
        // component, and the whole view stays GONE until onVisibilityChanged shows it.
        SeekBar seekBar = this.seekProgress;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
            setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("seekProgress");
            throw null;
        }
    }

    /**
     * Lazily created map from view id, boxed as an Integer, to the view found by findCachedView.
     */
    public HashMap viewCache;
    public View findCachedView(int i) {

        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view2 = (View) viewCache.get(i);
        View findViewById;
        // A null lookup result is stored as well, but get returns null for it, so a missing id is
        // searched again on every call.
        if (view2 == null) {
            findViewById = findViewById(i);
            viewCache.put(i,findViewById);
        } else {
            findViewById = view2;
        }
        return findViewById;
    }
}
