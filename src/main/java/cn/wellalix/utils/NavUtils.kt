/*
 * Maps toolbar action ids to icons and to what a click does. items is filled once when the object
 * is first used. getIconResId looks ids up in it, and open dispatches the same ids on the browser
 * activity.
 */
package cn.wellalix.utils

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.dialog.MenuDia
import cn.wellalix.dialog.WindowDia
import cn.wellalix.page.local.LocalPage
import cn.nr19.mbrowser.view.main.pageview.web.WebPage
import cn.nr19.u.view.list.i.IListItem
import app.util.AppUtils
import m.eie.lee.R

object NavUtils {

    /**
     * Ids 1 and 30 share the same label and icon, and open treats them alike.
     */
    val items = mutableListOf<IListItem>()

    init {
        items.add(IListItem(1, "多窗口", R.mipmap.ic_page))
        items.add(IListItem(30, "多窗口", R.mipmap.ic_page))
        items.add(IListItem(2, "后退", R.mipmap.ic_target_left))
        items.add(IListItem(10, "前进", R.mipmap.ic_target_right))
        items.add(IListItem(3, "首页", R.mipmap.ic_home))
        items.add(IListItem(4, "菜单", R.mipmap.ic_menu))
        items.add(IListItem(7, "刷新", R.mipmap.ic_refresh))
        items.add(IListItem(8, "关闭", R.mipmap.ic_close))
        items.add(IListItem(9, "卡片", R.mipmap.ic_card))
        items.add(IListItem(16, "分享", R.mipmap.ic_share))
        items.add(IListItem(11, "书签", R.mipmap.ic_bookmark))
        items.add(IListItem(12, "历史", R.mipmap.ic_history))
        items.add(IListItem(26, "视频嗅探", R.mipmap.ic_play))
    }

    /**
     * 根据 action 获取图标 id
     */
    fun getIconResId(action: Int): Int {
        // The first matching id wins; an unknown action gives 0.
        items.forEach {
            if (it.id == action)
                return it.imgId
        }
        return 0
    }

    /**
     * 点击后
     */
    fun open(action: Int) {
        App.runOnActivity {
            when (action) {
                1, 30 -> WindowDia().show(it.supportFragmentManager, "window")
                2 -> {
                    it.handleBackPress()
                }
                3 -> {
                    // Does nothing if the current page is already home. A home address starting
                    // with "m:" opens as a LocalPage, and any other opens as a WebPage.
                    if (it.getCurrentPage()?.url != AppInfo.homeUrl) {
                        it.openPage(AppInfo.homeUrl.let { homeUrl ->
                            if (homeUrl.startsWith("m:")) LocalPage.newInstance(
                                homeUrl
                            ) else
                                WebPage.newInstance(homeUrl, "", "")
                        })
                    }
                }
                4 -> MenuDia().show(it.supportFragmentManager, "menu")
                7 -> {
                    it.refreshCurrentPage()
                }
                8 -> {
                    it.closeTab(-1)
                }
                10 -> it.getCurrentWindow()?.goForward()
                // Ids 9 and 11 both open the bookmark dialog.
                9, 11 -> Manager.open("dia:bookmark")
                12 -> Manager.open("dia:history")
                // A WebPage shares its url as text; any other page is handed to ShareAction.
                16 -> if (it.getCurrentPage() is WebPage) AppUtils.shareText(it, null, it.getCurrentPage()?.url) else ShareAction(it)
                26 -> it.getCurrentPage()?.onSearch("showVideoScreenDialog")
                else -> {}
            }
        }
    }

}
