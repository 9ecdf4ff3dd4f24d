/*
 * Binds each EdListItem into the shared row layout by turning every optional view on or off from
 * item.type on every bind, so a recycled row never keeps parts of the type it showed before. Type
 * 8 rows get a smaller title in the msg colour. A switch toggle finds its row from the holder's
 * current adapter position, writes "true" or "false" back into data and then notifies the
 * listener.
 */
package app.util

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.browser.helper.ImageLoadHelper
import cn.nr19.u.view.list.list_ed.EdListItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import m.eie.lee.R

/**
 * Adapter of EdListView: one row layout (ed_list_item) whose parts show by the item's type, see
 * EdListItem. A switch row stores its state in value and tells onCheckedChangeListener.
 */
class EdListAdapter(list: MutableList<EdListItem>) : BaseQuickAdapter<EdListItem, BaseViewHolder>(R.layout.ed_list_item, list) {

    interface OnCheckedChangeListener {
        fun onCheckedChange(isChecked: Boolean, position: Int)
    }

    var onCheckedChangeListener: OnCheckedChangeListener? = null

    override fun convert(holder: BaseViewHolder, item: EdListItem) {
        val type = item.type
        holder.setText(R.id.ed_name, item.name)
        holder.getView<TextView>(R.id.ed_name).setTextColor(
            context.getColor(if (type == 8) R.color.msg else R.color.name))
        holder.getView<TextView>(R.id.ed_name).textSize = if (type == 8) 12f else 15f

        holder.setText(R.id.ed_value, item.value)
        holder.setGone(R.id.ed_value, type != 0 && type != 6)

        val input = holder.getView<EditText>(R.id.ed_input)
        input.visibility = if (type == 1) View.VISIBLE else View.GONE
        if (type == 1) input.setText(item.value)

        val switch = holder.getView<CompoundButton>(R.id.ed_switch)
        switch.visibility = if (type == 2) View.VISIBLE else View.GONE
        // Detaching first stops the isChecked assignment from firing the listener left by this
        // view's previous binding, which would write the value into another item.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = item.value == "true"
        switch.setOnCheckedChangeListener { _, isChecked ->
            val position = holder.adapterPosition - headerLayoutCount
            if (position > -1 && position < data.size) {
                data[position].value = isChecked.toString()
                onCheckedChangeListener?.onCheckedChange(isChecked, position)
            }
        }

        holder.setGone(R.id.ed_arrow, type != 5)

        val img = holder.getView<ImageView>(R.id.ed_img)
        img.visibility = if (type == 10) View.VISIBLE else View.GONE
        // Cleared on every bind, so a recycled view does not keep an earlier row's picture while a
        // new one loads or when the value is empty.
        img.setImageDrawable(null)
        if (type == 10 && !item.value.isNullOrEmpty()) ImageLoadHelper.loadImage(context, img, item.value)
    }
}
