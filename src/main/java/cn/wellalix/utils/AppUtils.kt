/*
 * Each helper wraps one action object. editItem passes its action to App.runOnActivity right away.
 * selectImage hands its callback and the read-storage permission name to Pw. openFile only builds
 * its action, and running it on an activity is left to the caller.
 */
package cn.wellalix.utils

import android.Manifest
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.sql.HomeItemSql

/**
 * 应用内常用操作：编辑首页项、打开文件、选择图片
 */
object AppUtils {

    /**
     * 编辑首页项，保存后回调
     */
    fun editItem(title: String, item: HomeItemSql, completeCallback: () -> Unit) {
        App.runOnActivity(EditItemAction(title, item, completeCallback))
    }

    /**
     * 打开文件，返回在当前 activity 上执行的操作
     */
    fun openFile(path: String): (BrowserActivity) -> Unit {
        return OpenFileAction(path)
    }

    /**
     * 获取读写权限后选择一张图片，返回其路径
     */
    fun selectImage(listener: (String) -> Unit) {
        Pw(SelectImageCallback(listener), Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
