package app.util

import android.content.ClipboardManager
import android.content.Context

/**
 * Reads the clipboard; copying is AppUtils.copyToClipboard.
 */
object ClipboardUtils {

    /** The text of the clipboard's first item, or null when it holds none. */
    @JvmStatic
    fun getClipboardText(context: Context): String? {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = manager.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(context)?.toString()
    }
}
