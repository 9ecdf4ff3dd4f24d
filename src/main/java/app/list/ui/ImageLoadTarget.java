/*
 * Glide target that, once a bitmap arrives, rescales its size to the config's max width while
 * keeping the aspect ratio. It records that size on the item and sizes the ImageView to it before
 * showing the bitmap.
 */
package app.list.ui;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.nr19.u.view.list.i.IListItem;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageLoadTarget extends SimpleTarget<Bitmap> {
    public final ListConfig config;
    public final IListItem item;
    public final ImageView imageView;

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        item.imgHeight = bitmap.getHeight();
        item.imgWidth = bitmap.getWidth();

        // A maxWidth of 0 means unset; the first loaded image fills it with the screen width.
        if (config.getMaxWidth() == 0)
            config.setMaxWidth(imageView.getResources().getDisplayMetrics().widthPixels);

        // Scale factor from the bitmap width to maxWidth, e.g. a 400x300 bitmap with maxWidth 1080
        // gives 2.7, so a height of 810 and a width of 1080; the int cast truncates.
        double p = config.getMaxWidth()/(double)item.imgWidth;
        item.imgHeight = (int)(item.imgHeight * p);
        item.imgWidth = config.getMaxWidth();

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = item.imgWidth;
        lp.height = item.imgHeight;
        // FIT_XY fills exactly the computed size, which already keeps the ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
    }

    public ImageLoadTarget(ListConfig config, IListItem item, ImageView imageView) {
        this.config = config;
        this.item = item;
        this.imageView = imageView;
    }
}
