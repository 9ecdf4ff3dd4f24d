/*
 * Drives seeking from a seek bar on the control view. Touching the bar marks dragging and pauses
 * progress updates and fade-out. Moving it by hand previews the target time, and lifting it seeks
 * there and restarts both. Positions scale the bar's progress against its max and the media
 * duration.
 */
package app.player.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import m.eie.lee.R;

import xyz.doikki.videoplayer.util.PlayerUtils;

import cn.nr19.dkplayer.vm.VmDefaultVue;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VmDefaultVue vmView;

    @Override
    public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
        this.vmView.setTuodong(true);
        VmDefaultVue.controlWrapperOf(vmView).stopProgress();
        VmDefaultVue.controlWrapperOf(vmView).stopFadeOut();
    }

    @Override
    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
        // Updates that playback makes itself are ignored, so only dragging rewrites the time
        // label.
        if (!fromUser) {
            return;
        }

        long total = VmDefaultVue.controlWrapperOf(vmView).getDuration();
        // Example: progress 500 of max 1000 on a 120000 ms duration gives 60000. Long arithmetic
        // keeps progress * total from overflowing int.
        long newPosition = progress * total / this.vmView.getSeekProgress().getMax();
        TextView curTimeView = this.vmView.getTtCurTime();
        curTimeView.setText(PlayerUtils.stringForTime((int) newPosition));
    }

    @Override
    public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
        this.vmView.setTuodong(false);
        long duration = VmDefaultVue.controlWrapperOf(vmView).getDuration();
        SeekBar seekBarView = (SeekBar) this.vmView.findCachedView(R.id.seekBar);
        Intrinsics.checkNotNullExpressionValue(seekBarView, "seekBar");
        long newPosition = duration * seekBarView.getProgress() / this.vmView.getSeekProgress().getMax();
        VmDefaultVue.controlWrapperOf(vmView).seekTo(newPosition);
        VmDefaultVue.controlWrapperOf(vmView).startProgress();
        VmDefaultVue.controlWrapperOf(vmView).startFadeOut();
    }

    public SeekBarListener(VmDefaultVue vmView) {
        this.vmView = vmView;
    }
}
