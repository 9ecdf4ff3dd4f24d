/*
 * Gives the floating player and its window container the same width and height.
 * FloatLayoutCallback calls it after adding the player, so both FrameHolder fields are set before
 * this runs.
 */
package cn.wellalix.utils

import android.content.Context
import app.browser.helper.FrameHolder
import app.util.AppUtils
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo

class UpVmLayoutSize(private val context: Context) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {

        // When the player is not tiny, the width is AppInfo.lastPageIndex used directly as pixels,
        // and the height is 230 dp.
        var width = AppInfo.lastPageIndex
        var height = AppUtils.dpToPx(context, 230)

        // When isTinyScreen is true, the size is 230×150 dp, e.g. 460×300 px at density 2.0.
        if (FrameHolder.floatingHolder!!.isTinyScreen) {
            width = AppUtils.dpToPx(context, 230)
            height = AppUtils.dpToPx(context, 150)
        }

        // The player and its container get the same size, and each calls requestLayout so the new
        // size takes effect.
        FrameHolder.floatingHolder!!.layoutParams.width = width
        FrameHolder.floatingHolder!!.layoutParams.height = height
        FrameHolder.floatingHolder!!.requestLayout()

        FrameHolder.container!!.layoutParams.width = width
        FrameHolder.container!!.layoutParams.height = height
        FrameHolder.container!!.requestLayout()

    }

}
