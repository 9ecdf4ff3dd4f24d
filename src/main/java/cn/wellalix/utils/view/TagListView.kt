/*
 * Inflates one child view per IListItem from a stored layout id and lays the children out in
 * wrapped rows, tinting whichever item is marked selected. initColors must run before addItem,
 * because it sets the layout id that addItem inflates. onMeasure sorts the children into rows and
 * records them in rows, rowWidths and rowHeights. onLayout then reads those lists to place each
 * child, so layout relies on the grouping made by the last measure pass. Selection lives in
 * mCutSelectItem and each item's select flag, and updateSelection repaints the text, background
 * and optional image of one item's view.
 */
package cn.wellalix.utils.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.wellalix.R
import cn.wellalix.config.App
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.UView
import app.config.Configs

//用于承载可点击标签的view
class TagListView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle:Int = 0):ViewGroup(context,attrs,defStyle){
    //选项被点击事件
    private var itemClickListener: ((v:View,id:Int,item:IListItem)->Unit)? = null
    //选项被长按事件
    private var itemLongClickListener: ((v:View,id:Int,item:IListItem)->Unit)? = null
    //所有选项列表
    val items = ArrayList<IListItem>()

    //所有行
    private val rows = ArrayList<ArrayList<View>>()
    //当前每行高度
    private val rowHeights = ArrayList<Int>()
    //当前每行宽度
    private val rowWidths = ArrayList<Int>()

    //每一项的布局
    private var itemLayoutId:Int = 0
    //选中后的颜色
    var nColorSelected:Int = 0
    //未选中后的颜色
    var nColorNotSelected:Int = 0

    /**
     * Drawable resource ids set on the item's item_bk view when it is selected or not; a value of
     * 0 leaves the background unchanged.
     */
    var bk_dw_selected_resId:Int = 0
    var bk_dw_notselected_resId:Int = 0
    //改变颜色时候是否改变图标颜色
    var nDrawImageSelectedTind = false

    //当前选中的项
    var mCutSelectItem:Int = 0

    var sign = 0
    //是否可以滚动
    var scroll = false

    //返回所有选项
    fun getList():List<Any>{
        // Returns the live backing list rather than a copy, so changes made by later addItem calls
        // show through.
        return items
    }

    fun getView():View{
        return this@TagListView
    }

