// Replaces the WebProgress library (me.jingbin.progress), which no registry serves: only what the app calls.
package me.jingbin.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A thin line across the view's width showing page-load progress 0-100. Any value below 100
 * shows the line; 100 (finished) hides it.
 */
class WebProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Paint of the line; a caller may give it a shader. */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Size the line is drawn to before the view is laid out (screen width, 2dp high). */
    val targetWidth: Float = context.resources.displayMetrics.widthPixels.toFloat()
    val targetHeight: Float = 2 * context.resources.displayMetrics.density

    private var progress = 0

    init {
        paint.color = Color.parseColor("#2D7CF6")
        paint.style = Paint.Style.FILL
    }

    fun setColor(color: String) {
        paint.color = Color.parseColor(color)
        invalidate()
    }

    fun setWebProgress(newProgress: Int) {
        progress = newProgress.coerceIn(0, 100)
        visibility = if (progress >= 100) GONE else VISIBLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
