/*
 * Saves, edits, sorts, exports and imports bookmarks stored in the BookmarkSql table through
 * LitePal. Rows of type 15 are folders and rows of type 2 are links. Each row's catalog field
 * holds its parent folder id, with 0 meaning the top level. The add and edit dialogs collect a
 * title, URL, icon and folder, and the folder picker walks the tree one level at a time. Export
 * writes nested dt/h3/dl/a markup from a folder downward, and import reads the same shape back,
 * reusing folders and skipping links that already exist.
 */
package cn.wellalix.utils

import android.text.TextUtils
import android.view.View
import app.config.Configs
import cn.nr19.u.UView
import app.util.TextHelper
import cn.wellalix.config.App
import cn.wellalix.config.sql.BookmarkSql
import cn.nr19.u.view.list.i.IListItem
import m.eie.lee.R
import org.jsoup.nodes.Element
import org.litepal.LitePal

object RecordUtils {

    /**
     * 添加网页书签
     * */
    fun addWebBookmark(
        title:String,url:String,event:((Boolean) -> Unit)
    ){
        // The suggested icon is the prefix that TextHelper.substringBeforeSafe returns for the URL
        // (from index 9, before "/") plus /favicon.ico, falling back to the whole URL when it
        // returns null. The folder starts at 0, the top level, shown with the default name.
        DiaUtils.input_catalog(
            App.getString2(R.string.addbookmark),
            App.getString2(R.string.title),
            title,
            App.getString2(R.string.url),
            url,
            App.getString2(R.string.icon),
            "${TextHelper.substringBeforeSafe(url, 9, "/") ?: url}/favicon.ico",
            0,
            App.getString2(R.string.name_default),
            BookmarkCatalogPicker,
            App.getString2(R.string.add),
            App.getString2(R.string.cancel)
        ) { td0, td1, td2, catalog ->
            App.logObjects("td2", td2, td1)
            // The title and URL must not be empty, but the icon may be. The row is stored as a
            // type 2 link with the current time.
            if (!Configs.isEmpty(td0) && !Configs.isEmpty(td1)) {
                val sql = BookmarkSql()
                sql.name = td0
                sql.type = 2
                sql.url = td1
                sql.catalog = catalog
                sql.img = td2
                sql.time = System.currentTimeMillis()
                // The event receives the boolean that save() returns.
                event.invoke(sql.save())
            } else {
                App.showToast(App.getString2(R.string.tips_null2title2url))
            }
        }
    }
    /**
     * 编辑网页书签
     * */
    fun editWebBookmark(id:Int, event:((Boolean) -> Unit)){
        // An id with no row returns at once, so no dialog is shown and the event is never called.
        val sql = LitePal.find(BookmarkSql::class.java, id.toLong()) ?: return
        // The catalog button shows the name of the folder the bookmark is in now.
        val catalogName = if (sql.catalog == 0) App.getString2(R.string.name_default)
            else LitePal.find(BookmarkSql::class.java, sql.catalog.toLong())?.name ?: App.getString2(R.string.name_default)
        // EditBookmarkListener writes the results back onto this loaded row, so confirming updates
        // it in place.
        DiaUtils.input_catalog(
            App.getString2(R.string.edit),
            App.getString2(R.string.title),
            sql.name,
            App.getString2(R.string.url),
            sql.url,
            App.getString2(R.string.icon),
            sql.img,
            sql.catalog,
            catalogName,
            BookmarkCatalogPicker,
            App.getString2(R.string.yes),
            App.getString2(R.string.cancel),
            EditBookmarkListener(sql, event)
        )
    }

