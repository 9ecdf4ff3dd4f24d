package cn.wellalix.page.extensions_fq

import cn.nr19.u.view.list.i.IListItem
import cn.wellalix.config.sql.ExtensionsSql
import org.litepal.LitePal

class ExtensionsPageResumeAction(page: ExtensionsPage) : ()->Unit{
    var page:ExtensionsPage? = page
    override fun invoke() {
        // Reloads the extension rows in their stored order; t carries the sign for the editor.
        val list = page?.listData ?: return
        list.clear()
        LitePal.order("position asc").find(ExtensionsSql::class.java).forEach {
            list.add(IListItem(it.id, it.name).apply { t = it.sign })
        }
    }
}
