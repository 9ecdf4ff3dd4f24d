/*
 * Opens a dialog that edits a button spec of the form nav<button>##<icon>##<event> and passes the
 * rebuilt spec to listener on Complete. The spec is split once into the locals button, icon and
 * event. Each of the three list rows opens a picker, an input box or the shared event editor, then
 * writes the new value into its local and into the row. Complete reads only those locals.
 */
package cn.wellalix.extensions

import android.view.View
import app.util.TextHelper
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.list_ed.EdListItem
import cn.nr19.u.view.list.list_ed.EdListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import m.eie.lee.R
import cn.nr19.u.UView

/**
 * Invoked with the activity to build and show the dialog. v is the spec to edit and listener
 * receives the edited spec.
 */
class ButtonEventEditorAction(
    val v:String,
    val listener: (String) -> Unit
): (BrowserActivity) ->Unit{
    override fun invoke(activity: BrowserActivity) {

        /*
        * nav1##icon##event
        * */

        var button = TextHelper.substringBetween(v,"nav","##")?:"1"
        // iconAndEvent holds "<icon>##<event>". The icon is cut from its start and the event from after its
        // first "##".
        var iconAndEvent = TextHelper.substringAfterFirst(v,"##")?:""
        var icon:String? = TextHelper.substringBeforeOrEmpty(iconAndEvent,"##")
        var event = TextHelper.substringAfterFirst(iconAndEvent,"##")?:""

        // Nine choices: indices 0-3 are nav buttons 1-4 and indices 4-8 are touch buttons 1-5, so
        // button number N is items[N-1].
        val items = ArrayList<IListItem>().also { ls ->
            for (i in 1..4) {
                ls.add(IListItem(activity.getString(R.string.navbutton)+i))
            }
            for (i in 1..5) {
                ls.add(IListItem(activity.getString(R.string.touchbutton)+i))
            }
        }

        val view = View.inflate(activity,R.layout.extensions_event_fun, null)

        val list:EdListView = view.findViewById(R.id.listValue)
        list.ensureAdapter()
        // For example, nav6##... gives button 6, which shows items[5], the second touch button.
        list.addItem(EdListItem(0,activity.getString(R.string.button),items[TextHelper.parseIntSafe(button)-1].name))
        list.addItem(EdListItem(0,activity.getString(R.string.icon),icon))
        list.addItem(EdListItem(0,activity.getString(R.string.xml_extensions_event_to),ExtensionsUtils.describeEvent(event)))
        list.nAdapter?.setOnItemClickListener { _, view2, position ->
            when (position) {
                0 -> {
                    // The picker pops up at the last touch X on the list and at the tapped row's
                    // Y.
                    val mx = list.nDownPositionX
                    val my = UView.getY(view2)
                    DiaUtils.redio_mini(items, { dex ->
                        // 按钮编号从 1 开始
                        button = (dex + 1).toString()
                        list.setValueAt(position,items[dex].name)
                        list.notifyItemAdded(position)
                    }, null, 120, mx, my)
                }
                1 -> {
                    // The input starts from the row's current text, which is the icon.
                    DiaUtils.input("set icon","icon",list.list[1].value,1,null,"",null,null){ str, _ ->
                        icon = str
                        list.setValueAt(position,str)
                        list.notifyItemAdded(position)
                    }
                }
                2 -> {
                    // The row shows describeEvent's label, while the raw string stays in event for
                    // Complete.
                    ExtensionsUtils.showEventToEditor(view2,event){str->
                        event=str
                        list.setValueAt(position,ExtensionsUtils.describeEvent(str))
                        list.notifyItemAdded(position)
                    }
                }
            }
        }


        DiaUtils.newView(view){dialog, context->
            view.findViewById<View>(R.id.btnComplete).setOnClickListener {
                // Rejoins the parts in the parsed order, so button 6, icon star and event js=a
                // give nav6##star##js=a.
                listener(StringBuilder("nav")
                    .append(button)
                    .append("##")
                    .append(icon)
                    .append("##")
                    .append(event)
                    .toString())
                dialog.dismiss()
            }
            view.findViewById<View>(R.id.btnCancel).setOnClickListener {
                // Cancel closes without calling listener, so the edits are dropped.
                dialog.dismiss()
            }
        }
    }
}
