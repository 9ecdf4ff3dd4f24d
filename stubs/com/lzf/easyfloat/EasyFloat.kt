// Replaces the EasyFloat library (com.lzf.easyfloat), which no registry serves: only what the app calls.
// A floating window here is a draggable view added over the activity's content, found again by its tag.
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView

class EasyFloat {

    companion object {
        private val floats = HashMap<String, FloatingView>()

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        @JvmStatic
        @JvmOverloads
        fun showAppFloat(tag: String? = null) = setVisible(tag, true)

        @JvmStatic
        @JvmOverloads
        fun hideAppFloat(tag: String? = null) = setVisible(tag, false)

        private fun setVisible(tag: String?, show: Boolean) {
            val view = (if (tag == null) floats.values.firstOrNull() else floats[tag]) ?: return
            view.visibility = if (show) View.VISIBLE else View.GONE
            if (show) view.callbacks?.show(view) else view.callbacks?.hide(view)
        }
    }

    class Builder(private val activity: Activity) {
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var dragEnable = true
        private var widthMatch = false
        private var heightMatch = false
        private var callbacks: OnFloatCallbacks? = null
        private var tag: String? = null

        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        /**
         * The pattern is stored but never read. Every window goes into the activity's content
         * view, whereas EasyFloat shows patterns other than CURRENT_ACTIVITY as system overlay
         * windows that need the overlay permission.
         */
        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }

        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        fun registerCallbacks(callbacks: OnFloatCallbacks) = apply { this.callbacks = callbacks }

        fun setTag(tag: String?) = apply { this.tag = tag }

        /**
         * Inflates the layout into a new floating view over the activity's content. A window with
         * the same tag is replaced.
         */
        fun show() {
            if (layoutId == 0) {
                callbacks?.createdResult(false, "No layout exception. You need to set up the layout file.", null)
                return
            }
            val floatTag = tag ?: activity.componentName.className
            // A window already holding this tag is removed and replaced. EasyFloat instead refuses
            // the second window and reports a repeated-tag failure through createdResult.
            floats.remove(floatTag)?.let { old ->
                (old.parent as? ViewGroup)?.removeView(old)
                old.callbacks?.dismiss()
            }
            val parent = activity.findViewById<FrameLayout>(android.R.id.content)
            val floatingView = FloatingView(activity, dragEnable, callbacks)
            floatingView.tag = floatTag
            val content = LayoutInflater.from(activity).inflate(layoutId, floatingView, false)
            floatingView.addView(content)
            val params = FrameLayout.LayoutParams(
                if (widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.TOP or Gravity.START
            parent.addView(floatingView, params)
            floats[floatTag] = floatingView
            invokeView?.invoke(content)
            callbacks?.createdResult(true, null, floatingView)
        }
    }

    /**
     * Holds the float layout; a move past the touch slop drags the whole window.
     */
    @SuppressLint("ViewConstructor")
    class FloatingView(context: Context, private val dragEnable: Boolean, val callbacks: OnFloatCallbacks?) :
        FrameLayout(context) {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            callbacks?.touchEvent(this, ev)
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.rawX
                    downY = ev.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> checkDrag(ev)
            }
            return dragging
        }

        private fun checkDrag(ev: MotionEvent) {
            if (dragEnable && !dragging &&
                (Math.abs(ev.rawX - downX) > touchSlop || Math.abs(ev.rawY - downY) > touchSlop)) {
                dragging = true
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                // Nothing inside took the touch: keep it, so the window can still be dragged.
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    return dragEnable || super.onTouchEvent(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    checkDrag(event)
                    if (dragging) {
                        translationX += event.rawX - downX
                        translationY += event.rawY - downY
                        downX = event.rawX
                        downY = event.rawY
                        callbacks?.drag(this, event)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                    dragging = false
                    callbacks?.dragEnd(this)
                }
            }
            return dragging || super.onTouchEvent(event)
        }
    }
}