    /**
     * 选择书签目录
     *
     * @param catalogID 默认目录
     * @param defT 默认目录名称
     * */
    fun selectBookmarkSort(buttonView:View, catalogID:Int, defT:String, modifyListenrer: ((Int, String) -> Unit)){
        // The first entry is the folder being browsed, so the user can pick it itself. At the top
        // level this entry is id 0 with the bookmark label.
        val list = ArrayList<IListItem>()
        if(catalogID==0){
            list.add(
                IListItem(
                    0,
                    App.getString2(R.string.bookmark)
                )
            )
        }else{
            list.add(
                IListItem(
                    catalogID,
                    defT
                )
            )
        }

        // Next come the direct sub-folders (type 15) of catalogID, in the order the query returns
        // them.
        LitePal
            .where("catalog=? and type=?","$catalogID", 15.toString())
            .find(BookmarkSql::class.java)
            .forEach {
                list.add(
                    IListItem(
                        it.id,
                        it.name
                    )
                )
            }

        // The -1 entry is placed last and means "create a new folder here", so it can never clash
        // with a real row id.
        list.add(
            IListItem(
                -1,
                App.getString2(R.string.addsort)
            )
        )

        DiaUtils.redio_mini(
            list,
            {
                // The new folder is created inside the folder being browsed, and an empty name is
                // refused with a toast.
                if (list[it].id==-1){
                    DiaUtils.input(
                        App.getString2(R.string.addsort),
                        "",
                        null,
                        1,
                        null,
                        null,
                        null,
                        null
                    ) { text, _ ->
                        if(Configs.isEmpty(text)){
                            App.showToast(App.getString2(R.string.tips_nameNoNull))
                        }else{
                            val sql = BookmarkSql()
                            sql.catalog = catalogID
                            sql.type = 15
                            sql.name = text
                            // sql.id is read after save(), so the listener gets the id just
                            // assigned to the new row.
                            sql.save()
                            modifyListenrer.invoke(sql.id,sql.name)
                        }
                    }
                }else if(list[it].id!=catalogID
                    &&
                    LitePal
                        .where("catalog=? and type=?","${list[it].id}", 15.toString())
                        .count(BookmarkSql::class.java)>0
                ){
                    // Choosing a different folder that has sub-folders reopens the picker one
                    // level down, with that folder first in the list. For example, at the top
                    // level, choosing folder 5 with children lists 5 and its children, and
                    // choosing 5 again reports (5, its name).
                    selectBookmarkSort(
                        buttonView,
                        list[it].id,
                        list[it].name,
                        modifyListenrer)
                }else{
                    // The current folder, a folder with no sub-folders, or the top-level entry is
                    // reported straight to the listener.
                    modifyListenrer.invoke(list[it].id,list[it].name)
                }
            },
            null,
            120,
            UView.getX(buttonView),
            UView.getY(buttonView)
        )

    }

    /**
     * 删除目录
     *
     * 删除目录下所有书签及子目录
     * */
    fun deleteCatalog(catalogId:Int){
        // Each sub-folder is cleared first, depth first, so rows nested at any depth are removed
        // before their parent's contents.
        LitePal.select("id")
            .where("type=? and catalog=?",15.toString(),"$catalogId")
            .find(BookmarkSql::class.java)
            .forEach { item ->
                deleteCatalog(item.id)
            }
        // This removes every row whose parent is catalogId, links and sub-folder rows alike. The
        // folder's own row has its parent's id as catalog, so this condition does not match it.
        LitePal.deleteAll(
            BookmarkSql::class.java,"catalog=?","$catalogId"
        )
    }

