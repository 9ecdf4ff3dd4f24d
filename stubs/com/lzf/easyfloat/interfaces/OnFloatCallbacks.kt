// Replaces the EasyFloat library (com.lzf.easyfloat), which no registry serves: only what the app calls.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

/**
 * Events of one floating window.
 */
interface OnFloatCallbacks {
    fun createdResult(isCreated: Boolean, msg: String?, view: View?)
    fun show(view: View)
    fun hide(view: View)
    fun dismiss()
    fun touchEvent(view: View, event: MotionEvent)
    fun drag(view: View, event: MotionEvent)
    fun dragEnd(view: View)
}
