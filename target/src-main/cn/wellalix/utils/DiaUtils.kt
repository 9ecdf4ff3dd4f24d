@file:JvmName("DiaUtils")

package cn.wellalix.utils

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import cn.wellalix.config.App
import m.eie.lee.R

fun showText( text: String ) {
    showTextListener( text ){}
}

fun showTextListener( text: String, lambda: ( which: Int )->Unit ) {
    showTextDialog( null, text, App.getString( R.string.yes ), null, lambda )
}

/**
 * Button 0 always reports 0 and button 1 reports 1, whatever Android passes as which; the negative
 * button is added only when bt1 is non-null.
 */
fun showTextDialog( name: String?, text: String, bt0: String?, bt1: String?, lambda: ( resp: Int )->Unit ) {
    App.runInActivity{
        AlertDialog.Builder(it )
            .apply {
                name?.let { setTitle( it ) }
                setMessage( text )
                setPositiveButton( bt0, DialogInterface.OnClickListener { _, which -> lambda( 0 ) } )
                bt1?.let { setNegativeButton( it, DialogInterface.OnClickListener { _, which -> lambda( 1 ) } ) }
            }
            .show()
    }
}