    /**
     * 导出书签为 html
     *
     * @param cid 当前目录
     * */
    fun exportBookmarksHtml(cid:Int):String{
        val html = StringBuilder()

        // Children are read in ascending position order, and each call handles one level before
        // recursing into folders.
        LitePal.order("position asc")
            .where("catalog=$cid")
            .find(BookmarkSql::class.java)
            .forEach {

                val type = it.type

                // Every row becomes one dt. A folder holds an h3 name followed by a dl of its
                // exported children, and that nesting is what importBookmarksHtml expects.
                html.append("<dt>")

                if(type == 15){
                    html.append("<h3>")
                    // Names, URLs and icons are HTML-escaped, so quotes or angle brackets cannot
                    // break the markup.
                    html.append(TextUtils.htmlEncode(it.name.toString()))
                    html.append("</h3>")
                    html.append('\n')
                    html.append("<dl>")
                    html.append(exportBookmarksHtml(it.id))
                    html.append("</dl>")
                    html.append('\n')
                }else{
                    html.append("<a href=\"")
                    html.append(TextUtils.htmlEncode(it.url.toString()))
                    html.append("\" ")
                    // The icon attribute is written only when img is not equal to the empty
                    // string.
                    if(it.img!="")html.apply {
                        html.append(" icon=\"")
                        html.append(TextUtils.htmlEncode(it.img.toString()))
                        html.append("\" ")
                    }
                    html.append(" >")
                    html.append(TextUtils.htmlEncode(it.name.toString()))
                    html.append("</a>")
                }

                html.append("</dt>")
            }

        // The result is only the fragment for cid's children, with no enclosing dl or document
        // header.
        return html.toString()
    }

    /**
     * 导入html 到 书签
     *
     * 结构与 [exportBookmarksHtml] 匹配
     * */
    fun importBookmarksHtml(parent:Element,cid:Int){
        // id is the folder into which a following dl sibling is imported. It starts as cid and
        // changes when an h3 sibling is met. Example: under cid 0, <dt><h3>News</h3><dl><dt><a
        // href="u">A</a></dt></dl></dt> recurses on the dt. The h3 sets id to the News folder (say
        // 7), and the dl then saves link A with catalog 7.
        var id = cid

        val children = parent.children()

        children.forEach {

            when(it.tagName()){
                "dl"->{
                    importBookmarksHtml(
                        it,
                        id
                    )
                }
                "h3"->{
                    //是否为收藏夹
                    if(!(it.attr("PERSONAL_TOOLBAR_FOLDER")=="true")){
                        //判断同名目录是否存在,存在不新建
                        var catalog = LitePal.where("catalog=? and type=? and name=?",
                            "$cid",
                            15.toString(),
                            it.text()
                        ).findFirst(BookmarkSql::class.java)
                        // A folder with the same name under the same parent is reused, so
                        // importing the same file twice merges instead of duplicating. An h3
                        // marked PERSONAL_TOOLBAR_FOLDER creates no folder, so its dl goes
                        // straight into cid.
                        if(catalog==null){
                            catalog = BookmarkSql().also { sql ->
                                sql.catalog = cid
                                sql.name = it.text()
                                sql.type = 15
                                sql.save()
                            }
                        }
                        id = catalog.id
                    }
                }
                "dt"->{
                    // Only the first child element decides how a dt is handled. A dt with no
                    // children, or whose first child is neither h3 nor a, is skipped.
                    if(it.children().size>0){
                        val child = it.children().first()!!
                        when(child.tagName()){
                            "h3"->{
                                // The dt itself is recursed with the same cid, so its h3 and dl
                                // children are read as siblings by the h3 and dl branches above.
                                importBookmarksHtml(it,cid)
                            }
                            "a"->{
                                val title = child.text()
                                val link = child.attr("href")
                                // jsoup's attr returns an empty string when the attribute is
                                // missing, so a link without an icon is stored with an empty img.
                                val img = child.attr("icon")
                                //判断目录下是否存在同名同地址的记录,存在不加入
                                val catalog = LitePal.where("catalog=? and url=? and name=?",
                                    "$cid",
                                    link,
                                    title
                                ).findFirst(BookmarkSql::class.java)
                                // A link counts as a duplicate only when it has the same parent,
                                // URL and name. A different icon alone does not make a new row.
                                if(catalog==null){
                                    BookmarkSql().let { sql ->
                                        sql.type = 2
                                        sql.name = title
                                        sql.url = link
                                        sql.img = img
                                        sql.catalog = cid
                                        sql.save()
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }

    }

}
