package cn.wellalix.config

import cn.wellalix.activity.BrowserActivity

/**
 * Does nothing when the activity has no search fragment.
 */
object CloseSearchTips : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        if (activity.searchFragment != null) {
            activity.searchFragment!!.updateTipsVisibility()
        }
    }
}
