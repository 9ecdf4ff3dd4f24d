/*
 * Shows a selected web element's content as plain text, as an HTML tree or as a JSON tree, and
 * turns elements into element-hiding ad rules. Button taps go through onClick, either straight to
 * the WebBridge (select mode, full screen, parent selection, exit) or to the mode menu and the ad
 * rule flow. The current mode is kept only as the buttonType label ("T", "H" or "J"). setData, the
 * long-press menu and makeAdRule all read that label to decide what to parse or offer. Rules built
 * from the page origin and a selector are edited in TextEditorFragment, then addAdRule applies
 * them to the page, saves them and collects them for exit.
 */
package cn.wellalix.widget.elemDebug

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.widget.CodeFormat.CodeFormatListView
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.nr19.u.view.list.i.IListItem
import app.adfilter.AdRuleManager
import app.adfilter.parseRule
import cn.wellalix.utils.ad.AdFilePutAction
import app.browser.helper.toSelector
import app.file.selector.TextEditorFragment
import app.file.selector.tree.SpanNode
import app.util.AppUtils
import app.config.Configs
import cn.nr19.u.UView
import app.util.TextHelper
import app.util.UrlUtils
import app.web.bridge.WebBridge
import app.file.selector.tree.SpanNodes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import m.eie.lee.R
import org.jsoup.Jsoup

@SuppressLint("ViewConstructor")
class ElemDebugView(context: Context, val nListener:WebBridge) : FrameLayout(context) {

    /**
     * Collects every rule added through addAdRule, each followed by ";\n\n", and is handed to
     * closeDebug when the panel exits; it starts empty and is never cleared here.
     */
    var adRuleText = ""

