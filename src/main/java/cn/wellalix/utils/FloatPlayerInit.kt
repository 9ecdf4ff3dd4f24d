package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import app.browser.helper.FrameHolder
import app.player.VideoPlayer
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import m.eie.lee.R

/**
 * Creates the player and requests the floating window; listener runs last, after the window is
 * shown.
 */
class  FloatPlayerInit(private val listener :()->Unit) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {

        // Set before the window is built because FloatLayoutCallback reads it with !!.
        FrameHolder.floatingHolder = VideoPlayer(activity)

        EasyFloat.with(activity)
            .setLayout(R.layout.layout_float, FloatLayoutCallback)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setDragEnable(true)
            // Neither side matches the parent; both wrap the content.
            .setMatchParent(false, false)
            .registerCallbacks(FloatEventListener())
            // Other classes find and toggle this window by the "floatplayer" tag.
            .setTag("floatplayer")
            .show()
        listener()
    }
}
