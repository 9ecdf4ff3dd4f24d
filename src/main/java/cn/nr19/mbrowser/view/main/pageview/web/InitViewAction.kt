/*
 * InitViewAction builds or rebuilds a WebPage's view tree on the activity. It clears the root
 * layout and old containers, kills the previous web view and makes sure the state bar is attached.
 * It then creates a new web view (MWebKt or XWebKt, chosen by AppInfo.webviewCore) wired to a
 * WebCallback, puts it in a FrameLayout, wraps that in a SwipeRefreshLayout when
 * AppInfo.downRefresh is set, and lays the container out below R.id.statebar. The callback writes
 * what the web view reports back into the page's fields (name, url, loadProgress, colors, events,
 * tipsView) and notifies Manager. WebPage runs this from onCreateView and reset, and loadPage then
 * fills the new web view.
 */
package cn.nr19.mbrowser.view.main.pageview.web

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.file.selector.TipsView
import app.util.TickTask
import app.util.UrlUtils
import app.web.callback.WebCallback

import app.config.Configs

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.item.NavEventItem
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.page.PageAddEventAction
import cn.wellalix.page.PageClearEventAction
import cn.wellalix.page.StateBarView
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.utils.FloatPlayerUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.NewPageAction
import cn.nr19.mbrowser.view.main.pageview.web.mvue.MWebKt
import cn.nr19.mbrowser.view.main.pageview.web.mvue.XWebKt

import m.eie.lee.R

import org.litepal.LitePal

import java.util.Timer

import unnamed.ChoiceClickListener

/**
 * A function object taking the activity, so it can be passed to App.runOnActivity; it keeps the
 * page it rebuilds and can be run again on that same page.
 */
