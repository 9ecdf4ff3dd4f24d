package app.file.selector.tree

import android.view.View
import android.widget.LinearLayout
import cn.wellalix.config.App
import j.d.a.c.a.g_2
import j.d.a.c.a.a
import m.eie.lee.R

class TreeAdapter(layoutResId: Int,data:MutableList<SpanState>?) : a<SpanState?, g_2>(layoutResId,data){
    var indentWidth = 15;
    override fun w(helper: g_2, item: SpanState?) {
        if (item == null) return;
        helper.C(R.id.text,item?.spannable);
        helper.x(R.id.back).setBackgroundColor(App.getColor(if(item?.strikethrough == true){
            R.color.select
        }else{
            R.color.back2
        }))
        (helper.x(R.id.back) as LinearLayout).let { me->
            if(item?.text?.contains("-") == true) {
                // Indent is 15 px per dash, so "a-b-c" splits into 3 parts and gets padding 30.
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
        // italic shows the icon and bold picks the open icon. INVISIBLE keeps the icon's space so
        // text stays aligned.
        if(item?.italic == true){
            helper.x(R.id.icon).visibility = View.VISIBLE;
            helper.A(R.id.icon,if(item?.bold == true){
                R.mipmap.ic_open;
            }else{
                R.mipmap.ic_intend;
            })
            helper.w(R.id.icon)
        }else{
            helper.x(R.id.icon).visibility = View.INVISIBLE;
        }
    }
}
