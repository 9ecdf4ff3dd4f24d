/*
 * Holds rows in its own list and shows them through a ConfigAdapter made by configure, which also
 * picks a grid or a staggered layout manager with nRowSize columns. Callers change rows through
 * add, setList, removeItem and clear, which edit list first and then notify the adapter, mostly by
 * posting the notice through App.runOnUiThread. add on the main thread, setList and emptyCon use
 * adapter!!, so configure has to come before them; refresh, clear and refreshItem skip the notice
 * while the adapter is null. A touch listener stores the raw point of each intercepted event in
 * nDownX and nDownY for other code to read.
 */
package cn.nr19.u.view.list.i

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.AppUtils
import app.list.ui.ConfigAdapter
import app.list.ui.StaggeredScrollListener
import cn.wellalix.R
import cn.wellalix.config.App
import cn.nr19.u.view.list.IGridLayoutManager
import cn.nr19.u.view.list.ILinearLayoutManager

/**
 * Keeps its own item list and builds the ConfigAdapter over it in configure. Changing list
 * through these methods keeps the adapter calls in step with the data.
 */
class IListView: RecyclerView {

    var sign = 0

    private var adapter: ConfigAdapter? = null

    var _isTop = false
    var _isFoot = false

    var _firstPosition = 0

    var nDownX = 0f
    var nDownY = 0f

    private var layoutType = 0

    var banClickItem = false

    private var emptyView: View? = null
    private var autoHideView = true

    /**
     * When set, add appends each new item here as well as to list; clear, removeItem, setList and
     * addSilently leave it as it is.
     */
    var backupList:MutableList<IListItem>? = null

    /**
     * Column count for the layout managers built in configure, so set it before calling configure;
     * values under 1 are raised to 1 there.
     */
    var nRowSize = 1

