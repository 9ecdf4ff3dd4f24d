/*
 * Shares the app's shareContent string from the browser activity, passing null as the second
 * argument.
 */
package cn.wellalix.utils

import app.util.AppUtils
import cn.wellalix.activity.BrowserActivity
import m.eie.lee.R

object ShareAction:(BrowserActivity) -> Unit{
    override fun invoke(activity: BrowserActivity) {
        AppUtils.shareText(activity, null, activity.getString(R.string.shareContent))
    }
}
