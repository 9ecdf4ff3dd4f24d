/*
 * Minimal bottom sheet whose inflated layout is an empty frame, frameContent, which a subclass
 * fills through pauseCallback. The context is kept from onAttach and the frame is found in
 * onCreateView, so frameContent stays null until the view exists. After creation, the sheet's own
 * container background is made transparent.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.wellalix.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class NullFrameDialog: BottomSheetDialogFragment() {

    lateinit var ctx: Context
    lateinit var rootView: View
    var frameContent: FrameLayout? = null
    var pauseCallback: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            (view!!.parent.parent.parent as View).let {
                it.fitsSystemWindows = false
            }
            // let the sheet container show the content's own background
            (view!!.parent as ViewGroup).setBackgroundResource(
                android.R.color.transparent)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        this.ctx = context
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_nullframe, null)
        frameContent = rootView.findViewById(R.id.frameContent)
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    override fun onStart() {
        super.onStart()
        // The subclass adds its content to frameContent in pauseCallback: it runs once, the first
        // time the sheet starts, so the sheet shows its content when it opens.
        pauseCallback?.invoke()
        pauseCallback = null
    }

    override fun onPause() {
        super.onPause()
        // Runs here only when pauseCallback was set after the last start; either way it is cleared
        // so it fires once.
        pauseCallback?.invoke()
        pauseCallback = null
    }

    val hostContext: Context
        get() = ctx
}
