/*
 * Edits an extension's start.json inside a view. Construction reads the file from basePath into an
 * ExtensionsConfigItem, or keeps an empty default when the file is absent or unparseable. Three
 * lists show the config: attributes, variables and events. Each variable and event row sits at the
 * same index as its element in config.vars or config.events, so every edit and delete below works
 * on both by position. Edits run through editor actions launched on the activity, and their
 * callbacks write back into config and then refresh the row.
 */
package cn.wellalix.extensions.editor

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import app.filelist.meta.FileMeta
import app.util.AppUtils
import app.util.AssetFiles

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.extensions.EventEditorAction
import cn.wellalix.extensions.VariableEditorAction
import cn.wellalix.extensions.item.ExtensionsConfigItem
import cn.wellalix.extensions.item.ExtensionsVarItem
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.UView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import cn.nr19.u.view.list.list_ed.EdListItem
import cn.nr19.u.view.list.list_ed.EdListView

import com.google.gson.Gson

import app.config.Configs

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import m.eie.lee.R

import java.io.File

/**
 * start.json编辑器
 */
class ExtensionStartJsonView( context: Context , val SIGN:String):FrameLayout ( context ){

    /**
     * Filled by ButterKnife.bind in init, like the two lists below; touching any of them before
     * that bind throws because they are lateinit.
     */
    @BindView(R.id.listAttr)
    lateinit var listAttr: EdListView
    @BindView(R.id.listVar)
    lateinit var listVar: IListView
    @BindView(R.id.listEvent)
    lateinit var listEvent: IListView

    /**
     * Replaced in init only when start.json exists and parses; otherwise the default instance is
     * edited.
     */
    var config = ExtensionsConfigItem()
    /**
     * Reassigned when the sign is regenerated, so later path uses follow the renamed folder.
     */
    var basePath = AppInfo.lastSearch + SIGN + "/"

