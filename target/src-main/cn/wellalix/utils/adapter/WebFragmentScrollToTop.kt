package cn.wellalix.utils.adapter

import app.hls.base.HlsBase
import cn.wellalix.activity.BrowserActivity

/**
 * Implements (BrowserActivity)->Unit, so an instance can be passed wherever a callback taking the
 * activity is expected.
 */
class WebFragmentScrollToTop(private val outer:HlsBase): (BrowserActivity)->Unit {
    override fun invoke(activity: BrowserActivity) {
        throw NullPointerException()
    }

}
