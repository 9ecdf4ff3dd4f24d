package cn.wellalix.utils

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import cn.wellalix.config.App
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.ui.MatisseActivity
import j.l.a.h_2
import j.l.a.i.b.a
import j.l.a.j.a.d_2
import java.lang.ref.WeakReference
import m.eie.lee.R

/**
 * Reports the chosen image path, or "" when permission is missing or starting the picker fails.
 */
class AppUtilsSelectImage1(
        private val listener: (String)->Unit
): (Boolean)->Unit
{
    override fun invoke(isReadPw: Boolean)
    {
        // Without read permission no picker opens and the caller gets "" at once.
        if(!isReadPw)
        {
            App.showToast(App.getString(R.string.tips_noFileReadPw))
            listener.invoke("")
            return
        }

        App.runOnActivity {
            val spec = d_2.b.a
            try
            {
                val activityRef = WeakReference(it)
                // This reference is always empty, so the picker is started from the activity.
                val fragmentRef = WeakReference<Fragment>(null)
                val mimeTypes = MimeType.ofAll()
                //reset the selection options
                spec.a = null
                spec.b = true
                spec.c = h_2.Matisse_Zhihu
                spec.d = 0
                spec.e = false
                spec.f = 1
                spec.g = 3
                spec.h = 0
                spec.i = 0.5f
                spec.j = a()
                spec.k = true
                spec.l = Integer.MAX_VALUE
                spec.m = true
                //apply the picker options
                spec.a = mimeTypes
                spec.b = true
                spec.d = -1
                spec.e = false
                spec.f = 1
                spec.h = 300
                spec.d = -1
                spec.i = 0.85f
                spec.j = a()
                spec.m = false
                val activity: Activity? = activityRef.get()
                if(activity != null)
                {
                    val intent = Intent(activity, MatisseActivity::class.java)
                    val fragment = fragmentRef.get()
                    if(fragment != null)
                    {
                        fragment.startActivityForResult(intent, 3)
                    }
                    else
                    {
                        activity.startActivityForResult(intent, 3)
                    }
                }
                // Only RESULT_OK calls the listener, with the first selected path; a cancelled
                // pick never calls it.
                it.activityResultCallback = { requestCode, resultCode, data ->
                    if(resultCode == Activity.RESULT_OK)
                    {
                        val path: String? = data!!.getStringArrayListExtra("extra_result_selection_path")!![0]
                        listener.invoke(path ?: "")
                    }
                }
                // The normal path stops here; only an exception reaches the "" fallback.
                return@runOnActivity
            }
            catch(e: Exception)
            {
                DiaUtils.showMessage(e.toString())
            }
            listener.invoke("")
        }
    }
}
