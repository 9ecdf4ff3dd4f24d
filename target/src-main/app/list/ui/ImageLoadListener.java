package app.list.ui;

import cn.nr19.u.view.list.i.IListItem;

/**
 * Has a single method, so it can be given as a lambda.
 */
public interface ImageLoadListener {
    public void onImageSized(IListItem image, int index);
}
