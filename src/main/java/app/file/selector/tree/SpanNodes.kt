/*
 * Builds trees of SpanNode from HTML or JSON text, one node for each element or value. Each node
 * holds its opening line and its child nodes. An HTML element with child elements, or any JSON
 * object or array, also gets a closing line. parseHtml parses with Jsoup and hands the body to
 * parseHtmlElement, which makes nodes for the body's children and recurses into theirs. parseJson
 * parses with Gson and hands the result to jsonNode, which recurses through objects and arrays.
 * Every node below the top level keeps its parent, and null or empty text gives null.
 */
package app.file.selector.tree

import android.text.SpannableString
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * 把 HTML / JSON 文本解析为 SpanNode 树：spannable 为开头行，subSpannable 为结尾行，children 为子节点
 */
object SpanNodes {

    fun parseHtml(text: String?): List<SpanNode>? {
        if (text.isNullOrEmpty()) return null
        return parseHtmlElement(null, Jsoup.parse(text).body())
    }

    /**
     * element 的每个子元素一个节点；有子元素的节点展开后显示子元素与结束标签
     */
    fun parseHtmlElement(parent: SpanNode?, element: Element): List<SpanNode> {
        val list = ArrayList<SpanNode>()
        for (child in element.children()) {
            val node = SpanNode()
            node.parent = parent
            node.tag = child.tagName()
            val open = StringBuilder("<").append(child.tagName())
            for (attr in child.attributes()) {
                open.append(" ").append(attr.key).append("=\"").append(attr.value).append("\"")
            }
            // ownText() is only the text directly inside child. For "<p>hi<b>x</b></p>" the node's
            // first line is "<p>hi", its one child reads "<b>x</b>" and its closing line is
            // "</p>".
            open.append(">").append(child.ownText())
            if (child.children().isEmpty()) {
                open.append("</").append(child.tagName()).append(">")
                node.spannable = SpannableString(open)
            } else {
                node.spannable = SpannableString(open)
                node.children = parseHtmlElement(node, child)
                node.subSpannable = SpannableString("</" + child.tagName() + ">")
            }
            list.add(node)
        }
        return list
    }

    fun parseJson(text: String?): List<SpanNode>? {
        if (text.isNullOrEmpty()) return null
        return try {
            // The whole parsed value becomes a single root node with no key, so its line has no
            // "key": prefix. Text that makes parsing throw gives null instead.
            listOf(jsonNode(null, null, JsonParser.parseString(text)))
        } catch (e: Exception) {
            null
        }
    }

    private fun jsonNode(parent: SpanNode?, key: String?, value: JsonElement): SpanNode {
        val node = SpanNode()
        node.parent = parent
        node.tag = key
        val prefix = if (key == null) "" else "\"$key\": "
        when {
            value.isJsonObject -> {
                node.spannable = SpannableString("$prefix{")
                node.children = value.asJsonObject.entrySet().map { jsonNode(node, it.key, it.value) }
                node.subSpannable = SpannableString("}")
            }
            value.isJsonArray -> {
                node.spannable = SpannableString("$prefix[")
                node.children = value.asJsonArray.map { jsonNode(node, null, it) }
                node.subSpannable = SpannableString("]")
            }
            else -> node.spannable = SpannableString(prefix + value.toString())
        }
        return node
    }
}
