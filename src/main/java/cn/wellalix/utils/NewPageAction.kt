/*
 * Activity action that opens the page given at construction on the browser activity.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.page.Page

/**
 * 出发打开页面
 */
class NewPageAction(private val page: Page) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        activity.openPage(page)
    }
}
