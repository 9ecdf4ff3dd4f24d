/*
 * Activity action that makes the browser activity refresh its current page.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity

object ReloadAction : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        activity.refreshCurrentPage()
    }
}
