/*
 * A navigation bar view that inflates frame_nav2 into itself, keeps five ImageView slots whose
 * images NavUtils.getIconResId picks from the entries of AppInfo.navConfigItem, and shows at most
 * one of the marker views v1x to v5x. Both constructors run the same steps in the same order:
 * inflate, look up the icons, load their images, then call setSelect(0), so a new bar shows no
 * marker. refreshIcons dereferences the icon fields, so it works only after the lookups have run.
 */
package cn.wellalix.frame.nav2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.wellalix.config.AppInfo;
import cn.wellalix.utils.NavUtils;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Nav2View extends FrameLayout {

    /**
     * Last value given to setSelect, stored even when it is outside 1 to 5; starts at 0, which
     * shows no marker.
     */
    public int select = 0;
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;
    public ImageView icon5;

    /**
     * Passes the listener straight to FrameLayout; the annotation silences the lint warning about
     * touch listeners on views that do not call performClick.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setOnTouchListener(@NotNull View.OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    public Nav2View(@NotNull Context context) {
        super(context);
        View.inflate(this.getContext(), R.layout.frame_nav2, this);
        this.icon1 = (ImageView) this.findViewById(R.id.v1);
        this.icon2 = (ImageView) this.findViewById(R.id.v2);
        this.icon3 = (ImageView) this.findViewById(R.id.v3);
        this.icon4 = (ImageView) this.findViewById(R.id.v4);
        this.icon5 = (ImageView) this.findViewById(R.id.v5);
        this.refreshIcons();
        this.setSelect(0);
    }

    /**
     * Reads AppInfo.navConfigItem afresh on each call, so calling it again after that config
     * changes updates all five images in place.
     */
    public final void refreshIcons() {
        NavUtils navUtils = NavUtils.INSTANCE;
        this.icon1.setImageResource(navUtils.getIconResId(AppInfo.navConfigItem.getV1()));
        this.icon2.setImageResource(navUtils.getIconResId(AppInfo.navConfigItem.getV2()));
        this.icon3.setImageResource(navUtils.getIconResId(AppInfo.navConfigItem.getV3()));
        this.icon4.setImageResource(navUtils.getIconResId(AppInfo.navConfigItem.getV4()));
        this.icon5.setImageResource(navUtils.getIconResId(AppInfo.navConfigItem.getV5()));
    }

    public final int getSelect() {
        return this.select;
    }

    // Hides every selection marker, then shows the one for positions 1 to 5.
    public final void setSelect(int select) {
        View view = this.findViewById(R.id.v1x);
        // Hidden markers are GONE, so they take no space.
        view.setVisibility(View.GONE);
        view = this.findViewById(R.id.v2x);
        view.setVisibility(View.GONE);
        view = this.findViewById(R.id.v3x);
        view.setVisibility(View.GONE);
        view = this.findViewById(R.id.v4x);
        view.setVisibility(View.GONE);
        view = this.findViewById(R.id.v5x);
        view.setVisibility(View.GONE);
        // Any value other than 1 to 5, such as 0 or 6, matches no case and leaves every marker
        // hidden.
        switch (select) {
            case 1:
                view = this.findViewById(R.id.v1x);
                view.setVisibility(View.VISIBLE);
                break;
            case 2:
                view = this.findViewById(R.id.v2x);
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                view = this.findViewById(R.id.v3x);
                view.setVisibility(View.VISIBLE);
                break;
            case 4:
                view = this.findViewById(R.id.v4x);
                view.setVisibility(View.VISIBLE);
                break;
            case 5:
                view = this.findViewById(R.id.v5x);
                view.setVisibility(View.VISIBLE);
        }

        this.select = select;
    }

    /**
     * Same setup as the one-argument constructor, for when the view is inflated from XML with
     * attributes.
     */
    public Nav2View(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(this.getContext(), R.layout.frame_nav2, this);
        this.icon1 = (ImageView) this.findViewById(R.id.v1);
        this.icon2 = (ImageView) this.findViewById(R.id.v2);
        this.icon3 = (ImageView) this.findViewById(R.id.v3);
        this.icon4 = (ImageView) this.findViewById(R.id.v4);
        this.icon5 = (ImageView) this.findViewById(R.id.v5);
        this.refreshIcons();
        this.setSelect(0);
    }
}
