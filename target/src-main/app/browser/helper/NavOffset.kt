package app.browser.helper

import android.widget.RelativeLayout
import cn.wellalix.config.AppInfo
import cn.wellalix.config.type.OnTouchType
import cn.wellalix.frame.nav.NavView

object NavOffset {
    var navView: NavView? = null
        set(value) {
            field = value
        }

    var animating = false

    var maxOffset = 0

    var touchType = OnTouchType.N
    var touchX = 0f
    var touchY = 0f
    var touchDelta = 0f

    var offset: Int = 0

    // snaps the navigation bar to either fully shown or fully hidden
    fun applyOffset() {
        if(navView==null) return
        if(AppInfo.fixedNavigation) offset = 0
        // Snaps to the nearer end. With maxOffset 100, an offset of 60 becomes 100 (hidden) and 50
        // becomes 0 (shown).
        offset = if(offset > (maxOffset / 2)) maxOffset else 0
        val layoutParams = (navView!!.layoutParams as RelativeLayout.LayoutParams)
        // Skips reassigning layoutParams when unchanged, avoiding a needless layout pass.
        if(layoutParams.bottomMargin == -offset) return
        layoutParams.bottomMargin = -offset
        navView!!.layoutParams = layoutParams
    }
}
