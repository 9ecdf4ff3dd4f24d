/*
 * Shows a small list popup placed at a screen point and reports the tapped or long-pressed row.
 * invoke builds an IListView whose handlers call back and then close the popup through a new
 * DialogHelper. If that helper holds no dialog, it creates a FullDialog sized to width dp and
 * positioned by downX and downY, then makes it cancelable and shows it.
 */
package cn.wellalix.utils

import android.view.Gravity
import android.view.ViewGroup
import app.util.AppUtils
import app.util.DialogHelper
import app.util.FullDialog
import cn.wellalix.activity.BrowserActivity
import cn.nr19.u.view.list.i.IListView
import m.eie.lee.R

class RadioMiniDialog(
    private val dataList: List<*>,             //每一行信息
    private val listener: ( pos: Int )-> Unit,      //单击事件
    private val onLongClickListener:((Int) -> Unit)?,
    private val width: Int,                         //窗口宽度

    private val downX: Float,
    private val downY: Float,
): (BrowserActivity)->Unit{ // 单项单行选择对话框

    override fun invoke(activity: BrowserActivity) {
        val mDialogHelper = DialogHelper(activity);
        val listView = IListView(activity).apply {
            setBackgroundColor( activity.getColor( R.color.back ) )
            configure( R.layout.item_tt_center )
            setList(dataList)
            // The callback runs before the popup is dismissed.
            nAdapter?.setOnItemClickListener { _, _, pos -> //列表单击时间
                listener(pos)
                mDialogHelper.dismiss()
            }
        }
        if ( onLongClickListener != null )
            listView.nAdapter?.setOnItemLongClickListener { _, _, p ->
                onLongClickListener(p)
                mDialogHelper.dismiss()
                // Returns false, so the long press is not marked as consumed.
                false
            }

        val widthPx = AppUtils.dpToPx( activity,width )

        if ( mDialogHelper.dialog == null )
            mDialogHelper.dialog = FullDialog(mDialogHelper, mDialogHelper.activity, R.style.Theme_Light_Dialog).apply {
                window.apply {
                    // A downX of -1f pins the window to the top-end corner; any other value uses
                    // top-start. For example, downX 200 and downY 300 place the window's top-left
                    // corner 200 px from the left and 300 px from the top.
                    setGravity( if ( downX == -1f ) Gravity.TOP or Gravity.END else Gravity.TOP or Gravity.START )
                    // Zero padding lets the list fill the whole window width.
                    decorView.setPadding( 0,0,0,0 )
                    attributes = attributes.apply {
                        width = widthPx
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // The activity behind the popup is dimmed lightly.
                        dimAmount = 0.3f
                        x = downX.toInt()
                        y = downY.toInt()
                    }
                }
                setContentView(listView)
                // Tapping outside the list closes the popup without any callback.
                setCanceledOnTouchOutside( true )
            }


            // This and the show below run whether or not the dialog was created above.
            mDialogHelper.dialog!!.setCancelable(true)

            mDialogHelper.dialog!!.show()

    }

}
