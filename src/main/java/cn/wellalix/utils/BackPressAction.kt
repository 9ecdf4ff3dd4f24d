/*
 * Activity action that forwards a back press to the browser activity's own handling.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity

object BackPressAction : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        activity.handleBackPress()
    }
}
