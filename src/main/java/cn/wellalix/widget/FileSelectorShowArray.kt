/*
 * Runs with a permission result. If the result is false it shows a toast saying read/write
 * permission was not granted; if true it opens FileSelector with ctx, event and hz.
 */
package cn.wellalix.widget

import android.content.Context
import app.file.selector.FileSelector
import cn.wellalix.config.App

class FileSelectorShowArray(
        private val ctx: Context,
        private val event: (String) -> Unit,
        private val hz:Array<String>
) : (Boolean) -> Unit{

    override fun invoke(p1: Boolean) {
        if(!p1){
            App.showToast("未给予文件读写权限！")
        }else{
            // An empty array lists every file.
            FileSelector(ctx,event,hz)
        }
    }
}
