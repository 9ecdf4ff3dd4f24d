/*
 * Handles the long-press menu for one extension row, matching on the label chosen rather than its
 * index. Edit opens the editor with the row's sign, sort opens the sort page, and delete asks for
 * confirmation through ExtensionsPageLongItemDelete. The clone and writeFile branches are empty.
 */
package cn.wellalix.page.extensions_fq

import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.nr19.u.view.list.i.IListItem
import m.eie.lee.R

class ExtensionsPageLongItemAction(page:ExtensionsPage,val item:IListItem,val position:Int):(Int,String)->Unit{
    var page            : ExtensionsPage? = page
    override fun invoke(index: Int, label: String) {
        when(label){
            App.getString2(R.string.edit)->{
                Manager.open("m:extensions-editing?sign="+item.t)
            }
            App.getString2(R.string.clone)-> {

            }
            App.getString2(R.string.sort) ->{
                Manager.open("m:sort/extensions")
            }
            App.getString2(R.string.writeFile)->{

            }
            App.getString2(R.string.delete)-> {
                DiaUtils.text(App.getString2(R.string.tips_delete), ExtensionsPageLongItemDelete(this))
            }
        }
    }

}
