package cn.wellalix.config.item

import cn.wellalix.activity.BrowserActivity

object SaveNavAction : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        // Skipped when frame is null; bar colors still update.
        activity.frame?.nav2View?.refreshIcons()
        activity.updateBarColors()
    }
}
