/*
 * Shared helpers for extension action strings, which are either a prefix (js=, e2=, load=, dia=)
 * followed by content, or a button spec starting with nav. describeEvent turns such a string into
 * a short display label. showEventToEditor edits an existing string and showEventTypePicker builds
 * a new one, and both report the full prefixed string to a callback. Button specs are edited by
 * handing off to ButtonEventEditorAction with the same callback.
 */
package cn.wellalix.extensions

import android.view.View
import app.util.TextHelper
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.view.list.i.IListItem
import m.eie.lee.R
import cn.nr19.u.UView

object ExtensionsUtils {


    /**
     * Event names offered by EventEditorAction. The picked index maps straight into this array,
     * and the name is stored as the label.
     */
    val eventNames = arrayOf(
        "pageStart",
        "pageKill",
        "loadResoures",
        "pageResume",
        "pagePause",
        "varChange"
    )

    /**
     * 拓展事件描述
     * @param to 事件内容
     */
    fun describeEvent(to:String): String {
        // Only the prefix is checked, top to bottom, so nav3##x##js=a gives the button-change
        // label, not the JS one, and any other non-empty text gives "--".
        return when {
            to == "" -> ""
            to.startsWith("js=") -> {
                App.getString2(R.string.run)+" JS"
            }
            to.startsWith("e2=") -> {
                App.getString2(R.string.run)+" E2"
            }
            to.startsWith("load=") -> {
                App.getString2(R.string.loadurl)
            }
            to.startsWith("dia=") -> {
                App.getString2(R.string.diaload)
            }
            to.startsWith("nav") -> {
                App.getString2(R.string.extensions_event_change_button)
            }
            else -> "--"
        }

    }

    /**
     * 显示事件到指定编辑模块
     * @param btnView 定位视图
     * @param v 事件内容
     * @param listener 更改事件内容回调
     */
    fun showEventToEditor(btnView: View, v:String, listener:(String)->Unit) {
        // 内容过短时直接选择事件类型
        if (v.length <= 3) {
            // Three characters or fewer, such as js= with no content, count as empty and go
            // straight to the type picker.
            showEventTypePicker(btnView,listener)
            return
        }
        val mx = UView.getX(btnView)
        val my = UView.getY(btnView)
        val items = ArrayList<IListItem>()
        for (name in arrayOf(
            App.getString2(R.string.edit),
            App.getString2(R.string.replace)
        )) {
            items.add(IListItem(name))
        }
        // Index 0 is Edit and 1 is Replace, matching the order of the items above.
        DiaUtils.redio_mini(items, {dex ->  when (dex) {
            0 -> {
                when {
                    // Edit seeds the input with the text after the first "=" and re-adds the same
                    // prefix to the result, so js=alert(1) shows alert(1).
                    v.startsWith("e2=") -> DiaUtils.input(
                        App.getString2(R.string.run)+" E2",
                        "e2",
                        TextHelper.substringAfterFirst(v,"=")?:"",
                        1, null, "", null, null
                    ){ text, _ ->
                        listener("e2="+text)
                    }
                    v.startsWith("js=") -> DiaUtils.input(
                        App.getString2(R.string.run)+" JS",
                        "js",
                        TextHelper.substringAfterFirst(v,"=")?:"",
                        1, null, "", null, null
                    ){ text, _ ->
                        listener("js="+text)
                    }
                    v.startsWith("load=") -> DiaUtils.input(
                        App.getString2(R.string.loadurl),
                        "path&url",
                        TextHelper.substringAfterFirst(v,"=")?:"",
                        1, null, "", null, null
                    ){ text, _ ->
                        listener("load="+text)
                    }
                    v.startsWith("dia=") -> DiaUtils.input(
                        App.getString2(R.string.diaload),
                        "path&url",
                        TextHelper.substringAfterFirst(v,"=")?:"",
                        1, null, "", null, null
                    ){ text, _ ->
                        listener("dia="+text)
                    }
                    else -> {
                        // Anything longer than three characters without one of the four prefixes,
                        // such as a nav spec, is edited as a button spec, and the listener then
                        // receives its nav string.
                        App.runOnActivity(ButtonEventEditorAction(v,listener))
                    }
                }
            }
            1 -> showEventTypePicker(btnView,listener)
        }
        }, null, 120, mx, my)

    }

    /**
     * 显示事件到指定编辑模块2
     * @param btnView 定位视图
     * @param listener 更改事件内容回调
     */
    fun showEventTypePicker(btnView: View,listener:(String)->Unit) {
        val mx = UView.getX(btnView)
        val my = UView.getY(btnView)
        val items = ArrayList<IListItem>()
        for (name in arrayOf(
            App.getString2(R.string.run)+" E2",
            App.getString2(R.string.run)+" JS",
            App.getString2(R.string.loadurl),
            App.getString2(R.string.diaload),
            App.getString2(R.string.extensions_event_change_button)
        )) {
            items.add(IListItem(name))
        }
        // The indices must match the order of the names above: 0 E2, 1 JS, 2 load, 3 dialog load,
        // 4 button change. Each input starts empty.
        DiaUtils.redio_mini(
            items, {dex ->  when (dex) {
                0 -> DiaUtils.input(App.getString2(R.string.run)+" E2","",null,1,null,null,null,null){ text, _ ->
                    listener("e2="+text)
                }
                1 -> DiaUtils.input(App.getString2(R.string.run)+" JS","",null,1,null,null,null,null){ text, _ ->
                    listener("js="+text)
                }
                2 -> DiaUtils.input(App.getString2(R.string.loadurl),"",null,1,null,null,null,null){ text, _ ->
                    listener("load="+text)
                }
                3 -> DiaUtils.input(App.getString2(R.string.diaload),"",null,1,null,null,null,null){ text, _ ->
                    listener("dia="+text)
                }
                // The button editor starts from an empty spec.
                4 -> App.runOnActivity(ButtonEventEditorAction("",listener))
            }
            }, null, 120, mx, my)
    }



}