    //添加一项。参数：选项
    fun addItem(item:IListItem){
        //实例化视图
        val b = inflate(context,itemLayoutId,null)
        //加载名称
        if(!Configs.isEmpty(item.name)) if(b!=null && b.findViewById<View>(R.id.item_textview)!=null)
            UView.getTextView(b,R.id.item_textview).text = item.name
        //加载简介
        if(!Configs.isEmpty(item.msg)) if(b!=null && b.findViewById<View>(R.id.item_textview1)!=null)
            UView.getTextView(b,R.id.item_textview1).text = item.msg
        //加载图片
        if(item.imgId!=0)
            b.findViewById<ImageView>(R.id.item_imageview).setImageResource(item.imgId)

        //设置id
        b.id = items.size
        //设置点击监听
        b.setOnClickListener {
            // The listener is read when the click happens, so a listener set after addItem still
            // applies to earlier items.
            if(itemClickListener!=null)
                itemClickListener!!(b,b.id,item)
        }
        b.setOnLongClickListener {
            if(itemLongClickListener!=null)
                itemLongClickListener!!(b,b.id,item)
            // The long press is reported as not consumed.
            return@setOnLongClickListener false
        }

        //加入选项列表
        item.view = b
        // The item keeps its inflated view, which updateSelection later uses to repaint it.
        items.add(item)

        // The child gets FrameLayout.LayoutParams, which are MarginLayoutParams, because onMeasure
        // and onLayout cast every child's params to MarginLayoutParams.
        App.runOnActivity{
            //加入视图
            addView(b,
                    FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            postInvalidate()
        }

    }

    //设置点击事件。参数：事件
    fun setOnItemClickListener(itemClickListener:(v:View,id:Int,item: IListItem)->Unit){
        this.itemClickListener = itemClickListener
    }

    //设置长按事件。参数：事件
    fun setOnItemLongClickListener(itemLongClickListener: (v:View,id:Int,item: IListItem)->Unit){
        this.itemLongClickListener = itemLongClickListener
    }

    //选中指定项。参数：要选中的项
    fun setSelected(position:Int){
        //设置当前选中项
        try {
            // Clears the old highlight first, so at most one item looks selected after this call.
            if(mCutSelectItem!=-1){
                //取消上一项
                updateSelection(mCutSelectItem,false)
            }
            //当前选中项为空
            mCutSelectItem = -1
            // An index out of range throws here and is caught below, leaving mCutSelectItem at -1;
            // with 3 items, setSelected(5) clears the old highlight and selects nothing.
            items[position].select = true
            //设置选中项
            mCutSelectItem = position
            //更新界面
            updateSelection(mCutSelectItem,true)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    //选中指定项。参数：要选中项的数据类
    fun setSelected(item:IListItem){
        for(i in 0 until items.size){
            // Matches by id and selects the first hit; if no item matches, the selection stays as
            // it was.
            if(items[i].id == item.id){
                setSelected(i)
                return
            }
        }
    }

    //初始化颜色。参数：要实例化的布局id
    fun initColors(l:Int){
        //设置布局
        itemLayoutId = l
        //设置各状态颜色
        nColorSelected = App.getColor2(R.color.list_select)
        nColorNotSelected = App.getColor2(R.color.browser_top_bk_selected)
        //设置背景图片
        bk_dw_selected_resId = R.drawable.browser_item_blw1
        bk_dw_notselected_resId = R.drawable.browser_item_blw
    }

    //更新选中状态。参数：更新选中的位置，是否选中
    fun updateSelection(position:Int,selected:Boolean){
        // Ignores -1, which setSelected uses for no selection, and any index past the end.
        if(position < 0 || position > items.size-1)
            return
        //获取颜色
        var color = nColorSelected
        var bkResId = bk_dw_selected_resId
        // The not-selected color and background are chosen only when selected is false.
        if(!selected){
            color = nColorNotSelected
            bkResId = bk_dw_notselected_resId
        }
        //设置颜色
        UView.getTextView(items[position].view,R.id.item_textview)
                .setTextColor(color)

        //设置背景
        if(bkResId!=0){
            // Layouts without an item_bk view get no background change.
            if(items[position].view.findViewById<View>(R.id.item_bk)!=null)
                items[position].view.findViewById<View>(R.id.item_bk)
                    .setBackgroundResource(bkResId)
        }

            //设置图片颜色
        if(nDrawImageSelectedTind){
            var image = items[position].view.findViewById<View>(R.id.item_imageview)
            // The image is tinted only when nDrawImageSelectedTind is set and item_imageview is an
            // ImageView.
            if(image is ImageView)
                image.setColorFilter(color)
        }
    }

    /**
     * Ignores l, t, r and b and places children from the padding edge, using the row grouping
     * built by the last onMeasure.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        //按行布局子视图
        var left = paddingLeft
        var top = paddingTop
        for(i in 0 until rows.size){
            //高度
            val height = rowHeights[i]
            //行集合
            val row = rows[i]
            //遍历子视图
            for(j in 0 until row.size){
                val c = row[j]
                val p = c.layoutParams as MarginLayoutParams
                val left1 = left + p.leftMargin
                val top1 = top + p.topMargin
                val right1 = left1 + c.measuredWidth
                val bottom1 = top1 + c.measuredHeight
                //布局
                c.layout(left1,top1,right1,bottom1)
                // With paddingLeft 8, a 50 px child and margins of 4 on each side, the child spans
                // 12 to 62 and the next child starts its margin at 66.
                left += c.measuredWidth + p.leftMargin + p.rightMargin
            }
            top += height
            // Each row restarts at the left padding, and rows stack downward by their recorded
            // heights.
            left = paddingLeft
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxw = MeasureSpec.getSize(widthMeasureSpec)
        val maxwm = MeasureSpec.getMode(widthMeasureSpec)
        val maxh = MeasureSpec.getSize(heightMeasureSpec)
        val maxhm = MeasureSpec.getMode(heightMeasureSpec)

        //测量各行大小
        rowHeights.clear()
        // The row lists are rebuilt on every measure pass, so rows that were removed or resized do
        // not carry over.
        rows.clear()
        rowWidths.clear()
        var width = 0
        var height = 0

        var tempW = 0
        var tempH = 0

        for(i in 0 until childCount){
            val child = this@TagListView.getChildAt(i)
            this@TagListView.measureChild(child,widthMeasureSpec,heightMeasureSpec)
            //测量子view大小
            tempW = child.measuredWidth
            tempH = child.measuredHeight
            //获取子view布局属性
            val childParams = child.layoutParams as MarginLayoutParams
            val childActW = tempW + childParams.leftMargin + childParams.rightMargin

            //查找当前能插入的行
            var rowIndex = -1
            for(j in 0 until rowWidths.size){
                // First fit: the child goes into the earliest row whose width plus the child's
                // full width stays strictly below the inner width. With inner width 300, rows
                // [250, 100] and a child of 80, row 0 gives 330 and is skipped, and row 1 gives
                // 180 and is used. A total of exactly 300 does not fit.
                if(maxw - paddingLeft - paddingRight <= rowWidths[j]+childActW){
                    continue
                }
                rowIndex = j
                break
            }

            //当前子view所所属集合
            var row = ArrayList<View>()
            // No row has room, so a new row is opened holding only this child, with width and
            // height starting at 0 before they are updated below.
            if(rowIndex == -1){
                //没找到
                rowIndex = rows.size
                row.add(child)
                rows.add(row)
                rowWidths.add(0)
                rowHeights.add(0)
                row = rows[rows.size-1]
                rowIndex = rows.size-1
            }else{
                //找到了: 更新集合
                row = rows[rowIndex]
                row.add(child)
            }
            //更新行宽和高
            rowWidths[rowIndex] += tempW+childParams.rightMargin+childParams.leftMargin
            // The row height is that of its tallest child, margins included.
            rowHeights[rowIndex] = Math.max(
                    rowHeights[rowIndex],
                    tempH+childParams.topMargin+childParams.bottomMargin)

        }
        //计算宽度
        if(maxwm == MeasureSpec.EXACTLY){
            // An exact width is used as the starting value, but the loop below can still raise it.
            width = maxw
        }else{
            // Without an exact size the width starts at the horizontal padding and then grows to
            // the widest row plus that padding. Rows of 120 and 180 with 10 padding on each side
            // give 200.
            width = width + paddingLeft + paddingRight
        }
        // This runs in every mode, so the width is never less than the widest row plus the
        // horizontal padding.
        for(w in rowWidths){
            if(width < w + paddingLeft + paddingRight)
                width = w + paddingLeft + paddingRight
        }
        //总高度
        for(h in rowHeights){
            // The measured height is the sum of all row heights plus the vertical padding.
            height+=h
        }
        // The height ignores heightMeasureSpec and is always the content height.
        setMeasuredDimension(width,height + paddingTop + paddingBottom)
    }

    //当颜色主题更改。参数：新的主题
    fun setTheme(theme: Resources.Theme?){
      // Only reloads the stored colors and drawables from the current layout id; the theme
      // argument is not used, and views already on screen are not repainted.
      initColors(itemLayoutId)
    }

}
