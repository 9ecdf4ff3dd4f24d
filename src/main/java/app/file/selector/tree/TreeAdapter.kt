/*
 * Binds SpanState rows in a tree-like list. Strikethrough rows get the select background color,
 * and the others get back2. Rows are indented by how many hyphen-separated parts their text has.
 * An icon is shown only for italic rows, with bold choosing the open image over the intend image.
 * Taps on the icon are registered as child clicks, so the adapter's child-click listener can
 * handle them separately from row clicks.
 */
package app.file.selector.tree

import android.view.View
import android.widget.LinearLayout
import cn.wellalix.config.App
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import m.eie.lee.R

class TreeAdapter(layoutResId: Int,data:MutableList<SpanState>?) : BaseQuickAdapter<SpanState, BaseViewHolder>(layoutResId,data){
    @JvmField
    var indentWidth = 15;
    init {
        addChildClickViewIds(R.id.icon)
    }
    override fun convert(helper: BaseViewHolder, item: SpanState) {
        helper.setText(R.id.text,item?.spannable);
        helper.getView<View>(R.id.back).setBackgroundColor(App.getColor2(if(item?.strikethrough == true){
            R.color.select
        }else{
            R.color.back2
        }))
        (helper.getView<View>(R.id.back) as LinearLayout).let { me->
            if(item?.text?.contains("-") == true) {
                // For example, "1-2-3" splits into 3 parts, giving a left padding of 2 × 15 = 30.
                // Text without a hyphen gets no padding.
                val split = item?.text?.split("-") ?: null;
                me.setPadding(
                    indentWidth * (split?.size!! - 1), 0, 0, 0
                )
            }else{
                me.setPadding(
                    0, 0, 0, 0
                )
            }
        };
        if(item?.italic == true){
            helper.getView<View>(R.id.icon).visibility = View.VISIBLE;
            helper.setImageResource(R.id.icon,if(item?.bold == true){
                R.mipmap.ic_open;
            }else{
                R.mipmap.ic_intend;
            })
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned with
            // rows that show an icon.
            helper.getView<View>(R.id.icon).visibility = View.INVISIBLE;
        }
    }
}
