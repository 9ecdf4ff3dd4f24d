/*
 * Base fragment for browser pages: it holds per-page display state and a list of navigation
 * events, and gives subclasses hooks that do nothing by default. The hosting activity is captured
 * in onAttach, so getCtx works only after the page is attached. Both onResume and refreshPage ask
 * the activity, through App.runOnActivity, to update its bar colours.
 */
package cn.wellalix.page

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.util.AppUtils
import cn.wellalix.config.App
import cn.wellalix.config.item.NavEventItem

/**
 * 页面基类
 */
open class Page : Fragment() {
    var headColor = 0
    var barColor = 0
    var adblockCount = 0
    var loadProgress = 0
    var disallowInterceptListener: ((Boolean) -> Unit)? =null
    var uid    : String
    var name   : String = ""
    var url    : String = ""
    var keyword: String = ""

    private lateinit var ctx    : AppCompatActivity
    // 页面事件
    var events : MutableList<NavEventItem> = mutableListOf()

    init {
        // The uid comes from the creation time in milliseconds, so pages created in the same
        // millisecond share a uid.
        uid = AppUtils.md5("a"+System.currentTimeMillis())
    }

    //重写onAttach时获取activity实例
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the page is attached to a context that is not an AppCompatActivity.
        ctx = context as AppCompatActivity
    }

    override fun onStart() {
        super.onStart()
        onStartPage()
    }

    override fun onResume() {
        super.onResume()
        App.runOnActivity{
            it.updateBarColors()
        }
    }

    open fun onStartPage(){

    }

    open fun onPageLoad(){}

    /**
     * 返回页面附加信息
     * 关键词：keyword
     * 地址：url
     */
    open fun getExtra(key : String): Any? {
        // Any other key gives null.
        return when(key){
            "url"       -> url
            "keyword"   -> keyword
            else        -> null
        }
    }

    open fun loadSuggest(key : String,callback:(String)->Unit) {
    }

    /**
     * 获取Act
     */
    fun getCtx(): AppCompatActivity  = ctx

    open fun isEditable(): Boolean  = false

    fun refreshPage(){
        App.runOnActivity{
            it.updateBarColors()
        }
    }

    //重置页面
    open fun reset(){
        // loadProgress, name, url and keyword keep their values.
        adblockCount = 0
        barColor = 0
        headColor = 0
        events.clear()
    }

    open fun onSearch(key: String){

    }

    /**
     * 添加页面事件（导航按钮）
     */
    fun addEvent(event: NavEventItem){
        // The event reaches events only when App.runOnActivity invokes the action, not at this
        // call.
        App.runOnActivity(PageAddEventAction(this, event))
    }
}
