/*
 * Hosts a built-in page chosen from an internal "m:<id>" address, such as "m:home" or
 * "m:script?url=...". newInstance stores the address in the arguments, and onCreateView reads it
 * back, sets the title, builds the matching NavBaseView and keeps it in innerPage. Any address it
 * cannot handle gets the lpage_err view showing the address. The page's own lifecycle hooks are
 * then passed on to innerPage. Query parameters come from splitUrlParams as one key/value pair.
 */
package cn.wellalix.page.local

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.nav.view.NavBaseView
import app.nav.view.NavBtnSetupView
import app.util.AssetFiles
import app.util.TextHelper
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.item.NavEventItem
import cn.wellalix.page.Page
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.ScriptUtils
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.RequestCall
import m.eie.lee.R
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class LocalPage: Page() {
    /**
     * Null until onCreateView finds a known id, and cleared again in onDestroyView.
     */
    private var innerPage: NavBaseView? = null
    override fun isEditable(): Boolean {
        // Returns false when no inner page was built.
        return innerPage?.shouldIntercept()?:false
    }

    override fun reset() {
        innerPage?.onReload()
    }

    override fun onStartPage() {

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Empties and drops the inner page so it is not kept after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        innerPage?.removeAllViews()
        innerPage = null
    }

    override fun onResume() {
        super.onResume()
        innerPage?.onRelease()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // arguments must be set, as newInstance does; a missing "url" entry returns the error
        // layout with no text.
        url = arguments!!.getString("url")?:return View.inflate(inflater.context,R.layout.lpage_err,null) as TextView
        val aUrl = url!!

        // Id examples: "m:script?file=a.js" gives "script" (text between "m:" and "?"), and
        // "m:home" gives "home". If there is no id, no branch matches and the error view is
        // returned.
        val id = when {
                aUrl.contains("?")-> {
                    TextHelper.substringBetween(aUrl,"m:","?")
                }
                else -> TextHelper.substringAfterFirst(aUrl,"m:")
            }

        when(id){
            "home"->{
                name = App.getString2( R.string.title_home)
                // 卡包
                addEvent(NavEventItem().apply {
                    setBt(2)
                    setIcon("m:ic_card")
                    setFunction("dia:bookmark")
                })
                innerPage = HomeLpage(inflater.context)
            }
            "logcat"->{
                name = App.getString2( R.string.logs)
                // Needs a key=value query; without one the error view shows the address.
                val params = splitUrlParams(aUrl)
                    ?: return (View.inflate(inflater.context,R.layout.lpage_err,null) as TextView).apply { text = aUrl }
                innerPage = LogcatLpage(inflater.context).also {
                    // Only "sign" loads logs, from the path in the value; other keys open an empty
                    // log view.
                    if(params.size>=2){
                        when(params[0]){
                            "sign"->{
                                it.logPath = params[1]
                                it.loadLogs()
                            }
                        }
                    }
                }
            }
            "naver"->{
                name = App.getString2(R.string.nav)
                innerPage = NavBtnSetupView(inflater.context)
            }
            "script"->{
                name = App.getString2( R.string.userscript)
                innerPage = ScripterLpage(inflater.context).also { lpage ->
                    val params = splitUrlParams(aUrl)
                    if( params != null  && params.size >= 2){
                        when(params[0]){
                            // m:script?file=name
                            "file"->{
                                // A missing asset gives an empty script to parse.
                                val js = AssetFiles.readText(params[1])?:""
                                lpage.nItem = ScriptUtils.parseScript(js)
                                lpage.showItem()

                                // 显示或者保存为新脚本
                                if( params[1].startsWith(AppInfo.extraUrl) ){
                                    // Ties the editor to the existing file, so later saves go
                                    // there.
                                    lpage.nItem.filePath = params[1]
                                }else lpage.saveWithPermission()
                            }
                            // m:script?add
                            "add"->{}
                            // m:script?via=base64
                            "via"->{
                                try {
                                    // The value is Base64 JSON with "name", "url" and "code"
                                    // fields, where "code" is itself Base64; any decode or
                                    // missing-field error is shown in a message.
                                    val json = JSONObject(Base64.decode(params[1],Base64.DEFAULT).toString(Charsets.UTF_8))
                                    lpage.nItem = ScriptUtils.parseScript(Base64.decode(json.getString("code"),Base64.DEFAULT).toString(Charsets.UTF_8))
                                    lpage.showItem()
                                    lpage.mTitle.setText(json.getString("name"))
                                    lpage.mMatch.setText(json.getString("url")?:"*")
                                    lpage.mCode.setText(lpage.nItem.code)
                                    lpage.saveWithPermission()
                                }catch (e:Exception){
                                    e.printStackTrace()
                                    DiaUtils.showMessage("ERROR:\n\n${e.toString()}")
                                }
                            }
                            // m:script?url=http...
                            "url"->{
                                // Shows progress while the script downloads; both the success and
                                // error paths set it to 100.
                                loadProgress = 80
                                try {
                                    val url = params[1]
                                    RequestCall(GetRequest(url, null, null, mapOf(
                                            "Accept" to "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8",
                                            "User-Agent" to AppInfo.searchHint), 0))
                                        .execute(object: Callback<Any>(){
                                            // Parses the downloaded text here, then hands install
                                            // and refresh to App.runOnActivity; the returned "" is
                                            // not used, since onResponse is empty.
                                            override fun parseNetworkResponse(response: Response, id: Int): Any? {
                                                loadProgress = 100
                                                ScriptUtils.parseScript(response.body!!.string()).let {
                                                        js ->
                                                    App.runOnActivity {
                                                        lpage.install(js)
                                                        this@LocalPage.refreshPage()
                                                    }
                                                }
                                                return ""
                                            }
                                            override fun onError(call: Call, e: Exception, id: Int) {
                                                loadProgress = 100
                                                refreshPage()
                                                DiaUtils.showMessage("error:\n\n${e.toString()}")
                                            }
                                            override fun onResponse(result: Any?, id: Int) {

                                            }
                                        })
                                }catch (e:Exception){
                                    throw e
                                }
                            }
                        }
                    }
                }
            }
            "about"->{
                name = App.getString2( R.string.menu_about)
                innerPage = AboutLpage(inflater.context)
            }
            "extensions"->{
                name = App.getString2( R.string.nav_tabs_extension)
                innerPage = ExtensionsLpage(inflater.context)
            }
            "code"->{
                name = App.getString2( R.string.code)
                val params = splitUrlParams(aUrl)
                    ?: return (View.inflate(inflater.context,R.layout.lpage_err,null) as TextView).apply { text = aUrl }
                val lpage = CodeLpage(inflater.context)
                // Binds the value after "="; if no inner page is set, the error view is returned
                // below.
                if(params.size == 2){
                    lpage.bindPage(params[1])
                    innerPage = lpage
                }
            }
        }
       // Reached by every branch that did not return early; unknown ids and unbuilt pages get the
       // error view.
       return innerPage?: (View.inflate(inflater.context,R.layout.lpage_err,null) as TextView).apply { text = aUrl }
    }

    /**
     * 拆分 ? 之后的 key=value，不含 = 时返回 null
     * @param url m:code?key=value
     */
    fun splitUrlParams(url: String): Array<String>? {
        val params = arrayOf("","")
        // An address with no "?" gives null.
        val query = TextHelper.substringAfterFirst(url,"?")?:return null
        if(query.contains("=")){
            params[0] = TextHelper.substringBeforeOrEmpty(query,"=")?:""
            params[1] = TextHelper.substringAfterFirst(query,"=")?:""
            return params
        }
        // A query with no "=", such as "m:script?add", also gives null.
        return null
    }

    companion object{
        /**
         * Stores the address under "url", which onCreateView requires.
         */
        fun newInstance(url:String): Page {
            val page = LocalPage()
            page.arguments = Bundle().apply {
                putString("url",url)
            }
            return page
        }
    }
}
