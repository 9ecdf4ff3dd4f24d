/*
 * Runs the search panel: it binds the input box, send label, suggestion list and history view,
 * wires listeners on them, and sends submitted text through search. The send label's text chooses
 * the action. setKeyword sets that label, and search compares against it. History clicks branch on
 * each item's type2, and long clicks delete a SearchHistorySql row along with its view. When
 * AppInfo.noRecordMode is off, searches update or insert a SearchHistorySql row keyed by the text.
 */
package cn.wellalix.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.config.Configs
import app.search.BaseBrowserFragment
import app.search.SearchKeyListener
import app.search.SearchTextWatcher
import app.search.SearchTipClickListener
import app.util.AppUtils
import app.util.LayoutWatcher
import app.util.UrlUtils
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.BookmarkSql
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.SearchHistorySql
import cn.wellalix.frame.search.SearchDataVue
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.YListView
import m.eie.lee.R
import org.litepal.LitePal

class SearchFt : BaseBrowserFragment() {

    lateinit var mRoot: View

    @JvmField
    var mState = 0

    @BindView(R.id.ft_search_copy)
    lateinit var mCopyTips: View

    @BindView(R.id.ft_search_history)
    lateinit var mHistory: SearchDataVue

    @BindView(R.id.ed_clear)
    lateinit var mInputClear: ImageView

    @BindView(R.id.ed_input)
    lateinit var mInputEdit: EditText

    @BindView(R.id.ft_search_send)
    lateinit var mSend: TextView

    @BindView(R.id.ft_search_tips)
    lateinit var mTips: YListView

