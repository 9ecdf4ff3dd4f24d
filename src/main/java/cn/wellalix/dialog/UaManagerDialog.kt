/*
 * Lets the user list, add, edit and delete saved user-agent strings, which are stored as UaSql
 * rows through LitePal. All of the UI is built inside the lambda given to pauseCallback. The list
 * is filled from every stored row, and the header icon opens an input dialog that saves a new row
 * and appends it. A long press on a row opens a small menu for editing or deleting it. Each list
 * item carries its row id as an Int, and edits and deletes look the table row up by that id.
 */
package cn.wellalix.dialog

import android.view.View
import app.dialog.ContentDialog
import cn.wellalix.config.App
import cn.wellalix.config.sql.UaSql
import cn.wellalix.utils.DiaUtils
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import app.config.Configs
import cn.nr19.u.UView
import support.kit.core.util.StrUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import m.eie.lee.R
import org.litepal.LitePal

/**
 * UA 管理
 */
class UaManagerDialog : ContentDialog(){

    init {
        // Builds the content view and wires its handlers; the superclass decides when this lambda
        // runs.
        pauseCallback = {
            val listView = IListView(hostContext)
            listView.configure(R.layout.item_i2_block)
            listView.emptyCon = getString(R.string.content2null)

            listView.nAdapter?.multiStyle = false

            listView.nAdapter?.setOnItemLongClickListener(object : OnItemLongClickListener {
                override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                    // The menu opens at the last touch-down x on the list and at the pressed row's
                    // y position.
                    val x = listView.nDownX
                    val y = UView.getY(view)
                    val items = arrayOf(getString(R.string.edit),getString(R.string.delete))
                    val menuList = ArrayList<String>()
                    var index = 0
                    // The loop steps by whatever index StrUtil.addNext returns, so it ends only
                    // once that value reaches items.size; the handler below treats selected
                    // position 0 as edit and 1 as delete.
                    while (index < items.size) {
                        index = StrUtil.addNext(items[index], menuList, index, 1)
                    }
                    DiaUtils.redio_mini(
                            menuList,
                            {
                                // The item is read again by the position captured at long press;
                                // if nothing is there, the choice is ignored.
                                val item = listView.getItem(position) ?: return@redio_mini
                                when(it){
                                    0->{
                                        ///编辑
                                        DiaUtils.input(
                                                getString(R.string.edit),"name",item.name,1
                                                ,"value",item.msg,
                                                App.getString2(R.string.edit),getString(R.string.cancel),
                                                { name, value ->
                                                    if(Configs.isEmpty(name) || Configs.isEmpty(value)){
                                                        App.showToast(getString(R.string.tips_value_not_null))
                                                    }else{
                                                        // The visible row is changed first; if LitePal finds
                                                        // no table row for the id, the apply block is
                                                        // skipped and only the list changes.
                                                        item.name = name
                                                        item.msg = value
                                                        listView.refreshItem(position)
                                                        LitePal
                                                                .find(UaSql::class.java, item.id.toLong())?.apply {
                                                                    this.name = name
                                                                    this.value = value
                                                                    this.save()
                                                                }

                                                    }
                                                })
                                    }
                                    // Only confirmation choice 0 deletes: the table row goes by
                                    // id, then the list row at the captured position.
                                    1->{
                                        ///删除
                                        DiaUtils.text(
                                                contentText = getString(R.string.tips_delete),
                                                callback = {
                                                    if(it != 0) return@text
                                                    LitePal.delete(UaSql::class.java, item.id.toLong())
                                                    listView.removeItem(position)
                                                },
                                                yesText = App.getString2(R.string.yes),
                                                cancelText = App.getString2(R.string.cancel))
                                    }
                                }
                            },
                            width = 120,
                            offsetX=x,
                            offsetY=y)
                    return true
                }
            })

            getIconView().visibility = View.VISIBLE
            getIconView().setOnClickListener {
                DiaUtils.input(
                        getString(R.string.edit),"name","",1
                        ,"value","", App.getString2(R.string.add),getString(R.string.cancel),
                        { name, value ->
                            if(Configs.isEmpty(name) || Configs.isEmpty(value)){
                                App.showToast(getString(R.string.tips_value_not_null))
                            }else{
                                // save() assigns the new row's id, which is narrowed with toInt()
                                // for the list item, so a row saved with id 12 becomes
                                // IListItem(12, name, value).
                                val item = UaSql(name,value).apply { save() }
                                listView.add(IListItem(item.id.toInt(),item.name,item.value))
                            }
                        })
            }

            setContentView(listView)

            setName(getString(R.string.setup_uamanager))

            //数据库
            App.runOnSingleThread {
                // Every stored row becomes an item of id, name and value, in the order findAll
                // returns them.
                LitePal.findAll(UaSql::class.java).forEach {
                    listView.add(IListItem(it.id.toInt(),it.name,it.value))
                }
            }
        }
    }

    override fun onContentReady() {

    }

    override fun onStart() {
        super.onStart()
    }
}
