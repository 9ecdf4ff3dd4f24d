/*
 * Activity action that refreshes bar colours only when the given page is the current one. It does
 * this by scheduling PageChangeAction again through App.runOnActivity.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.page.Page

/**
 * 更新
 */
class PageChangeIfCurrentAction(val page: Page) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        if (activity.getCurrentPage() == page) {
            App.runOnActivity(PageChangeAction)
        }
    }
}
