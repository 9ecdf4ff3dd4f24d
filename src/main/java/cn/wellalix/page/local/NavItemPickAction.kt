/*
 * Turns a picked position into an ItemPickListener call carrying the NavUtils item at that
 * position.
 */
package cn.wellalix.page.local

import app.list.ui.ItemPickListener
import cn.wellalix.utils.NavUtils

internal class NavItemPickAction(private val listener: ItemPickListener) : (Int) -> Unit {

    override fun invoke(position: Int) {
        listener.onItemPicked(NavUtils.items.get(position), position)
    }
}
