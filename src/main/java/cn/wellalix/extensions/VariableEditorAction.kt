/*
 * Opens a dialog that builds an ExtensionsVarItem from a name, a type and, for type 0, a value,
 * and passes it to listener on Complete. The type comes from a two-entry picker; its index is
 * stored in t and toggles whether frameValue is shown.
 */
package cn.wellalix.extensions

import android.view.View
import app.util.AppUtils
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.extensions.item.ExtensionsVarItem
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.view.list.i.IListItem
import m.eie.lee.R
import cn.nr19.u.UView

class VariableEditorAction(
    val v: ExtensionsVarItem?,
    val listener: (ExtensionsVarItem) -> Unit
) : (BrowserActivity) -> Unit {

    override fun invoke(activity: BrowserActivity) {

        var view = View.inflate(activity,R.layout.extensions_var, null)
        // A new item is always returned, even when v is given. Only t is copied from v up front,
        // and a and result.v are read from the views on Complete.
        val result = ExtensionsVarItem()
        if (v == null) {
            UView.setText(view.findViewById(R.id.btnComplete), activity.getString(R.string.add))
        } else {
            UView.setText(view.findViewById(R.id.tdName), v.a)
            result.t = v.t
            // Type 0 shows the value field filled with v's value. Any other type hides the field
            // and clears tdValue.
            if (v.t == 0){
                UView.setVisibility(view.findViewById(R.id.frameValue), View.VISIBLE)
                UView.setText(view.findViewById(R.id.tdValue), v.v)
                UView.setText(view.findViewById(R.id.ttType), activity.getString(R.string.text))
            } else {
                UView.setVisibility(view.findViewById(R.id.frameValue), View.GONE)
                UView.setText(view.findViewById(R.id.tdValue), "")
                UView.setText(view.findViewById(R.id.ttType), activity.getString(R.string.textArray))
            }
        }
        view.findViewById<View>(R.id.ttType).setOnClickListener {
            val mx = UView.getX(it)
            val my = UView.getY(it)

            // Index 0 is text and 1 is text array, in the order of the items built below.
            val onPick: (Int, String) -> Unit = { dex, name ->
                result.t = dex
                UView.setText(view.findViewById(R.id.ttType), name)
                when (dex) {
                    0 -> UView.setVisibility(view.findViewById(R.id.frameValue), View.VISIBLE)
                    1 -> UView.setVisibility(view.findViewById(R.id.frameValue), View.GONE)
                }
            }

            val items = ArrayList<IListItem>()
            for (name in arrayOf(activity.getString(R.string.text),activity.getString(R.string.textArray))) {
                items.add(IListItem(name))
            }
            DiaUtils.redio_mini2(
                    items, onPick, null, 120, mx, my
                )
        }

        DiaUtils.newView(view) { dialog, context ->
            view.findViewById<View>(R.id.btnComplete).setOnClickListener {
                AppUtils.hideSoftInput(context, dialog)
                dialog.dismiss()
                result.a = UView.getTextView(view, R.id.tdName).text.toString()
                // The value is read only for type 0, so for type 1 result.v keeps whatever
                // ExtensionsVarItem() starts with.
                if (result.t == 0){
                    result.v = UView.getTextView(view, R.id.tdValue).text.toString()
                }
                listener(result)
            }
            view.findViewById<View>(R.id.btnCancel).setOnClickListener {
                // Cancel closes without calling listener.
                AppUtils.hideSoftInput(context, dialog)
                dialog.dismiss()
            }
        }
    }
}
