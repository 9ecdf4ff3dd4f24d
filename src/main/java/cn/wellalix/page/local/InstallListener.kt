/*
 * Dialog callback that saves the given page's script only when the chosen button index is 0.
 */
package cn.wellalix.page.local

internal class InstallListener( private val lpage: ScripterLpage) : (Int) -> Unit {

    override fun invoke(i: Int) {
        if (i == ScripterLpage.defaultIndex) {
            lpage.saveScript()
        }
    }
}
