package cn.wellalix.config.item

import cn.wellalix.activity.BrowserActivity

object SaveNavAction : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        // Skipped when frame or mNav2 is null; bar colors still update.
        activity.frame?.mNav2?.refreshIcons()
        activity.updateBarColors()
    }
}
