package cn.wellalix.config

import androidx.appcompat.app.AppCompatDelegate
import cn.wellalix.activity.BrowserActivity

object NightMode : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        // Reads AppInfo.nightMode and applies it app-wide, not only to the activity passed in.
        AppCompatDelegate.setDefaultNightMode(if (AppInfo.nightMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }
}
