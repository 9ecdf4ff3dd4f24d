/*
 * A navigation bar view that inflates frame_nav, holds its four buttons in a list and refreshes
 * itself on each page change: title, button icons and functions, bar color and ad-block count
 * badge. Button settings are built on App's fixed thread from the nav config, with the page's
 * events laid over them, then applied on the activity thread. Color changes retint text, icons and
 * the search box, and are skipped when the color is unchanged. Taps on the name and the badge go
 * through ClickListener to NameClickAction and AdSignClickAction.
 */
package cn.wellalix.frame.nav

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.browser.helper.ImageLoadHelper
import app.config.Configs
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.Page
import cn.wellalix.utils.NavUtils
import m.eie.lee.R

class NavView : FrameLayout {
    /**
     * Holds bt1 to bt4 in that order; index i here matches index i of the ButtonInfo list built in
     * onChangePage.
     */
    val mButtonList = mutableListOf<NavButton>()
    /**
     * Last color applied by setBackColor. It starts at 0, so a request for 0 before any other
     * color would be skipped as unchanged.
     */
    private var backColor:Int = 0

    var mButtonFrame:View
    var mSearchFrame:LinearLayout
    var mName:TextView
    var mAdSign:TextView

    /**
     * Each constructor inflates frame_nav into this view and wires the same children and
     * listeners.
     */
    constructor(context: Context):super(context){
        val root = FrameLayout.inflate(context,R.layout.frame_nav,this)

        mButtonFrame = root.findViewById(R.id.buttonFrame)
        mSearchFrame = root.findViewById(R.id.navSearchBox)
        mName = root.findViewById(R.id.navName)
        mAdSign = root.findViewById(R.id.navAdSign)

        // The badge stays hidden until onChangePage has a non-zero count to show.
        mAdSign.visibility = View.GONE

        mButtonList.add(root.findViewById(R.id.bt1))
        mButtonList.add(root.findViewById(R.id.bt2))
        mButtonList.add(root.findViewById(R.id.bt3))
        mButtonList.add(root.findViewById(R.id.bt4))

        mName.setOnClickListener(ClickListener.nameClick)
        mAdSign.setOnClickListener(ClickListener.adSignClick)
    }
    constructor(context: Context, attrs: AttributeSet):super(context,attrs){
        val root = FrameLayout.inflate(context,R.layout.frame_nav,this)

        mButtonFrame = root.findViewById(R.id.buttonFrame)
        mSearchFrame = root.findViewById(R.id.navSearchBox)
        mName = root.findViewById(R.id.navName)
        mAdSign = root.findViewById(R.id.navAdSign)

        mAdSign.visibility = View.GONE

        mButtonList.add(root.findViewById(R.id.bt1))
        mButtonList.add(root.findViewById(R.id.bt2))
        mButtonList.add(root.findViewById(R.id.bt3))
        mButtonList.add(root.findViewById(R.id.bt4))

        mName.setOnClickListener(ClickListener.nameClick)
        mAdSign.setOnClickListener(ClickListener.adSignClick)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle:Int):super(context,attrs,defStyle){
        val root = FrameLayout.inflate(context,R.layout.frame_nav,this)

        mButtonFrame = root.findViewById(R.id.buttonFrame)
        mSearchFrame = root.findViewById(R.id.navSearchBox)
        mName = root.findViewById(R.id.navName)
        mAdSign = root.findViewById(R.id.navAdSign)

        mAdSign.visibility = View.GONE

        mButtonList.add(root.findViewById(R.id.bt1))
        mButtonList.add(root.findViewById(R.id.bt2))
        mButtonList.add(root.findViewById(R.id.bt3))
        mButtonList.add(root.findViewById(R.id.bt4))

        mName.setOnClickListener(ClickListener.nameClick)
        mAdSign.setOnClickListener(ClickListener.adSignClick)
    }

