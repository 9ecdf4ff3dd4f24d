/*
 * Activity action that makes the browser activity update its bar colours.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity

object PageChangeAction : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        activity.updateBarColors()
    }
}
