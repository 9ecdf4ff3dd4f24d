/*
 * Manages a list of WindowFt child fragments inside the page frame, plus the nav bars and the top
 * progress bar set up when the view is created. addWindow appends a window, commits it into the
 * page frame and switches to it through showWindow, which hides every window and shows one. Both
 * keep currentIndex pointing at the visible window, and getCurrentWindow reads it. getCurrentPage
 * resolves the visible window's page and, as a side effect, syncs the nav view, the window's pane
 * and swipe flags, and the progress bar to that page.
 */
package cn.wellalix.frame

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.search.BaseBrowserFragment
import app.browser.helper.NavOffset
import app.browser.helper.NavTouchListener
import app.util.AppUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.frame.nav.NavView
import cn.wellalix.frame.nav2.Nav2View
import cn.wellalix.page.Page
import cn.nr19.mbrowser.R
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import me.jingbin.progress.WebProgress

class FrameFt : BaseBrowserFragment(){


    /**
     * Windows stay in insertion order. currentIndex is -1 until the first window is added, and
     * getCurrentWindow treats any out-of-range value as no window.
     */
    var windows = mutableListOf<WindowFt>()
    var currentIndex = -1
    var rootView: View? = null
    lateinit var navView: NavView
    lateinit var nav2View: Nav2View
    lateinit var frameLayout: FrameLayout
    lateinit var progressBar: WebProgress



    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.frame_ft,null)

        navView = rootView!!.findViewById(R.id.browser_nav)
        nav2View = rootView!!.findViewById(R.id.browser_nav2)
        // Touch navigation on the nav title is attached unless touchNavMode is 2. It uses
        // nav2View, the last page index and a 13dp value.
        if (AppInfo.touchNavMode != 2){
            navView.mName.setOnTouchListener( NavTouchListener(
                navView.context,
                nav2View,
                AppInfo.lastPageIndex.toFloat(),
                AppUtils.dpToPx(navView.context,13).toFloat()
            ) )
        }

        frameLayout = rootView!!.findViewById(R.id.browser_pageframe)


        progressBar = rootView!!.findViewById(R.id.navProgress)
        progressBar.setWebProgress(100)
        progressBar.setColor("#4188d2")
        // gradient shader for the progress paint
        val gradient = LinearGradient(
            0f,
            0f,
            progressBar.targetWidth,
            progressBar.targetHeight,
            Color.parseColor("#F03C9DD0"),
            Color.parseColor("#FF4188d2"),
            Shader.TileMode.CLAMP
        )
        progressBar.paint.shader = gradient
        progressBar.setWebProgress(100)

        // These are shared fields on NavOffset: the nav view and a 55dp maximum offset.
        NavOffset.navView = navView
        NavOffset.maxOffset = AppUtils.dpToPx(App.getContext(),55)

        // The cast needs the page frame to sit in a RelativeLayout. When the navbar is
        // transparent, the ABOVE rule is dropped, so the frame is no longer laid out above
        // browser_nav.
        val p = frameLayout.layoutParams as RelativeLayout.LayoutParams
        if (AppInfo.navbarTransparent){
            App.logObjects("removeRule")
            p.removeRule(RelativeLayout.ABOVE)
        }else
            p.addRule(RelativeLayout.ABOVE,R.id.browser_nav)
        frameLayout.layoutParams = p


        return rootView
    }

    override fun onStart() {
        super.onStart()
    }

    fun addWindow(p:Page){
        // The page is not added here. It is stored as the window's pendingAction, to run later
        // inside the window.
        val window = WindowFt()

        window.pendingAction = {
            window.addPage(p)
        }

        windows.add(window)


        childFragmentManager.beginTransaction().apply {
            add(R.id.browser_pageframe,window)
            show(window)
            commit()
        }
        // The new window is always last, so a third window gets index 2.
        currentIndex = windows.size - 1

        showWindow(currentIndex)
    }

    /**
     * Every window, the target included, is hidden and then the target is shown, all in one
     * transaction. The index must be within windows, or windows[index] throws.
     */
    fun showWindow(index: Int){
        childFragmentManager.beginTransaction().apply {
            windows.forEach {
                hide(it)
            }
            show(windows[index])
            commit()
        }
        currentIndex = index
    }

    fun getCurrentWindow(): WindowFt?{
        return if (currentIndex < 0 || windows.size <= currentIndex)
            null
        else
            windows[currentIndex]
    }

    /**
     * A null page leaves the nav view, the panes and the progress bar unchanged.
     */
    fun getCurrentPage(): Page?{
        val p =
            getCurrentWindow()?.getCurrentPage()
        if (p != null){
            navView.onChangePage(p)

            val window = getCurrentWindow()
            val page = window?.getCurrentPage()
            if (window != null && page != null) {
                // In mode 1, pager swipes are turned off. The left pane follows window history,
                // and the right pane exists if the pager is not on its last item or the web page
                // can go forward. For example, item 1 of 3 gives a right pane.
                when(AppInfo.pageAnim){
                    1->{
                        window.mVp.canToLeft = false
                        window.mVp.canToRight = false
                        window.hasLeftPane = window.canGoBack()
                        // no pager means no right pane
                        window.hasRightPane = window.mVp?.currentItem?.let {
                            it < window.nAdapter.count - 1 || (window.getCurrentPage() is WebPage && (window.getCurrentPage() as WebPage).canGoForward())
                        } ?: false
                    }
                    else->{
                        when (page) {
                            is WebPage ->{
                                window.hasLeftPane = page.canGoBack()
                                window.hasRightPane = page.canGoForward()
                            }
                            else ->{
                                window.hasLeftPane = false
                                window.hasRightPane = false
                            }
                        }
                        // The mapping is crossed: a pager swipe to the right is allowed only when
                        // there is no left pane, and a swipe to the left only when there is no
                        // right pane.
                        window.mVp.canToRight = !window.hasLeftPane
                        window.mVp.canToLeft = !window.hasRightPane
                    }
                }
            }


            // a started load shows at least 30
            var total = p.loadProgress
            // For example, a loadProgress of 12 is shown as 30, and a loadProgress of 0 hides the bar.
            if (total in 1..29){
                total = 30
            }
            if (total == 0){
                progressBar.visibility = View.GONE
            }else
                progressBar.setWebProgress(total)
        }

        return p
    }

    override fun setupContent() {

    }
}
