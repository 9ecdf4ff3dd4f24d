/*
 * Tracks the downloads that are running now. Each one is backed by a DownloadSql record saved
 * through LitePal, and it runs either an HLS downloader or an okdownload task, depending on the
 * URL extension. addTask fills in and saves the record, starts the transfer, adds a TaskInfo to
 * taskList and refreshes one shared notification. The listener callbacks write state codes back to
 * the record and push it to onUpdate. On completion or error they remove the entry and refresh the
 * notification again. stopTask, deleteTask and restartTask find tasks by record id. A tap on the
 * notification is broadcast to NotificationClickReceiver, which calls Manager.open.
 */
package cn.wellalix.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import app.util.AssetFiles
import app.util.UrlUtils
import app.file.path.HlsConfig
import app.file.path.HlsDownloader
import app.file.path.HlsListener
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.DownloadSql
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.listener.DownloadListener3
import java.io.File
import m.eie.lee.R
import org.litepal.LitePal

object DownloadUtils {
    /**
     * addTask sets exactly one of task or m3u8Task, depending on the URL's extension.
     */
    class TaskInfo {
        /**
         * Copied from sql.id after the record is saved, so it equals the record id that stopTask,
         * deleteTask and restartTask search by.
         */
        var taskId: Long = 0
        var task: DownloadTask? = null
        var m3u8Task: HlsDownloader? = null
        var sql: DownloadSql = DownloadSql()
    }


    /**
     * Single listener that receives the same record object on every state or progress change;
     * assigning a new lambda replaces the previous one.
     */
    var onUpdate: ((DownloadSql) -> Unit)? = null
    /**
     * Holds only tasks still in progress: entries leave on completion, on error or through
     * stopTask, and the list size drives the notification text.
     */
    val taskList: MutableList<TaskInfo> = mutableListOf()

