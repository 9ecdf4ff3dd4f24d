/*
 * Opens a dialog that edits an extension event held in a FileMeta and hands it to listener on
 * Complete. The label takes one of ExtensionsUtils.eventNames, the detail takes the text typed in
 * tdBe, and the icon takes the action string built by ExtensionsUtils.showEventToEditor.
 */
package cn.wellalix.extensions

import android.view.View
import app.filelist.meta.FileMeta
import app.util.AppUtils
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.view.list.i.IListItem
import m.eie.lee.R
import cn.nr19.u.UView

class EventEditorAction(
    val v:FileMeta?,
    val listener:(FileMeta)->Unit
) : (BrowserActivity)->Unit {

    override fun invoke(activity: BrowserActivity) {
        // When v is given, result is that same object, so an action picked through btnTo is
        // already set on v even if the dialog is then cancelled.
        val result = v ?: FileMeta()
        val view = View.inflate(activity,R.layout.extensions_event, null)
        view.findViewById<View>(R.id.btnEvent).setOnClickListener {
            val mx = UView.getX(it)
            val my = UView.getY(it)
            val items = ArrayList<IListItem>()
            for (name in ExtensionsUtils.eventNames) {
                items.add(IListItem(name))
            }
            // The pick only sets the ttEvent text, and label is read back from it on Complete.
            DiaUtils.redio_mini(
                    items, { dex -> UView.setText(view.findViewById(R.id.ttEvent), ExtensionsUtils.eventNames[dex])
                    }, null, 120, mx, my)
        }
        view.findViewById<View>(R.id.btnTo).setOnClickListener {
            // The action is written into result as soon as it is picked. Label and detail are read
            // from the views only on Complete.
            ExtensionsUtils.showEventToEditor(it,result.icon){str ->
                result.icon=str
                UView.setTextById(view,R.id.ttTo,ExtensionsUtils.describeEvent(str))
            }
        }

        // Pre-fills the views, so Complete, which reads them back, keeps the old label and detail
        // if they are left untouched.
        if (v != null) {
            UView.setTextById(view,R.id.ttEvent,v.label)
            UView.setTextById(view,R.id.tdBe,v.detail)
            UView.setTextById(view,R.id.ttTo,ExtensionsUtils.describeEvent(v.icon))
        }
        DiaUtils.newView(view) { dialog, context ->
            view.findViewById<View>(R.id.btnComplete).setOnClickListener {
                // The keyboard is hidden before dismissing because detail is typed into the
                // dialog.
                AppUtils.hideSoftInput(context, dialog)
                dialog.dismiss()
                result.label = UView.getTextView(view, R.id.ttEvent).text.toString()
                result.detail = UView.getTextView(view, R.id.tdBe).text.toString()
                listener(result)
            }
            view.findViewById<View>(R.id.btnCancel).setOnClickListener {
                AppUtils.hideSoftInput(context, dialog)
                dialog.dismiss()
            }
        }
    }
}
