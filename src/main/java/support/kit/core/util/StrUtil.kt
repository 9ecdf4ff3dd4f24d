package support.kit.core.util

/**
 * Small string building helpers.
 */
object StrUtil {

    @JvmStatic
    fun newBuilder(text: String?): StringBuilder = StringBuilder(text ?: "")

    /** The parts joined in order; a null part adds "null", as string templates do. */
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString("")

    /** The text with the part and then the separator appended. */
    @JvmStatic
    fun appendWith(text: String, part: String, separator: String): String = text + part + separator

    /** Adds the item to the list and returns the index moved on by step. */
    @JvmStatic
    fun addNext(item: String, list: MutableList<String>, index: Int, step: Int): Int {
        list.add(item)
        return index + step
    }
}
