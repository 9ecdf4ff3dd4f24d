package cn.nr19.dkplayer.vm;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import m.eie.lee.R;

/**
 * Wires both buttons to click(). findRequiredView throws if either id is absent from the layout.
 * unbind is empty, so the listeners stay attached.
 */
public final class VmCompleteVue_ViewBinding implements Unbinder {
  public VmCompleteVue_ViewBinding(final VmCompleteVue target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'click'");
    // Debounced, so a quick double tap reaches click() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReplay, "method 'click'");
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
