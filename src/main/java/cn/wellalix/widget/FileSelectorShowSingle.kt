/*
 * Handles a permission result. If true, it opens FileSelector with a one-element array holding hz;
 * a null hz then throws NullPointerException.
 */
package cn.wellalix.widget

import android.content.Context
import app.file.selector.FileSelector
import cn.wellalix.config.App

class FileSelectorShowSingle(
        private val ctx: Context,
        private val event: (String) -> Unit,
        private val hz:String?
) : (Boolean) -> Unit{

    override fun invoke(p1: Boolean) {
        if(!p1){
            App.showToast("未给予文件读写权限！")
        }else{
            FileSelector(ctx,event,arrayOf(hz!!))
        }
    }
}
