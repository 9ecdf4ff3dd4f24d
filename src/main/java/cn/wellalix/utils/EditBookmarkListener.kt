/*
 * Serves as the confirm callback of the edit-bookmark dialog, holding the loaded row. It rejects
 * an empty title or URL with a toast. Otherwise it copies the new values onto that same row and
 * passes the boolean result of save() to the event.
 */
package cn.wellalix.utils

import app.config.Configs
import cn.wellalix.config.App
import cn.wellalix.config.sql.BookmarkSql
import m.eie.lee.R

class EditBookmarkListener(
    val sql:BookmarkSql,
    val event:((Boolean) -> Unit)
):((String, String, String, Int) -> Unit){

    override fun invoke(title: String, url: String, icon: String, catalog: Int) {
        if(Configs.isEmpty(title)||Configs.isEmpty(url)){
            App.showToast(App.getString2(R.string.tips_null2title2url))
        }else{
            // Writing onto the existing row makes save() update it instead of inserting a new one,
            // and its type and time stay as they were.
            sql.catalog = catalog
            sql.name = title
            sql.url = url
            sql.img = icon
            event.invoke(sql.save())
        }
    }

}
