package cn.wellalix.page

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.item.NavEventItem

/**
 * Appends to the page's events and ignores the activity argument. Duplicates are kept.
 */
class PageAddEventAction(private val page: Page, private val event: NavEventItem) :
    Function1<BrowserActivity, Unit> {
    override fun invoke(it: BrowserActivity) {
        page.events.add(event)
    }
}
