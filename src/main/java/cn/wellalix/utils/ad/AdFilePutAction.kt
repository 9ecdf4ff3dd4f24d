/*
 * Flushes an AdFile's pending rule lines on App's single worker thread while holding the file's
 * write lock. It appends pendingText to the source text file, saves the serialized lists, then
 * clears pendingText. For a subscription it first stores the current rule count in the row. If the
 * row is gone, the early return skips the flush and keeps pendingText, and finally still unlocks.
 */
package cn.wellalix.utils.ad

import app.util.AssetFiles
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import org.litepal.LitePal

class AdFilePutAction(private val file: AdFile) : () -> Unit {
    override fun invoke() {
        App.runOnSingleThread {
            try {
                file.writeLock.lock()
                val path = when (file.adId) {
                    0 -> AppInfo.homeUrlCache + "custom.txt"
                    else -> LitePal.find(AdSubscribeSql::class.java, file.adId.toLong())?.let {
                        it.size = file.totalSize()
                        it.save()
                        "${AppInfo.homeUrlCache}${it.name}"
                    } ?: return@runOnSingleThread
                }
                // The rule file gets its old text followed by the pending rule lines
                AssetFiles.writeText(path, (AssetFiles.readText(path) ?: "") + file.pendingText)
                file.saveLists()
                file.pendingText = ""
            } finally {
                file.writeLock.unlock()
            }
        }
    }
}
