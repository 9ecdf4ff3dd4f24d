/*
 * Starts a download once a permission result arrives. A denial only shows a toast. On a grant it
 * looks for an existing record with the same URL and file name, or else creates a new DownloadSql.
 * A started record that has not failed triggers a confirm dialog: yes deletes the old task and its
 * files and re-adds the download with the same record object. A failed record is deleted without
 * asking and then re-added.
 */
package cn.wellalix.utils

import app.util.AssetFiles
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.DownloadSql
import m.eie.lee.R
import org.litepal.LitePal

/**
 * Implementing the function type lets an instance be passed wherever a (Boolean) -> Unit callback
 * is expected; the download details are held until invoke runs.
 */
class StartDownloadCallback(
    private val url: String,
    private val fileName: String,
    private val userAgent: String?,
    private val mimetype: String?,
    private val savePath: String?
) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (!granted) App.showToast(App.getString2(R.string.tips_noFileReadPw))
        else {

            // Creates the default folder even when savePath is given; addTask also creates
            // whichever folder it finally uses.
            AssetFiles.mkdirs(AppInfo.searchKeyword)
            // 检查下载记录是否已经存在
            val task = LitePal.where("downloadUrl=? and name=?", url, fileName)
                            .findFirst(DownloadSql::class.java) ?: DownloadSql()

            task.let {
                // downloadId is set only in addTask's okdownload branch, so records for HLS
                // downloads always skip this check.
                if (it.downloadId != 0L) {
                    // 已有且未失败的任务，询问是否重新下载
                    if (it.state != 16) {
                        DiaUtils.text(
                            null,
                            App.getString2(R.string.tips_download_task2),
                            App.getString2(R.string.yes),
                            { d ->
                                if (d == 0) {
                                    DownloadUtils.deleteTask(it.id, true)
                                    DownloadUtils.addTask(
                                        it,
                                        url,
                                        fileName,
                                        userAgent,
                                        mimetype,
                                        savePath
                                    )
                                } else {
                                    App.showToast(App.getString2(R.string.tips_download_cancel))
                                }
                            },
                            App.getString2(R.string.cancel)
                        )
                        // Returning here means addTask runs only from the dialog's yes choice, not
                        // also at the end.
                        return
                    } else {
                        // The failed record and its files are removed, then the same object is
                        // passed to addTask below.
                        DownloadUtils.deleteTask(it.id, true)
                    }
                }
            }


            DownloadUtils.addTask(
                task,
                url,
                fileName,
                userAgent,
                mimetype,
                savePath
            )

        }
    }
}
