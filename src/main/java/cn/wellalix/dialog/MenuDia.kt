/*
 * Shows the browser's main menu as a bottom sheet whose entries are laid out in swipeable grid
 * pages, with one indicator dot per page beneath them. onCreateView builds the empty ViewPager,
 * its adapter and the dot frame. onStart then fills them from MenuItems inside
 * App.runOnFixedThread, handing every view change to App.runOnActivity, so the lateinit views must
 * exist before onStart runs. Each page is an IListView of up to 15 entries whose click handler
 * dismisses the sheet and then, on the activity, either acts directly on the current page or
 * AppInfo flags, or turns the entry into a url passed to Manager.open. Toggle entries are tinted
 * with the select color while their AppInfo flag is on, and every toggle saves its new value
 * through Configs.
 */
package cn.wellalix.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.Page
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.FloatPlayerUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.ShareAction
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gyf.immersionbar.BarHide
import app.browser.helper.MenuItems
import app.reader.ReaderPage
import app.util.AppUtils
import app.util.AssetFiles
import app.util.UrlUtils
import m.eie.lee.R
import app.config.Configs

class MenuDia : BottomSheetDialogFragment() {

    /**
     * Set in onAttach and read by the work in onStart for colors and new views, so it must not be
     * read before the fragment is attached.
     */
    lateinit var ctx:Context

    /**
     * Root of the inflated dialog_menu layout; every other view field is looked up inside it in
     * onCreateView.
     */
    lateinit var mRoot : FrameLayout

    /**
     * Holds the menu grid pages; its page listener keeps the indicator dots in step with the shown
     * page.
     */
    lateinit var mViewPager : ViewPager
    /**
     * Holds one ListPageItem per page; onStart clears and refills its items and calls
     * notifyDataSetChanged after each add, so the pager picks up pages as they arrive.
     */
    lateinit var nAdapter : MenuPagerAdapter
    /**
     * One dot view per page, in the same order as nAdapter.items, so onPageSelected can index it
     * with the pager position.
     */
    lateinit var mIndicatorList : MutableList<View>
    /**
     * Horizontal holder for the dots; it must stay a LinearLayout because each added dot's layout
     * params are cast to LinearLayout.LayoutParams.
     */
    lateinit var mIndicatorFrame : LinearLayout


