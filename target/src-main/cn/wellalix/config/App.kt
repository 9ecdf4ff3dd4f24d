package cn.wellalix.config

import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import app.config.Configs
import app.toast.ToastHolder
import app.util.AppUtils
import cn.wellalix.activity.BrowserActivity
import j.k.a.a
import j.k.a.h_2
import j.k.a.i_2
import j.k.a.l_2
import org.litepal.LitePal
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

/**
 * Application entry point; onCreate fills the companion's lateinit fields, so none of the helpers
 * below may run before it.
 */
class App : Application() {

    companion object {
        var currentActivity: BrowserActivity? = null
        lateinit var appContext: Context
        private lateinit var singleThreadPool: h_2
        private lateinit var fixedThreadPool: h_2

        /**
         * Holds this application's base context, set in onCreate.
         */
        fun getContext(): Context {
            return appContext
        }

        //单线程池，可用于数据库操作
        fun runOnSingleThread(runnable: () -> Unit) {
            // singleThreadPool is built with size 1, so tasks posted here run one after another in
            // submission order.
            singleThreadPool.execute {
                runnable.invoke()
            }
        }

        //线程池
        fun runOnFixedThread(runnable: () -> Unit) {
            fixedThreadPool.execute {
                runnable.invoke()
            }
        }

        /**
         * Runs nothing when there is no current activity or it has been destroyed, otherwise posts
         * to that activity's UI thread.
         */
        fun runOnActivity(functioner: (BrowserActivity) -> Unit) {
            if (currentActivity == null || currentActivity!!.isDestroyed) {
                //顶层的Activity为空或销毁，不再进行操作
                return
            }
            currentActivity?.runOnUiThread {
                functioner.invoke(currentActivity!!)
            }
        }

        fun runOnUiThread(runnable: () -> Unit) {
            if (AppUtils.isMainThread()) {
                runnable.invoke()
            } else {
                currentActivity?.runOnUiThread {
                    runnable.invoke()
                }
            }
        }

        fun showToast(message: String?) {
            // Messages that Configs.isEmpty treats as empty are dropped before anything is posted.
            if (Configs.isEmpty(message)) return
            runOnActivity {
                val toast = ToastHolder.toast
                // Cancels the previous toast first so that only one toast is on screen at a time.
                if (toast != null) {
                    toast.cancel()
                    ToastHolder.toast = null
                }
                // Toasts need a live activity to be posted, but they are built from the
                // application held in ToastHolder.
                ToastHolder.toast = Toast.makeText(ToastHolder.applicationRef.get(), message, Toast.LENGTH_SHORT)
                ToastHolder.toast?.show()
            }
        }

        @ColorInt
        fun getColor2(@ColorRes id: Int): Int {
            return getContext().getColor(id)
        }

        fun getString2(id: Int): String {
            return getContext().getString(id)
        }

        /**
         * Nulls are skipped, arrays are flattened one level, and each item gets a leading comma:
         * ("a", null, arrayOf(1, 2)) logs ",a,1,2".
         */
        fun logObjects(vararg messages: Any?) {
            var message = ""
            for (obj in messages) {
                if (obj == null) continue
                if (obj is Array<*>) {
                    for (sobj in obj) {
                        message += "," + sobj
                    }
                } else {
                    message += "," + obj
                }
            }
            Log.i("mlog", message)
        }

        /**
         * Shared by ShowLoadingDialog and CloseLoadingDialog; non-null means a loading dialog is
         * already up.
         */
        var loadingDialog: AlertDialog? = null

    }

    override fun onCreate() {
        // The default delivery executor is read before super.onCreate and is used when l_2.a is
        // false.
        val defaultDeliver: Executor = i_2.a
        super.onCreate()
        appContext = this.baseContext
        //Toast工具类初始化
        ToastHolder.applicationRef = WeakReference(this)

        //数据库
        LitePal.initialize(this)

        // Single-thread pool
        val singleSize = Math.max(1, Math.max(1, 0))
        // Priority is clamped to the range 1..10; here it is 5.
        val singlePriority = Math.min(10, Math.max(1, 5))
        val singleDeliver = if (l_2.a) a.b else defaultDeliver
        // Size works out to max(1, max(1, 0)) = 1.
        singleThreadPool = h_2(2, singleSize, singlePriority, "SINGLE", null, singleDeliver, null, null)
        // Fixed pool of 10 threads
        val fixedSize = Math.max(1, Math.max(1, 10))
        val fixedPriority = Math.min(10, Math.max(1, 5))
        val fixedDeliver = if (l_2.a) a.b else defaultDeliver
        // Size works out to max(1, max(1, 10)) = 10, with priority 5.
        fixedThreadPool = h_2(1, fixedSize, fixedPriority, "FIXED", null, fixedDeliver, null, null)
    }


}
