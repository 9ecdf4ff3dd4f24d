/*
 * Shows a one- or two-field text input dialog and passes both texts to the listener on confirm. It
 * fills an inflated layout, then uses NewViewDialog to show it and wire the buttons, in the same
 * way as InputCatalogDialog.
 */
package cn.wellalix.utils

import android.view.View
import android.widget.EditText
import android.widget.TextView
import m.eie.lee.R.id as Ids
import app.util.AppUtils
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.nr19.u.FloatLabeledEdit.FloatLabeledEditText
import app.config.Configs
import m.eie.lee.R

class InputDialog(
        private val title:String,private val hint0: String?,private val text0:String?,private val inputType:Int,
        private val hint1: String?,private val text1:String?,
        private val bt0:String?,private val bt1: String?,
        private val listener: (ed0:String,ed1:String)->Unit
): (BrowserActivity)->Unit{

    override fun invoke(activity: BrowserActivity) {
        val view = View.inflate(activity, R.layout.dia_utils_input,null).apply {
            findViewById<TextView>(Ids.title).text = title
            findViewById<FloatLabeledEditText>(Ids.ft0).hint = hint0
            findViewById<EditText>(Ids.td0).setText(text0)
            findViewById<EditText>(Ids.td0).isSingleLine=false
            findViewById<EditText>(Ids.td0).setHorizontallyScrolling( false )
            // The caller's inputType is applied to both fields.
            findViewById<EditText>(Ids.td0).inputType = inputType

            // Unlike the null check in InputCatalogDialog, the second field's visibility depends
            // on Configs.isEmpty(hint1). When that field is hidden, td1 is never filled, yet its
            // text is still passed as ed1.
            if ( !Configs.isEmpty( hint1 ) ) {
                findViewById<FloatLabeledEditText>(Ids.ft1).hint = hint1
                findViewById<EditText>(Ids.td1).setText(text1)
                findViewById<EditText>(Ids.td1).isSingleLine=false
                findViewById<EditText>(Ids.td1).setHorizontallyScrolling( false )
                findViewById<EditText>(Ids.td1).inputType = inputType
            } else {
                findViewById<FloatLabeledEditText>(Ids.ft1).visibility = View.GONE
            }

            findViewById<TextView>(Ids.enter).text = bt0 ?: activity.getString( R.string.yes )
            findViewById<TextView>(Ids.cancel).text = bt1 ?: activity.getString( R.string.cancel )
        }
        App.runOnActivity(
            NewViewDialog( view ){ dia, _ ->

                 view.findViewById<TextView>(Ids.cancel).setOnClickListener {
                     AppUtils.toggleKeyboard( activity, it, true )
                     dia.dismiss()
                 }
                view.findViewById<TextView>(Ids.enter).setOnClickListener loop@{
                    AppUtils.toggleKeyboard( activity, it, true )
                    // The keyboard is hidden and the dialog dismissed before the listener runs.
                    dia.dismiss()
                    val ed0 = view.findViewById<EditText>(Ids.td0).text.toString()
                    val ed1 = view.findViewById<EditText>(Ids.td1).text.toString()
                    listener(
                        ed0,ed1
                    )
                }
            }
        )

    }

}
