/*
 * Both overloads build a selector action from the context, callback and suffix filter, then pass
 * it to Pw with the write-storage permission name; the vararg form copies its suffixes into a new
 * array.
 */
package cn.wellalix.widget

import android.Manifest
import android.content.Context
import cn.wellalix.utils.Pw

/**
 * 文件选择器：获得读写权限后打开，只列出给定后缀的文件（未给后缀时列出全部文件）
 */
object FileSelector {

    fun show(ctx: Context, selected: (String) -> Unit, hz: String?) {
        Pw(FileSelectorShowSingle(ctx, selected, hz), Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun show(ctx: Context, selected: (String) -> Unit, vararg hz: String) {
        Pw(FileSelectorShowArray(ctx, selected, arrayOf(*hz)), Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
