package cn.wellalix.utils

import app.util.AppUtils
import cn.wellalix.activity.BrowserActivity
import m.eie.lee.R

object ShareAction:(BrowserActivity) -> Unit{
    override fun invoke(p1: BrowserActivity) {
        // Always shares the same shareContent string resource.
        AppUtils.shareText(p1, null, p1.getString(R.string.shareContent))
    }
}
