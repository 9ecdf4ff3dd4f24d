package cn.wellalix.utils.ad

import app.adfilter.AdRuleManager
import app.util.AssetFiles
import cn.wellalix.config.AppInfo

object LoadDisabledRules : () -> Unit {
    override fun invoke() {
        try {
            AdRuleManager.writeLock.lock()
            "${AppInfo.homeUrlCache}disableRule.txt".takeIf(AssetFiles::exists)?.let {
                @Suppress("UNCHECKED_CAST")
                AdRuleManager.disabledRules =
                    AssetFiles.readObject(it) as MutableList<AdReg>
            }
        } finally {
            AdRuleManager.writeLock.unlock()
        }
    }
}