    init {
        // Inflating must come before binding so the bound ids exist, and binding must come before
        // any list is used below.
        View.inflate( context , R.layout.extension_view_startjson ,this )
        ButterKnife.bind( this , this )

        //读取目标文件
        val startjson = basePath + "start.json"

        // A parse failure is only printed, so the editor still opens with the default config.
        if( AssetFiles.exists( startjson ) )try{
            config = Gson().fromJson(
                AssetFiles.readText(startjson) ,
                ExtensionsConfigItem::class.java
            )
        }catch ( e:Exception ){
            e.printStackTrace()
        }

        //基本属性
        listAttr.ensureAdapter()

        // Rows are added in a fixed order, and the click handler below finds the sign row by its
        // label text, not by its position.
        listAttr.addItem( EdListItem(1 , getString(R.string.name) , config.name ) )
        listAttr.addItem( EdListItem(1 , getString(R.string.version) , config.version.toString() ) )
        listAttr.addItem( EdListItem(1 , getString(R.string.author) , config.author ) )
        listAttr.addItem( EdListItem(1 , getString(R.string.describe) , config.describe ) )
        listAttr.addItem( EdListItem(0 , getString(R.string.sign) , config.sign ) )

        listAttr.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the sign row reacts; clicks on the other attribute rows do nothing here.
                if( listAttr.list[position].name == App.getString2(R.string.sign) ){
                    DiaUtils.text(
                        null ,
                        getString(R.string.extensions_change_sign_tips) ,
                        App.getString2(R.string.yes) , {
                            // Only a callback value of 0 goes ahead; any other value leaves the
                            // sign and folder untouched.
                            if( it == 0 ){
                                // Hashing the current milliseconds gives a different sign on each
                                // regeneration unless two fall in the same millisecond.
                                val newsign = AppUtils.md5(
                                    "extensions" + System.currentTimeMillis().toString()
                                )
                                config.sign = newsign
                                listAttr.setValueAt( position , config.sign )

                                val newdir = AppInfo.lastSearch + config.sign + "/"
                                val olddir = File(basePath)
                                // The folder is renamed only if it exists, and basePath is
                                // reassigned below either way.
                                if( olddir.exists() ){
                                    olddir.renameTo( File(newdir) )
                                }

                                basePath = newdir

                            }
                        } , App.getString2(R.string.cancel)
                    )
                }
            }
        })



        //变量相关
        listVar.configure(R.layout.item_i2)

        listVar.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // x comes from the list's last touch and y from the tapped row's view, so the
                // popup opens at the tapped item.
                val x = listVar.nDownX
                val y = UView.getY(view)

                DiaUtils.redio_mini(
                    arrayListOf(
                        getString(R.string.edit)
                        , getString(R.string.delete)
                    ) , {
                        // 0 and 1 match the order of the edit and delete entries in the menu list
                        // above.
                        when( it ){
                            //编辑变量
                            0->{
                                // position indexes config.vars directly; this relies on the rows
                                // being in the same order as config.vars.
                                val item = config.vars[position]
                                VariableEditorAction(
                                    item , {
                                        val row = listVar.getItem( position )
                                        // When the row is missing, config is left unchanged as
                                        // well, so the two stay in step.
                                        if( row != null ){
                                            config.vars[position] = it
                                            row.type2 = it.t
                                            row.name = it.a
                                            // Types 0 and 1 get a label; any other type keeps the
                                            // row's current msg.
                                            row.msg = when( it.t ){
                                                0->App.getString2(R.string.text)
                                                1->App.getString2(R.string.textArray)
                                                else->row.msg
                                            }
                                            listVar.refreshItem( position )
                                        }
                                    }
                                ).run { App.runOnActivity(this) }
                            }
                            1->{
                                DiaUtils.text(
                                    null ,
                                    getString(R.string.tips_delete) ,
                                    App.getString2(R.string.yes) , {
                                        if( it == 0 ){
                                            // Both removals use the same position. Removing from
                                            // only one would shift every later row off its data.
                                            config.vars.removeAt( position )
                                            listVar.removeItem( position )
                                        }
                                    } , App.getString2(R.string.cancel)
                                )
                            }

                        }
                    } ,
                    null ,
                    120 ,
                    x ,
                    y
                )

            }

        })
        // One row per variable in config order, which sets up the index alignment the handlers
        // above rely on.
        for( v in config.vars ){
            addVarItem( v )
        }

        //事件相关
        listEvent.configure(R.layout.item_tt)

        // Mirrors the variable handler, but for config.events and the event rows.
        listEvent.nAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                val x = listEvent.nDownX
                val y = UView.getY(view)


                DiaUtils.redio_mini(
                    arrayListOf(
                        getString(R.string.edit)
                        , getString(R.string.delete)
                    ) , {
                        when( it ){
                            0->{
                                // position indexes config.events directly, relying on the event
                                // rows being in the same order.
                                val item = config.events.get(position)
                                EventEditorAction(
                                    item , {
                                        // The config entry is replaced only when the row exists,
                                        // keeping list and config aligned.
                                        listEvent.getItem(position)?.apply {
                                            this.name = it.label
                                            this.msg = it.icon
                                            config.events[position] = it
                                            listEvent.refreshItem( position )
                                        }
                                    }
                                ).run { App.runOnActivity(this) }
                            }
                            1->{
                                DiaUtils.text(
                                    null ,
                                    getString(R.string.tips_delete) ,
                                    App.getString2(R.string.yes) , {
                                        if( it == 0 ){
                                            config.events.removeAt( position )
                                            listEvent.removeItem( position )
                                        }
                                    } , App.getString2(R.string.cancel)
                                )
                            }

                        }
                    } ,
                    null ,
                    120 ,
                    x ,
                    y
                )

            }

        })
        // One row per event in config order, matching the indexes used by the event handler.
        for( v in config.events ){
            addEventItem( v )
        }


    }

    /**
     * Strings are resolved through App.getContext() rather than this view's own context.
     */
    fun getString( i:Int ):String{
        return App.getContext().getString(i)
    }

    /**
     * Appends to the end of the list, so callers must also append the variable to config.vars to
     * keep indexes aligned. For example, t = 1 gives the textArray label, while t = 5 leaves msg
     * at the IListItem default.
     */
    fun addVarItem( v:ExtensionsVarItem ){
        val item = IListItem().apply {
            this.type2 = v.t
            this.name = v.a
            this.msg = when( v.t ){
                0->App.getString2(R.string.text)
                1->App.getString2(R.string.textArray)
                else->this.msg
            }
        }
        listVar.add( item )
    }

    /**
     * The icon goes through a string template, so a null icon shows as the text "null".
     */
    fun addEventItem( v:FileMeta ){
        val item = IListItem().apply {
            this.name = v.label
            this.msg = "${v.icon}"
        }
        listEvent.add( item )
    }

    /**
     * A single handler switches on the clicked view's id to serve every button of this layout.
     */
    @OnClick
    fun onClick( v:View ){

        when( v.id ){

            R.id.btnAttrHide->{
                // Each hide button passes itself along with its list to Configs.toggleVisibility.
                Configs.toggleVisibility( v , listAttr )
            }
            //************************************************************************************** 变量相关


            //切换显隐
            R.id.btnVarHide->{
                Configs.toggleVisibility( v , listVar )
            }
            //添加变量
            R.id.btnVarAdd->{
                // A null item opens the editor for a new variable. Its callback appends to
                // config.vars first and then adds the row, so both grow at the same index.
                VariableEditorAction(
                    null,
                    {
                        config.vars.add( it )
                        addVarItem( it )
                    }
                ).run { App.runOnActivity(this) }
            }

            //*************************************************************************************** 事件相关


            //切换显隐
            R.id.btnEventHide->{
                Configs.toggleVisibility( v , listEvent )
            }
            //添加事件
            R.id.btnEventAdd->{
                // A null item opens the editor for a new event, appended to config.events and the
                // event list in the same order.
                EventEditorAction(
                    null ,
                    {
                        config.events.add( it )
                        addEventItem( it )
                    }
                ).run { App.runOnActivity(this) }
            }
        }
    }

}
