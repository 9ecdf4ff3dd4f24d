package cn.wellalix.utils

import android.view.MotionEvent
import android.view.View
import j.j.a.d.e_2

/**
 * Every callback is empty, so events passed to config.q do nothing.
 */
class FloatEventListener : e_2 {
    override fun d(show: Boolean, tag: String?, view: View?) {

    }

    override fun c(view: View) {
    }

    override fun b(view: View, event: MotionEvent) {

    }

    override fun e(view: View) {

    }

    override fun f(view: View) {

    }

    override fun dismiss() {
    }


    override fun a(view: View, event: MotionEvent) {

    }
}
