/*
 * Lets the user pick one file with Matisse and reports its path to listener. When isReadPw is
 * false, it shows a toast and reports "".
 */
package cn.wellalix.utils

import android.app.Activity
import android.content.Intent
import cn.wellalix.config.App
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.ui.MatisseActivity
import m.eie.lee.R

class SelectImageCallback(
        private val listener: (String)->Unit
): (Boolean)->Unit
{
    override fun invoke(isReadPw: Boolean)
    {
        if(!isReadPw)
        {
            App.showToast(App.getString2(R.string.tips_noFileReadPw))
            listener.invoke("")
            return
        }

        App.runOnActivity {
            try
            {
                // One image of any media type; the picker keeps the activity's orientation.
                Matisse.from(it)
                    .choose(MimeType.ofAll(), true)
                    .maxSelectable(1)
                    .restrictOrientation(-1)
                    .forResult(3)
                // Registered after the picker is launched. Only a RESULT_OK result calls the
                // listener, with the first selected path; any other result leaves the listener
                // uncalled.
                it.activityResultCallback = { requestCode, resultCode, data ->
                    if(resultCode == Activity.RESULT_OK)
                    {
                        val path: String? = data!!.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH)!![0]
                        listener.invoke(path ?: "")
                    }
                }
                // The return skips the empty-string report below. That report is reached only if
                // launching the picker throws.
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
