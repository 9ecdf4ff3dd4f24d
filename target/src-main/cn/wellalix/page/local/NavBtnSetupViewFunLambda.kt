package cn.wellalix.page.local

import app.list.ui.ImageLoadListener
import cn.wellalix.utils.NavUtils

/**
 * Adapts a position callback to the listener; the position must be a valid index into
 * NavUtils.items.
 */
internal class NavBtnSetupViewFunLambda(private val listener: ImageLoadListener) : (Int) -> Unit {

    override fun invoke(position: Int) {
        listener.onImageSized(NavUtils.items.get(position), position)
    }
}