    constructor(context: Context?) : super(context!!) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initView()
    }

    val count:Int
      get() = list.size

    fun setEmptyBack(z:Boolean){

    }
     /**
      * Starts with a one-column IGridLayoutManager, which configure later replaces.
      */
     fun initView() {
        layoutManager = IGridLayoutManager(context, 1)
        addOnItemTouchListener(object : OnItemTouchListener{
            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ): Boolean {
                // Stores the raw screen point of every event seen here; returning false leaves the
                // event to normal RecyclerView handling.
                nDownX = e.rawX
                nDownY = e.rawY

                return false
            }

            override fun onTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

        })
        overScrollMode = OVER_SCROLL_NEVER
    }

     val list = mutableListOf<IListItem>()


    /**
     * Any index outside 0 until size gives null instead of throwing.
     */
    fun getItem(index:Int): IListItem? {
        return if(index > -1 && index < list.size){
            list[index]
        }else{
            null
        }
    }
    fun add(item: IListItem){
        list.add(item)
        backupList?.add(item)
        // The new row's index, e.g. adding a fourth item gives 3.
        val p = list.size -1
        if(AppUtils.isMainThread()){
            adapter!!.notifyItemChanged(p)
        }else {
            // Off the main thread the notice is posted, and nAdapter is read only when the block
            // runs, so a null adapter is skipped then.
            App.runOnUiThread {
                if (nAdapter != null) {
                    // The index was taken at the add, so each posted block notifies its own row.
                    nAdapter!!.notifyItemChanged(p)
                }
            }
        }
    }
    fun clear(){
        list.clear()
        App.runOnUiThread {
            if(adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }
    /**
     * Neither notifies the adapter nor touches backupList; call refresh afterwards to show the new
     * rows.
     */
    fun addSilently(item: IListItem){
        list.add(item)
    }
    fun removeItem(index: Int){
        // An index at or past the size, or -1, is ignored; after a removal the whole list is
        // redrawn, not just the one row.
        if(list.size > index && index != -1){
            list.removeAt(index)
            App.runOnUiThread {
                adapter?.notifyDataSetChanged()
            }
        }
    }
    /**
     * The old rows are dropped first, so passing an empty list leaves the view empty.
     */
    fun setList(list: List<*>){
        this.list.clear()
        // Plain labels (e.g. menu texts) become rows with that name.
        list.forEach { this.list.add(if (it is IListItem) it else IListItem(it.toString())) }
        App.runOnUiThread {
            adapter!!.notifyDataSetChanged()
        }


    }
    /**
     * Scrolls so that row i shows; an index outside the list is ignored.
     */
    fun scrollToItem(i:Int){
        if(i > -1 && i < list.size) scrollToPosition(i)
    }
    fun refreshItem(i:Int){
        App.runOnUiThread {
            adapter?.notifyItemChanged(i)
        }
    }

     var emptyCon:String? = null
      set(e){
         field = e
         // The empty view is inflated and given to the adapter only on the first call. Later calls
         // just change the text. configure must come first.
         if(emptyView == null){
             emptyView = View.inflate(context,R.layout.i_view_empty,null)
             adapter!!.setEmptyView(emptyView!!)
             adapter!!.notifyDataSetChanged()
         }
         (emptyView!!.findViewById<View>(R.id.con) as TextView).text = e
      }
     fun setLoadMore(z: Boolean){

     }
    fun setIsAutoHideView(z:Boolean){
        // Kept so configure can apply it to an adapter made later.
        autoHideView = z
        if(adapter != null){
            adapter!!.enabled = z
        }
    }

     fun setIsLoadMore(z: Boolean){
         if(adapter != null) adapter!!.loadMoreModule.isEnableLoadMore = z
     }
    /**
     * Row names in list order, built as a new list on each read.
     */
    val names: List<String>
        get(){
            val list:MutableList<String> = ArrayList()
            for (i in this.list) {
                list.add(i.name)
            }
            return list
        }

    @SuppressLint("ClickableViewAccessibility")
     override fun setOnTouchListener(listener: OnTouchListener){
        super.setOnTouchListener(listener)
    }

    /**
     * 初始化 RecyclerView
     * layout:1默认的格子布局,2瀑布流布局
     * **/
    fun configure(type: Int,layout:Int = 1){
        // A span count below 1 is not usable by the layout managers, so it is clamped to 1.
        if(nRowSize < 1){nRowSize = 1 }
        layoutType = layout
        // Layout 2 gives a vertical staggered grid with gap handling off, plus a
        // StaggeredScrollListener tied to that manager; any other value gives an
        // IGridLayoutManager.
        if(layout == 2){
            val s = StaggeredGridLayoutManager(nRowSize,StaggeredGridLayoutManager.VERTICAL)
            s.assertNotInLayoutOrScroll(null)
            if(s.gapStrategy != StaggeredGridLayoutManager.GAP_HANDLING_NONE){
                s.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                s.requestLayout()
            }
            layoutManager = s
            addOnScrollListener(StaggeredScrollListener(s))
        }else {
            val l = IGridLayoutManager(context, nRowSize)
            layoutManager = l
        }
        setPadding(0,0,0,0)


        (itemAnimator as? SimpleItemAnimator)?.apply {
            // Turning off change animations stops the cross-fade that each notifyItemChanged from
            // add or setSelected-style updates would play.
            supportsChangeAnimations = false
        }
        // The adapter gets list itself, so edits made to list by the methods above are what it
        // shows.
        val a = ConfigAdapter(type,list)
        adapter = a
        // If the adapter has header rows, their views are removed; position 0 is announced as
        // removed only when no empty view is set.
        if(a.headerLayoutCount != 0){
            a.headerLayout!!.removeAllViews()
            val p = if(a.hasEmptyView()) -1 else 0

            if(p != -1) {
                a.notifyItemRangeRemoved(p, 1)
            }
        }
        // spanCount takes the layout type, not nRowSize, so the width cap only runs for the
        // staggered layout; e.g. a 1080-pixel-wide screen with nRowSize 3 gives a maxWidth of 360.
        a.spanCount = layoutType
        if(a.spanCount == 2){
            //平均宽度
            a.maxWidth = resources.displayMetrics.widthPixels / nRowSize
        }
        // An adapter that already points at a list view is refused, so one adapter cannot drive
        // two lists.
        if(a.listView != null){
            throw RuntimeException("Don't bind twice")
        }
        a.listView = this
        setAdapter(a)
        setAdapter(adapter)
        adapter!!.notifyDataSetChanged()
        // Applies the value stored by setIsAutoHideView to the new adapter.
        a.enabled = autoHideView
        overScrollMode = OVER_SCROLL_NEVER
    }


    /**
     * For both true and false it also asks the parent to stop intercepting touches.
     */
    override fun setNestedScrollingEnabled(b: Boolean) {
        super.setNestedScrollingEnabled(b)
        if(parent != null) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    fun refresh(){
        App.runOnUiThread {
            if(adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }

    }

     /**
      * Only IGridLayoutManager and ILinearLayoutManager carry canScroll; with the staggered
      * manager from layout 2 only nested scrolling follows b.
      */
     fun setScrollEnabled(b: Boolean){
        val l = layoutManager
        if(l  is IGridLayoutManager){
            l.canScroll = b
        }else if(l is ILinearLayoutManager){
            l.canScroll = b
        }
        setNestedScrollingEnabled(b)

    }

    /**
     * Null until configure or nAdapter sets it.
     */
    override fun getAdapter(): ConfigAdapter? {
        return adapter
    }

    /**
     * Reads and writes the same field as getAdapter; setting it changes which adapter gets notices
     * but does not call setAdapter.
     */
    var nAdapter: ConfigAdapter?
        get() {
            return adapter
        }
        set(value) {adapter = value}

}
