package cn.wellalix.utils

import app.util.AssetFiles
import app.settings.SearchState

class ScriptDeleteAction(
        private val item: SearchState,
        private val listener:(Boolean) -> Unit
):() -> Unit{
    override fun invoke() {
        // The entry with the same title leaves the list; the file is deleted and true reported
        // regardless.
        for (script in ScriptUtils.scripts){
            if(script.title == item.title){
                ScriptUtils.scripts.remove(script)
                break
            }
        }
        AssetFiles.delete(item.keyword)
        listener(true)
    }
}
