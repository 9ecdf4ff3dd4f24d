/*
 * Receives page HTML and pushes its main content into the reader page's WebView. invoke parses the
 * HTML with Jsoup and takes the inner HTML of the first element that matches a fixed list of
 * selectors. If no selector matches, it joins every paragraph instead. The result goes through
 * jsStringContent and then into a setContent JavaScript call.
 */
package cn.wellalix.page.reader

import app.reader.ReaderPage
import cn.wellalix.config.App
import app.config.Configs
import org.jsoup.Jsoup

class ReaderContentCallback(
        private val page: ReaderPage
): (String)->Unit
{
    override fun invoke(s: String)
    {
        val doc = Jsoup.parse(s)
        val elem = doc.body()
        if(elem != null)
        {
            //requires the reader config to be initialised
            page.readConfig
            //try these selectors as content element
            val selectors = "#content\n.content\n"
            var content = ""
            // Because of the trailing newline, split yields "#content", ".content" and a final
            // empty entry, which the check below skips.
            for(selector in selectors.split("\n"))
            {
                if(Configs.isEmpty(selector))
                {
                    continue
                }
                //get first match
                val e = elem.selectFirst(selector)
                content = e?.html() ?: ""
                if(content == "")
                {
                    //no content yet
                    continue
                }
                break
            }
            // Reached when neither selector matched or every match was empty; each p element is
            // rewrapped in its own p tags and the results are concatenated.
            if(content == "")
            {
                //generate from paragraphs
                for(e in elem.select("p"))
                {
                    content += "<p>" + e.html() + "</p>"
                }
            }
            // Escaping is required because the content is placed inside a double-quoted JavaScript
            // literal on the evaluate line. An unescaped quote or newline would break that script.
            content = jsStringContent(content)
            App.logObjects("conte", content)
            page.webView.evaluateJavascript("""setContent("$content")""")
        }
    }

    //escape text for use inside a double-quoted JavaScript string literal
    private fun jsStringContent(s: String): String
    {
        val sb = StringBuilder(s.length + 16)
        for(c in s)
        {
            when(c)
            {
                '\\' -> sb.append("\\\\")
                '"' -> sb.append("\\\"")
                '\'' -> sb.append("\\'")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                else -> if(c < ' ' || c == '\u2028' || c == '\u2029' || c == '<' || c == '>')
                {
                    sb.append(String.format("\\u%04x", c.toInt()))
                }
                else
                {
                    sb.append(c)
                }
            }
        }
        return sb.toString()
    }
}
