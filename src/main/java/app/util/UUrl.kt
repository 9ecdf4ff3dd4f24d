package app.util

/**
 * What UrlUtils does not do for an address or path.
 */
object UUrl {

    /** The last path segment without query or fragment: "https://a.com/d/f.zip?x=1" gives "f.zip". */
    @JvmStatic
    fun getFileName(url: String): String =
        url.substringBefore('#').substringBefore('?').substringAfterLast('/')
}
