/*
 * Shows the FanyiDialog passed in on the browser activity's fragment manager, tagged "fanyi", when
 * invoked.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.dialog.FanyiDialog

class FanyiAction(
        private val fanyi: FanyiDialog
):(BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
            fanyi.show(activity.supportFragmentManager, "fanyi")
    }
}
