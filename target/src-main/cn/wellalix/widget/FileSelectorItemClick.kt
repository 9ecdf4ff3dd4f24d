package cn.wellalix.widget

import android.view.View
import app.util.TextHelper
import app.file.selector.FileSelector
import base.config.store.kv.Configs
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtilsText2
import j.d.a.c.a.d_2
import j.d.a.c.a.g_2
import m.eie.lee.R

class FileSelectorItemClick(
        private val selector:FileSelector,
        private val callback:(String)->Unit
) : d_2.c {

    /**
     * Types 1 and 0 open item.url; type 2 asks for confirmation before returning the file.
     */
    override fun a(
            adapter: d_2<Any, g_2>,
            view: View,
            position: Int
    ) {
        // A position with no item is ignored.
        val item = selector.listView.getItem(position) ?: return
        // 类型 1、0 进入该项，类型 2 确认选择该文件
        when(item.type2){
            1, 0->{
                selector.loadDir(item.url)
            }
            2->{
                val title = App.getString2(R.string.select)+" > "+ item.name
                val but1 = App.getString2(R.string.yes)
                val but2 = App.getString2(R.string.cancel)
                App.runOnActivity(
                        DiaUtilsText2(null, title, but1, {
                            // Only result 0 confirms; any other result leaves the selector open.
                            if(it==0){
                                // Saves the url part before the first "/", or the whole url when
                                // that yields null, then passes the full url on.
                                Configs.putString("fileSelector",TextHelper.substringBeforeFirst(item.url,"/")?:item.url)
                                callback(item.url)
                                selector.dialog.dismiss()
                            }
                        },but2)
                )
            }
        }
    }
}
