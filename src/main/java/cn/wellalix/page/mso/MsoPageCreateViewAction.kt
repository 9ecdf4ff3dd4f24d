/*
 * Holds a setup page and serves as a callback that takes a single Boolean.
 */
package cn.wellalix.page.mso

import app.nav.page.NavSetupPage as MsoPage

class MsoPageCreateViewAction(
        private val page: MsoPage
): (Boolean)->Unit
{
    override fun invoke(p1: Boolean)
    {
        MsoPage.TYPE
        throw NullPointerException()
    }
}
