package cn.wellalix.page.extensions_fq

import app.util.AssetFiles
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.ExtensionsSql
import org.litepal.LitePal

class ExtensionsPageLongItemDelete(val outer:ExtensionsPageLongItemAction):(Int)->Unit {
    override fun invoke(index: Int) {
        when(index){
            0 ->{
                // Deletes the directory named by item.t, the database row with item.id, then the
                // row in the list. Other indexes do nothing.
                AssetFiles.delete(AppInfo.lastSearch+outer.item.t)
                LitePal.delete(ExtensionsSql::class.java,outer.item.id.toLong())
                outer.page?.listData?.removeItem(outer.position)
            }
        }
    }

}
