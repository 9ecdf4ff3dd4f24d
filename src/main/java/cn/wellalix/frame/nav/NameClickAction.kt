/*
 * Decides how search opens when the page name is tapped. Urls starting with "m:" open plain
 * search. Otherwise the page keyword is prefilled, or failing that the url. With neither, search
 * opens with null.
 */
package cn.wellalix.frame.nav

import android.view.View
import app.config.Configs
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.page.Page

object NameClickAction :  (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        activity.getCurrentPage()?.let { page: Page ->
            if (page.url.startsWith("m:")) {
                activity.showSearch()
            } else if (page.keyword != "") {
                activity.showSearchWithQuery(0, page.keyword)
            } else if (page.url != "") {
                activity.showSearchWithQuery(0, page.url)
                // 获取fragment 修改输入框显示
                activity.searchFragment?.let {
                    val url = page.url
                    it.mInputEdit.setText(url)
                    it.mInputEdit.setSelection(url.length)
                    it.mSend.text = "取消"
                    if (!Configs.isLocalUrl(url)) {
                        it.mCopyTips.visibility = View.VISIBLE
                        it.setHistoryVisible(false)
                        it.mHistory.visibility = View.GONE
                    }
                }
            } else
                activity.showSearchWithQuery(0, null)
        }
    }
}
