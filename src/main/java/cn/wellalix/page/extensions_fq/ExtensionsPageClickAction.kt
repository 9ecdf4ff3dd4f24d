/*
 * Index 0 opens the editor without a sign, so the editor creates a new extension.
 */
package cn.wellalix.page.extensions_fq

import cn.wellalix.utils.Manager

object ExtensionsPageClickAction : (Int) -> Unit{
    override fun invoke(index: Int) {
        when(index){
            0 -> Manager.open("m:extensions-editing")
        }
    }
}