    fun addTask(
        sql: DownloadSql,
        url: String,
        fileName: String,
        userAgent: String?,
        mimetype: String?,
        savePath: String?
    ) {

        // A null savePath falls back to AppInfo.searchKeyword; restartTask passes the record's
        // stored dir here.
        sql.dir = savePath ?: AppInfo.searchKeyword
        AssetFiles.mkdirs(sql.dir)
        sql.name = fileName
        // State codes used throughout: 1 while transferring, 4 after a pause, 8 on completion, 16
        // on error.
        sql.state = 1
        sql.downloadUrl = url
        sql.userAgent = userAgent ?: ""
        sql.mimetype = mimetype ?: ""
        // The save must come before sql.id is read below, because a new record only gets its id
        // when it is first saved.
        sql.save()

        val task = TaskInfo()
        task.taskId = sql.id
        task.sql = sql
        val extension = UrlUtils.extractExtension(url)
        // Only these two exact casings take the HLS path; an extension like "M3u8" goes to the other
        // branch.
        if (extension == "m3u8" || extension == "M3U8") {
            sql.isM3u8 = true
            sql.save()
            val m3u8 = HlsDownloader()
            m3u8.listener = object : HlsListener {
                override fun onStart(totalSliceCount: Int) {
                    sql.state = 1
                    sql.total = totalSliceCount.toLong()
                    sql.save()
                    App.logObjects("onstart")
                    onUpdate?.invoke(sql)
                }

                // Progress only reaches onUpdate and is not saved; the record is saved again on
                // pause, error or finish.
                override fun onProgress(current: Int, totalSliceCount: Int) {
                    sql.state = 1
                    sql.cur = current.toLong()
                    sql.total = totalSliceCount.toLong()
                    onUpdate?.invoke(sql)
                }

                override fun onPause() {
                    sql.state = 4
                    sql.save()
                    onUpdate?.invoke(sql)
                }

                override fun onError(errorMsg: String, e: Exception?) {
                    sql.state = 16
                    sql.save()
                    // Removes the TaskInfo captured from addTask, so the notification count drops
                    // even though no stopTask call was made.
                    taskList.remove(task)
                    onUpdate?.invoke(sql)
                    updateNotification()
                }

                override fun onFinish() {
                    sql.state = 8
                    sql.save()
                    onUpdate?.invoke(sql)
                    taskList.remove(task)
                    updateNotification()
                    val str = sql.name + " 下载完成，是否打开"
                    DiaUtils.text(
                        null,
                        str,
                        App.getString2(R.string.open),
                        {
                            if (it == 0) {
                                // The path is plain concatenation, so sql.dir has to end with a
                                // separator for this to point at the file.
                                val file = sql.dir + sql.name
                                // Stream-type files go to the floating player; anything else is
                                // handed to AppUtils.openFile on the current activity.
                                if (UrlUtils.isStreamUrl(file)) {
                                    FloatPlayerUtils.play(file)
                                } else {
                                    App.runOnActivity(AppUtils.openFile(file))
                                }
                            }
                        },
                        App.getString2(R.string.cancel)
                    )
                }
            }
            task.m3u8Task = m3u8
            // The output path is sql.dir + fileName, the same concatenation later used to open and
            // delete the file.
            m3u8.start(url, sql.dir + fileName, null)
        } else {
            // okdownload is given the parent folder as a file Uri plus a separate fileName;
            // require throws IllegalArgumentException if the scheme check fails.
            val uri = Uri.fromFile(File(sql.dir))
            require(Util.isUriFileScheme(uri)) { "Uri isn't file scheme we can't let filename from response" }
            val downloadTask = DownloadTask(
                url,
                uri,
                0,
                4096,
                16384,
                65536,
                2000,
                false,
                1000,
                null,
                fileName,
                true,
                false,
                false,
                AppInfo.downloadThreadSize,
                false
            )
            task.task = downloadTask
            // The okdownload id marks the record as started, so a later start of the same file asks
            // before downloading it again.
            sql.downloadId = downloadTask.id.toLong()
            sql.save()
            // enqueue returns at once, and the callbacks below fire later as the transfer
            // proceeds, after this TaskInfo has been added to taskList.
            downloadTask.enqueue(object : DownloadListener3() {
                override fun canceled(c: DownloadTask) {

                }

                override fun started(c: DownloadTask) {
                    App.logObjects("started")
                }

                override fun warn(c: DownloadTask) {
                    App.logObjects("warn")
                }

                // As in the HLS branch, progress is pushed to onUpdate but not saved.
                override fun progress(c: DownloadTask, currentOffset: Long, totalLength: Long) {
                    sql.state = 1
                    sql.cur = currentOffset
                    sql.total = totalLength
                    onUpdate?.invoke(sql)
                }

                override fun completed(c: DownloadTask) {
                    sql.state = 8
                    sql.save()
                    taskList.remove(task)
                    onUpdate?.invoke(sql)
                    updateNotification()

                    // When the folder path contains AppInfo.userAgentCache (or the literal
                    // fallback when that is null), the file is opened straight away without the
                    // confirm dialog.
                    if (sql.dir.contains(AppInfo.userAgentCache ?: "123456")) {
                        App.runOnActivity {
                            AssetFiles.openFile(it, sql.dir + sql.name)
                        }
                    } else {
                        DiaUtils.text(
                            null,
                            c.filenameHolder.get() + " 下载完成，是否打开",
                            App.getString2(R.string.open),
                            {
                                if (it == 0) {
                                    App.runOnActivity {
                                        AssetFiles.openFile(it, sql.dir + sql.name)
                                    }
                                }
                            },
                            App.getString2(R.string.cancel)
                        )
                    }
                }

                override fun error(c: DownloadTask, realCause: java.lang.Exception) {
                    sql.state = 16
                    sql.save()
                    taskList.remove(task)
                    onUpdate?.invoke(sql)
                    updateNotification()

                }

                // Saves the offset the transfer starts from, so a resumed download's record shows
                // where it picked up.
                override fun connected(
                    c: DownloadTask,
                    blockCount: Int,
                    currentOffset: Long,
                    totalLength: Long
                ) {
                    sql.state = 1
                    sql.cur = currentOffset
                    sql.total = totalLength
                    sql.save()
                }

                override fun retry(c: DownloadTask, cause: ResumeFailedCause) {
                    App.logObjects("retry", cause.toString())
                }
            })
        }
        taskList.add(task)

        updateNotification()


    }

