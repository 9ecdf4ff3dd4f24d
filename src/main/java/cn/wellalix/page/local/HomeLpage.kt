/*
 * Shows a five-column grid of saved link items, loaded from HomeItemSql rows through LitePal and
 * always followed by one extra add entry whose position is -1. The adapter holds the mode: mode 0
 * opens links and reacts to vertical swipes, while mode 1 edits, deletes and drag-reorders items
 * and shows the complete button. onReload reads rows on a worker thread and fills the shared nList
 * on the UI thread. Drags write each item's new index back into its stored position. In mode 0,
 * vertical swipes fade the page and, past five steps, open search or bookmarks.
 */
package cn.wellalix.page.local

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick

import cn.wellalix.activity.ScanActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.dialog.AddHomeItemDialog
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.Pw
import cn.nr19.u.view.list.IGridLayoutManager

import app.browser.helper.ImageLoadHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.nav.view.NavBaseView
import app.util.TextHelper


import java.util.Collections

import m.eie.lee.R

import org.litepal.LitePal

class HomeLpage(c: Context) : NavBaseView(c){

    // lpage_home 中的视图，使用时按 id 查找
    private val listView: RecyclerView get() = findViewById(m.eie.lee.R.id.listView)
    private val btnComplete: TextView get() = findViewById(m.eie.lee.R.id.btnComplete)
    private val imgLogo: ImageView get() = findViewById(m.eie.lee.R.id.imgLogo)
    private val frameSearchdiv: View get() = findViewById(m.eie.lee.R.id.frameSearchdiv)
    private val imageBack: ImageView get() = findViewById(m.eie.lee.R.id.imageBack)

    /**
     * The adapter is built on this same list instance, and the touch helper edits it too, so every
     * change must be followed by a notify call; the last entry is the add item.
     */
    var nList: MutableList<HomeItemSql> = mutableListOf()
    var nAdapter = HomeItemAdapter(m.eie.lee.R.layout.item_home_item,nList)

    /**
     * Pixels of vertical drag per fade step, set once in init from AppInfo.lastTabIndex divided by
     * 30.
     */
    var stepSize = 0
    var defaultAlpha = 0.95f
    /**
     * Raw screen coordinates of the last ACTION_DOWN; downY is moved to the current point once a
     * direction is chosen, so later steps count from there.
     */
    var downX = 0f
    var downY = 0f
    /**
     * 0 while the direction is undecided, 1 for an upward swipe, 2 for a downward one, -1 for a
     * horizontal one, which stops handling until the next ACTION_DOWN.
     */
    var touchMode = 0
    /**
     * Step reached in the current gesture; it drops to 0 when the finger moves back, which cancels
     * the action on release.
     */
    var scrollStep = 0

