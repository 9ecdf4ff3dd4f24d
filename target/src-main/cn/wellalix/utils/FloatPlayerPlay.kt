package cn.wellalix.utils

import android.view.View
import app.browser.helper.FrameHolder
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import j.j.a.a
import j.j.a.g.a.d_2
import j.j.a.g.a.e_2
import j.j.a.g.b.c

class FloatPlayerPlay(private val url :String) : (BrowserActivity) -> Unit {

    override fun invoke(activity: BrowserActivity) {

        if (FrameHolder.floatingHolder == null){
            // Playback and showing the window wait for FloatPlayerInit's listener.
            App.runOnActivity(FloatPlayerInit {
                FrameHolder.floatingHolder?.playUrl(url, 0L)
                (activity ?: a.a?.get())?.let { d_2(it) }?.let {
                    // Looks up the window by the tag set in FloatPlayerInit and makes it visible.
                    it.a.findViewWithTag<e_2>("floatplayer")?.apply {
                        visibility = View.VISIBLE
                        config.q?.e(this)
                        config.r?.apply {
                            a()
                            throw NullPointerException()
                        }
                    }
                }
            })

        }else{
            FrameHolder.floatingHolder?.playUrl(url, 0L)
            // The existing player is reused; c.b gets true flags where FloatPlayerExit passes
            // false.
            c.b(true, "floatplayer", true)
        }

    }
}
