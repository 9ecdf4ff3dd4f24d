package cn.nr19.dkplayer.vm;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import m.eie.lee.R;

/**
 * Binds btnPlay as both field and click target, plus the exit and full-screen buttons. A missing
 * id throws. unbind leaves everything attached.
 */
public final class VmTinyVue_ViewBinding implements Unbinder {
  public VmTinyVue_ViewBinding(final VmTinyVue target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'click'");
    target.btnPlay = Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", ImageView.class);
    // Debounced, so a fast double tap calls click() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnExit, "method 'click'");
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
