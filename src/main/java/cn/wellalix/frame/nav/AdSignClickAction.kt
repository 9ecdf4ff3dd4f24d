/*
 * Opens the ad-block record dialog for the current page when that page is a WebPage, passing the
 * dialog a new mutable list copied from the web view's adblockList.
 */
package cn.wellalix.frame.nav

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.dialog.AdblockRecordDialog
import cn.nr19.mbrowser.view.main.pageview.web.WebPage

object AdSignClickAction : (BrowserActivity) -> Unit{
    override fun invoke(activity: BrowserActivity) {
        if(activity.getCurrentPage() is WebPage) {
            val page = activity.getCurrentPage() as WebPage

            val dialog = AdblockRecordDialog()
            // With no web view or no list the action returns and no dialog is shown.
            val items = page.web?.adblockList ?: return
            dialog.webResItems = items.toMutableList()
            dialog.show(activity.supportFragmentManager, null)
        }
    }
}
