/*
 * Shows a dialog with up to three text fields and a catalog picker row, and returns the texts plus
 * the chosen catalog id when confirm is tapped. invoke inflates and fills the layout, then passes
 * the view to NewViewDialog, whose callback wires the confirm and cancel buttons once the dialog
 * exists. The catalog id is kept in a local var that both the picker callback and the confirm
 * handler capture. Because of this, a pick made while the dialog is open is what the listener
 * receives.
 */
package cn.wellalix.utils

import android.text.InputType.TYPE_CLASS_TEXT
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import m.eie.lee.R.id as Ids
import app.util.AppUtils
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.nr19.u.FloatLabeledEdit.FloatLabeledEditText
import app.config.Configs
import m.eie.lee.R

class InputCatalogDialog(
    private val title:String,private val hint0: String?,private val text0:String?,
    private val hint1: String?,private val text1:String?,
    private val hint2: String?,private val text2:String?,
    private val catalogId:Int,
    private val catalogName:String?,
    private val catalogButtonClickListener: ( v: LinearLayout,catalogId: Int, catalogName: String, resp: (id:Int,name:String) -> Unit ) -> Unit,
    private val bt0:String?,private val bt1: String?,
    private val listener: (ed0:String,ed1:String,ed2:String,catalogId:Int)->Unit
): (BrowserActivity)->Unit{

    override fun invoke(activity: BrowserActivity) {
        // A mutable copy, so that picks can replace the constructor value without changing the
        // field.
        var id = catalogId
        val view = View.inflate(activity, R.layout.widget_dia_input2catalog,null).apply {
            findViewById<TextView>(Ids.title).text = title
            findViewById<FloatLabeledEditText>(Ids.ft0).hint = hint0
            findViewById<EditText>(Ids.td0).setText(text0)
            findViewById<EditText>(Ids.td0).isSingleLine=false
            findViewById<EditText>(Ids.td0).setHorizontallyScrolling( false )
            findViewById<EditText>(Ids.td0).inputType = TYPE_CLASS_TEXT
            findViewById<EditText>(Ids.td0).setText(text0)
            // The second field is shown only when hint1 is non-null. Otherwise its floating-label
            // wrapper is hidden, td1 is never filled, and its text is still read on confirm.
            if ( hint1 != null ) {
                findViewById<FloatLabeledEditText>(Ids.ft1).hint = hint1
                findViewById<EditText>(Ids.td1).setText(text1)
                findViewById<EditText>(Ids.td1).isSingleLine=false
                findViewById<EditText>(Ids.td1).setHorizontallyScrolling( false )
                findViewById<EditText>(Ids.td1).inputType = TYPE_CLASS_TEXT
            } else {
                findViewById<FloatLabeledEditText>(Ids.ft1).visibility = View.GONE
            }
            // The third field follows the same rule as the second: a null hint2 hides it, but td2
            // is still read on confirm.
            if ( hint2 != null ) {
                findViewById<FloatLabeledEditText>(Ids.ft2).hint = hint2
                findViewById<EditText>(Ids.td2).setText(text2)
                findViewById<EditText>(Ids.td2).isSingleLine=false
                findViewById<EditText>(Ids.td2).setHorizontallyScrolling( false )
                findViewById<EditText>(Ids.td2).inputType = TYPE_CLASS_TEXT
            } else {
                findViewById<FloatLabeledEditText>(Ids.ft2).visibility = View.GONE
            }
            findViewById<TextView>(Ids.textCatalog).text = catalogName
            // A tap gives the caller the row view, the current id, the current label text, and a
            // resp callback that reports the chosen catalog.
            findViewById<LinearLayout>(Ids.buttonCatalog).setOnClickListener {
                catalogButtonClickListener(
                    findViewById(Ids.buttonCatalog),id,
                    findViewById<TextView>(Ids.textCatalog).text.toString(),
                ) { int, string ->
                    if ( !Configs.isBlank( string ) ) {
                        id = int
                        findViewById<TextView>(Ids.textCatalog).text = string
                    }
                }
            }
            // A null button label falls back to the app's yes or cancel string.
            findViewById<TextView>(Ids.enter).text = bt0 ?: activity.getString( R.string.yes )
            findViewById<TextView>(Ids.cancel).text = bt1 ?: activity.getString( R.string.cancel )

        }
        // NewViewDialog has already shown the dialog and set its content before it calls this
        // block, so dia can be dismissed from the handlers.
        App.runOnActivity(
            NewViewDialog( view ){ dia, _ ->

                 view.findViewById<TextView>(Ids.cancel).setOnClickListener {
                     AppUtils.toggleKeyboard( activity, it, true )
                     dia.dismiss()
                 }
                view.findViewById<TextView>(Ids.enter).setOnClickListener loop@{
                    AppUtils.toggleKeyboard( activity, it, true )
                    // The dialog is dismissed before the fields are read. The view object stays
                    // referenced here, so its texts are still available.
                    dia.dismiss()
                    val ed0 = view.findViewById<EditText>(Ids.td0).text.toString()
                    val ed1 = view.findViewById<EditText>(Ids.td1).text.toString()
                    val ed2 = view.findViewById<EditText>(Ids.td2).text.toString()
                    // The hidden fields are passed too, with whatever text the layout gave them,
                    // so the listener always receives three strings.
                    listener(
                        ed0,ed1,ed2,id
                    )
                }

            }
        )

    }

}
