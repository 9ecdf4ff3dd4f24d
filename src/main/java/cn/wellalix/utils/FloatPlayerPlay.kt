/*
 * Plays a URL in the floating player. The first time, it creates the player and its window; after
 * that, it reuses the existing player and shows its window again.
 */
package cn.wellalix.utils

import app.browser.helper.FrameHolder
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import com.lzf.easyfloat.EasyFloat

class FloatPlayerPlay(private val url :String) : (BrowserActivity) -> Unit {

    override fun invoke(activity: BrowserActivity) {

        if (FrameHolder.floatingHolder == null){
            // When no player exists yet, playback waits for FloatPlayerInit's listener. That
            // listener runs after the player is assigned and the window is requested.
            App.runOnActivity(FloatPlayerInit {
                FrameHolder.floatingHolder?.playUrl(url, 0L)
                EasyFloat.showAppFloat("floatplayer")
            })

        }else{
            FrameHolder.floatingHolder?.playUrl(url, 0L)
            // The existing player is reused and its window shown again, where FloatPlayerExit hid
            // it.
            EasyFloat.showAppFloat("floatplayer")
        }

    }
}
