package cn.nr19.dkplayer.vm;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import m.eie.lee.R;

/**
 * Binds five fields and six click targets. A missing id throws, and castView throws if a view has
 * the wrong type. unbind is empty, so fields and listeners are never cleared.
 */
public final class VmDefaultVue_ViewBinding implements Unbinder {
  public VmDefaultVue_ViewBinding(final VmDefaultVue target, View source) {
    View view;
    target.seekProgress = Utils.castView(Utils.findRequiredView(source, R.id.seekBar, "field 'seekProgress'"), R.id.seekBar, "field 'seekProgress'", SeekBar.class);
    target.ttCurTime = Utils.castView(Utils.findRequiredView(source, R.id.ttCurTime, "field 'ttCurTime'"), R.id.ttCurTime, "field 'ttCurTime'", TextView.class);
    target.ttTotalTime = Utils.castView(Utils.findRequiredView(source, R.id.ttTotalTime, "field 'ttTotalTime'"), R.id.ttTotalTime, "field 'ttTotalTime'", TextView.class);
    // btnPlay is both a bound field and a click target, so a single lookup serves both.
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'click'");
    target.btnPlay = Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", ImageView.class);
    // Debounced listeners let only the first of several rapid taps through to click().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The header frames are kept as plain Views, so no type check is made on them.
    target.frameHeadFullDisplay = Utils.findRequiredView(source, R.id.frameHeadFullDisplay, "field 'frameHeadFullDisplay'");
    target.frameHeadDefaultDisplay = Utils.findRequiredView(source, R.id.frameHeadDefaultDisplay, "field 'frameHeadDefaultDisplay'");
    view = Utils.findRequiredView(source, R.id.btnExit, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTiny, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSpeed, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFullScreen, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
