package cn.wellalix.utils

import android.view.MotionEvent
import android.view.View
import com.lzf.easyfloat.interfaces.OnFloatCallbacks

/**
 * Every callback is empty, so events of the float window do nothing.
 */
class FloatEventListener : OnFloatCallbacks {
    override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {

    }

    override fun hide(view: View) {
    }

    override fun touchEvent(view: View, event: MotionEvent) {

    }

    override fun show(view: View) {

    }

    override fun dragEnd(view: View) {

    }

    override fun dismiss() {
    }


    override fun drag(view: View, event: MotionEvent) {

    }
}
