/*
 * Opens a TextEditorFragment for a BrowserActivity. The fragment's views are set up inside
 * pauseCallback, so that work runs only when the fragment calls it, and it needs sf.rootView and
 * sf.hostContext to exist by then. The callback attaches the confirm listener (which receives
 * listener) and the cancel listener. It then inflates the editor layout, fills it with
 * defaultText, fills the tip list chosen by tipsType, and sets the title and content view.
 */
package cn.wellalix.widget

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.file.selector.CancelClickListener
import app.file.selector.ConfirmClickListener
import app.file.selector.ItemClickListener
import app.file.selector.TextEditorFragment
import cn.wellalix.activity.BrowserActivity
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.YListView
import m.eie.lee.R

/**
 * 文本编辑器
 */

class TextEditorShowAction(
        private val name:String?,
        private val tipsType:Int,
        private val defaultText:String?,
        private val listener:(String)->Unit,
) : (BrowserActivity) -> Unit{
    override fun invoke(activity: BrowserActivity) {
        val sf = TextEditorFragment()
        sf.layoutRes = R.layout.diapage_b
        // The title falls back to the edit string when name is null.
        sf.pauseCallback = {
            val hint = name?: activity.getString(R.string.edit)
            sf.rootView.findViewById<TextView>(R.id.buttonComplete).setOnClickListener(
                    ConfirmClickListener(sf,listener)
            )
            sf.rootView.findViewById<ImageView>(R.id.buttonExit).setOnClickListener(
                    CancelClickListener(sf)
            )

            val root2 = View.inflate(sf.hostContext, R.layout.widget_texteditor,null)
            sf.root = root2
            root2.findViewById<EditText>(R.id.td).setText(defaultText)
            root2.findViewById<YListView>(R.id.listTips).initAdapter(R.layout.item_search_tips)

            val adapter = root2.findViewById<YListView>(R.id.listTips).nAdapter
            if (adapter != null) adapter.setOnItemClickListener(ItemClickListener(sf))

            root2.findViewById<LinearLayout>(R.id.tipsbox).setVisibility(View.VISIBLE)

            val tips:Array<String>? = when(tipsType){
                // tipsType 0, 1, 3, 4 and 6 each select a fixed list of insertable snippets; taps
                // on these items are handled by ItemClickListener(sf).
                1-> arrayOf("http://","https://","www.",".cn",".com",".","/","#URL#","#KEY#","#PN#",".net",".xyz",".top")
                3-> arrayOf("*","^","##","|","||","@@","[","]","class","id","=","^","*","~","\"","'")
                4-> arrayOf("#PC","#IE","#IOS")
                6-> arrayOf("\\", "^", "$", ".", "*", "?", "+", "-", "|", "[", "]", "(", ")", "{", "}", "\\w", "\\n", "\\b", "\\d", "\\D", "\\W", "\\f", "\\s", "\\S", "\\num")
                0-> arrayOf(".","(",")",",","#","$",".get(",".t()",".c()",".json(",".bt()",".a(",".href()",".byt(",".tz(",".ty(",".z(",".z2(",".i(",".or()",".bt()",".th(##)",".d(",".en(",".ct(")
                else->{
                    // Any other tipsType hides the tips box and leaves the list empty.
                    root2.findViewById<LinearLayout>(R.id.tipsbox).setVisibility(View.GONE)
                    null
                }
            }

            tips?.let{
                // Each snippet becomes one IListItem, kept in the array's order.
                val list = arrayListOf<IListItem>()
                it.forEach {
                    list.add(IListItem(it))
                }
                root2.findViewById<YListView>(R.id.listTips).setList(list)
            }

            sf.setName(hint)
            sf.setContentView(root2)
        }
        // The fragment is shown with a null tag; the setup above waits for pauseCallback.
        sf.show(activity.supportFragmentManager,null)
    }
}
