package app.config

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import androidx.core.graphics.ColorUtils
import cn.wellalix.config.App

/**
 * The app's settings store and its small text and view checks. Settings live in one
 * SharedPreferences file under the keys the callers name.
 */
object Configs {

    private fun prefs(): SharedPreferences =
        App.getContext().getSharedPreferences("configs", Context.MODE_PRIVATE)

    //********************************************
    //设置读写
    //********************************************
    @JvmStatic
    fun getString(key: String, def: String): String = prefs().getString(key, def) ?: def

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = prefs().getBoolean(key, def)

    @JvmStatic
    fun getInt(key: String, def: Int): Int = prefs().getInt(key, def)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs().edit().putInt(key, value).apply()
    }

    //********************************************
    //文本判断
    //********************************************
    /** Null or "". */
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text == null || text.isEmpty()

    /** Null, "" or only whitespace. */
    @JvmStatic
    fun isBlank(text: String?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun isEqual(a: String?, b: String?): Boolean = a == b

    /** Both domains given and equal, case ignored. */
    @JvmStatic
    fun isSameDomain(a: String?, b: String?): Boolean = !isEmpty(a) && a.equals(b, true)

    /** A file or folder name: not blank, no path separator or character file systems refuse. */
    @JvmStatic
    fun isLegalName(name: String?): Boolean =
        !isBlank(name) && name != "." && name != ".." && !name!!.contains(Regex("[\\\\/:*?\"<>|]"))

    /** Any URL not fetched over http(s): file:, data:, blob:, about:, the app's m: pages ... */
    @JvmStatic
    fun isLocalUrl(url: String?): Boolean =
        url == null || !(url.startsWith("http://", true) || url.startsWith("https://", true))

    /** The texts joined, keeping their spans. */
    @JvmStatic
    fun concat(vararg texts: CharSequence?): SpannableString =
        SpannableString(TextUtils.concat(*texts.filterNotNull().toTypedArray()))

    //********************************************
    //界面
    //********************************************
    /** Light enough that dark text and icons go on it. */
    @JvmStatic
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5

    /** The screen density in dots per inch. */
    @JvmStatic
    fun getScreenMetric(context: Context): Int = context.resources.displayMetrics.densityDpi

    @JvmStatic
    fun setStatusBarColor(color: Int) {
        App.currentActivity?.window?.statusBarColor = color
    }

    /** Shows the view when hidden and hides it when shown; the button is selected while hidden. */
    @JvmStatic
    fun toggleVisibility(button: View, view: View) {
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        button.isSelected = view.visibility != View.VISIBLE
    }

    /** Full screen without turning sideways keeps the page upright. */
    @JvmStatic
    fun applyFullscreenOrientation(activity: Activity?) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    //********************************************
    //安装包
    //********************************************
    /** The app name inside an apk file, or null when the file is no readable apk. */
    @JvmStatic
    fun getApkLabel(context: Context, path: String): String? =
        apkInfo(context, path)?.loadLabel(context.packageManager)?.toString()

    /** The icon inside an apk file, or null when the file is no readable apk. */
    @JvmStatic
    fun getApkIcon(context: Context, path: String): Drawable? =
        apkInfo(context, path)?.loadIcon(context.packageManager)

    // Resources of an apk that is not installed are read through its own path.
    private fun apkInfo(context: Context, path: String) =
        context.packageManager.getPackageArchiveInfo(path, 0)?.applicationInfo?.apply {
            sourceDir = path
            publicSourceDir = path
        }
}