class InitViewAction(private val page: WebPage): (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        // Clearing the root also detaches a reused state bar, which is why the else branch below
        // re-adds it when its parent is null.
        page.rootView().removeAllViews()
        if(page.swipeRefresh != null){
            page.swipeRefresh?.removeAllViews()
            page.swipeRefresh = null
        }
        if(page.frameLayout != null){
            page.frameLayout?.removeAllViews()
            page.frameLayout = null
        }
        // The old web view is killed before a new one replaces page.web, so only the new instance
        // stays in use.
        page.web?.onKill()

        //创建状态栏
        if(page.stateBarView == null){
            // The state bar is created once per page and reused on later rebuilds; its id
            // R.id.statebar is the anchor of the BELOW rule given to the content container at the
            // end.
            page.stateBarView = StateBarView(activity)
            page.stateBarView?.setId(R.id.statebar)
            // headColor 0 means no color was passed, so the StateBarView keeps its default.
            if(page.headColor != 0)
                page.stateBarView?.setBackgroundColor(page.headColor)
            page.rootView().addView(page.stateBarView)
        }else{
            // Android rejects adding a view that already has a parent, so the bar is re-added only
            // when the earlier removeAllViews left it detached.
            if(page.stateBarView!!.parent == null){
                page.rootView().addView(page.stateBarView)
            }
        }

        val callback = object : WebCallback() {
            // Stores the blocked-request count on the page and tells Manager the page changed.
            override fun onBlockCountChanged(i: Int) {
                page.adblockCount = i
                Manager.onPageChange(page)
            }

            // A null url is stored as an empty string, so page.url is never null.
            override fun onTitleChanged(name: String, url: String?) {
                page.name = name
                page.url = url ?: ""
                Manager.onPageChange(page)
            }

            // Clearing is posted to the UI thread because this callback may run off it.
            override fun onClearEvents() {
                //清除所有事件
                App.runOnUiThread(PageClearEventAction(page))
            }

            // Only acts when AppInfo.videoScreen is on, and adds at most one type-26 event: the
            // loop returns if one already exists. For example, a first resource ending in .mp4
            // adds a play button event calling page:showVideoScreenDialog and refreshes the page;
            // a later .mp4 resource adds nothing.
            override fun onResItem(resItem: WebResItem) {
                if(AppInfo.videoScreen){
                    for(item in page.events){
                        if(item.type == 26){
                            return
                        }
                    }
                    if(UrlUtils.hasMediaExtension(UrlUtils.extractExtension(resItem.url))){
                        val item = NavEventItem()
                        item.type = 26
                        item.bt = AppInfo.videoScreenChangeButton
                        item.icon = "m:ic_play"
                        item.function = "page:showVideoScreenDialog"
                        App.runOnActivity(PageAddEventAction(page, item))
                        page.refreshPage()
                        // With the floating ball enabled, the same resource URL that triggered the
                        // button is also sent to FloatPlayerUtils.play on the activity.
                        if(AppInfo.enableFloatingBall){
                            App.runOnActivity {
                                FloatPlayerUtils.play(resItem.url)
                            }
                        }
                    }
                }
            }

            // Shows the element debug view on the activity and syncs its select button to the new
            // mode.
            override fun onElementDebugModeChanged(enable: Boolean) {
                App.runOnActivity {
                    WebUtils.showElemView(page, it)
                    page.elemDebugView?.setSelectButtonState(enable)
                }
            }

            // Pull-to-refresh is turned off once a scroll starts. onScrolledToTop turns it back on.
            override fun onScrollStart(x: Float, y: Float) {
                page.swipeRefresh?.isEnabled = false
            }

            override fun onScrolledToTop() {
                page.swipeRefresh?.isEnabled = true
            }

            // Returns false for an empty URL so the web view handles it. If the page has no
            // headColor or the target is on another domain, the URL goes to Manager.openUrl.
            // Otherwise a new WebPage is opened with url, optional referer and HEADCOLOR, so the
            // child page starts with the same state bar color. Returning true marks the URL as
            // handled.
            override fun onOpenUrl(view: View?, url: String, referer: String?): Boolean {
                if(url.isEmpty()){
                    return false
                }
                if(page.headColor == 0 ||
                    !Configs.isSameDomain(UrlUtils.extractDomain(url),
                        UrlUtils.extractDomain(page.url))){
                    Manager.openUrl(url, "", referer?:"",false)
                }else{
                    val ref = referer?:""
                    val headColor = page.headColor
                    val newPage = WebPage()
                    val bundle = Bundle()
                    bundle.putString("url",url)
                    if(!Configs.isBlank(ref)){
                        bundle.putString("referer",ref)
                    }
                    bundle.putInt("HEADCOLOR",headColor)
                    newPage.arguments = bundle
                    App.runOnActivity(NewPageAction(newPage))
                }
                return true
            }

            // Repeated progress values return early, so Manager is notified only when the value
            // changes. Above 90 the refresh spinner is stopped; for example 95 stops it and 90
            // does not.
            override fun onProgressChanged(
                view: View?,
                progress: Int
            ) {
                if(page.loadProgress == progress){
                    return
                }
                page.loadProgress = progress
                if(progress > 90){
                    App.runOnActivity {
                        page.swipeRefresh?.setRefreshing(false)
                        page.currentUrl()
                    }
                }

                Manager.notifyPageChanged()
            }

            /**
             * 颜色改变
             */
            override fun onColorChanged(type:Int,color: Int) {
                App.runOnActivity {
                    // These two color values are skipped entirely: neither field changes and
                    // updateBarColors is not called.
                    if(color == -1580057 || color == -2057){
                        return@runOnActivity
                    }
                    when(type){
                        // Type 0 tints the state bar and stores the color in headColor, so pages
                        // opened from onOpenUrl inherit it. Type 1 is stored in barColor.
                        0 ->{
                            page.stateBarView!!.setBackgroundColor(color)
                            page.headColor = color
                        }
                        1 -> {
                            page.barColor = color
                        }
                    }
                    // Runs for every type that reaches here, including types other than 0 and 1,
                    // which change no field.
                    it.updateBarColors()
                }
            }

            // Writes a history row only when the title is longer than one character and the web
            // config has enableNoRecord off.
            override fun onPageFinished(view: View?, url: String?) {
                App.runOnActivity {
                    try {
                        page.url = url?:""
                        val title = page.web?.getTitle()?:""
                        if(title.length > 1){
                            if(!page.web!!.config.enableNoRecord){
                                val name = page.web?.getTitle()?:""
                                val currentUrl = page.currentUrl()

                                // Looks up an existing row with the same url and name, so
                                // revisiting updates that row's time instead of adding a
                                // duplicate.
                                var sql = LitePal.where("url=? and name=?",currentUrl,name)
                                    .findFirst(HistorySql::class.java)
                                if(sql == null){
                                    sql = HistorySql()
                                }
                                sql.name = name
                                sql.type = 2


                                sql.url = currentUrl
                                sql.time = System.currentTimeMillis()
                                sql.save()
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    Manager.onPageChange(page)
                }

            }

            override fun onOpenThirdApp(url: String) {
                App.runOnActivity {
                    // This block is handed to WebUtils.openThirdUrl with the current page URL and
                    // the target URL. It creates the tips view on first use, aligned to the bottom
                    // at full width, then wires both buttons and the listener and restarts the
                    // countdown.
                    val block:(Boolean)->Unit = {
                        if(page.tipsView == null){
                            page.tipsView = TipsView(page.getCtx())
                            page.tipsView?.setId(R.id.openappTipsView)
                            page.rootView().addView(page.tipsView)
                            (page.tipsView?.layoutParams as RelativeLayout.LayoutParams)
                                .also { params ->
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                                }
                        }
                        page.tipsView?.also { tipsView ->
                            val l = object : TipsView.TipsListener{
                                override fun onResult(result: Int,isAuto:Boolean) {
                                    // Result 0 adds the current host to WebUtils.allowedThirdAppHosts and
                                    // opens the URL. Result 1 sets WebUtils.thirdAppTipsDisabled.
                                    if(result == 0){
                                        WebUtils.allowedThirdAppHosts.add(UrlUtils.extractHostPart(page.currentUrl()))
                                        App.logObjects("添加白名单",UrlUtils.extractHostPart(page.currentUrl()))
                                        UrlUtils.openInPlayerSafe(App.currentActivity, url)

                                    }else if(result == 1){
                                        App.logObjects("禁止")
                                        WebUtils.thirdAppTipsDisabled = true
                                    }
                                    // After either result, the tips view is removed and the field
                                    // cleared, so the next request builds a fresh one.
                                    if(page.tipsView != null){
                                        page.rootView().removeView(page.tipsView)
                                        page.tipsView = null
                                    }
                                }

                                // Closing removes the tips view the same way, without changing the
                                // allow list or the disable flag.
                                override fun close() {
                                    if(page.tipsView != null){
                                        page.rootView().removeView(page.tipsView)
                                        page.tipsView = null
                                    }
                                }

                            }
                            tipsView.listener = l

                            (tipsView.getCachedView(R.id.buttonOpen) as TextView).setOnClickListener(
                                ChoiceClickListener(0,l)
                            )

                            (tipsView.getCachedView(R.id.buttonCancel) as TextView).setOnClickListener(
                                ChoiceClickListener(1,l)
                            )

                            // Restarts the countdown on every request: count goes back to 0 with
                            // limit 8, any running task is cancelled, and a TickTask runs every
                            // 1000 ms after a 1000 ms delay.
                            tipsView.timer.also {
                                it.limit = 8
                                it.count = 0
                                it.cancelTimer()
                                if(it.timer == null){
                                    it.timer = Timer()
                                }
                                it.timer!!.schedule(
                                    TickTask(it),1000,1000
                                )
                            }
                        }
                    }

                    WebUtils.openThirdUrl(page.currentUrl(), url, block)
                }
            }
        }

        // A webviewCore of 0 selects MWebKt; any other value selects XWebKt.
        val web = if(AppInfo.webviewCore == 0){
             MWebKt(page.getCtx(), callback)
        }else{
             XWebKt(page.getCtx(), callback)
        }
        page.web = web

        //下拉刷新问题
        web.nRequestDisallowInterceptTouchEventListener = page.disallowInterceptListener
        page.frameLayout = FrameLayout(activity)
        page.frameLayout?.addView(page.web as View)
        page.frameLayout?.setId(R.id.frame)
        // With pull-to-refresh the nesting is swipe > frame > web view, and a pull calls
        // page.reset, which rebuilds everything through this same action.
        if(AppInfo.downRefresh){
            page.swipeRefresh = SwipeRefreshLayout(activity)
            page.swipeRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    page.reset()
                }
            })
            page.swipeRefresh?.setId(R.id.swipe)
            page.swipeRefresh?.addView(page.frameLayout)
            page.swipeRefresh?.setEnabled(true)

            // The BELOW rule is added after addView, because the RelativeLayout.LayoutParams it
            // casts to only exist once the container is added.
            page.rootView().addView(page.swipeRefresh,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            (page.swipeRefresh?.layoutParams as RelativeLayout.LayoutParams)
                .addRule(RelativeLayout.BELOW,R.id.statebar)
        }else{
            // Without pull-to-refresh the FrameLayout itself fills the root below the state bar.
            page.rootView().addView(page.frameLayout,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            (page.frameLayout?.layoutParams as RelativeLayout.LayoutParams)
                .addRule(RelativeLayout.BELOW,R.id.statebar)
        }
    }
}
