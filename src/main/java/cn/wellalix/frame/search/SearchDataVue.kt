/*
 * A search panel that shows one of two child views depending on the query text. With an empty
 * query it shows an inflated tag list of past searches, optionally followed by the clipboard text,
 * plus a button that wipes all search history after confirmation. With text it shows a result list
 * that a single background thread fills with matching history, bookmark and past-search rows,
 * which are then handed to the UI thread. The two listener properties wire callbacks into both
 * child lists, so they must be set after construction.
 */
package cn.wellalix.frame.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.config.Configs
import app.icons.FileIconMapper
import app.util.ClipboardUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.BookmarkSql
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.SearchHistorySql
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.view.TagListView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import m.eie.lee.R
import org.litepal.LitePal

/**
 * 搜索记录面板
 */
class SearchDataVue(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    lateinit var tabView: View
    lateinit var mTabList: TagListView
    lateinit var clearButton: View
    /**
     * Assigning this forwards taps from both child lists to one callback. The tag list hands over
     * its own item, while the result list looks its item up by position and calls nothing if that
     * lookup returns null.
     */
    var onItemClickListener: ((IListItem, Int) -> Unit)? = null
        set(listener) {
            field = listener
            mTabList.setOnItemClickListener { _, pos, item ->
                listener?.invoke(item, pos)
            }
            listView.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (listener != null) {
                        listView.getItem(position)?.let { listener.invoke(it, position) }
                    }
                }

            })
        }
    /**
     * Long presses are forwarded only from the tag list, not from the result list.
     */
    var onItemLongClickListener: ((IListItem, Int) -> Unit)? = null
        set(listener) {
            field = listener
            mTabList.setOnItemLongClickListener { _, pos, item ->
                listener?.invoke(item, pos)
            }
        }

    init {
        tabView = View.inflate(context, R.layout.browser_search_history, null)
        mTabList = (tabView.findViewById<View>(R.id.main_search_history_tablist) as TagListView)
        mTabList.initColors(R.layout.item_tag_card)
        clearButton = tabView.findViewById(R.id.clearButton)
        clearButton.setOnClickListener {
            DiaUtils.text(
                null, App.getString2(R.string.tips_clear_all_record),
                App.getString2(R.string.yes),
                { index ->
                    when (index) {
                        // Only index 0 of the dialog's callback does anything. It deletes every
                        // stored search-history row and then empties the tag list's items and
                        // views.
                        0 -> {
                            LitePal.deleteAll(SearchHistorySql::class.java)
                            mTabList.items.clear()
                            mTabList.removeAllViews()
                            // Any highlighted tag is deselected before the index is reset to -1,
                            // which marks that nothing is selected.
                            val item = mTabList.mCutSelectItem
                            if (item != -1) {
                                mTabList.updateSelection(item, false)
                            }
                            mTabList.mCutSelectItem = -1
                        }
                    }
                },
                App.getString2(R.string.cancel)
            )
        }

    }

    /**
     * Property initialisers and init blocks run in declaration order, so this is created after the
     * init block above, which does not touch it.
     */
    var listView = IListView(context).apply {
        configure(R.layout.item_search_data)
    }

    fun updateSearch(value:String?){
        // Only one of the two child views is attached at a time.
        removeAllViews()
        if(Configs.isEmpty(value)){
            addView(tabView)
            //默认显示历史
            mTabList.items.clear()
            mTabList.removeAllViews()
            val item = mTabList.mCutSelectItem
            if (item != -1) {
                mTabList.updateSelection(item, false)
            }
            mTabList.mCutSelectItem = -1
            // The history getter is ordered oldest first, so the newest search ends up last among
            // these tags.
            for (item in history) {
                mTabList.addItem(item)
            }
            //剪贴板内容
            if (AppInfo.displaySystemCopyContent){
                val clipText = ClipboardUtils.getClipboardText(context)
                if(!Configs.isEmpty(clipText)){
                    // The clipboard tag gets id -1 and is appended after the history tags.
                    mTabList.addItem(IListItem(-1,clipText))
                }
                // The clear button is hidden when the list holds at most one tag. For example, no
                // history plus a clipboard tag gives 1, so it is hidden, while two history tags
                // plus a clipboard tag give 3, so it is shown.
                if (mTabList.getList().size <= 1){
                    clearButton.visibility = View.GONE
                }else{
                    clearButton.visibility = View.VISIBLE
                }
            }
        }else{
            addView(listView)
            // Rows from the previous query are removed at once rather than staying visible while
            // the background query runs.
            listView.clear()
            //历史与书签
            App.runOnSingleThread {
                // Rows are gathered here and put into the list on the UI thread, which clears it
                // first, so a later query's rows replace an earlier query's.
                val items = mutableListOf<IListItem>()
                if (Configs.getBoolean("searchBookmarkRecord", true)) {
                    // The query text is wrapped in % for a substring match in either column. Any %
                    // or _ typed by the user also acts as a LIKE wildcard. Up to 10 history rows
                    // (type2 4) and 10 bookmark rows (type2 3) are returned.
                    val historyRows = LitePal.where("name like ? or url like ? ", "%$value%","%$value%").limit(10).find(HistorySql::class.java)
                    historyRows.forEach {
                        val result = IListItem(it.id, it.name, it.url)
                        result.type2 = 4
                        result.imgId = FileIconMapper.iconForType(it.type)
                        items.add(result)
                    }
                    val bookmarkRows = LitePal.where("name like ? or url like ? ", "%$value%","%$value%").limit(10).find(BookmarkSql::class.java)
                    bookmarkRows.forEach {
                        val result = IListItem(it.id, it.name, it.url)
                        result.type2 = 3
                        result.imgId = FileIconMapper.iconForType(it.type)
                        items.add(result)
                    }
                }
                //搜索记录
                LitePal.where("value like ?", "%$value%").limit(10).find(SearchHistorySql::class.java).forEach {
                    // Past searches are added whether or not the bookmark and history setting is
                    // on, and they take the fixed subtitle shown here.
                    val result = IListItem(it.id, it.value, "历史搜索")
                    result.imgId = R.mipmap.ic_search
                    items.add(result)
                }
                App.runOnActivity {
                    listView.clear()
                    // Rows are added without a refresh for each one, then the list is refreshed
                    // once and scrolled to its last row.
                    items.forEach { listView.addSilently(it) }
                    listView.refresh()
                    listView.scrollToItem(listView.count - 1)
                }
            }
        }
    }

    private val history:List<IListItem>
        get() {
            val list = mutableListOf<IListItem>()
            // The newest 20 rows are fetched and each is inserted at the front, which reverses
            // their order. For example, times 5, 4 and 3 become the list 3, 4, 5.
            LitePal.order("time desc").limit(20).find(SearchHistorySql::class.java).forEach {
                if (list.size > 20) return@forEach
                list.add(0, IListItem(it.id, it.value))
            }
            return list
        }

}
