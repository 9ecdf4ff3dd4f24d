/*
 * Each call builds a one-shot action object and passes it to App.runOnActivity; nothing here
 * touches the player itself.
 */
package cn.wellalix.utils

import android.content.Context
import cn.wellalix.config.App

/**
 * 悬浮播放器：播放、退出、按小窗状态调整大小，分别由 FloatPlayerPlay、FloatPlayerExit、UpVmLayoutSize 执行
 */
object FloatPlayerUtils {
    fun play(url: String) = App.runOnActivity(FloatPlayerPlay(url))

    fun exit() = App.runOnActivity(FloatPlayerExit())

    fun upVmLayoutSize(context: Context) = App.runOnActivity(UpVmLayoutSize(context))
}
