package cn.wellalix.page

import cn.wellalix.config.item.NavEventItem

/**
 * Removes only the first equal event. Does nothing when the event is absent.
 */
class PageEventRemoveAction(private val page: Page, private val event: NavEventItem) :
        Function0<Unit> {
        override fun invoke() {
            page.events.remove(event)
        }
    }
