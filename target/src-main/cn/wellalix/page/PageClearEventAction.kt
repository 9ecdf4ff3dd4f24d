package cn.wellalix.page

/**
 * Empties the page's events, the same as the events step in reset().
 */
class PageClearEventAction(private val page: Page) :
        Function0<Unit> {
        override fun invoke() {
            page.events.clear()
        }
}
