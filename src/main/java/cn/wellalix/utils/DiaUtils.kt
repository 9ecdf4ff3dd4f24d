/*
 * Builds and shows the app's dialogs on whatever activity App.runOnActivity supplies. The plain
 * message calls chain through showText, showTextListener and showTextDialog, and the last of these
 * builds an AlertDialog in an inline block that receives the activity as it. Every other call
 * constructs one of the (BrowserActivity)->Unit dialog objects and passes it to App.runOnActivity.
 * Callbacks report a fixed button index, the typed strings, or a row position. No state is kept
 * between calls.
 */
package cn.wellalix.utils

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.nr19.u.view.list.i.IListItem
import m.eie.lee.R

/**
 * The app's dialog kit. Each member shows its dialog on the current activity; the dialog bodies
 * are the (BrowserActivity)->Unit classes beside this file.
 */
object DiaUtils {

fun showText( text: String ) {
    // The empty listener means the single button only closes the dialog; callers who need to know
    // it was tapped use showTextListener.
    showTextListener( text ){}
}

fun show( text: String ) = showText( text )

fun showMessage( text: String ) = showText( text )

fun alert( text: String ) = showText( text )

fun showTextListener( text: String, lambda: ( which: Int )->Unit ) {
    // No title and no negative button, because both are passed as null; the positive label is the
    // app's yes string.
    showTextDialog( null, text, App.getString2( R.string.yes ), null, lambda )
}

/**
 * The callback gets 0 for the positive button and 1 for the negative one; the platform's own which
 * value is ignored.
 */
fun showTextDialog( name: String?, text: String, bt0: String?, bt1: String?, lambda: ( resp: Int )->Unit ) {
    App.runOnActivity{
        AlertDialog.Builder(it )
            .apply {
                name?.let { setTitle( it ) }
                setMessage( text )
                setPositiveButton( bt0, DialogInterface.OnClickListener { _, which -> lambda( 0 ) } )
                // The negative button is added only when bt1 is non-null, so a null bt1 gives a
                // one-button dialog.
                bt1?.let { setNegativeButton( it, DialogInterface.OnClickListener { _, which -> lambda( 1 ) } ) }
            }
            .show()
    }
}

    /** Up to three buttons reporting 0, 1 and 2; a button with a null label is not shown. */
    fun text( name: String? = null, contentText: String?, yesText: String?, callback: (which: Int) -> Unit,
              cancelText: String? = null, otherText: String? = null ) {
        // MultiButtonDialog takes yesText and callback before cancelText and otherText, so
        // cancelText becomes the index 1 button and otherText the index 2 button.
        App.runOnActivity( MultiButtonDialog( name, contentText, yesText, callback, cancelText, otherText ) )
    }

    /**
     * A single-button message whose callback always gets 0.
     */
    fun text( text: String, listener: (which: Int) -> Unit ) = showTextListener( text, listener )

    fun input( title: String, hint0: String? = null, text0: String? = null, type: Int = 1,
               hint: String? = null, text1: String? = null, bt0: String? = null, bt1: String? = null,
               callback: (ed0: String, ed1: String) -> Unit ) {
        // type becomes the inputType of both edit fields.
        App.runOnActivity( InputDialog( title, hint0, text0, type, hint, text1, bt0, bt1, callback ) )
    }

    fun input( title: String, text: String?, callback: (ed0: String, ed1: String) -> Unit ) {
        // hint1 is null here, so the second field is hidden and ed1 holds whatever text the layout
        // gives that field.
        input( title, null, text, 1, null, null, null, null, callback )
    }

    fun input_catalog( title: String, hint0: String?, text0: String?, hint1: String?, text1: String?,
                       hint2: String?, text2: String?, catalogId: Int, catalogName: String?,
                       catalogButtonClickListener: ( v: LinearLayout, catalogId: Int, catalogName: String, resp: (id: Int, name: String) -> Unit ) -> Unit,
                       bt0: String?, bt1: String?,
                       listener: (ed0: String, ed1: String, ed2: String, catalogId: Int) -> Unit ) {
        App.runOnActivity( InputCatalogDialog( title, hint0, text0, hint1, text1, hint2, text2, catalogId, catalogName,
            catalogButtonClickListener, bt0, bt1, listener ) )
    }

    fun redio_mini( list: List<*>, selectCallback: (pos: Int) -> Unit, longClickCallback: ((Int) -> Unit)? = null,
                    width: Int = 120, offsetX: Float, offsetY: Float ) {
        // width is in dp and RadioMiniDialog converts it to pixels; an offsetX of -1f anchors the
        // popup to the top-end corner instead of the top-start corner.
        App.runOnActivity( RadioMiniDialog( list, selectCallback, longClickCallback, width, offsetX, offsetY ) )
    }

    fun redio_mini( list: List<*>, x: Float, y: Float, listener: (pos: Int) -> Unit ) {
        // A short form with no long-press handler and a fixed width of 120 dp.
        redio_mini( list, listener, null, 120, x, y )
    }

    /** The labels are shown as rows; the listener gets the picked row's position. */
    fun redio_mini( x: Float, y: Float, listener: (pos: Int) -> Unit, vararg labels: String ) {
        // Each label is wrapped in an IListItem, so row positions follow the order of the vararg.
        redio_mini( labels.map { IListItem( it ) }, listener, null, 120, x, y )
    }

    fun redio_mini2( list: List<IListItem>, listener: (index: Int, name: String) -> Unit, longListener: ((Int) -> Unit)?,
                     width: Int, x: Float, y: Float ) {
        // RadioMini2Handler looks the position up in this same list, so the list passed here must
        // be the one displayed.
        redio_mini( list, RadioMini2Handler( listener, list ), longListener, width, x, y )
    }

    fun newView( view: View, listener: (dia: Dialog, activity: BrowserActivity) -> Unit ) {
        App.runOnActivity( NewViewDialog( view, listener ) )
    }

    fun list( list: List<*>, listener: (Int) -> Unit ) {
        App.runOnActivity( ListDialog( list, listener ) )
    }

    fun list( title: String, list: List<*>, listener: (Int) -> Unit ) {
        App.runOnActivity( ListTitleDialog( title, list, listener ) )
    }
}
