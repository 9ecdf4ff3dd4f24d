package app.list.ui;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.wellalix.config.AppInfo;
import cn.nr19.u.view.list.i.IListItem;

public final class ImageLoadTarget extends j.c.a.o.g.f_2 {
    public final ListConfig config;
    public final IListItem item;
    public final ImageView imageView;

    @Override
    public void b(Object resource, j.c.a.o.h.b transition) {
        Bitmap bitmap = (Bitmap) resource;
        // Sizes are written back into the item so later binds can reuse them.
        item.imgHeight = bitmap.getHeight();
        item.imgWidth = bitmap.getWidth();

        // A maxWidth of 0 means unset; the first loaded image fills it from AppInfo.lastPageIndex.
        if (config.getMaxWidth() == 0)
            config.setMaxWidth(AppInfo.lastPageIndex);

        // This keeps the aspect ratio: maxWidth 1080 with a 540x300 bitmap gives p = 2, so the
        // image becomes 1080x600.
        double p = config.getMaxWidth()/(double)item.imgWidth;
        item.imgHeight = (int)(item.imgHeight * p);
        item.imgWidth = config.getMaxWidth();

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = item.imgWidth;
        lp.height = item.imgHeight;
        // FIT_XY is used because the layout size already matches the bitmap's ratio.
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
