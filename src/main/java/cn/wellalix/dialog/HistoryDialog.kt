/*
 * Shows up to 500 history records, newest first, with date header rows, a keyword filter, a
 * long-press menu and a clear-all button. All setup runs inside pauseCallback, which is assigned
 * in init: it builds the list, wires the listeners, sets the content, then loads records on a
 * single background thread and posts them to the activity thread. The list's itemList and
 * backupList are shared state. While a keyword is typed, backupList holds the full list and
 * itemList holds only the matches. A tap looks the record up again by id through handleItem, which
 * also dismisses the dialog.
 */
package cn.wellalix.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.dialog.ContentDialog
import app.icons.FileIconMapper
import app.list.touch.StyledListAdapter
import app.list.touch.TouchRecyclerView
import app.list.touch.TouchTracker
import app.util.AppUtils
import cn.wellalix.config.App
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.nr19.u.UView
import cn.nr19.u.view.list.ILinearLayoutManager
import cn.nr19.u.view.list.i.IListItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import m.eie.lee.R
import org.litepal.LitePal

class HistoryDialog: ContentDialog() {

    lateinit var list: TouchRecyclerView
    /**
     * Formatted once, as month and day, when the dialog is created; records whose date equals it
     * get no header row.
     */
    private val today = AppUtils.formatTime(System.currentTimeMillis(),"MM月dd日",false)
    /**
     * Date of the most recent header row added, so that consecutive records from the same day
     * share one header; only the loading loop writes it.
     */
    private var lastDate = ""
    private var layoutId = R.layout.dialog_history

    /**
     * Backed by layoutId, so assigning layoutRes changes the layout this dialog reports.
     */
    override var layoutRes: Int
        get() {
        return layoutId
    }
        set(layoutRes) {
        layoutId = layoutRes
    }

