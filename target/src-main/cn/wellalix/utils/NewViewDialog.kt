package cn.wellalix.utils

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import cn.wellalix.activity.BrowserActivity

class NewViewDialog(
        private val view: View,
        private val listener: (dia: Dialog,activity: BrowserActivity)->Unit
): (BrowserActivity)->Unit{

    override fun invoke(activity: BrowserActivity) {
        val dialog = AlertDialog.Builder( activity )
                .create()

            dialog.show();
            // The custom view is set after show(), since the AlertDialog installs its own layout
            // during show and would replace it.
            dialog.window!!.setContentView( view )
            val windowManager = activity.windowManager;
            windowManager.defaultDisplay
            dialog.setOnDismissListener {

            }

            // Clearing this flag lets EditTexts in the custom view bring up the soft keyboard.
            dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            listener( dialog,activity )

    }

}
