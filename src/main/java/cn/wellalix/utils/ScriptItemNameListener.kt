package cn.wellalix.utils

import app.settings.SearchState
import app.config.Configs

class ScriptItemNameListener(
        private val listener:(Boolean) -> Unit,
        private val item: SearchState
):(String, String) -> Unit{
    override fun invoke(td0: String, td1: String) {
        // A blank name is rejected without creating anything.
        if(Configs.isBlank(td0)) {
            listener(false)
            return
        }
        item.path = td0
        ScriptUtils.createScript(item,listener)
    }
}
