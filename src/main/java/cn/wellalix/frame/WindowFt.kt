/*
 * Hosts a history-like stack of pages in mVp, driven by addPage, goBack, goForward and selectPage.
 * addPage drops every page after the current one before appending, so opening a page from the
 * middle of the stack discards the forward pages. Back and forward first try the current WebPage's
 * own history and only then move to the neighbouring page. An edge swipe slides the back or
 * forward icon in through its margin. Releasing while an icon is fully shown triggers that
 * navigation.
 */
package cn.wellalix.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import cn.wellalix.R
import cn.wellalix.config.AppInfo
import cn.wellalix.page.Page
import cn.wellalix.utils.vp.Vp
import cn.nr19.mbrowser.view.main.pageview.web.WebPage

import app.util.AppUtils
import app.search.BaseBrowserFragment
import app.pager.PagePagerAdapter

class WindowFt : BaseBrowserFragment() {

    lateinit var mRoot: View

    @BindView(R.id.vp)
    lateinit var mVp: Vp

    lateinit var nAdapter: PagePagerAdapter

    @BindView(R.id.icon_back)
    lateinit var mBackImage: ImageView

    @BindView(R.id.icon_forward)
    lateinit var mForwardImage: ImageView

    /**
     * Travel of each edge icon in pixels, set to 35 dp in onCreateView; a hidden icon sits at
     * margin -slideWidth and a fully shown one at 0.
     */
    var slideWidth: Int = 0

    /**
     * Gates whether a slide with negative offsetX may reveal the back icon.
     */
    var hasLeftPane = false

    /**
     * Gates whether a slide with positive offsetX may reveal the forward icon.
     */
    var hasRightPane = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRoot = inflater.inflate(R.layout.frame_window,null)
        ButterKnife.bind(this,mRoot)
        nAdapter = PagePagerAdapter(childFragmentManager)
        mVp.adapter = nAdapter
        mVp.offscreenPageLimit = AppInfo.cachePageSize
        mVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {

            }
            override fun onPageScrollStateChanged(state: Int) {
                // Bar colours are refreshed on every scroll-state change, not only when a new page
                // is selected.
                requireBrowser().updateBarColors()
            }
        })
        mVp.setOnSlideListener(object : Vp.OnSlideListener {
            override fun onSlide(offsetX: Float, offsetY: Float) {
                // The icon moves a third of the finger distance. With slideWidth 70, offsetX 120
                // gives distance 40 and a margin of -30, and offsetX 210 or more is clamped to 0.
                val distance = (Math.abs(offsetX) / 3f).toInt()
                if(offsetX > 0 && hasRightPane){
                    val params = mForwardImage.layoutParams as FrameLayout.LayoutParams
                    params.rightMargin = -slideWidth + distance
                    if(params.rightMargin > 0){
                        params.rightMargin = 0
                    }else if(params.rightMargin < -slideWidth){
                        params.rightMargin = -slideWidth
                    }
                    mForwardImage.layoutParams = params
                }else if (offsetX < 0 && hasLeftPane){
                    val params = mBackImage.layoutParams as FrameLayout.LayoutParams
                    params.leftMargin = -slideWidth + distance
                    if(params.leftMargin > 0){
                        params.leftMargin = 0
                    }else if(params.leftMargin < -slideWidth){
                        params.leftMargin = -slideWidth
                    }
                    mBackImage.layoutParams = params
                }

            }

            override fun onSlideEnd() {
                val forwardParams = mForwardImage.layoutParams as FrameLayout.LayoutParams
                // A margin of exactly 0 means the slide fully revealed the icon, so releasing
                // there navigates.
                if(forwardParams.rightMargin == 0){
                    goForward()
                }
                // Both icons are hidden again after every release, whether or not navigation
                // happened.
                forwardParams.rightMargin = -slideWidth
                mForwardImage.layoutParams = forwardParams

                val params = mBackImage.layoutParams as FrameLayout.LayoutParams
                if(params.leftMargin == 0){
                    goBack()
                }
                params.leftMargin = -slideWidth
                mBackImage.layoutParams = params
            }
        })

        slideWidth = AppUtils.dpToPx(requireBrowser(),35)
        return mRoot
    }

    override fun onPause() {
        super.onPause()
    }

    override fun setupContent() {

    }

    fun addPage(page: Page){
        mVp.enableAnim = false
        // Lets the page ask mVp to stop intercepting touches, for content that handles its own
        // drags.
        page.disallowInterceptListener = { disallow ->
            mVp.requestDisallowInterceptTouchEvent(disallow)
        }
        val curItem = mVp.currentItem
        if(nAdapter.count >= curItem){
            // Trims pages after the current index. With 4 pages and current item 1, pages 2 and 3
            // are removed, the new page becomes index 2 and is selected.
            while (nAdapter.pages.size > curItem + 1){
                nAdapter.pages.removeAt(nAdapter.pages.size -1)
            }
        }
        nAdapter.pages.add(page)
        nAdapter.notifyDataSetChanged()
        selectPage(nAdapter.count -1,false)
        mVp.enableAnim = true
    }

    fun getCurrentPage(): Page? {
        // the view may not have been created yet
        if(!this::mVp.isInitialized) return null
        // Returns null when the current index falls outside the adapter's range.
        return if(mVp.currentItem >= 0 && mVp.currentItem < nAdapter.count){
            nAdapter.pages[mVp.currentItem]
        }else null
    }

    fun findPage(uid: String): Page? {
        // Linear scan that returns the first page whose uid matches, or null if none does.
        nAdapter.pages.forEach {
            if(it.uid == uid) return it
        }
        return null
    }

    /**
     * Returns true when it handled the back action, and false when there is nothing to go back to
     * or the view is not created yet.
     */
    fun goBack(): Boolean {
        if(!this::mVp.isInitialized) return false
        if(getCurrentPage() is WebPage && (getCurrentPage() as WebPage).canGoBack()){
            (getCurrentPage() as WebPage).web?.goBack()
            return true
        }else if(mVp.currentItem > 0){
            selectPage(mVp.currentItem -1,true)
            return true
        }
        return false
    }

    fun goForward(){
        if(getCurrentPage() is WebPage && (getCurrentPage() as WebPage).canGoForward()){
            (getCurrentPage() as WebPage).web?.goForward()
            return
        }else if(mVp.currentItem < nAdapter.count -1){
            selectPage(mVp.currentItem + 1,true)
            return
        }
    }

    fun selectPage(index: Int, smoothScroll: Boolean){
        try {
            // Animation is switched off around setCurrentItem and restored afterwards. Any
            // exception from the switch is swallowed.
            mVp.enableAnim = false
            mVp.setCurrentItem(index,smoothScroll)
            mVp.enableAnim = true
        }catch (e: Exception){
            // a failed page switch is ignored
        }
    }

    override fun onStart() {
        super.onStart()
    }

    fun canGoBack(): Boolean {
        if(!this::mVp.isInitialized) return false
        // Checks the page position before the web history, the reverse of goBack; the result is
        // true if either allows going back.
        return if(mVp.currentItem > 0){
            true
        }else if(getCurrentPage() is WebPage){
            (getCurrentPage() as WebPage).canGoBack()
        }else{
            false
        }
    }
}
