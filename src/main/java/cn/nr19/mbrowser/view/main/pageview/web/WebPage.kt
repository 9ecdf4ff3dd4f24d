/*
 * WebPage is a Page fragment hosting one web view. onCreateView reads the url, keyword and
 * HEADCOLOR arguments, creates the root layout and schedules InitViewAction to build the views.
 * onResume then calls loadPage, which loads the argument URL only while the web view reports no
 * URL, and runs any pendingAction once. reset clears per-page state and rebuilds through the same
 * action, while onDestroy tears down the views and drops the web view. The other overrides map
 * back navigation, search commands, extras and suggestions onto the WebKt instance.
 */
package cn.nr19.mbrowser.view.main.pageview.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.file.selector.TipsView
import app.util.TextHelper
import app.util.UrlUtils

import app.config.Configs

import cn.wellalix.config.App
import cn.wellalix.dialog.VideoScreenDialog
import cn.wellalix.page.Page
import cn.wellalix.page.PageEventRemoveAction
import cn.wellalix.page.StateBarView
import cn.wellalix.page.web.WebKt
import cn.wellalix.utils.Manager
import cn.wellalix.utils.RecordUtils
import cn.wellalix.widget.elemDebug.ElemDebugView

import com.google.gson.Gson

import m.eie.lee.R

import java.net.URLDecoder

class WebPage:Page() {
    lateinit var rootLayout: RelativeLayout
    var stateBarView: StateBarView? = null
    var frameLayout: FrameLayout? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var web: WebKt? = null

    /**
     * A one-shot callback run against the web view at the end of loadPage and then cleared; it
     * stays pending if loadPage returns early because web or arguments is null.
     */
    var pendingAction: ((WebKt) -> Unit)? = null


    var elemDebugView: ElemDebugView? = null

    var tipsView: TipsView? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        keyword = arguments?.getString("keyword")?: ""
        url = arguments?.getString("url") ?: ""
        // A missing HEADCOLOR reads as 0, which InitViewAction and onOpenUrl treat as no color.
        headColor = arguments?.getInt("HEADCOLOR")?: 0
        rootLayout = RelativeLayout(inflater.context)
        rootLayout.setBackgroundColor(App.getColor2(R.color.white))
        // rootLayout must be assigned before this, because InitViewAction adds its views through
        // rootView().
        App.runOnActivity(InitViewAction(this))

