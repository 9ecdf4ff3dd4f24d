/*
 * Saves webviewCore as 1 when enabled or 0 when disabled. Disabling shows a tips message. Enabling
 * starts the X5 environment, with TBS settings, on a live activity's UI thread.
 */
package cn.wellalix.config

import android.graphics.PixelFormat
import app.config.Configs
import app.consent.X5InitCallback
import cn.wellalix.utils.DiaUtils
import com.tencent.smtt.sdk.QbSdk
import m.eie.lee.R

object EnableX5 : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Only Configs changes here. AppInfo.webviewCore keeps the value it read at startup.
        Configs.putInt("webviewCore", if (enabled) 1 else 0)
        if (!enabled) {
            DiaUtils.showMessage(App.getString2(R.string.tips_noFileReadPw))
        } else {
            App.runOnActivity { activity ->
                activity.window.setFormat(PixelFormat.TRANSLUCENT)
                QbSdk.initX5Environment(
                    activity,
                    X5InitCallback()
                )
                val map = HashMap<String, Any>()
                map["use_speedy_classloader"] = true
                QbSdk.initTbsSettings(map)
                QbSdk.setDownloadWithoutWifi(true)
            }
        }
    }
}
