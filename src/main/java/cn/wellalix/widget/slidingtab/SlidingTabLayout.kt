/*
 * Builds one TextView per ViewPager page inside a horizontal LinearLayout and keeps the
 * highlighted tab in step with the pager. setViewPager registers a page-change listener and then
 * rebuilds the tabs; later page changes only recolour and scroll. Clicks and long clicks go to
 * TabClickListener and TabLongClickListener, each given this layout.
 */
package cn.wellalix.widget.slidingtab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.tabs.TabClickListener
import app.tabs.TabLongClickCallback
import app.tabs.TabLongClickListener
import cn.wellalix.config.App
import com.flyco.tablayout.listener.OnTabSelectListener
import m.eie.lee.R

/**
 * 与 ViewPager 联动的标签栏：每页一个标签，点击切换页面，长按交给 longClickCallback
 */
class SlidingTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    @JvmField
    val tabsContainer = LinearLayout(context)
    @JvmField
    var viewPager: ViewPager? = null
    /** 点击标签时直接切换，不播放滚动动画 */
    @JvmField
    var snapOnClick = false
    @JvmField
    var tabSelectListener: OnTabSelectListener? = null
    @JvmField
    var longClickCallback: TabLongClickCallback? = null

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        // With a wrap-content width the strip can grow past the view's width and scroll.
        addView(tabsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }
        })
        notifyDataSetChanged()
    }

    /** 按 ViewPager 的页面标题重建标签 */
    fun notifyDataSetChanged() {
        tabsContainer.removeAllViews()
        // The views are cleared first, so with no pager or adapter the strip stays empty.
        val adapter = viewPager?.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i) ?: ""
            tab.gravity = Gravity.CENTER
            // Ten density-independent pixels; for example, at a density of 2.5 that is 25 px on
            // each side.
            val padding = (10 * resources.displayMetrics.density).toInt()
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener(TabClickListener(this))
            tab.setOnLongClickListener(TabLongClickListener(this))
            tabsContainer.addView(tab, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // A rebuild drops the old colours, so the pager's current page is highlighted again; with
        // no pager, position 0 is used.
        updateTabSelection(viewPager?.currentItem ?: 0)
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).setTextColor(
                App.getColor2(if (i == position) R.color.mutex_blue else R.color.text))
        }
        // Centres the chosen tab: a 200 px tab at left 900 in a 1080 px view scrolls to 900 -
        // (1080 - 200) / 2 = 460. getChildAt returns null for a position out of range, so nothing
        // scrolls.
        tabsContainer.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }
}