        return rootLayout
    }

    override fun onPause() {
        super.onPause()
        web?.onPause()
    }

    override fun onResume() {
        super.onResume()
        loadPage()
    }

    /**
     * Bookmarks the current title and URL and shows a toast with the outcome.
     */
    override fun onPageLoad() {
        //添加书签
        RecordUtils.addWebBookmark(web?.getTitle()?:"",currentUrl()){
            App.showToast(if(it){
                "已添加"
            }else{
                "添加失败"
            })
        }
    }

    /**
     * When the web view has history, this steps back and returns true; otherwise it returns false.
     */
    override fun isEditable(): Boolean {
        return if(canGoBack()){
            web?.goBack()
            true
        }else{
           false
        }
    }

    /**
     * Zeroing headColor also makes onOpenUrl route links through Manager.openUrl until a new color
     * is reported. After the rebuild, loadPage reloads from the arguments if the web view reports
     * no URL.
     */
    override fun reset() {
        adblockCount = 0
        barColor = 0
        headColor = 0
        events.clear()
        App.runOnActivity(InitViewAction(this))
        web?.onResume()
        loadPage()
    }

    fun loadPage(){
        if(web == null || arguments == null){
            return
        }
        // An empty URL marks a first load. After reset the fresh web view has no URL, so the
        // argument URL loads again; on a later onResume with a URL already loaded, only
        // pendingAction runs.
        val nowUrl = currentUrl()
        if(nowUrl == ""){
            //第一次加载
            var url = arguments?.getString("url") ?: ""
            //应用预置配置
            var config = web!!.config.reloadConfig(url)
            web!!.ininConfig(config)
            // When mimeType is present, the url argument is passed as the data to loadData
            // together with the encoding.
            if(arguments?.getString("mimeType") != null){
                web?.loadData(arguments?.getString("url") ?: "",
                    arguments?.getString("mimeType"),
                    arguments?.getString("encoding"))
            }else if(url != ""){
                val referer = arguments?.getString("referer") ?: ""
                // javascript: URLs are evaluated as script instead of loaded, and page.url is not
                // updated for them.
                if(!URLUtil.isJavaScriptUrl(url)){
                    this.url = url
                    web?.loadUrl(url,referer)
                    //通知页面已改变
                    Manager.onPageChange(this)
                }else{
                    //js 插入脚本
                    web!!.evaluateJavascript(url)
                }



            }
        }

        //剩余请求
        pendingAction?.invoke(web!!)
        pendingAction = null
    }

    /**
     * Setting web to null makes later loadPage calls return early, and makes the other null-safe
     * web calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        rootLayout.removeAllViews()
        swipeRefresh?.removeAllViews()
        frameLayout?.removeAllViews()
        web?.onKill()
        web = null
    }

    override fun onStart() {
        super.onStart()
        web?.onResume()
    }

    override fun onStartPage() {

    }

    /**
     * "locat" returns the web view's resource list as JSON; every other key goes to the
     * superclass.
     */
    override fun getExtra(key: String): Any? {
        when(key){
            "locat" ->{
                val gson = Gson()
                return  gson.toJson(web?.nResList)
            }
        }
        return super.getExtra(key)
    }

    /**
     * "locat" gives the resource list as JSON and "code" gives the page HTML; for any other string
     * the callback is never called.
     */
    override fun loadSuggest(str: String, callback: (String) -> Unit) {
        when(str){
            "locat" ->{
                val gson = Gson()
                callback(gson.toJson(web?.nResList))
            }
            "code" ->{
                web?.getHtml(callback)
            }
        }
    }

    /**
     * Runs on a single background thread. For each resource with a media extension, a URL
     * containing one of the listed extensions is URL-decoded (or "" if decoding fails), and the
     * TextHelper.findAllFirstGroups results on that text are added. Only when find stays null is
     * the raw URL added.
     */
    override fun onSearch(text: String) {
        when(text){
            "showVideoScreenDialog" ->{
                //获取url
                App.runOnSingleThread {
                    val list = ArrayList<String>()
                    for(item in web!!.nResList){
                        if(UrlUtils.hasMediaExtension(UrlUtils.extractExtension(item.url))){
                            val url = item.url
                            var find:List<String>? = null
                            val decode = if(url != null) {
                                try{
                                    URLDecoder.decode(url, "UTF-8")
                                }catch (e:Exception){
                                    ""
                                }

                            }else ""

                            val extensions = arrayOf(".m3u8",".mp4",".flv",".mky",".wmv")

                            for(ext in extensions) {
                                if (url.contains(ext)) {
                                    find = TextHelper.findAllFirstGroups(
                                        decode,
                                        "https?://[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]+){1}(\\:[0-9]+)*/((?!http).)*\\.((m3u8)|(mp4)|(flv)|(mky)|(wmv))"
                                    )
                                    break
                                }
                            }

                            if(find != null){
                                for(arr in find){
                                    list.add(arr)
                                }
                            }else {
                                list.add(item.url)
                            }
                        }
                    }
                    // With no media found, the first type-26 event (the play button) is removed
                    // and the page refreshed; otherwise the list is shown in a VideoScreenDialog
                    // on the activity.
                    if(list.isEmpty()){
                        for(item in events){
                            if(item.type == 26){
                                App.runOnUiThread(PageEventRemoveAction(this, item))
                                refreshPage()
                                break
                            }
                        }
                    }else{
                        App.runOnActivity {
                            val dialog = VideoScreenDialog(list)
                            dialog.show(it.supportFragmentManager, null)
                        }
                    }


                }
            }
            else ->{
                super.onSearch(text)
            }
        }
    }

    fun canGoBack(): Boolean {
        return web?.canGoBack() ?: false
    }

    fun canGoForward(): Boolean {
        return web?.canGoForward() ?: false
    }

    fun rootView(): RelativeLayout {
        return rootLayout
    }

    companion object{
        /**
         * The referer is stored only when not blank, and a null keyword is stored as given.
         */
        @JvmStatic
        fun newInstance(url:String,referer:String,keyword: String?): WebPage{
            val  fragment = WebPage()
            val bundle = Bundle()
            bundle.putString("url",url)
            if(!Configs.isBlank(referer)){
                bundle.putString("referer",referer)
            }
            bundle.putString("keyword",keyword)
            fragment.arguments = bundle
            return fragment
        }
    }



    /**
     * Returns "" when there is no web view or it reports no URL, which loadPage treats as not yet
     * loaded.
     */
    fun currentUrl(): String {
        return web?.getUrl()?:""
    }
}
