/*
 * Player overlay that shows gesture feedback. Volume and brightness changes show an icon, a
 * percent label and a progress bar, while seeking shows a forward or rewind icon with a time label
 * and the bar hidden. onStartSlide hides the player controls and shows the centre container at
 * full opacity, and onStopSlide fades it out over 300 ms before hiding it. The whole view starts
 * GONE, and after that its visibility follows onPlayStateChanged.
 */
package app.player.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IGestureComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;

import m.eie.lee.R;

/**
 * Overlay shown during gestures; it stays hidden until onPlayStateChanged() reports a state outside its hidden set.
 */
public class GestureControlView extends FrameLayout implements IGestureComponent {

    /**
     * Set by attach and null until then.
     */
    public ControlWrapper controller;
    public ImageView icon;
    public ProgressBar progressBar;
    public TextView percentText;
    public LinearLayout centerContainer;

    public GestureControlView(Context context) {
        super(context);
        this.setVisibility(GONE);
        // Inflating with attachToRoot true adds the layout as children of this FrameLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_gesture_control_view, this, true);
        icon = findViewById(R.id.iv_icon);
        progressBar = findViewById(R.id.pro_percent);
        percentText = findViewById(R.id.tv_percent);
        centerContainer = findViewById(R.id.center_container);
    }

    /**
     * The controller stored here is used by onStartSlide(), so attach() must be called before it.
     */
    @Override
    public void attach(ControlWrapper controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            // The six values listed hide the overlay; any other play state shows it.
            case -1:
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                this.setVisibility(GONE);
                break;
            default:
                this.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        progressBar.setVisibility(GONE);
        // A target ahead of the current position shows fast-forward, e.g. slide 90000 against
        // current 60000; an equal or earlier target shows rewind.
        if (slidePosition > currentPosition) {
            icon.setImageResource(R.drawable.dkplayer_ic_action_fast_forward);
        } else {
            icon.setImageResource(R.drawable.dkplayer_ic_action_fast_rewind);
        }

        // The label reads target time over total duration, both formatted by PlayerUtils.
        percentText.setText(String.format("%s/%s", PlayerUtils.stringForTime(slidePosition), PlayerUtils.stringForTime(duration)));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void onStopSlide() {
        centerContainer.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding only after the fade ends lets the 300 ms alpha animation play out first.
                centerContainer.setVisibility(GONE);
            }
        }).start();
    }

    @Override
    public void onVisibilityChanged(boolean isPlaying, Animation anim) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVolumeChange(int volume) {
        progressBar.setVisibility(VISIBLE);
        // Zero or below shows the muted icon; the same value is used as the percent text and the
        // bar progress.
        icon.setImageResource(volume <= 0
                ? R.drawable.dkplayer_ic_action_volume_off
                : R.drawable.dkplayer_ic_action_volume_up);
        percentText.setText(volume + "%");
        progressBar.setProgress(volume);
    }

    @Override
    public void onBrightnessChange(int brightness) {
        // Brightness reuses the volume layout: the bar is visible, and the value is shown as a
        // percent and as progress.
        progressBar.setVisibility(VISIBLE);
        icon.setImageResource(R.drawable.dkplayer_ic_action_brightness);
        percentText.setText(brightness + "%");
        progressBar.setProgress(brightness);
    }

    @Override
    public void setProgress(int maxPosition, int position) {
    }

    @Override
    public void onStartSlide() {
        // This needs a controller set via attach(); otherwise it throws.
        controller.hide();
        centerContainer.setVisibility(VISIBLE);
        // Alpha is reset to 1 because onStopSlide() leaves it at 0, and without this the shown container
        // would stay invisible.
        centerContainer.setAlpha(1f);
    }
}
