/*
 * Shows another page's HTML as selectable, scrollable text. bindPage looks the page up by its sign
 * in the activity's current window and asks it for "code"; until the reply arrives the text view
 * stays empty.
 */
package cn.wellalix.page.local

import android.content.Context
import android.widget.ScrollView
import android.widget.TextView
import app.nav.view.NavBaseView
import app.util.AppUtils
import cn.wellalix.config.App
import m.eie.lee.R

/**
 * 查看源码页：显示 pageSign 对应页面的 HTML
 */
class CodeLpage(context: Context) : NavBaseView(context) {
    val textView = TextView(context)

    init {
        val pad = AppUtils.dpToPx(context, 12)
        textView.setPadding(pad, pad, pad, pad)
        textView.setTextIsSelectable(true)
        textView.textSize = 12f
        textView.setTextColor(App.getColor2(R.color.text))
        addView(ScrollView(context).apply {
            setBackgroundColor(App.getColor2(R.color.back))
            addView(textView)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 向来源页面取代码，取得后显示
     */
    fun bindPage(pageSign: String) {
        // The lookup needs the activity, so it runs through App.runOnActivity.
        App.runOnActivity { activity ->
            val page = activity.getCurrentWindow()?.findPage(pageSign)
            if (page == null) {
                // When no page in the current window has this sign, a tips message is shown
                // instead.
                textView.text = App.getString2(R.string.tips_data2null)
            } else {
                // The code reply is posted through runOnUiThread before it touches the TextView.
                page.loadSuggest("code") { code ->
                    App.runOnUiThread { textView.text = code }
                }
            }
        }
    }
}