    fun onChangePage(page:Page){
        //页面导航
        //标题 页面关键词
        mName.text = if (!Configs.isEmpty(page.keyword))
            page.keyword
        else if (!Configs.isEmpty(page.name))
            page.name
        else page.url ?: "m"
        //应用当前页配置
        App.runOnFixedThread {
            val buttons = mutableListOf<ButtonInfo>()
            buttons.add(ButtonInfo(AppInfo.navConfigItem.u1))
            buttons.add(ButtonInfo(AppInfo.navConfigItem.u2))
            buttons.add(ButtonInfo(AppInfo.navConfigItem.u3))
            buttons.add(ButtonInfo(AppInfo.navConfigItem.u4))
            // Each event overrides the button at index it.bt with type 0 and its own icon and
            // function. bt must be 0 to 3, since the list has four entries.
            page.events.forEach {
                buttons[it.bt].type = 0
                buttons[it.bt].icon = it.icon
                buttons[it.bt].function = it.function
            }
            App.runOnActivity {
                for(i in 0 until buttons.size){

                    val view = mButtonList[i]

                    // Type 1 becomes 30 when window count display is on. Type 30 gets a centered
                    // text view that shows the window count.
                    if(buttons[i].type == 1){
                        if(AppInfo.displayWindowNum)
                            buttons[i].type = 30
                    }

                    val type = buttons[i].type
                    val icon = buttons[i].icon
                    val func = buttons[i].function

                    // Only a change of type or function rebuilds the button. A different icon with
                    // the same type and function leaves the old image.
                    if(type != view.type || func != view.function){
                        view.function = func
                        // A non-empty icon string is loaded through ImageLoadHelper; otherwise the
                        // built-in resource for the type is used.
                        if(icon != ""){
                            ImageLoadHelper.loadImage(view.context,view.mImageView,icon)
                        }else{


                            view.mImageView.setImageResource(NavUtils.getIconResId(type))
                        }
                        if(type == 30){
                            // The text view is created once and reused while the button stays type
                            // 30. Switching to any other type removes it and clears the field.
                            if(view.mTextView == null){
                                view.mTextView = TextView(view.context).apply {
                                    textSize = 10F
                                    gravity = Gravity.CENTER
                                    setTextColor(it.getColor(R.color.name))
                                }
                                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)
                                layoutParams.gravity = Gravity.CENTER
                                view.addView(view.mTextView,layoutParams)
                            }
                        }else{
                            if(view.mTextView != null){
                                view.removeView(view.mTextView)
                                view.mTextView = null
                            }
                        }
                        // Recording the applied type lets the next page change skip buttons whose
                        // type and function match.
                        view.type = type
                    }
                    //按钮显示窗口数
                    if(buttons[i].type == 30)
                        // The count is refreshed on every page change for type 30 buttons, even
                        // when the button was not rebuilt above.
                        view.setText("${it.getWindowCount()}")
                }
            }
        }
        // A non-zero page.barColor is used as the bar color, otherwise the theme back color. In
        // transparent mode a fixed translucent color is used.
        setBackColor(if(!AppInfo.navbarTransparent) (if (page.barColor != 0) page.barColor else context.getColor(R.color.back))
        else 0x26000000)

        //广告拦截数
        if(AppInfo.displayAdblockNum && page.adblockCount != 0){
            // The badge shows only when the setting is on and the count is non-zero; for example,
            // a count of 5 shows "5", and 0 hides it.
            mAdSign.text = "${page.adblockCount}"
            mAdSign.visibility = View.VISIBLE
        }else{
            mAdSign.visibility = View.GONE
        }
    }

    /**
     * Light backgrounds get the day text color and search frame, and dark ones the night versions.
     * The name text and every button icon are tinted with that text color.
     */
    private fun setBackColor(backColor:Int){
        if(this.backColor == backColor){
            return
        }
        // If anything here throws, backColor is not updated, so the next call with the same color
        // tries again.
        try {
            val textColor:Int
            if(Configs.isLightColor(backColor)){
                textColor = resources.getColor(R.color.text)
                mSearchFrame.background = resources.getDrawable(R.drawable.nav_search_frame)
            }else{
                textColor = resources.getColor(R.color.text_night)
                mSearchFrame.background = resources.getDrawable(R.drawable.nav_search_frame_night)
            }
            mName.setTextColor(textColor)
            for (i in mButtonList){
                i.mImageView.setColorFilter(textColor)
            }
            this@NavView.backColor = backColor
            mButtonFrame.setBackgroundColor(backColor)
        }catch (e:Exception){
        }
    }
    /**
     * Per-button settings assembled in onChangePage. When icon is empty, type selects the built-in
     * icon through NavUtils.getIconResId.
     */
    class ButtonInfo(
        var type:Int,
        var icon:String = "",
        var function:String = ""
    ){

    }
    /**
     * The shared instances nameClick (type 0) and adSignClick (type 1) route taps to their actions
     * through App.runOnActivity. Any other type throws NullPointerException.
     */
    class ClickListener(val type:Int) : View.OnClickListener {
        companion object
        {
            val nameClick = ClickListener(0)
            val adSignClick = ClickListener(1)
        }
        override fun onClick(v: View?) {
            when(type){
                0 -> App.runOnActivity(NameClickAction)
                1 -> App.runOnActivity(AdSignClickAction)
                else -> throw NullPointerException()
            }
        }
    }
}
