package cn.wellalix.utils

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import cn.wellalix.activity.BrowserActivity

class MultiButtonDialog(
    private val name: String?,
    private val text: String?,
    private val bt1: String?,
    private val listener: (which: Int) -> Unit,
    private val bt2: String?,
    private val bt3: String?,
): (BrowserActivity)->Unit{

    /**
     * The buttons report 0, 1 and 2 for positive, negative and neutral. A button with a null label
     * is not shown.
     */
    override fun invoke(activity: BrowserActivity) {
        AlertDialog.Builder(activity )
            .apply {
                setTitle( name )
                setMessage( text )
                setPositiveButton( bt1, DialogInterface.OnClickListener { _, which -> listener( 0 ) } )
                setNegativeButton( bt2, DialogInterface.OnClickListener { _, which -> listener( 1 ) } )
                setNeutralButton( bt3, DialogInterface.OnClickListener { _, which -> listener( 2 ) } )
            }
            .show()

    }

}