    /**
     * Starts in HTML mode: label "H", adapter set up with 2 as mode 1 in onClick does, tree list
     * visible and raw text hidden.
     */
    init {
        inflate(context,R.layout.page_web_element_debug,this)
        // 按钮点击交给 onClick
        for (id in intArrayOf(R.id.buttonSelete, R.id.buttonType, R.id.buttonExit, R.id.buttonAd,
                R.id.buttonFullScreen, R.id.buttonPatent)) {
            // Each button passes itself to onClick, which picks the action by view id.
            findViewById<View>(id).setOnClickListener { onClick(it) }
        }
        // This label is the only record of the mode; changing its text elsewhere changes how
        // setData and the menus behave.
        findViewById<TextView>(R.id.buttonType).text = "H"
        findViewById<CodeFormatListView>(R.id.listElem).initAdapter(2)

        // mitem长按
        findViewById<CodeFormatListView>(R.id.listElem).nAdapter?.setOnItemLongClickListener { adapter, view, position ->

            findViewById<CodeFormatListView>(R.id.listElem).selectItem(position)

            val setList = java.util.ArrayList<IListItem>()
            setList.add(IListItem(App.getString2(R.string.name_copy_free)))
            setList.add(IListItem(App.getString2(R.string.name_copy_tag)))
            // Menu choices are matched later by their display text, so these labels must be built
            // exactly as in the when branches below.
            if (findViewById<TextView>(R.id.buttonType).text.toString()=="H"){
                setList.add(IListItem(App.getString2(R.string.edit)+"HTML"))
                setList.add(IListItem(App.getString2(R.string.adblock_hide_elem)))
                setList.add(IListItem(App.getString2(R.string.adblock_hide_elem)+"+"))
            }

            DiaUtils.redio_mini(setList,{
                // The node is fetched again when a choice is made; if the row no longer has an
                // item, the choice does nothing.
                val node = findViewById<CodeFormatListView>(R.id.listElem).getItem(position)?:return@redio_mini
                when(setList[it].name){
                    App.getString2(R.string.name_copy_free)-> findViewById<CodeFormatListView>(R.id.listElem).highlightItemText(position)
                    App.getString2(R.string.name_copy_tag)-> {
                        // The node's root tag is preferred; the regex fallback is used only when
                        // that tag is null.
                        val toastText = if (node.root.tag !=null) {
                            node.root.tag?.let {
                                AppUtils.copyToClipboard(context, it)
                                "Copy-$it"
                            }
                        }else{
                            // When a line has no tag, the tag name is read from the text after
                            // '<'. groups[1] is the first group. If there is no match, nothing is
                            // copied and no toast is shown.
                            val groups = TextHelper.findFirstGroups(node.spannable.toString(),"<(\\w*)")
                            if (groups==null || groups.size<=1) return@redio_mini
                            AppUtils.copyToClipboard(context,groups[1])
                            "Copy-${groups[1]}"
                        }
                        App.showToast(toastText)
                    }
                    App.getString2(R.string.edit)+"HTML" -> {
                        // 启动编辑
                        TextEditorFragment.show(2,null,findViewById<CodeFormatListView>(R.id.listElem).getItemText(position)) {
                            // Line breaks become spaces, so the JS string literal stays on one line.
                            // Double quotes are escaped so they do not end the JS string literal.
                            val html = it.trim().toString().replace("\n"," ").replace("\r"," ")
                            // The edited HTML is handed to a page-side function; the page, not
                            // this view, applies the change.
                            nListener.webView.evaluateJavascript("mbrowser_element_editHtml(\"${TextHelper.escapeChar(html,"\"")}\")")
                        }
                    }
                    // Hides only the pressed node, or its parent when the node yields no selector.
                    App.getString2(R.string.adblock_hide_elem)->{
                        val nnode = findViewById<CodeFormatListView>(R.id.listElem).getItem(position)?:return@redio_mini
                        makeAdRule(nnode.root,false)
                    }
                    // Hides by the full ancestor chain ending at the pressed node.
                    App.getString2(R.string.adblock_hide_elem)+"+"->{
                        val nnode = findViewById<CodeFormatListView>(R.id.listElem).getItem(position)?:return@redio_mini
                        makeAdRule(nnode.root,true)
                    }
                }
            },null,120,findViewById<CodeFormatListView>(R.id.listElem).downX,UView.getY(view))
            view.setOnTouchListener(null)
            false
        }

        findViewById<CodeFormatListView>(R.id.listElem).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textElem).visibility = View.GONE
    }

    /**
     * Does nothing outside HTML mode. With adPatentElem, it walks up parent links and joins each
     * selector with " > ". For example, node "a.x" under "div#m" gives "div#m > a.x". Without it,
     * it uses the node's selector, falling back to the parent's. An empty result shows an error
     * toast.
     */
    fun makeAdRule(node:SpanNode,adPatentElem:Boolean){
        if (findViewById<TextView>(R.id.buttonType).text.toString() !="H") return
        App.runOnActivity {
            var elemKey = if (adPatentElem) {
                var pnode: SpanNode? = node
                val sb = StringBuilder()
                while (pnode!=null){
                    val elemSelector = toSelector(pnode.spannable.toString())
                    // The chain stops at the first node that gives no selector, so it covers only
                    // the unbroken run of selectable nodes from the pressed one upward.
                    if (Configs.isEmpty(elemSelector))break
                    if (sb.isNotEmpty()){
                        sb.insert(0," > ")
                    }
                    sb.insert(0,elemSelector)
                    pnode = pnode.parent
                }
                sb.toString()
            }else{
                var key = toSelector(node.spannable.toString())
                if (Configs.isEmpty(key)){
                    val parentNode = node.parent
                    if (parentNode!=null) {
                        key = toSelector(parentNode.spannable.toString())
                    }
                }
                key
            }
            if (Configs.isEmpty(elemKey)) {
                App.showToast(App.getString2(R.string.tips_error))
            }else {
                val text = StringBuilder("|")
                    .append(UrlUtils.getOrigin(nListener.url))
                    .append("##")
                    .append(elemKey)
                    .toString()
                TextEditorFragment.show(3,"Add AdBlock Rule", text){
                    addAdRule(it)
                }
            }
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.buttonSelete -> nListener.toggleSelectMode()
            R.id.buttonType -> {
                val px = UView.getX(view)
                val py = UView.getY(view)
                // Menu index 0, 1 and 2 map to labels "T", "H" and "J".
                val modes = arrayOf("TEXT","HTML","JSON")
                val modeNames = arrayListOf<String>()
                for (item in modes){
                    modeNames.add(item)
                }
                DiaUtils.redio_mini(modeNames,{
                    when(it){
                        // Text mode only swaps visibility; the tree data is left as it was.
                        0->{
                            findViewById<TextView>(R.id.buttonType).text = "T"
                            findViewById<CodeFormatListView>(R.id.listElem).visibility = View.GONE
                            findViewById<TextView>(R.id.textElem).visibility = View.VISIBLE
                        }
                        1->{
                            findViewById<CodeFormatListView>(R.id.listElem).initAdapter(2)
                            findViewById<TextView>(R.id.buttonType).text = "H"
                            findViewById<CodeFormatListView>(R.id.listElem).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.textElem).visibility = View.GONE
                            // The tree is rebuilt from the raw text kept in textElem, parsed by
                            // Jsoup and taken from its body; empty text clears the list.
                            val list = findViewById<TextView>(R.id.textElem).text.toString().let {
                                if (!Configs.isEmpty(it))SpanNodes.parseHtmlElement(null, Jsoup.parse(it).body())else null
                            }
                            findViewById<CodeFormatListView>(R.id.listElem).setData(list)
                        }
                        2->{
                            findViewById<CodeFormatListView>(R.id.listElem).initAdapter(1)
                            findViewById<TextView>(R.id.buttonType).text = "J"
                            findViewById<CodeFormatListView>(R.id.listElem).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.textElem).visibility = View.GONE
                            // JSON mode likewise reparses the stored raw text, so switching modes
                            // never needs the page again.
                            findViewById<CodeFormatListView>(R.id.listElem)
                                .setData(SpanNodes.parseJson(findViewById<TextView>(R.id.textElem).text.toString()))
                        }
                    }
                },null,120,px,py)

            }
            // Exit hands back every rule added in this session.
            R.id.buttonExit -> nListener.closeDebug(adRuleText)
            R.id.buttonAd->{
                // Building a rule from the toolbar needs an element chosen in the web view first.
                if (!nListener.webView.isElementDebugState){
                    App.showToast("请先选择需要屏蔽的元素")
                    return
                }
                // Unlike the long-press path, the selector comes from the whole raw text, whatever
                // the mode, and a blank result stops with an error toast.
                val elemKey = findViewById<TextView>(R.id.textElem).text.toString().let {
                    toSelector(it)
                }
                if (Configs.isEmpty(elemKey.trim())){
                    App.showToast(App.getString2(R.string.tips_error))
                    return
                }
                val text = StringBuilder("|")
                    .append(UrlUtils.getOrigin(nListener.url))
                    .append("##")
                    .append(elemKey)
                    .toString()
                // The rule text has the same form as in makeAdRule and goes through the same
                // editor to addAdRule.
                App.runOnActivity {
                    TextEditorFragment.show(3,"Add AdBlock Rule", text){
                        addAdRule(it)
                    }
                }

            }
            R.id.buttonFullScreen -> nListener.toggleFullScreen()
            R.id.buttonPatent -> nListener.selectParent()
        }
    }

    /**
     * Empty text is ignored. Otherwise the text is recorded for exit, applied to the page and
     * saved to the rule file.
     */
    fun addAdRule(adRule:String){
        if (Configs.isEmpty(adRule))return
        adRuleText += adRule+";\n\n"

        // 隐藏当前页面中匹配的元素，并把规则写入第一个规则文件
        parseRule(adRule) {
            // For each parsed rule, matching elements are hidden on the current page.
            WebUtils.sengHideElementRule(it,nListener.webView)
        }
        // The whole text is added once to adFiles[0], which must exist, and written to its file.
        AdRuleManager.adFiles[0].let { file ->
            file.addRule(adRule) {}
            AdFilePutAction(file).invoke()
        }
    }

    fun setPatent(text:String){

    }

    /**
     * The raw text is always stored so later mode switches can reparse it; the tree is rebuilt
     * only in "H" or "J" mode, and in "T" mode it keeps its old data.
     */
    fun setData(text: String?){
        findViewById<TextView>(R.id.textElem).text = text
        if (findViewById<TextView>(R.id.buttonType).text == "H"){
            findViewById<CodeFormatListView>(R.id.listElem)
                .setData(SpanNodes.parseHtml(text))
        }else if (findViewById<TextView>(R.id.buttonType).text == "J"){
            findViewById<CodeFormatListView>(R.id.listElem)
                .setData(SpanNodes.parseJson(text))
        }
    }

    /**
     * Colours the select button with the select colour while select mode is on and the normal text
     * colour otherwise, through App.runOnActivity.
     */
    fun setSelectButtonState(select:Boolean){
        App.runOnActivity {
            findViewById<TextView>(R.id.buttonSelete)
                .setTextColor(App.getColor2(
                    if (!select) R.color.text else R.color.select))
        }
    }
}
