package cn.wellalix.utils

import app.browser.helper.FrameHolder
import cn.wellalix.activity.BrowserActivity
import com.lzf.easyfloat.EasyFloat

class FloatPlayerExit : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        // Calls release() only when a floating player exists; "floatplayer" is the tag FloatPlayerInit
        // gives the window.
        FrameHolder.floatingHolder?.release()
        EasyFloat.hideAppFloat("floatplayer")
    }
}
