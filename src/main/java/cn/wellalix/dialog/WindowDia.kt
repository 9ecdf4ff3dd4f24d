/*
 * A bottom sheet that lists the windows held by the activity's frame. The user can open a new tab
 * at the home URL, switch to a window by tapping its row, or close a window with the row's remove
 * button. onCreateView builds the list and its listeners. onResume rebuilds the rows from
 * frame.windows and marks the row at frame.currentIndex as selected. delItem keeps the rows and
 * tabs in step: it drops the row, closes the tab at the same position, then selects the row again.
 */
package cn.wellalix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.TextHelper
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.local.LocalPage
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import m.eie.lee.R

class WindowDia:
    BottomSheetDialogFragment() {


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // make the sheet's container transparent; fails silently while the view is not there yet
        try {
            (((view!!.parent.parent.parent) as View).fitsSystemWindows) = false
            (view!!.parent as ViewGroup).setBackgroundResource(android.R.color.transparent)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflating with a null root means the layout attributes on the root of dialog_window are
        // not applied against the sheet's container.
        val v = inflater.inflate(R.layout.dialog_window,null)

        v.findViewById<View>(R.id.create_tab).setOnClickListener {
            // The work runs inside the activity callback, so the page opens and the sheet
            // dismisses only when an activity is available. A home URL starting with "m:" opens as
            // a LocalPage, and any other URL opens as a WebPage with two empty strings.
            App.runOnActivity { ctx ->
                ctx.showPageInFrame(
                    if(AppInfo.homeUrl.startsWith("m:"))
                        LocalPage.newInstance(AppInfo.homeUrl)
                    else WebPage.newInstance(AppInfo.homeUrl, "", "")
                )
                dismiss()
            }
        }

        // mList is lateinit and is set only here, so onResume and delItem must not run before
        // onCreateView.
        mList = v.findViewById(R.id.list)
        mList.setIsAutoHideView(false)
        mList.configure(R.layout.dialog_window_item)

        mList.nAdapter!!.rowSpacing = App.getContext().resources.getDimensionPixelSize(R.dimen._1dp)

        mList.nAdapter!!.columnSpacing = App.getContext().resources.getDimensionPixelSize(R.dimen.small)

        // The row position is passed directly as the window index to showWindow, after which the
        // bar colors are refreshed.
        mList.nAdapter!!.setOnItemClickListener { adapter, view, position ->
            dismiss()
            App.runOnActivity {
                it.frame?.showWindow(position)
                it.updateBarColors()
            }
        }

        // Only the child with id remove is handled, and it deletes that row. Clicks on other
        // children do nothing.
        mList.nAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.remove->{delItem(position)}
            }
        }



        mList.overScrollMode = View.OVER_SCROLL_NEVER

        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // The drag flags are 0 and only left and right are given as swipe flags, so rows
                // have no drag direction.
                return makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {

                // The move is only logged, and returning false leaves the order unchanged.
                App.logObjects("onMove", target.adapterPosition, viewHolder.adapterPosition)

                return false
            }

            override fun onSwiped(
                viewHolder: RecyclerView.ViewHolder,
                direction: Int
            ) {

                when (direction) {
                    // A swipe in either direction deletes the row at the holder's adapter
                    // position.
                    ItemTouchHelper.LEFT, ItemTouchHelper.RIGHT -> delItem(
                        viewHolder.adapterPosition
                    )
                }
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

            }

        }).attachToRecyclerView(mList)
        return v
    }

    /**
     * The row is removed before the tab is closed. When the list empties, the sheet dismisses, but
     * the tab is still closed afterwards.
     */
    fun delItem(position: Int){


        mList.removeItem(position)

        App.logObjects("size",mList.count)

        if(mList.count == 0){
            dismiss()
        }
        App.runOnActivity {
            it.closeTab(position)

            // A missing frame gives 0. After this step the row at that index is marked: -1 marks
            // nothing, and an index not below count marks nothing. For example, with 3 rows and
            // currentIndex 1, only row 1 ends up selected.
            val selected = it.frame?.currentIndex ?: 0
            App.runOnActivity {
                listView().list.forEach { it.select = false }
                if(selected != -1)
                    if(selected < listView().count)
                        listView().getItem(selected)!!.select = true
                listView().refresh()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The rebuild is first posted to the fixed thread, which sleeps 50 ms, and then runs on
        // the activity.
        App.runOnFixedThread {
            Thread.sleep(50)
            App.runOnActivity {
                listView().clear()
                val windows = it.frame?.windows ?: ArrayList()
                for(item in windows){
                    // Windows without a current page get no row.
                    val page = item.getCurrentPage() ?: continue
                    val listItem = IListItem()
                    listItem.name = page.name
                    listItem.msg = page.url
                    if(page.url == "m:home"){
                        listItem.imgId = R.mipmap.ic_home_windowdia
                        listItem.msg = "m:home"
                    }else if(page.url.startsWith("http")){
                        // site root followed by the favicon path
                        listItem.img = (TextHelper.substringBeforeSafe(page.url,9,"/") ?: page.url) + "/favicon.ico"
                    }
                    listView().add(listItem)
                }
                // This is the same selection rule as in delItem, applied to the rebuilt rows.
                val selected = it.frame?.currentIndex ?: 0
                App.runOnActivity {
                    listView().list.forEach { it.select = false }
                    if(selected != -1)
                        if(selected < listView().count)
                            listView().getItem(selected)!!.select = true
                    listView().refresh()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    lateinit var mList: IListView
    fun listView(): IListView = mList



    companion object{
        val DEFAULT_POSITION = 0
    }
}
