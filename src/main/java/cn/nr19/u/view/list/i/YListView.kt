/*
 * Shows IListItem rows in a horizontal ILinearLayoutManager over a ConfigAdapter that initAdapter
 * builds on items. initAdapter must come before setList, addItem or setSelected, which reach the
 * adapter through !!. setSelected keeps at most one row marked, at curSelectPos, and notifies only
 * the old and the new row. clear hands its redraw to YListViewClearAction through
 * App.runOnActivity.
 */
package cn.nr19.u.view.list.i

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.list.ui.ConfigAdapter
import app.list.ui.SlopRecyclerView
import cn.wellalix.config.App
import cn.nr19.u.view.list.ILinearLayoutManager

class YListView: SlopRecyclerView {

    var sign = 0
    var signt:String? = null

    //当前选中的item位置
    var curSelectPos = 0

    private val items = mutableListOf<IListItem>()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var adapter: ConfigAdapter? = null

    var nAdapter: ConfigAdapter?
        get() {
        return adapter
    }
        set(value) {adapter = value}

    override fun getAdapter(): ConfigAdapter? {
        return adapter
    }

    /**
     * Returns the backing items list itself, read-only, and never null despite the nullable type.
     */
    val list:List<IListItem>?
        get() = items

    /**
     * A null argument throws; the notice runs on the calling thread.
     */
    fun setList(list:List<IListItem>?){
        items.clear()
        items.addAll(list!!)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Empties the list; the redraw is posted to the activity.
     */
    fun clear(){
        items.clear()
        App.runOnActivity(YListViewClearAction(this))
    }
    /**
     * An index at or past the size gives null.
     */
    fun getItem(it:Int):IListItem?{
        return if (it < items.size){
            items[it]
        }else{
            null
        }
    }
    /**
     * The old row is unmarked first; an out-of-range pos then leaves no row selected while
     * curSelectPos keeps its old value.
     */
    fun setSelected(pos:Int){
        val lst = curSelectPos
        //判断之前的选中
        if(lst > -1 && lst < items.size ){
            items[curSelectPos].select = false
            val p = curSelectPos
            // The index is checked again in the block, since items can shrink before it runs.
            App.runOnUiThread { if( p > -1 && p < items.size ) nAdapter!!.notifyItemChanged(p) }
        }

        if(items.size != 0 && pos >= 0 && pos < items.size) {
            items[pos].select = true
            App.runOnUiThread { if( pos > -1 && pos < items.size) nAdapter!!.notifyItemChanged(pos) }
            curSelectPos = pos
        }
    }

    var enableViewPager2 = false

    /**
     * 初始化适配器
     * **/
    fun initAdapter(type:Int){
        val a = ILinearLayoutManager(context)
        a.orientation = RecyclerView.HORIZONTAL
        layoutManager = a
        val aa = ConfigAdapter(type,items)
        adapter = aa
        // An adapter already bound to a list view is refused.
        if(aa.listView != null){
            throw RuntimeException("Don't bind twice")
        }
        aa.listView = this
        setAdapter(aa)
        setAdapter(adapter)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * 添加一个item
     * **/
    fun addItem(it:IListItem){
        items.add(it)
        // The index is taken now, so each posted block notifies its own row.
        val p = items.size -1
        post { adapter!!.notifyItemChanged(p) }
    }
}
