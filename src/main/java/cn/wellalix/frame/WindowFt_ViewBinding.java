/*
 * Assigns a WindowFt's pager and its back and forward image views from the inflated layout by id.
 * Each lookup throws if the view is absent or of the wrong type, and no listeners are attached.
 */
package cn.wellalix.frame;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellalix.utils.vp.Vp;

import m.eie.lee.R;

public final class WindowFt_ViewBinding implements Unbinder {
    public WindowFt_ViewBinding(WindowFt target, View view) {
        // The view at R.id.vp must be a Vp, or the cast throws.
        target.mVp = Utils.castView(Utils.findRequiredView(view, R.id.vp, "field 'mVp'"), R.id.vp, "field 'mVp'", Vp.class);
        target.mBackImage = Utils.castView(Utils.findRequiredView(view, R.id.icon_back, "field 'mBackImage'"), R.id.icon_back, "field 'mBackImage'", ImageView.class);
        target.mForwardImage = Utils.castView(Utils.findRequiredView(view, R.id.icon_forward, "field 'mForwardImage'"), R.id.icon_forward, "field 'mForwardImage'", ImageView.class);
    }

    /**
     * Nothing is released here; the fields stay assigned after unbind.
     */
    @Override
    public void unbind() {
    }
}
