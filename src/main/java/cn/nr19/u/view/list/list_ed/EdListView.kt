/*
 * Displays editable EdListItem rows kept in the mutable list, which the EdListAdapter is built
 * over, so each mutator changes list first and then notifies the adapter. initView sets up the
 * adapter, the layout manager and a touch listener that stores the raw coordinates of every event
 * reaching the intercept callback. Bulk and append refreshes are wrapped as function objects and
 * passed to App.runOnUiThread, while setValueAt notifies the adapter on the calling thread.
 */
package cn.nr19.u.view.list.list_ed

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.util.EdListAdapter
import cn.wellalix.config.App
import cn.nr19.u.view.list.IGridLayoutManager
import cn.nr19.u.view.list.ILinearLayoutManager
import m.eie.lee.R

class EdListView:RecyclerView {
    /**
     * Built over the same list instance, either by initView or lazily by getAdapter.
     */
    var nAdapter:EdListAdapter?=null
    val list = mutableListOf<EdListItem>()
    constructor(context: Context?): super(context!!){
        initView()
    }
    constructor(context: Context?, attrs: AttributeSet?):super(context!!, attrs){
        initView()
    }

    override fun getAdapter():EdListAdapter? {
        if(nAdapter == null){
            nAdapter = EdListAdapter(list)
        }
        return nAdapter
    }

    /**
     * Checks for null first because each initView call adds another touch listener.
     */
    fun ensureAdapter(){
        if(nAdapter == null){
            initView()
        }
    }

    fun initView(){
        nAdapter = EdListAdapter(list)
        overScrollMode = View.OVER_SCROLL_NEVER
        adapter = nAdapter

        layoutManager = ILinearLayoutManager(context)

        addOnItemTouchListener(object:RecyclerView.OnItemTouchListener{
            override fun onTouchEvent(view: RecyclerView, event: MotionEvent) {
            }

            override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
                //保存事件down的位置
                nDownPositionX = event.rawX
                nDownPositionY = event.rawY;
                // Returning false never claims the gesture, so child rows still receive it.
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {
            }

        })
    }

    /**
     * Stays 0f until the first touch event is seen.
     */
    var nDownPositionX = 0f
    var nDownPositionY = 0f

    fun setList(ls:List<EdListItem>){
        list.clear()
        list.addAll(ls)
        refreshAll()
    }

    fun setValueAt(index:Int,value:String?){
        // Null is stored as an empty string; index must be valid and the adapter set.
        list[index].value = value?:""
        nAdapter!!.notifyItemRangeChanged(index,1)
    }

    fun getItem(index: Int):EdListItem{
        return list[index]
    }

    fun addItem(item:EdListItem){
        list.add(item)
        notifyItemAdded(list.size-1)
    }

    fun refreshAll(){
        class NotifyChangedTask  : () -> Unit {
            override operator fun invoke() {
                nAdapter?.notifyDataSetChanged()
            }
        }
        App.runOnUiThread(NotifyChangedTask())
    }

    fun notifyItemAdded(p:Int){
        var p = p
        // Out-of-range positions clamp to the last index: with 3 items, p of -1 or 5 becomes 2; an
        // empty list gives -1 and returns.
        if (p == -1 || p >= list.size)
            p = list.size - 1

        if (p == -1)
            return

        class NotifyInsertTask(
        ) : () -> Unit {
            override operator fun invoke() {
                nAdapter?.notifyItemChanged(p)
            }
        }
        App.runOnUiThread(NotifyInsertTask())
    }

    /**
     * Reads the first item whose name matches and returns an empty string when none does.
     */
    fun getInputText(name:String):String{
        for(i in 0 until list.size){
            if(list[i].name == name){
                // view id of the item's input field
                var text = nAdapter!!.getViewByPosition(i, R.id.ed_input)
                return (text as EditText?)!!.text.toString()
            }
        }
        return ""
    }

    fun setScrollEnabled(enable:Boolean){
        // Layout managers other than these two only have nested scrolling switched.
        if(layoutManager is IGridLayoutManager){
            (layoutManager as IGridLayoutManager).canScroll = enable
        }else if(layoutManager is ILinearLayoutManager){
            (layoutManager as ILinearLayoutManager).canScroll = enable
        }

        this.isNestedScrollingEnabled = enable
    }
}
