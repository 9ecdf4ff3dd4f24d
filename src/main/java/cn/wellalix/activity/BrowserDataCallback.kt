/*
 * Runs as the permission callback with the result flag. Without permission it only shows a toast;
 * with permission it routes the path to Manager.open.
 */
package cn.wellalix.activity

import cn.wellalix.config.App
import cn.wellalix.utils.Manager
import m.eie.lee.R

/**
 * 接收外部传入的本地文件：取得存储权限后，脚本交给脚本编辑页，其余文件在网页中打开
 */
class BrowserDataCallback(
    private val activity: BrowserActivity,
    private val path: String,
    private val ext: String?
) : (Boolean) -> Unit {

    override fun invoke(hasPermission: Boolean) {
        if (!hasPermission) {
            App.showToast(activity.getString(R.string.tips_noFileReadPw))
            return
        }
        // The comparison is exact, so "JS" or a null ext opens as a file URL.
        if (ext == "js") {
            Manager.open("m:script?file=$path")
        } else {
            Manager.open("file://$path")
        }
    }
}
