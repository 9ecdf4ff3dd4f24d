package cn.wellalix.config

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App.Companion.loadingDialog

/**
 * Clears the reference even when the dialog is not showing, so that the next ShowLoadingDialog can
 * create a new one.
 */
object CloseLoadingDialog : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        if (loadingDialog != null && loadingDialog!!.isShowing) loadingDialog!!.dismiss()
        loadingDialog = null
    }
}
