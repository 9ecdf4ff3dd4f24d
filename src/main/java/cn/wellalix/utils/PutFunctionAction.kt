/*
 * Activity action that drops the first five characters of the string and passes the rest to the
 * current page's onSearch.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity

class PutFunctionAction(private val function: String) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        // substring(5) throws if the string has fewer than five characters.
        activity.getCurrentPage()?.onSearch(function.substring(5))
    }
}
