/*
 * Null-tolerant static helpers for views: the screen position of a view, and setting text or
 * visibility. A null view is ignored rather than thrown on.
 */
package cn.nr19.u

import android.view.View
import android.widget.TextView

/**
 * View helpers: a view's place on the screen (where popups are anchored) and short setters.
 */
object UView {

    @JvmStatic
    fun getX(view: View?): Float {
        // If view is null the array stays zeroed, so the result is 0.
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
        return location[0].toFloat()
    }

    @JvmStatic
    fun getY(view: View?): Float {
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
        return location[1].toFloat()
    }

    @JvmStatic
    fun setText(view: TextView?, text: CharSequence?) {
        // A null text clears the view instead of showing nothing changed.
        view?.text = text ?: ""
    }

    @JvmStatic
    fun getTextView(root: View, id: Int): TextView = root.findViewById<TextView>(id)

    @JvmStatic
    fun setTextById(root: View, id: Int, text: CharSequence?) {
        setText(root.findViewById(id), text)
    }

    @JvmStatic
    fun setVisibility(view: View?, visibility: Int) {
        view?.visibility = visibility
    }
}