    init {
        pauseCallback = {
            list = TouchRecyclerView(hostContext)
            list.nAdapter = StyledListAdapter(list.itemList, R.layout.item_i2, R.layout.item_time)
            list.overScrollMode = View.OVER_SCROLL_NEVER
            list.adapter = list.nAdapter
            list.layoutManager = ILinearLayoutManager(list.context)
            list.addOnItemTouchListener(TouchTracker(list))

            list.nAdapter!!.setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // getItem can give null for a position it cannot resolve, and such a tap is
                    // ignored.
                    list.getItem(position)?.run {
                        handleItem(this)
                    }
                }
            })
            list.nAdapter!!.setOnItemLongClickListener(object : OnItemLongClickListener{
                override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                    // A position with no item falls back to a blank IListItem, so the menu still
                    // opens and acts on that blank item.
                    val item = list.getItem(position) ?: IListItem()
                    val x = list.nDownPositionX
                    val y = UView.getY(view)
                    // Each index matches the order of the menu labels built below: open, delete,
                    // clear, copy URL, add to home.
                    fun action(index:Int) {
                        when(index) {
                            0 -> handleItem(item)
                            1 -> {
                                // The database row is deleted first; the row leaves the visible
                                // list only when position is still inside itemList.
                                LitePal.delete(HistorySql::class.java,item.id.toLong())
                                if (list.itemList.size > position && position != -1) {
                                    list.itemList.removeAt(position)
                                    list.nAdapter!!.notifyDataSetChanged()
                                }
                            }
                            2 -> {
                                LitePal.deleteAll(HistorySql::class.java)
                                list.clear()
                            }
                            3 -> {
                                AppUtils.copyToClipboard(hostContext,item.url)
                                App.showToast(getString(R.string.tips_copycomplete))
                            }
                            4 -> {
                                // The home entry takes its name, URL and icon from the pressed
                                // row, and a missing image becomes an empty icon string.
                                val sql = HomeItemSql().add().apply {
                                    name = item.name
                                    url = item.url
                                    icon = item.img ?: ""
                                }
                                cn.wellalix.utils.AppUtils.editItem(App.getString2(R.string.add2home), sql) {
                                    App.showToast(getString(R.string.tips_addcomplete))
                                }
                            }
                            else -> {}
                        }
                    }
                    val menu = mutableListOf<String>().apply {
                        add(App.getString2(R.string.open))
                        add(App.getString2(R.string.delete))
                        add(App.getString2(R.string.clear))
                        add(App.getString2(R.string.name_copy_url))
                        add(App.getString2(R.string.add2home))
                    }
                    // The menu is anchored at the press position taken above; returning true
                    // consumes the long press.
                    DiaUtils.redio_mini(menu, ::action, null, 120, x, y)
                    return true
                }
            })

            rootView.findViewById<EditText>(R.id.editRetrieval).addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Each change rebuilds itemList from backupList, keeping rows whose non-empty name
                // contains the text, case-sensitively. For example, with rows "News" and "news",
                // the text "new" keeps only "news". Empty text restores the full list and drops
                // the backup.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val text = s.toString()
                    // the full list is kept aside while a keyword filters it
                    if (list.backupList == null) {
                        val backup = ArrayList<IListItem>()
                        list.backupList = backup
                        backup.addAll(list.itemList)
                    }
                    list.itemList.clear()
                    if (TextUtils.isEmpty(text)) {
                        list.itemList.addAll(list.backupList!!)
                        list.backupList = null
                    } else {
                        for (it in list.backupList!!) {
                            if (!TextUtils.isEmpty(it.name)) {
                                if (it.name.contains(text)) {
                                    list.itemList.add(it)
                                }
                            }
                        }
                    }
                    list.nAdapter!!.notifyDataSetChanged()
                }
                override fun afterTextChanged(s: Editable) {
                }
            })

            rootView.findViewById<ImageView>(R.id.buttonClear).setOnClickListener {
                // Only choice index 0 clears the history, removing the rows from the screen before
                // deleting them from the database.
                DiaUtils.text(null, App.getString2(R.string.tips_clear_all_record), App.getString2(R.string.yes), {
                    if(it == 0) {
                        list.clear()
                        LitePal.deleteAll(HistorySql::class.java)
                    }
                }, App.getString2(R.string.cancel))
            }

            setContentView(list)
            setName(App.getString2(R.string.historyRecord))

            App.runOnSingleThread {
                // Only these columns are read, so img stays unset on every row built here.
                val records = LitePal
                    .select("id","url","type","time","name")
                    .order("time desc")
                    .limit(500).find(HistorySql::class.java)
                val items = ArrayList<IListItem>()
                records.forEach {
                    // Record rows use styleType 0, and header rows use 1. The row keeps the
                    // record's id so that handleItem and delete can find it in the database again.
                    val item = IListItem(it.name).apply {
                        this.msg = it.url
                        id = it.id
                        url = it.url
                        type2 = it.type
                        styleType = 0
                        imgId = FileIconMapper.iconForType(it.type)
                        val date = AppUtils.formatTime(it.time, "MM月dd日", false)
                        // a date header precedes the first record of each day, except today
                        if(date != lastDate && date != today) {
                            lastDate = date
                            items.add(IListItem().apply {
                                styleType = 1
                                name = date
                            })
                        }
                        // Only the displayed name is cut: a 60-character title becomes its first
                        // 50 characters plus "...", and the stored record keeps its full name.
                        if(name.length>50) {
                            name = name.substring(0,50)+"..."
                        }
                    }
                    items.add(item)
                }
                // Rows are built off the main thread and handed to the list on the activity
                // thread; while a keyword filters the list they join the kept full list.
                App.runOnActivity {
                    (list.backupList ?: list.itemList).addAll(items)
                    list.nAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The record is read again by id, so a row whose record was deleted shows a message instead.
     * Only type 2 records open their URL, with a null URL passed as an empty string. The dialog is
     * dismissed in every case.
     */
    private fun handleItem(item: IListItem) {
        LitePal.find(HistorySql::class.java,item.id.toLong()).run {
            if(this == null) {
                DiaUtils.showMessage(App.getString2(R.string.data_not_exist))
            } else if(this.type==2) {
                Manager.open(this.url ?: "")
            }
        }
        dismiss()
    }
}
