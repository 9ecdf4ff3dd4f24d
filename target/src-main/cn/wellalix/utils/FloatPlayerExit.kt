package cn.wellalix.utils

import app.browser.helper.FrameHolder
import cn.wellalix.activity.BrowserActivity
import j.j.a.g.b.c

class FloatPlayerExit : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        // Calls r() only when a floating player exists; "floatplayer" is the tag FloatPlayerInit
        // gives the window.
        FrameHolder.floatingHolder?.r()
        c.b(false, "floatplayer", false)
    }
}