    /**
     * -1 means unset; search records 0 in new history rows in that case.
     */
    var mSearchEngineId = -1
    @JvmField
    var mKeyword = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // ButterKnife must bind the inflated root before any @BindView field below is touched.
        mRoot = inflater.inflate(R.layout.browser_search, null)
        ButterKnife.bind(this, mRoot)
        LayoutWatcher(mRoot.findViewById(R.id.ft_src))
        // Clicks that reach the root itself close the search only when clickNullContentExitSearch
        // is on; it defaults to off.
        mRoot.setOnClickListener {
            if (Configs.getBoolean("clickNullContentExitSearch", false)) {
                App.runOnActivity { it.hideSearch() }
            }
        }
        mInputEdit.addTextChangedListener(SearchTextWatcher(this))
        mInputEdit.setOnKeyListener(SearchKeyListener(this))
        mTips.initAdapter(R.layout.list_search_item)
        // initAdapter on the line above must run first, because the !! assumes it created
        // nAdapter.
        mTips.nAdapter!!.setOnItemClickListener(SearchTipClickListener(this))
        mHistory.onItemClickListener = { item, position ->
            when (item.type2) {
                0 -> {
                    mInputEdit.setText(item.name)
                    mInputEdit.setSelection(mInputEdit.text.toString().length)
                    if (Configs.getBoolean("clickRecord2Search", true) && mInputEdit.text.toString()
                            .trim().isNotEmpty()
                    ) {
                        search(mInputEdit.text.toString())
                    }
                }
                3 -> {
                    val bookmarkSql =
                        LitePal.find(BookmarkSql::class.java, item.id.toLong())
                    if (bookmarkSql == null) {
                        DiaUtils.show(App.getString2(R.string.tips_data2null))
                    } else {
                        if (bookmarkSql.type == 2) {
                            Manager.open(bookmarkSql.url)
                        }
                    }
                }
                4 -> {
                    // Type 4 hides the search before the lookup, so the panel closes even when the
                    // row is missing; type 3 leaves it open.
                    App.runOnActivity { it.hideSearch() }
                    val historySql = LitePal.find(HistorySql::class.java, item.id.toLong())
                    if (historySql == null) {
                        DiaUtils.show(App.getString2(R.string.tips_data2null))
                    } else {
                        if (historySql.type == 2) {
                            Manager.open(historySql.url ?: "")
                        }
                    }
                }
            }
        }
        mHistory.onItemLongClickListener = { item, position ->
            DiaUtils.text(
                null,
                App.getString2(R.string.tips_delete),
                App.getString2(R.string.yes),
                { which: Int ->
                    if (which == 0) {
                        // The row is deleted by id whatever the position. The bounds check then
                        // skips removing the view for out-of-range positions; for example,
                        // position 5 with 5 items is skipped.
                        LitePal.delete(
                            SearchHistorySql::class.java,
                            item.id.toLong()
                        )
                        val mTabList = mHistory.mTabList
                        if (position > -1 && position < mTabList.items.size) {
                            mTabList.removeView(mTabList.items[position].view)
                            mTabList.items.removeAt(position)
                        }
                    }
                },
                App.getString2(R.string.cancel)
            )
        }
        // The copy shortcut starts hidden, and search hides it again after each submit.
        mCopyTips.visibility = View.GONE
        mCopyTips.setOnClickListener {
            AppUtils.copyToClipboard(requireBrowser(), mInputEdit.text.toString())
            AppUtils.toggleKeyboard(requireBrowser(), mInputEdit, true)
            App.runOnActivity { it.hideSearch() }
            App.showToast("已复制")
        }
        loadDefaultTips()
        return mRoot
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @OnClick(R.id.ed_clear, R.id.ft_search_send)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ed_clear -> mInputEdit.setText(null)
            R.id.ft_search_send -> {
                search(mInputEdit.text.toString())
            }
        }
    }

    override fun setupContent() {}

    /**
     * Replaces the list with five type-1 URL fragments. BaiduTipsCallback calls this when a
     * response leaves the list empty.
     */
    fun loadDefaultTips() {
        mTips.clear()
        mTips.addItem(
            IListItem(
                "http://",
                1
            )
        )
        mTips.addItem(
            IListItem(
                "www.",
                1
            )
        )
        mTips.addItem(
            IListItem(".com", 1)
        )
        mTips.addItem(
            IListItem(".cn", 1)
        )
        mTips.addItem(
            IListItem(".net", 1)
        )
    }

    /**
     * When Configs.isEmpty reports false, the cursor moves to the end and the label becomes "搜索",
     * which search needs before it will query. Otherwise the label becomes "取消", and search then
     * only runs the cleanup at the end.
     */
    fun setKeyword(keyword: String) {
        mInputEdit.setText(keyword)
        mHistory.updateSearch(keyword)
        if (!Configs.isEmpty(keyword)) {
            mInputEdit.setSelection(keyword.length)
            mSend.setText("搜索")
        } else {
            mSend.text = "取消"
        }
    }

    fun setHistoryVisible(b: Boolean) {
        mHistory.visibility = if (b) View.GONE else View.VISIBLE
    }

    fun updateTipsVisibility() {
        mTips.visibility = if (Configs.getBoolean(
                "closeSearchTips",
                false
            )
        ) View.GONE else View.VISIBLE
    }

    /**
     * "进入" opens the keyword through UrlUtils.resolveUrl, and "搜索" passes it to Manager.search and
     * records history. Any other label text skips straight to the cleanup at the end.
     */
    fun search(keyword: String) {
        App.runOnActivity { activity ->
            AppUtils.toggleKeyboard(requireBrowser(), mInputEdit, true)
            if (mSend.text.toString() == "进入") {
                Manager.open(UrlUtils.resolveUrl(keyword, null))
            } else if (mSend.text.toString() == "搜索") {
                var searchEngineId = mSearchEngineId
                if (searchEngineId == -1) {
                    searchEngineId = 0
                }
                Manager.search(keyword)

                // 判断是否处于无痕模式
                if (!AppInfo.noRecordMode) {

                    // A matching row only gets its time refreshed, so a repeated keyword adds no
                    // duplicate row or view and keeps its old searchEngineId.
                    val searchHistorySql: SearchHistorySql?
                    searchHistorySql = LitePal.where("value=?", keyword)
                        .findFirst(
                            SearchHistorySql::class.java
                        )
                    if (searchHistorySql != null) {
                        searchHistorySql.time = System.currentTimeMillis()
                        searchHistorySql.save()
                    } else {
                        val newHistory = SearchHistorySql()
                        newHistory.value = keyword
                        newHistory.time = System.currentTimeMillis()
                        newHistory.searchEngineId = searchEngineId
                        newHistory.save()
                        mHistory.mTabList.addItem(IListItem(keyword))
                    }
                }
            }
            // This runs for every label value.
            mCopyTips.visibility = View.GONE
            activity.hideSearch()
        }
    }
}
