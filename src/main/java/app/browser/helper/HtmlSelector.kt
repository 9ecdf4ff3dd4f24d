package app.browser.helper

import app.util.TextHelper

// builds a css selector (tag#id or tag.class) from the first tag of the html
fun toSelector(html: String): String {

    if(html == "") return ""

    // Only the text up to the first ">" is examined, so attributes of nested tags are ignored.
    val s = TextHelper.substringBeforeOrEmpty(html, ">") + ">"

    var selector = TextHelper.substringBetween(s,"<", " ")
        ?: TextHelper.substringBetween(s,"<", ">")

    if (selector != null) {

        val css = TextHelper.substringBetween(s, """class="""","\"")
        val id = TextHelper.substringBetween(s, """id="""","\"")

        // An id takes precedence; classes are used only when no id attribute exists. Each
        // non-empty space-separated part becomes its own "#" or "." segment.
        if(id!=null) {
            if(id.contains(" "))
                id.split(" ").filter { it != "" }.forEach {
                    selector += "#" + it.replace(" ","")
                }
            else
                selector += "#${id}"
        }
        else if(!css.isNullOrEmpty()) {
            if (css.contains(" "))
                css.split(" ").filter { it != "" }.forEach {
                    selector += ".${it.replace(" ","")}"
                }
            else selector += ".${css.replace(" ","")}"
        }

        if (id == null && css != null) {
            css.length
        }
    }

    // Empty when no tag name could be found.
    return selector ?: ""
}
