package app.player.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import app.res.ViewIds;

import base.util.common.helper.Configs;

import cn.nr19.dkplayer.vm.VmDefaultVue;

import l.n.b.Intrinsics;

import org.jetbrains.annotations.Nullable;

/**
 * Drives seeking from the SeekBar. setTuodong marks a drag in progress from touch down to release.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VmDefaultVue vmView;

    @Override
    public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
        this.vmView.setTuodong(true);
        VmDefaultVue.controlWrapperOf(vmView).b.p();
        VmDefaultVue.controlWrapperOf(vmView).b.f();
    }

    @Override
    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made by code are ignored; only user drags update the time label.
        if (!fromUser) {
            return;
        }

        long total = VmDefaultVue.controlWrapperOf(vmView).getDuration();
        // Scales progress to a time, e.g. progress 500 of max 1000 with duration 120000 gives
        // 60000.
        long newPosition = progress * total / this.vmView.getSeekProgress().getMax();
        TextView curTimeView = this.vmView.getTtCurTime();
        curTimeView.setText(Configs.formatPlayTime((int) newPosition));
    }

    @Override
    public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
        this.vmView.setTuodong(false);
        long duration = VmDefaultVue.controlWrapperOf(vmView).getDuration();
        SeekBar seekBarView = (SeekBar) this.vmView.findCachedView(ViewIds.seekBar);
        Intrinsics.b(seekBarView, "seekBar");
        // The seek is made only on release, from the bar's final progress.
        long newPosition = duration * seekBarView.getProgress() / this.vmView.getSeekProgress().getMax();
        VmDefaultVue.controlWrapperOf(vmView).a.o(newPosition);
        VmDefaultVue.controlWrapperOf(vmView).b.g();
        VmDefaultVue.controlWrapperOf(vmView).b.j();
    }

    public SeekBarListener(VmDefaultVue vmView) {
        this.vmView = vmView;
    }
}
