package cn.wellalix.utils

import app.util.AssetFiles
import app.settings.ScriptItem

class ScriptDeleteAction(
        private val item: ScriptItem,
        private val listener:(Boolean) -> Unit
):() -> Unit{
    override fun invoke() {
        // The entry with the same sign leaves the list; the file is deleted and true reported
        // regardless.
        for (script in ScriptUtils.scripts){
            if(script.sign == item.sign){
                ScriptUtils.scripts.remove(script)
                break
            }
        }
        AssetFiles.delete(item.filePath)
        listener(true)
    }
}
