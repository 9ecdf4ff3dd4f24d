/*
 * Extends ViewPager so horizontal drags can go to an OnSlideListener instead of turning pages. On
 * ACTION_DOWN, onInterceptTouchEvent records the start point and sets blockLeft and blockRight
 * from canToLeft, canToRight and AppInfo.pageTouchMode. Later ACTION_MOVE events in an unblocked
 * direction are reported through onSlide and stop the pager from intercepting, and ACTION_UP sends
 * onSlideEnd. SlideTransformer acts only when enableAnim is true and animType is 0: it holds
 * incoming pages in place and moves a GradientEdgeView shadow onto the page being revealed.
 */
package cn.wellalix.utils.vp

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import app.util.AppUtils
import app.pager.GradientEdgeView
import cn.wellalix.config.AppInfo

class Vp @JvmOverloads constructor(context: Context?, attr: AttributeSet? = null) : ViewPager(context!!, attr) {

    /**
     * X of the ACTION_DOWN that started the gesture; each move's totalDistance is downX minus the
     * current x.
     */
    private var downX = 0f
    /**
     * X of the previous handled move, so stepDistance is lastX minus the current x; it starts
     * equal to downX.
     */
    private var lastX = 0f
    /**
     * Direction latched by the first unblocked move of a gesture; it is reset to none on each
     * ACTION_DOWN.
     */
    private var direction = Direction.none
    //禁用左侧滑动监听
    private var blockLeft = false

    //禁用右侧滑动监听
    private var blockRight = true

    //是否可以向左滑动
    var canToLeft = true

    //是否可以向右滑动
    var canToRight = true

    //页面动画类型
    private var animType = 0

    interface OnSlideListener {
        /**
         * 滑动进行中事件
         * @param totalDistance 相对于按下时的总位移
         * @param stepDistance  相对于上一时刻的位移
         */
        fun onSlide(totalDistance: Float, stepDistance: Float)

        fun onSlideEnd()
    }

    private var slideListener: OnSlideListener? = null

    fun setOnSlideListener(listener: OnSlideListener?) {
        slideListener = listener
    }

    /**
     * Created once in init; SlideTransformer attaches it to one page at a time, and shadowHost
     * records that page.
     */
    private var shadowView:GradientEdgeView? = null

