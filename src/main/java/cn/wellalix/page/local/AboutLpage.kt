/*
 * Builds a fixed, centred column showing the app name, "version" plus the package's versionName,
 * and the about text, on the back colour. Everything is set once in init, so nothing changes after
 * the page is created.
 */
package cn.wellalix.page.local

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.nav.view.NavBaseView
import app.util.AppUtils
import cn.wellalix.config.App
import m.eie.lee.R

/**
 * 关于页：应用名、版本与简介
 */
class AboutLpage(context: Context) : NavBaseView(context) {
    init {
        // 24 dp converted to pixels, used for the side and bottom padding and the gap above the
        // about text.
        val pad = AppUtils.dpToPx(context, 24)
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // Top padding is three times the base, 72 dp, pushing the column down from the top
            // edge.
            setPadding(pad, pad * 3, pad, pad)
            setBackgroundColor(App.getColor2(R.color.back))
        }
        // Falls back to an empty string when the package lookup throws or versionName is null, so
        // the line reads just the version label and a space.
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        layout.addView(TextView(context).apply {
            text = App.getString2(R.string.app_name)
            textSize = 20f
            setTextColor(App.getColor2(R.color.text))
        })
        layout.addView(TextView(context).apply {
            text = App.getString2(R.string.version) + " " + version
            setTextColor(App.getColor2(R.color.text))
        })
        layout.addView(TextView(context).apply {
            text = App.getString2(R.string.about_text)
            setPadding(0, pad, 0, 0)
            setTextColor(App.getColor2(R.color.text))
        })
        addView(layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
