/*
 * Application subclass whose companion holds process-wide state: the application context, the
 * current BrowserActivity, two EasyThread pools and one shared loading dialog. onCreate assigns
 * the context and both pools, which are lateinit, so any helper that uses them throws if it is
 * called before onCreate has finished. UI work goes through currentActivity. runOnActivity posts
 * only to an activity that exists and is not destroyed, and showToast, ShowLoadingDialog and
 * CloseLoadingDialog all run through it.
 */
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
import com.lzh.easythread.EasyThread
import org.litepal.LitePal
import java.lang.ref.WeakReference

class App : Application() {

    companion object {
        var currentActivity: BrowserActivity? = null
        lateinit var appContext: Context
        private lateinit var singleThreadPool: EasyThread
        private lateinit var fixedThreadPool: EasyThread

        fun getContext(): Context {
            return appContext
        }

        //单线程池，可用于数据库操作
        fun runOnSingleThread(runnable: () -> Unit) {
            // Tasks run one at a time on one thread, so database work queued here keeps its
            // submission order.
            singleThreadPool.execute {
                runnable.invoke()
            }
        }

        //线程池
        fun runOnFixedThread(runnable: () -> Unit) {
            // Up to 10 tasks run at once, so the order of submission is not the order they run or
            // finish in.
            fixedThreadPool.execute {
                runnable.invoke()
            }
        }

        fun runOnActivity(action: (BrowserActivity) -> Unit) {
            // When no activity is set or it is destroyed, the action is dropped rather than queued
            // for a later activity.
            if (currentActivity == null || currentActivity!!.isDestroyed) {
                //顶层的Activity为空或销毁，不再进行操作
                return
            }
            currentActivity?.runOnUiThread {
                action.invoke(currentActivity!!)
            }
        }

        fun runOnUiThread(runnable: () -> Unit) {
            // On the main thread the runnable runs at once. Otherwise it is posted to
            // currentActivity, and it is not run if that field is null.
            if (AppUtils.isMainThread()) {
                runnable.invoke()
            } else {
                currentActivity?.runOnUiThread {
                    runnable.invoke()
                }
            }
        }

        fun showToast(message: String?) {
            // Messages that Configs.isEmpty rejects are dropped before any UI work is posted.
            if (Configs.isEmpty(message)) return
            runOnActivity {
                val toast = ToastHolder.toast
                // Cancelling the previous toast makes a quick series of calls show only the latest
                // message instead of queuing them all.
                if (toast != null) {
                    toast.cancel()
                    ToastHolder.toast = null
                }
                // The toast is built on the application held by ToastHolder's weak reference,
                // which onCreate sets, not on the activity.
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
         * Nulls are skipped and arrays are expanded one level, and every part gets a leading
         * comma. For example, logObjects("a", null, arrayOf(1, 2)) logs ",a,1,2".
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

        var loadingDialog: AlertDialog? = null

    }

    override fun onCreate() {
        super.onCreate()
        // This is the base context, not the Application object itself, which is what ToastHolder
        // receives.
        appContext = this.baseContext
        //Toast工具类初始化
        ToastHolder.applicationRef = WeakReference(this)

        //数据库
        LitePal.initialize(this)

        // Single-thread pool, priority 5
        singleThreadPool = EasyThread.Builder.createSingle().setName("SINGLE").setPriority(5).build()
        // Fixed pool of 10 threads, priority 5
        fixedThreadPool = EasyThread.Builder.createFixed(10).setName("FIXED").setPriority(5).build()
    }


}