    fun stopTask(taskId: Long) {
        // Linear scan by record id; the break after a match is needed because removeAt shifts
        // later indices and the loop bound was fixed at the start.
        for (index in 0 until taskList.size) {
            if (taskList[index].taskId == taskId) {
                val sql = taskList[index].sql
                if (sql != null) {
                    if (taskList[index].task != null) {
                        val task = taskList[index].task ?: return
                        // 通过下载调度器取消任务
                        task.cancel()

                    } else if (taskList[index].m3u8Task != null) {
                        val m3u8Task = taskList[index].m3u8Task ?: return
                        App.logObjects("暂停", true)
                        m3u8Task.paused = true
                        // onPause already sets state 4 and saves, so for HLS tasks the check below
                        // finds 4 and does nothing more.
                        m3u8Task.listener?.onPause()
                    }
                    // 下载中的任务改为暂停
                    if (sql.state == 1) {
                        sql.state = 4
                        sql.save()
                    }
                    onUpdate?.invoke(sql)
                    taskList.removeAt(index)
                    updateNotification()
                }
                break
            }
        }
    }

    fun deleteTask(id: Long, deleteFile: Boolean) {
        // Stopping first removes the live task, so no callback writes to the record or file after
        // they are deleted.
        stopTask(id)
        val record = LitePal.find(DownloadSql::class.java, id)
        if (record != null) {
            if (deleteFile) {
                AssetFiles.delete(record.dir + record.name)
                // The HLS temp folder is keyed by the md5 of the download URL; it is deleted for
                // every record, whichever downloader was used.
                AssetFiles.delete(HlsConfig.tmpDir + app.util.AppUtils.md5(record.downloadUrl))
                App.logObjects("del tmppath")
            }
            record.delete()
            updateNotification()
        }
    }

    /**
     * A task already in taskList is left alone. The record's own dir is passed on, so the file
     * stays in the folder it was first saved to.
     */
    fun restartTask(id: Long) {
        // A task already in taskList is not started twice.
        for (index in 0 until taskList.size) {
            if (taskList[index].taskId == id) {
                return
            }
        }

        LitePal.find(DownloadSql::class.java, id)?.let {
            // 判断是否失效

            if (!UrlUtils.isUrl(it.downloadUrl)) {
                DiaUtils.showMessage("内容已无效" + (it.name ?: ""))
                return
            } else {
                // The same record object is reused, so its id stays the same; addTask rewrites the
                // fields and resets the state to 1.
                addTask(
                    it,
                    it.downloadUrl,
                    it.name,
                    it.userAgent,
                    it.mimetype,
                    it.dir
                )
            }
        }
    }

    /**
     * Created lazily and set back to null when the list empties, so the channel is created again
     * the next time a task starts.
     */
    private var notificationManager: NotificationManager? = null

    private fun updateNotification() {
        val sdkVersion = Build.VERSION.SDK_INT

        // An empty list cancels notification id 1 and stops here without building anything.
        if (taskList.size == 0) {
            notificationManager?.cancel(1)
            notificationManager = null
            return
        }

        if (notificationManager == null) {
            notificationManager =
                App.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from API 26, and the builder below uses the same
            // channel id on those versions.
            if (sdkVersion >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "downloadNotification",
                    "下载通知",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager?.createNotificationChannel(channel)
            }
        }
        // 创建点击通知后发送广播的PendingIntent
        val intent = Intent(App.getContext(), NotificationClickReceiver::class.java)
        intent.setAction("notification_clicked");
        intent.putExtra("itemID", 1);
        // The fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every
        // refresh; FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        val pendingIntent = PendingIntent.getBroadcast(
            App.getContext(),
            1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        val builder =
            if (sdkVersion >= Build.VERSION_CODES.O) {
                Notification.Builder(App.getContext(), "downloadNotification")
            } else {
                Notification.Builder(App.getContext())
            }
        // The later setAutoCancel(false) overrides the earlier true, so tapping the notification
        // does not dismiss it.
        builder
            .setAutoCancel(true)
            .setContentTitle("下载管理")
            .setContentText("有${taskList.size}个任务正在下载中")
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.icon)
            .setAutoCancel(false)
            .setContentIntent(pendingIntent)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    App.getContext().resources,
                    R.mipmap.icon
                )
            )
        val notification = builder.build()
        // Posting with the same id 1 replaces the previous notification, so three active tasks
        // show one notification reading 3, not three notifications.
        notificationManager?.notify(1, notification)
    }

    class NotificationClickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reacts only to the action set on the intent built in updateNotification.
            if (intent.action == "notification_clicked") {
                Manager.open("dia:download")
            }
        }
    }
}
