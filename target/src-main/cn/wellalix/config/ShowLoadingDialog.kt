package cn.wellalix.config

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App.Companion.currentActivity
import cn.wellalix.config.App.Companion.loadingDialog
import m.eie.lee.R

/**
 * Only one loading dialog exists at a time; a second call does nothing while loadingDialog is set.
 */
class ShowLoadingDialog(private val tips: Array<String>) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        if (loadingDialog != null) return
        val builder = AlertDialog.Builder(currentActivity!!, R.style.Translucent_NoTitle)
        @SuppressLint("InflateParams") val v =
                View.inflate(currentActivity, R.layout.dialog_loading, null)
        builder.setView(v)
        // It cannot be cancelled by the user, so it stays up until CloseLoadingDialog runs.
        builder.setCancelable(false)
        loadingDialog = builder.create()
        loadingDialog!!.show()
        // Only the first tip is shown. With an empty array, the layout's own text is kept.
        if (tips.isNotEmpty()) {
            val text = v.findViewById<View>(R.id.text) as TextView
            text.text = tips[0]
        }
        if (loadingDialog!!.window != null) {
            loadingDialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
        }
        val lp = loadingDialog!!.window!!.attributes
        // The window becomes 80% opaque over a transparent background.
        lp.alpha = 0.8f
        loadingDialog!!.window!!.attributes = lp
    }
}
