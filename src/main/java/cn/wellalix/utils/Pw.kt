/*
 * Requests permissions by constructing an object: the work starts in init. The request runs on the
 * main looper through App.runOnActivity. It reuses a tagged PermissionFragment when one exists and
 * adds one only otherwise, so repeated requests share one fragment.
 */
package cn.wellalix.utils

import android.os.Handler
import android.os.Looper
import app.permission.PermissionFragment
import cn.wellalix.config.App

class Pw(listener: (Boolean) -> Unit, vararg permissions: String) {

    init {
        // Posted, so commitNow below never runs inside a fragment transaction that is executing.
        Handler(Looper.getMainLooper()).post { App.runOnActivity {
            try {
                // 首先检查Fragment是否已存在
                val fragmentTag = "PermissionFragment"
                val existingFragment =
                    it.supportFragmentManager.findFragmentByTag(fragmentTag) as PermissionFragment?

                val permissionFragment = existingFragment ?: PermissionFragment().also { fragment ->
                    // 只有当Fragment不存在时才添加新的
                    it.supportFragmentManager.beginTransaction()
                        .add(fragment, fragmentTag)
                        .commitNow()
                }

                // The listener receives the outcome from the fragment.
                permissionFragment.requestPermissions(listener, *permissions)
            } catch (e: Exception) {
                // Any failure, such as a wrongly typed fragment under the tag, reports false.
                listener(false)
            }
        } }
    }
}
