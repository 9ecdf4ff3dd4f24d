/*
 * Handles taps in a FileSelector list. Types 0 and 1 load the tapped directory into the selector.
 * Type 2 opens a confirmation dialog, and when that dialog reports 0 the item's url goes to
 * callback and the selector dialog closes.
 */
package cn.wellalix.widget

import android.view.View
import app.util.TextHelper
import app.file.selector.FileSelector
import app.config.Configs
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import m.eie.lee.R

class FileSelectorItemClick(
        private val selector:FileSelector,
        private val callback:(String)->Unit
) : OnItemClickListener {

    override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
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
                // The title is the select string, then " > ", then the file name.
                val title = App.getString2(R.string.select)+" > "+ item.name
                val but1 = App.getString2(R.string.yes)
                val but2 = App.getString2(R.string.cancel)
                DiaUtils.text(null, title, but1, {
                            // Only result 0 acts; any other result leaves the selector open with
                            // nothing saved.
                            if(it==0){
                                // Saves the file's folder so the selector opens there next time,
                                // then passes the full url on.
                                Configs.putString("fileSelector",item.url.substringBeforeLast("/"))
                                callback(item.url)
                                // The callback runs before the selector dialog is dismissed.
                                selector.dialog.dismiss()
                            }
                        },but2)
            }
        }
    }
}