    /**
     * view!! and the three chained parent calls require the sheet's view to sit at least three
     * levels deep in attached parents by the time this runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //默认不占用状态栏
        (view!!.parent.parent.parent as View).fitsSystemWindows = false
    }



    /**
     * Keeps the context for later color lookups and view creation; in the fragment lifecycle
     * onAttach comes before onCreateView and onStart.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null root, so the layout's own root layout params are not applied here;
        // the returned view is what the dialog shows.
        mRoot = inflater.inflate( R.layout.dialog_menu, null) as FrameLayout

        mViewPager = mRoot.findViewById(R.id.viewPager)
        // The adapter starts empty; pages are only added from onStart.
        nAdapter = MenuPagerAdapter()
        mViewPager.adapter = nAdapter
        // Only onPageSelected does work; the scroll callbacks stay empty because the dots change
        // on selection, not while dragging.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Resets every dot to the mask color, then marks the one at the new position; the
                // index matches only because onStart adds each page and its dot in the same posted
                // block.
                for(v in mIndicatorList)
                    v.setBackgroundColor(ctx.getColor(R.color.mask))
                mIndicatorList[position].setBackgroundColor(ctx.getColor(R.color.select))
            }
        })
        mIndicatorFrame = mRoot.findViewById(R.id.indicatorFrame)
        mIndicatorList = mutableListOf()
        // Tapping the view with id top closes the sheet.
        mRoot.findViewById<View>(R.id.top).setOnClickListener {
            dismiss()
        }

        var barHide = BarHide.FLAG_SHOW_BAR
        if (AppInfo.enableFullMode)
            barHide = BarHide.FLAG_HIDE_STATUS_BAR
        // The adapter has no pages yet at this point, so the pager stays empty until onStart adds
        // them.
        nAdapter.notifyDataSetChanged()

        return mRoot
    }

    /**
     * Recolors the status bar through Configs each time the sheet resumes.
     */
    override fun onResume() {
        super.onResume()
        Configs.setStatusBarColor(ctx.getColor(R.color.statusBar))
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Because onStart runs each time the sheet becomes visible again, the pages are rebuilt from
     * the current AppInfo flags, which keeps the toggle highlights current.
     */
    override fun onStart() {
        super.onStart()
        App.runOnFixedThread {
            Thread.sleep(50)
            // A repeated start rebuilds the pages and dots instead of appending a second set.
            App.runOnActivity {
                nAdapter.items.clear()
                mIndicatorList.clear()
                mIndicatorFrame.removeAllViews()
            }
            // menuList is used only for icon lookups; the entries and their order come from
            // getMenuList.
            val menuList = MenuItems.buildMenuList()
            // Default tint for every entry; the toggle checks below switch an entry to the select
            // color when its mode is on.
            val color = ctx.getColor(R.color.colorBtn)
            // Collects the entries of the page being filled; it is replaced by a new list each
            // time 15 are reached.
            var items: MutableList<IListItem> = mutableListOf()
            for( str in MenuItems.getMenuList()) {
                val item = IListItem(str)
                item.imgId = MenuItems.findIconId(menuList,str)
                item.color = color
                // Entries are matched by their localized display text, so these checks and the
                // click handler's when only work while the menu strings equal these resources
                // exactly.
                if (str == App.getString2(R.string.fullscreen)){
                    if(AppInfo.enableFullMode)
                        item.color = ctx.getColor(R.color.select)
                }
                if (str == App.getString2(R.string.noPicMode)){
                    if(AppInfo.noPicMode)
                        item.color = ctx.getColor(R.color.select)
                }
                if (str == App.getString2(R.string.norecord)){
                    if(AppInfo.noRecordMode)
                        item.color = ctx.getColor(R.color.select)
                }
                if (str == App.getString2(R.string.pcmode)){
                    if(AppInfo.pcMode)
                        item.color = ctx.getColor(R.color.select)
                }
                // This check uses the fragment's getString rather than App.getString2, so it needs
                // the fragment to still be attached when the loop reaches it.
                if (str == getString(R.string.xfsp)){
                    if(AppInfo.enableFloatingBall)
                        item.color = ctx.getColor(R.color.select)
                }
                items.add(item)
                // Items are cut into pages of 15, a multiple of the 5 set as nRowSize. For
                // example, 32 menu entries give pages of 15, 15 and 2, and 30 entries give exactly
                // two pages.
                if(items.size == 15){
                    // each page gets its own list, the next items go to a new one
                    val ls = items
                    // Everything that touches views or adapters is posted to the activity; ls
                    // rather than items is captured, so reassigning items below does not change
                    // what this page shows.
                    App.runOnActivity {
                        // A fresh IListView per page, using dialog_menu_item as the layout of each
                        // entry.
                        val listView = IListView(ctx)
                        listView.nRowSize = 5
                        listView.configure(R.layout.dialog_menu_item)
                        // The ?. calls skip both the padding color and the click listener when
                        // configure left nAdapter null.
                        listView.nAdapter?.padding = App.getColor2(R.color.name)
                        listView.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(
                                listAdapter: BaseQuickAdapter<*, *>,
                                view: View,
                                position: Int
                            ) {
                                // position is local to this page's list view; the sheet is
                                // dismissed before any action runs.
                                val item = listView.getItem(position)!!
                                dismiss()
                                // The action runs with the activity and its current page; when
                                // there is no current page nothing happens, even for entries such
                                // as exit that do not use the page.
                                App.runOnActivity { activity ->
                                    val page = activity.getCurrentPage()
                                    if(page != null){
                                        var url = ""
                                        // Branches that only set url fall through to Manager.open;
                                        // every branch that acts directly, and the else branch,
                                        // returns from the block first so open is skipped.
                                        when(item.name){
                                            App.getString2(R.string.name_help) -> {
                                                url = App.getString2(R.string.helpUrl)
                                            }
                                            App.getString2(R.string.name_menu_about) -> {
                                                url = "m:about"
                                            }
                                            App.getString2(R.string.fullscreen) -> {
                                                // Full mode flips, is saved under enableFullMode,
                                                // and is then applied by Manager.onReload and
                                                // updateBarColors; the highlight changes the next
                                                // time the sheet starts.
                                                AppInfo.enableFullMode = !AppInfo.enableFullMode
                                                Configs.putBoolean("enableFullMode",AppInfo.enableFullMode)
                                                Manager.onReload()
                                                activity.updateBarColors()
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.download) ->{
                                                url = "dia:download"
                                            }
                                            App.getString2(R.string.refresh) ->{
                                                activity.refreshCurrentPage()
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.loadLogcat) ->{
                                                // Logcat, code view and read mode need a WebPage;
                                                // other page types get the pageNotSupported toast
                                                // and no url is opened.
                                                if(activity.getCurrentPage() !is WebPage){
                                                    App.showToast(getString(R.string.pageNotSupported))
                                                    return@runOnActivity
                                                }
                                                // The current page's uid is passed so the
                                                // logcat view is tied to that page.
                                                url = "m:logcat?sign="+activity.getCurrentPage()!!.uid
                                            }
                                            App.getString2(R.string.code) ->{
                                                if(activity.getCurrentPage() !is WebPage){
                                                    App.showToast(getString(R.string.pageNotSupported))
                                                    return@runOnActivity
                                                }
                                                // Same page-uid url scheme as the logcat entry, on
                                                // the m:code path.
                                                url = "m:code?sign="+activity.getCurrentPage()?.uid
                                            }
                                            App.getString2(R.string.adblock) ->{
                                                url = "dia:adblock"
                                            }
                                            App.getString2(R.string.addbookmark) ->{
                                                // Add-bookmark calls onPageLoad on the current page
                                                // and opens nothing, unlike bookmark and history,
                                                // which open dia: urls.
                                                activity.getCurrentPage()?.onPageLoad()
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.bookmark) ->{
                                                url = "dia:bookmark"
                                            }
                                            App.getString2(R.string.history) ->{
                                                url = "dia:history"
                                            }
                                            App.getString2(R.string.scriptManager) ->{
                                                url = "dia:script"
                                            }
                                            App.getString2(R.string.refresh) ->{
                                                activity.refreshCurrentPage()
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.pcmode) ->{
                                                // PC mode flips, is saved under enablePcMode and is
                                                // applied through Manager.onReload.
                                                AppInfo.pcMode = !AppInfo.pcMode
                                                Configs.putBoolean("enablePcMode",AppInfo.pcMode)
                                                Manager.onReload()
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.norecord) ->{
                                                // No-record mode only flips and saves its flag;
                                                // nothing is reloaded.
                                                AppInfo.noRecordMode = !AppInfo.noRecordMode
                                                Configs.putBoolean("noRecordMode",AppInfo.noRecordMode)
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.noPicMode) ->{
                                                // No-pic mode flips, is saved, and then only the
                                                // current page is refreshed.
                                                AppInfo.noPicMode = !AppInfo.noPicMode
                                                Configs.putBoolean("noPicMode",AppInfo.noPicMode)
                                                activity.refreshCurrentPage()
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.readMode) ->{
                                                if(activity.getCurrentPage() !is WebPage) {
                                                    App.showToast(getString(R.string.pageNotSupported))
                                                    return@runOnActivity
                                                }
                                                // ReaderPage gets the web page's uid as its pageSign
                                                // argument and is opened as a new page.
                                                val sign = activity.getCurrentPage()!!.uid
                                                val page = ReaderPage().apply {
                                                    arguments = Bundle().apply {
                                                        putString("pageSign",sign)
                                                    }
                                                }
                                                activity.openPage(page)
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.extensions) ->{
                                                url = "m:extensions"
                                            }
                                            App.getString2(R.string.share) ->{
                                                // A WebPage shares its url as text; any other page
                                                // goes through ShareAction.
                                                if(activity.getCurrentPage() is WebPage){
                                                    AppUtils.shareText(activity, null, activity.getCurrentPage()?.url)
                                                    return@runOnActivity
                                                }
                                                ShareAction(activity)
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.websiteSetup) ->{
                                                // The page url is read before the WebPage check; for
                                                // a WebPage whose url UrlUtils.extractDomain reduces
                                                // to d, the opened url is dia:website-d.
                                                url = "${activity.getCurrentPage()?.url ?: ""}"
                                                if (activity.getCurrentPage() !is WebPage) {
                                                    App.showToast(getString(R.string.pageNotSupported))
                                                    return@runOnActivity
                                                }
                                                url = "dia:website-"+UrlUtils.extractDomain(url);
                                            }
                                            App.getString2(R.string.fanyi) ->{
                                                if(activity.getCurrentPage() is WebPage){
                                                    (activity.getCurrentPage() as WebPage).apply {
                                                        web?.evaluateJavascript(AssetFiles.readAsset(App.getContext(),"google/config.js"))
                                                    }
                                                    return@runOnActivity
                                                }

                                                var dia = FanyiDialog();dia.apply{
                                                    initialText = ""
                                                }
                                                // The dialog is shown through one more runOnActivity
                                                // post, using that activity's fragment manager.
                                                App.runOnActivity { dia.show(it.supportFragmentManager, null) }
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.uasetup) ->{
                                                url = "dia:ua"
                                            }
                                            App.getString2(R.string.exit) ->{
                                                activity.finish()
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.setup) ->{
                                                // Settings open as a separate SetupDialog tagged
                                                // setup.
                                                SetupDialog().show(activity.supportFragmentManager,"setup")
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.xfsp) ->{
                                                // enable is the opposite of the current flag, so the
                                                // flag flips and is saved under enShipPingXuanFu;
                                                // turning it off also calls FloatPlayerUtils.exit.
                                                val enable = !AppInfo.enableFloatingBall
                                                if(AppInfo.enableFloatingBall != enable){
                                                    AppInfo.enableFloatingBall = enable
                                                    Configs.putBoolean("enShipPingXuanFu",enable)
                                                    if(!enable) FloatPlayerUtils.exit()
                                                }
                                                val suc = AppInfo.enableFloatingBall
                                                // The toast reads the flag after the change, so it
                                                // names the new state: the open string when now on,
                                                // the close string when off, followed by the entry's
                                                // name.
                                                val prefix = getString(if(suc) R.string.open else R.string.close)
                                                App.showToast("$prefix ${getString(R.string.xfsp)}")
                                                return@runOnActivity
                                            }
                                            App.getString2(R.string.csselementdebug), App.getString2(R.string.pageContentSearch) ->{
                                                // Both page tools share one helper, which does its
                                                // own web view check.
                                                openPageTool(page, item.name)
                                                return@runOnActivity
                                            }
                                            else -> return@runOnActivity
                                        }
                                        // Reached only by branches that set url.
                                        Manager.open(url)
                                    }
                                }
                            }
                        })
                        // Fills this page with the 15 captured entries and redraws it before it is
                        // added to the pager.
                        listView.list.addAll(ls)
                        listView.refresh()
                        nAdapter.items.add(
                            ListPageItem(listView)
                        )
                        // Notifying after each page lets the pager show pages as they arrive
                        // instead of after the whole menu.
                        nAdapter.notifyDataSetChanged()
                        // One dot per page, drawn in the msg color until its page is selected.
                        val iamge = View(ctx)
                        iamge.setBackgroundColor(ctx.getColor(R.color.msg))
                        mIndicatorFrame.addView(iamge)
                        // The cast relies on addView having given the dot default params from its
                        // LinearLayout parent; before addView the view has no layout params.
                        iamge.layoutParams = (iamge.layoutParams as LinearLayout.LayoutParams).apply {
                            leftMargin = AppUtils.dpToPx(ctx, 1);
                            rightMargin = AppUtils.dpToPx(ctx, 1);
                            // Each dot is 6 dp wide with 1 dp on either side, so n pages take 8n
                            // dp; 3 pages take 24 dp.
                            width = AppUtils.dpToPx(ctx, 6);
                        }
                        mIndicatorList.add(iamge)
                        // The first dot is marked after every added page because the pager starts
                        // on page 0 and onPageSelected is not called for that first page.
                        mIndicatorList[0].setBackgroundColor(ctx.getColor(R.color.select))
                    }
                    // A new list for the next page, so later entries do not land in the list the
                    // posted block holds.
                    items = mutableListOf()
                }
            }
            // Leftover entries, fewer than 15, become the last page; with 7 entries the loop posts
            // no page and this block builds the only one, and with exactly 30 it is skipped.
            if(items.size > 0){
                // Built like a full page; this listener repeats the full-page handler, so a change
                // to any menu action must be made in both.
                App.runOnActivity {
                    val listView = IListView(ctx)
                    listView.nRowSize = 5
                    listView.configure(R.layout.dialog_menu_item)
                    listView.nAdapter?.padding = App.getColor2(R.color.name)
                    listView.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(
                            listAdapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // position is local to this last page; the sheet closes before the
                            // action runs.
                            val item = listView.getItem(position)!!
                            dismiss()
                            App.runOnActivity { activity ->
                                val page = activity.getCurrentPage()
                                if(page != null){
                                    var url = ""
                                    // Same dispatch as the full pages: url-setting branches reach
                                    // Manager.open, direct actions return first.
                                    when(item.name){
                                        App.getString2(R.string.name_help) -> {
                                            url = App.getString2(R.string.helpUrl)
                                        }
                                        App.getString2(R.string.name_menu_about) -> {
                                            url = "m:about"
                                        }
                                        App.getString2(R.string.fullscreen) -> {
                                            AppInfo.enableFullMode = !AppInfo.enableFullMode
                                            Configs.putBoolean("enableFullMode",AppInfo.enableFullMode)
                                            Manager.onReload()
                                            activity.updateBarColors()
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.download) ->{
                                            url = "dia:download"
                                        }
                                        App.getString2(R.string.refresh) ->{
                                            activity.refreshCurrentPage()
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.loadLogcat) ->{
                                            if(activity.getCurrentPage() !is WebPage){
                                                App.showToast(getString(R.string.pageNotSupported))
                                                return@runOnActivity
                                            }
                                            // Same page-uid url as in the full-page handler; only
                                            // a WebPage gets this far.
                                            url = "m:logcat?sign="+activity.getCurrentPage()!!.uid
                                        }
                                        App.getString2(R.string.code) ->{
                                            if(activity.getCurrentPage() !is WebPage){
                                                App.showToast(getString(R.string.pageNotSupported))
                                                return@runOnActivity
                                            }
                                            url = "m:code?sign="+activity.getCurrentPage()?.uid
                                        }
                                        App.getString2(R.string.adblock) ->{
                                            url = "dia:adblock"
                                        }
                                        App.getString2(R.string.addbookmark) ->{
                                            activity.getCurrentPage()?.onPageLoad()
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.bookmark) ->{
                                            url = "dia:bookmark"
                                        }
                                        App.getString2(R.string.history) ->{
                                            url = "dia:history"
                                        }
                                        App.getString2(R.string.scriptManager) ->{
                                            url = "dia:script"
                                        }
                                        App.getString2(R.string.refresh) ->{
                                            activity.refreshCurrentPage()
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.pcmode) ->{
                                            // PC mode flips, is saved under enablePcMode and
                                            // reloads through Manager.onReload, as on full pages.
                                            AppInfo.pcMode = !AppInfo.pcMode
                                            Configs.putBoolean("enablePcMode",AppInfo.pcMode)
                                            Manager.onReload()
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.norecord) ->{
                                            AppInfo.noRecordMode = !AppInfo.noRecordMode
                                            Configs.putBoolean("noRecordMode",AppInfo.noRecordMode)
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.noPicMode) ->{
                                            AppInfo.noPicMode = !AppInfo.noPicMode
                                            Configs.putBoolean("noPicMode",AppInfo.noPicMode)
                                            activity.refreshCurrentPage()
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.readMode) ->{
                                            if(activity.getCurrentPage() !is WebPage) {
                                                App.showToast(getString(R.string.pageNotSupported))
                                                return@runOnActivity
                                            }
                                            val sign = activity.getCurrentPage()!!.uid
                                            // The web page's uid goes to ReaderPage as pageSign,
                                            // as on full pages.
                                            val page = ReaderPage().apply {
                                                arguments = Bundle().apply {
                                                    putString("pageSign",sign)
                                                }
                                            }
                                            activity.openPage(page)
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.extensions) ->{
                                            url = "m:extensions"
                                        }
                                        App.getString2(R.string.share) ->{
                                            if(activity.getCurrentPage() is WebPage){
                                                AppUtils.shareText(activity, null, activity.getCurrentPage()?.url)
                                                return@runOnActivity
                                            }
                                            ShareAction(activity)
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.websiteSetup) ->{
                                            url = "${activity.getCurrentPage()?.url ?: ""}"
                                            if (activity.getCurrentPage() !is WebPage) {
                                                App.showToast(getString(R.string.pageNotSupported))
                                                return@runOnActivity
                                            }
                                            // Opens dia:website- followed by the domain
                                            // UrlUtils.extractDomain takes from the WebPage's url.
                                            url = "dia:website-"+UrlUtils.extractDomain(url);
                                        }
                                        App.getString2(R.string.fanyi) ->{
                                            if(activity.getCurrentPage() is WebPage){
                                                (activity.getCurrentPage() as WebPage).apply {
                                                    web?.evaluateJavascript(AssetFiles.readAsset(App.getContext(),"google/config.js"))
                                                }
                                                return@runOnActivity
                                            }

                                            var dia = FanyiDialog();dia.apply{
                                                initialText = ""
                                            }
                                            App.runOnActivity { dia.show(it.supportFragmentManager, null) }
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.uasetup) ->{
                                            url = "dia:ua"
                                        }
                                        App.getString2(R.string.exit) ->{
                                            activity.finish()
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.setup) ->{
                                            SetupDialog().show(activity.supportFragmentManager,"setup")
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.xfsp) ->{
                                            // Same floating-ball toggle as on full pages, saved
                                            // under enShipPingXuanFu.
                                            val enable = !AppInfo.enableFloatingBall
                                            if(AppInfo.enableFloatingBall != enable){
                                                AppInfo.enableFloatingBall = enable
                                                Configs.putBoolean("enShipPingXuanFu",enable)
                                                if(!enable) FloatPlayerUtils.exit()
                                            }
                                            val suc = AppInfo.enableFloatingBall
                                            val prefix = getString(if(suc) R.string.open else R.string.close)
                                            App.showToast("$prefix ${getString(R.string.xfsp)}")
                                            return@runOnActivity
                                        }
                                        App.getString2(R.string.csselementdebug), App.getString2(R.string.pageContentSearch) ->{
                                            openPageTool(page, item.name)
                                            return@runOnActivity
                                        }
                                        else -> return@runOnActivity
                                    }
                                    // Reached only when a branch set url.
                                    Manager.open(url)
                                }
                            }
                        }
                    })
                    // items holds whatever remained after the last full page.
                    listView.list.addAll(items)
                    listView.refresh()
                    nAdapter.items.add(
                        ListPageItem(listView)
                    )
                    nAdapter.notifyDataSetChanged()
                    val iamge = View(ctx)
                    iamge.setBackgroundColor(ctx.getColor(R.color.msg))
                    mIndicatorFrame.addView(iamge)
                    iamge.layoutParams = (iamge.layoutParams as LinearLayout.LayoutParams).apply {
                        leftMargin = AppUtils.dpToPx(ctx, 1);
                        rightMargin = AppUtils.dpToPx(ctx, 1);
                        width = AppUtils.dpToPx(ctx, 6);
                    }
                    mIndicatorList.add(iamge)
                    // Marks the first dot even when this is the only page, as when there were no
                    // full pages.
                    mIndicatorList[0].setBackgroundColor(ctx.getColor(R.color.select))
                }
            }
        }
    }

    /**
     * 审查元素 opens the web page's element inspector as its long-press row does; 页内查找 asks for a
     * word and finds it in the page.
     */
    private fun openPageTool(page: Page, name: String) {
        // as? gives null for pages that are not a WebPage, and web can be null itself; both cases
        // get the pageNotSupported toast.
        val web = (page as? WebPage)?.web
        if (web == null) {
            App.showToast(App.getString2(R.string.pageNotSupported))
        } else if (name == App.getString2(R.string.csselementdebug)) {
            web.nEventListener.onElementDebugModeChanged(false)
            web.ininElementDebugMode()
        } else {
            // The entry name and null are passed to DiaUtils.input; each word it returns starts
            // findAllAsync on the web view, and the callback's second value is ignored.
            DiaUtils.input(name, null) { word, _ -> web.findAllAsync(word) }
        }
    }

    /**
     * DialogFragment.show commits a fragment transaction, which can throw IllegalStateException
     * once the host has saved its state; then the sheet is not shown and the caller gets no
     * signal.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // an IllegalStateException from showing is ignored
        try {
            super.show(manager, tag)
        }catch (e: IllegalStateException){}
    }

    companion object{
        @JvmField
        val baseIndex = 0
    }
}
