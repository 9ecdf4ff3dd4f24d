package cn.wellalix.config

import android.graphics.PixelFormat
import app.consent.X5InitCallback
import cn.wellalix.activity.BrowserActivity
import com.tencent.smtt.sdk.QbSdk

/**
 * Runs the same X5 setup that EnableX5 uses when enabling; keep the two in step.
 */
object WebviewCore : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        activity.window.setFormat(PixelFormat.TRANSLUCENT)
        QbSdk.initX5Environment(
            activity,
            X5InitCallback()
        )
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        QbSdk.initTbsSettings(map)
        // The X5 core may download without Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true)
    }
}
