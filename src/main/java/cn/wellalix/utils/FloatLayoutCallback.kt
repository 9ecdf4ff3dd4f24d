/*
 * Fills the float window's layout with the shared floating player. The window's FrameLayout is
 * stored in FrameHolder and emptied, the player view is added, and UpVmLayoutSize then sizes both.
 */
package cn.wellalix.utils

import android.view.View
import android.widget.FrameLayout
import app.browser.helper.FrameHolder
import cn.wellalix.config.App
import com.lzf.easyfloat.interfaces.OnInvokeView

object FloatLayoutCallback : OnInvokeView {
    override fun invoke(view: View) {
        view?.let {
            val container =it as FrameLayout
            FrameHolder.container = container
            container.removeAllViews()
            FrameHolder.container!!.addView(FrameHolder.floatingHolder)

            App.logObjects("unVmlayout",FrameHolder.floatingHolder!!.isTinyScreen)
            // Runs after addView so FrameHolder.container is set and the player has layout params
            // for UpVmLayoutSize to write.
            App.runOnActivity(UpVmLayoutSize(container.context))
        }
    }
}
