package cn.wellalix.utils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import cn.wellalix.activity.BrowserActivity
import app.browser.helper.FrameHolder
import app.player.VideoPlayer
import com.lzf.easyfloat.enums.ShowPattern
import j.j.a.a
import j.j.a.e.b
import j.j.a.g.a.e_2
import m.eie.lee.R
import java.lang.ref.WeakReference

/**
 * Creates the player and requests the floating window; listener runs last, after every branch
 * below.
 */
class  FloatPlayerInit(private val listener :()->Unit) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {

        // Set before the window is built because FloatLayoutCallback reads it with !!.
        FrameHolder.floatingHolder = VideoPlayer(activity)
        a.a = WeakReference(activity)

        val builder = a.a_2(activity)
        builder.a.a_4 = R.layout.layout_float
        val config = builder.a
        config.p = FloatLayoutCallback
        // The pattern is fixed to ALL_TIME and stored in j_3, so the CURRENT_ACTIVITY branch below
        // does not run.
        val showPattern = ShowPattern.ALL_TIME
        config.j_3 = showPattern
        config.d = true
        config.k = false
        config.l_3 = false
        config.q = FloatEventListener()
        // Other classes find and toggle this window by the "floatplayer" tag.
        config.c = "floatplayer"

        if (config.a_4 == null) {
            builder.b("No layout exception. You need to set up the layout file.")
        } else {
            // whether this show pattern still needs an application-level initialization
            val uninitialized = when (showPattern.ordinal) {
                0 -> false
                1, 2 -> true
                // Only this pattern depends on state: it is uninitialized while builder.a.v is
                // non-empty.
                3 -> builder.a.v.isNotEmpty()
                else -> throw NoWhenBranchMatchedException()
            }
            if (!uninitialized) {
                if (builder.a.j_3 == ShowPattern.CURRENT_ACTIVITY) {
                    val context = builder.b
                    if (context is Activity) {
                        val parent = context.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
                        val floatConfig = builder.a
                        val floatingView = e_2(context)
                        var tag = floatConfig.c
                        if (tag == null) {
                            tag = context.componentName.className
                        }
                        floatingView.tag = tag
                        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; with k and l_3 false, both
                        // sides wrap content.
                        val params = FrameLayout.LayoutParams(
                            if (floatConfig.k) -1 else -2,
                            if (floatConfig.l_3) -1 else -2
                        )
                        // Gravity m applies only while o is still (0, 0).
                        if (floatConfig.o == Pair(0, 0)) {
                            params.gravity = floatConfig.m
                        }
                        floatingView.layoutParams = params
                        floatingView.setFloatConfig(floatConfig)
                        parent.addView(floatingView)
                        floatConfig.b = floatingView
                        // q is the FloatEventListener set above, so this d call does nothing.
                        floatConfig.q?.d(true, null, floatingView)
                        floatConfig.r?.apply {
                            a()
                            throw NullPointerException()
                        }
                    } else {
                        builder.b("Context exception. Activity float need to pass in a activity context.")
                    }
                } else if (b.a(builder.b)) {
                    builder.c()
                } else {
                    val context = builder.b
                    if (context is Activity) {
                        // ask for the overlay permission through a fragment
                        j.j.a.e.a.a_4 = builder
                        // commitAllowingStateLoss lets the request proceed even after the
                        // activity's state was saved.
                        context.fragmentManager.beginTransaction()
                            .add(j.j.a.e.a(), context.localClassName)
                            .commitAllowingStateLoss()
                    } else {
                        builder.b("Context exception. Request Permission need to pass in a activity context.")
                    }
                }
            } else {
                builder.b("Uninitialized exception. You need to initialize in the application.")
            }
        }
        listener()
    }
}
