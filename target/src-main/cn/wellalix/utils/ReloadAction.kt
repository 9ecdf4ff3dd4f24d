package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity

object ReloadAction : (BrowserActivity) -> Unit {
    override fun invoke(p1: BrowserActivity) {
        // Reloads whatever page the activity is showing now.
        p1.refreshCurrentPage()
    }
}
