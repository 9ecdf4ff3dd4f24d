/*
 * Base bottom sheet that inflates a layout holding a title view and a frame, lets callers or
 * subclasses put one content view into that frame, and reports lifecycle moments through optional
 * callbacks. ctx is captured in onAttach and the views in onCreateView, so setContentView, setName
 * and getIconView work only after the view exists. On each start the sheet runs pauseCallback if
 * it is set, then showCallback, then onContentReady. onResume closes the sheet with a toast when
 * it is not hosted inside a bottom sheet.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import cn.wellalix.R
import cn.wellalix.config.App
import cn.nr19.u.view.list.i.IListView
import cn.nr19.u.view.list.list_ed.EdListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class ContentDialog: BottomSheetDialogFragment() {

    lateinit var ctx: Context
    lateinit var rootView: View
    lateinit var nameView: TextView
    lateinit var frameLayout: FrameLayout
    var showCallback: (() -> Unit)? = null
    var pauseCallback: (() -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null

    /**
     * Open so a subclass can supply another layout, which must still contain textName and frame
     * views or onCreateView fails.
     */
    open var layoutRes = R.layout.dialog_bottom_content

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
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // here.
        rootView = inflater.inflate(layoutRes, null)
        nameView = rootView.findViewById(R.id.textName)
        frameLayout = rootView.findViewById(R.id.frame)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the frame so a content view kept elsewhere is not left attached to this frame.
        frameLayout.removeAllViews()
    }

    override fun onPause() {
        super.onPause()
        pauseCallback?.invoke()
        // Cleared so a callback that onStart did not consume fires at most once.
        pauseCallback = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Not cleared, unlike pauseCallback, so it runs on every dismiss.
        dismissCallback?.invoke()
    }

    fun setContentView(view: View) {
        frameLayout.removeAllViews()
        frameLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Scroll-capable content gets scrolling or nested scrolling turned on so it can scroll
        // inside the sheet.
        when(view) {
            is IListView -> {
                view.setScrollEnabled(true)
            }
            is EdListView -> {
                view.setScrollEnabled(true)
            }
            is RecyclerView -> {
                view.isNestedScrollingEnabled = true
            }
            is NestedScrollView -> {
                view.isNestedScrollingEnabled = true
            }
            is ScrollView -> {
                view.isNestedScrollingEnabled = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Subclasses build their content in pauseCallback: it runs once, the first time the sheet
        // starts, so the sheet shows its content when it opens. Cleared after one call, so it fires
        // once per assignment.
        pauseCallback?.invoke()
        pauseCallback = null
        showCallback?.invoke()
        onContentReady()
    }

    override fun onResume() {
        super.onResume()
        try {
            // fails when the content is not hosted in a bottom sheet
            BottomSheetBehavior.from(rootView.parent as View)
        }catch (e: Exception) {
            App.showToast(ctx.getString(R.string.intent_err))
            dismiss()
        }
    }

    open fun onContentReady() {

    }

    fun getIconView(): ImageView {
        return rootView.findViewById<View>(R.id.iconView) as ImageView
    }

    val hostContext: Context
        get() = ctx

    fun setName(name: String?) {
        nameView.text = name
    }
}
