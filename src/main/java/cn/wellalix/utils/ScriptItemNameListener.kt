/*
 * Takes a name from a two-string callback; a blank first string reports false, otherwise the name
 * is stored and the script created.
 */
package cn.wellalix.utils

import app.settings.ScriptItem
import app.config.Configs

class ScriptItemNameListener(
        private val listener:(Boolean) -> Unit,
        private val item: ScriptItem
):(String, String) -> Unit{
    override fun invoke(td0: String, td1: String) {
        if(Configs.isBlank(td0)) {
            listener(false)
            return
        }
        item.name = td0
        // createScript reports the outcome through this same listener, including after an
        // overwrite prompt.
        ScriptUtils.createScript(item,listener)
    }
}