    init {
        inflate(c,m.eie.lee.R.layout.lpage_home,this)
        ButterKnife.bind(this,this)

        listView.layoutManager = IGridLayoutManager(c,5)
        listView.adapter = nAdapter
        listView.overScrollMode = View.OVER_SCROLL_NEVER

        // An index past the end is ignored. Position -1 is the add entry and opens the add dialog,
        // reloading on dismiss. In mode 0 the url is opened, and in mode 1 the item is edited,
        // except the item with the fixed link, which only shows a message.
        nAdapter.setOnItemClickListener { _, _, position: Int ->
            if (nList.size<=position){
                return@setOnItemClickListener
            }else if (nList[position].position==-1){
                App.runOnActivity { AddHomeItemDialog().apply { show(it.supportFragmentManager,"addhomeitem");dismissCallback= {onReload()} } }
            }else if (nAdapter.mode==0){
                Manager.open(nList[position].url)
            }else{
                if (nList[position].url=="http://sponsor.example/link.html"){
                    DiaUtils.showMessage("唯一赞助商链接，不支持编辑，其它标签均可编辑删除，谢谢理解。")
                    return@setOnItemClickListener
                }
                AppUtils.editItem(App.getString2(m.eie.lee.R.string.edit),nList[position]) { onReload() }
            }
        }
        // A long press in mode 0 switches to edit mode; returning false leaves the event
        // unconsumed.
        nAdapter.setOnItemLongClickListener { _, _, _ ->
            if (nAdapter.mode==0) setMode(1)
            false
        }
        nAdapter.setOnItemChildClickListener { _, view: View, position: Int ->
            when(view.id){
                m.eie.lee.R.id.btnDelete->{
                    if (nList[position].url=="http://sponsor.example/link.html"){
                        DiaUtils.showMessage("唯一赞助商链接，暂不支持删除，其它标签均可编辑删除，谢谢理解。")
                        return@setOnItemChildClickListener
                    }
                    // The row is deleted from the database first, then from the list, and then the
                    // whole grid is redrawn.
                    nList[position].delete()
                    nList.removeAt(position)
                    nAdapter.notifyDataSetChanged()
                }
            }
        }

        var touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Runs when a drag ends: each real item's list index becomes its stored position, so
            // the next onReload, ordered by position, returns the same order; the add item keeps
            // -1.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                nAdapter.notifyDataSetChanged()
                // Store the new order of every real item
                nList.forEachIndexed { pos, item ->
                    if (item.position!=-1){
                        item.position = pos
                        item.save()
                    }
                }
            }
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, direction: Int) {
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // No drag in mode 0, and never for the add entry.
                if (nAdapter.mode==0||nList[viewHolder.adapterPosition].position==-1){
                    return ItemTouchHelper.Callback.makeMovementFlags(0,0)
                }
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,0)
            }
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                App.logObjects("onMove",target.adapterPosition,viewHolder.adapterPosition)
                var position_dragged = viewHolder.adapterPosition
                var position_target = target.adapterPosition

                // The "add" item always stays last
                if (nList[position_target].position==-1){
                    return false
                }else if (Math.abs(position_dragged - position_target) == 1) {
                    Collections.swap(nList, position_dragged, position_target)
                } else if (position_dragged > position_target) {
                    // For non-adjacent moves the item is swapped one slot at a time so the others
                    // shift by one; e.g. dragged 5 and target 2 swaps 5↔4, 4↔3, 3↔2, leaving the
                    // item at 2 and the old items 2..4 at 3..5.
                    while (position_dragged > position_target) {
                        Collections.swap(nList, position_dragged, --position_dragged)
                    }
                } else if (position_dragged < position_target) {
                    while (position_dragged < position_target) {
                        Collections.swap(nList, position_dragged, ++position_dragged)
                    }
                }
                nAdapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                return true                }
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })

        touchHelper.attachToRecyclerView(listView)

        btnComplete.visibility = View.GONE

        // Applies defaultAlpha and the zero bottom margin shortly after construction.
        resetAlphaDelayed(1)
        onReload()

        stepSize = AppInfo.lastTabIndex/30
    }
    /**
     * When editing, leaving edit mode counts as handled and true is returned; otherwise false.
     */
    override fun shouldIntercept(): Boolean {
        if (nAdapter.mode != 0 ){
            setMode(0)
            return true
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Tracks only in mode 0, and after a horizontal swipe (touchMode -1) only a new
        // ACTION_DOWN restarts tracking; every event still goes on to super.
        if (ev!=null&&nAdapter.mode==0&&(ev.action == MotionEvent.ACTION_DOWN || touchMode!=-1)){
            var m =  ev.action
            if(m == MotionEvent.ACTION_DOWN){
                downX = ev.rawX
                downY = ev.rawY
                touchMode = 0
                scrollStep = 0
            }else if (m == MotionEvent.ACTION_UP){
                val step = scrollStep

                if (step==0){
                    return super.dispatchTouchEvent(ev)
                }else if (step>=5){
                    if (touchMode==2) App.runOnActivity{ it.showSearch() }
                    else Manager.open("dia:bookmark")
                    resetAlphaDelayed(500)
                }else{
                    resetAlphaDelayed(10)
                }
            }else if (m == MotionEvent.ACTION_MOVE){
                // Work out the swipe direction first, then the scroll step
                var dy = downY - ev.rawY

                // The first vertical move over 15 px picks the direction (positive dy means the
                // finger went up, mode 1) and resets downY; a horizontal move over 15 px that
                // comes first turns tracking off.
                if (touchMode==0){
                    if (Math.abs(dy)>15){
                        touchMode = if (dy>0) 1 else 2
                        downY = ev.rawY
                    }else if (Math.abs(ev.rawX-downX)>15){
                        touchMode=-1
                    }
                }else{
                    // Movement against the chosen direction counts as 0, and for a downward swipe
                    // dy is made positive.
                    if (touchMode==1){
                        if(dy<0)dy=0f
                    }else if (dy>0){
                        dy=0f
                    }else{
                        dy = Math.abs(dy)
                    }

                    // Example: with stepSize 20 and dy 50, step is 2 and alpha is 1-2/5 = 0.6; at
                    // dy 100 or more, step is capped at 5 and alpha reaches 0. scrollStep takes
                    // the uncapped value.
                    var step = (dy/stepSize.toFloat()).toInt()
                    scrollStep = if (step>=scrollStep) step else 0
                    if (step>5)step=5
                    // Fade the page while swiping
                    var al = 1-step/5f
                    listView.alpha = al
                    imgLogo.alpha = al

                    // Fade the search bar, or move it down
                    if (touchMode==1){
                        frameSearchdiv.alpha = al
                    }else{
                        // A downward swipe lowers the search bar's bottom margin from 10 dp by
                        // dy/5 px; e.g. dy 100 gives 10 dp minus 20 px.
                        var lp = frameSearchdiv.layoutParams
                        if (lp is RelativeLayout.LayoutParams){
                            lp.bottomMargin = app.util.AppUtils.dpToPx(context,10)-(dy.toInt()/5)

                            frameSearchdiv.layoutParams = lp
                        }
                    }
                }

            }
        }
        return super.dispatchTouchEvent(ev)
    }

    @OnClick(m.eie.lee.R.id.btnComplete,m.eie.lee.R.id.btnScan,m.eie.lee.R.id.btnInputSearchIcon,m.eie.lee.R.id.btnInputback)
    fun onClick(view: View){
        when(view.id){
            m.eie.lee.R.id.btnComplete->{
                setMode(0)
            }
            m.eie.lee.R.id.btnScan->{
                // Pw asks for the camera permission; only when it is granted is ScanActivity
                // started for result with request code 11.
                Pw({ result: Boolean ->
                    if (result)
                        App.runOnActivity {
                            it.startActivityForResult(Intent(context,ScanActivity::class.java),11)
                        }
                }, Manifest.permission.CAMERA)
            }
            m.eie.lee.R.id.btnInputSearchIcon,m.eie.lee.R.id.btnInputback->{
                App.runOnActivity { it.showSearch() }
            }
        }
    }
    /**
     * Mode 1 shows the delete button on every item except the add entry, and shows the complete
     * button; any other value hides both.
     */
    fun setMode(mode: Int){
        nAdapter.mode = mode
        nAdapter.notifyDataSetChanged()
        btnComplete.visibility = if (mode==1) View.VISIBLE else View.GONE
    }
    override fun onReload() {
        // Rows are read on a single worker thread in ascending position order; the list is then
        // replaced and the add entry appended on the UI thread.
        App.runOnSingleThread{
            // Read here, but the adapter's list changes on the UI thread, next to its notify.
            val rows = LitePal.order("position asc").find(HomeItemSql::class.java)
            App.runOnActivity{
                nList.clear()
                nList.addAll(rows)
                nList.add(HomeItemSql().apply { position = -1 ; icon="m:item_add"  })
                nAdapter.notifyDataSetChanged()
            }
        }
        var info = AppInfo

        // Logo and background are shown only when AppInfo holds a non-empty value for them, and
        // hidden otherwise.
        if (!info.getHomeLogo().isEmpty()){
            ImageLoadHelper.loadImage(context,imgLogo,info.getHomeLogo())
            imgLogo.visibility = View.VISIBLE
        }else{
            imgLogo.visibility = View.GONE
        }


        if (!info.homeBackImage.isEmpty()){
            imageBack.visibility = View.VISIBLE
            ImageLoadHelper.loadImage(context,imageBack,info.homeBackImage)
        }else{
            imageBack.visibility = View.GONE
        }
    }

    override fun onRelease() {
        onReload()
    }

    /**
     * Draws each item with its icon image or, when none loads, with its first letter on a coloured
     * card; mode is set from the page's setMode.
     */
    class HomeItemAdapter(@LayoutRes layoutResId: Int, data: MutableList<HomeItemSql>) : BaseQuickAdapter<HomeItemSql, BaseViewHolder>(layoutResId, data) {
        var mode = 0
        init {
            addChildClickViewIds(m.eie.lee.R.id.btnDelete)
        }
        override fun convert(helper: BaseViewHolder, item: HomeItemSql) {
            var itemBack = helper.getView<CardView>(m.eie.lee.R.id.imgback)
            helper.setText(m.eie.lee.R.id.name,item.name)
            var show = false
            // An icon starting with "#" is a colour, not an image; the image is used only if
            // loadImage reports success.
            if (item.icon!="" && !item.icon.startsWith("#"))
                if (ImageLoadHelper.loadImage(context,helper.getView(m.eie.lee.R.id.img),item.icon)) {
                    helper.getView<View>(m.eie.lee.R.id.img).visibility = View.VISIBLE
                    helper.getView<View>(m.eie.lee.R.id.textimg).visibility = View.GONE
                    itemBack.visibility =View.GONE

                    show = true
                }

            // No icon image: show the first letter on a coloured card
            if (!show){
                helper.getView<View>(m.eie.lee.R.id.img).visibility = View.GONE
                helper.getView<View>(m.eie.lee.R.id.textimg).visibility = View.VISIBLE
                // Uses the first character of the name, or "M" when truncate returns null.
                helper.setText(m.eie.lee.R.id.textimg, TextHelper.truncate(item.name,1)?:"M")
                itemBack.visibility =View.VISIBLE
            }


            if (mode==1&&item.position!=-1){
                helper.getView<View>(m.eie.lee.R.id.btnDelete).visibility = View.VISIBLE
            }else{
                helper.getView<View>(m.eie.lee.R.id.btnDelete).visibility = View.GONE
            }

            if (!show){
                // An item without a colour gets one of ten colours at random (index 0 to 9) and is
                // saved, so it keeps that colour next time.
                if (!item.icon.startsWith("#")){
                    val ran = Math.random()*10+0

                    item.icon = arrayOf("#F09C9C9C","#F0913F84","#F0DF294F","#F0FEAB45","#F0FE844F",
                        "#F08F8AF3","#F00086F1","#F0BB683C","#F0D9AF6C","#F0828EBA")[ran.toInt()]
                    item.save()
                }
                // An icon that Color.parseColor cannot read is replaced in memory with a fixed
                // colour, without saving.
                try {
                    itemBack.setCardBackgroundColor(Color.parseColor(item.icon))
                }catch (e:Exception){
                    item.icon="#F08F8AF3"
                    itemBack.setCardBackgroundColor(Color.parseColor(item.icon))
                }
            }
        }
    }
    /**
     * After the given delay, restores defaultAlpha on the list, logo and search bar and sets the
     * search bar's bottom margin to 0 dp, undoing swipe effects.
     */
    fun resetAlphaDelayed(mills: Int) {
        postDelayed({
            frameSearchdiv?:return@postDelayed
            listView.alpha = defaultAlpha
            imgLogo.alpha = defaultAlpha
            frameSearchdiv.alpha = defaultAlpha
            var lp = frameSearchdiv.layoutParams
            if (lp is RelativeLayout.LayoutParams){
                lp.bottomMargin = app.util.AppUtils.dpToPx(context,0)

                frameSearchdiv.layoutParams = lp
            }
        },mills.toLong())
    }
}