    init {
        //解决滑动到边缘出现阴影问题
        overScrollMode = OVER_SCROLL_NEVER
        setPageTransformer(false,SlideTransformer())
        // The starting type comes from AppInfo.pageAnim; setAnim can change it later, and
        // SlideTransformer reads it on every call.
        animType = AppInfo.pageAnim
        shadowView = GradientEdgeView(this.context)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any exception thrown while dispatching is caught, and the event is then reported as
        // handled (true).
        return try { super.dispatchTouchEvent(ev) }catch (ex:Exception){true}
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 横向滑动已交给监听处理时不再拦截
        var consumed = false
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 记录按下的坐标
            downX = ev.x
            lastX = ev.x
            // Each new gesture starts with no latched direction and neither side blocked, before
            // the mode rules below apply.
            direction = Direction.none
            blockLeft = false
            blockRight = false

            // When neither direction is allowed, both flags stay false, so the listener may
            // receive drags in either direction.
            if(canToLeft||canToRight)
                // Mode 0 blocks the listener in each direction the pager may move: with canToRight
                // true, a rightward drag (totalX < 0) is left to the pager. Mode 1 splits at half
                // of AppInfo.lastPageIndex. Mode 2 blocks only within 20 dp of 0 or of
                // AppInfo.lastPageIndex. Any other mode blocks nothing.
                when(AppInfo.pageTouchMode){
                    0->{
                        blockLeft = canToRight
                        blockRight = canToLeft
                    }
                    1->{
                        // Only one side is set: a touch at x 100 with lastPageIndex 1080 is below
                        // 540, so only blockLeft can become true.
                        if (downX < AppInfo.lastPageIndex/2) blockLeft = canToRight
                        else blockRight = canToLeft
                    }
                    2->{
                        val edgePx = AppUtils.dpToPx(context,20)
                        when {
                            // A touch between the two edge strips sets neither flag.
                            downX < edgePx -> blockLeft = canToRight
                            downX > AppInfo.lastPageIndex- edgePx -> blockRight = canToLeft
                        }
                    }
                }

        } else if (ev.action == MotionEvent.ACTION_UP) {
            // 滑动结束事件
            slideListener?.onSlideEnd()
        }
        if (ev.action == MotionEvent.ACTION_MOVE) {
            try {
                // 总位移
                val totalX = downX - ev.x
                // Example: downX 200 and a move to x 260 give totalX -60, a rightward drag that
                // latches toRight and calls onSlide(-60, lastX - 260).
                if (totalX<0&&!blockLeft) {
                    if (direction == Direction.none) {
                        direction = Direction.toRight
                    }
                    // If the finger later crosses back past the down point, the latched direction
                    // no longer matches and onSlide is skipped, yet lastX and consumed still
                    // update.
                    if (direction == Direction.toRight) slideListener?.onSlide(totalX, lastX - ev.x)
                    lastX = ev.x
                    consumed = true
                } else if (totalX>0&&!blockRight) {
                    if (direction == Direction.none) {
                        direction = Direction.toLeft
                    }
                    if (direction == Direction.toLeft) slideListener?.onSlide(totalX, lastX - ev.x)
                    lastX = ev.x
                    consumed = true
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
        // Returning false when the listener took the move keeps the pager from intercepting;
        // otherwise ViewPager decides as usual.
        return if (consumed) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Exceptions thrown while measuring are caught and discarded.
        try { super.onMeasure(widthMeasureSpec, heightMeasureSpec) }catch (ex:Exception){}
    }

    enum class Direction {
        toLeft, toRight, none
    }

    /**
     * 设置动画类型：0重叠 , 1平滑
     */
    fun setAnim(anim:Int){
        animType = anim
    }

    /**
     * False by default, so SlideTransformer returns at once until this is set to true.
     */
    var enableAnim = false

    /**
     * Page that currently holds shadowView as a child, or null when the shadow is detached.
     */
    private var shadowHost:View? = null

    private inner class SlideTransformer : ViewPager.PageTransformer{

        override fun transformPage(page: View, position: Float) {

            if(!enableAnim) return

            // Only type 0, described as overlapping, applies any transform; other types leave
            // pages where ViewPager puts them.
            if(animType!=0){
                return
            }

            val width = page.width
            val height = page.height
            // When a page settles at position 0, the shadow is detached from its host, so no
            // shadow remains once scrolling ends.
            if(position==0f){
                if(shadowHost!=null){
                    shadowView!!.setPosition(position)
                    when(shadowHost){
                        is FrameLayout->(shadowHost as FrameLayout).removeView(shadowView)
                        is RelativeLayout->(shadowHost as RelativeLayout).removeView(shadowView)
                    }
                    shadowHost = null
                }
            }
            if(position < -1) { // [-Infinity,-1)
                page.alpha = 0f
            } else if (position <= 0) { // [-1,0]左页划入
                page.alpha = 1f
                // Offsetting by -position times width cancels the pager's scroll, so the incoming
                // page stays still while the other page slides off it; at -0.25 and width 1080
                // this is 270 px.
                page.translationX = -position * width
                if(shadowView!=null&&position!=0f){
                    // 设置阴影位移
                    shadowView!!.setPosition(position)

                    //移除原阴影窗口
                    if(shadowHost!=null){
                        // The shadow is already a child of this page, so nothing more is needed;
                        // adding a view that already has a parent throws in Android.
                        if(shadowHost==page) return
                        when(shadowHost){
                            is FrameLayout->(shadowHost as FrameLayout).removeView(shadowView)
                            is RelativeLayout->(shadowHost as RelativeLayout).removeView(shadowView)
                        }
                    }

                    // 挂载父布局
                    shadowHost = page

                    // Only FrameLayout and RelativeLayout pages receive the shadow; for other page
                    // types shadowHost is still set, but nothing is added.
                    if(shadowHost is FrameLayout){
                        (shadowHost as FrameLayout).addView(shadowView)
                    }else if(shadowHost is RelativeLayout){
                        (shadowHost as RelativeLayout).addView(shadowView)
                    }
                }

            } else if (position <= 1) { // (0,1]右页划出
                page.alpha = 1f
            } else { // (1,+Infinity]
                page.alpha = 0f
            }
        }
    }
}
