package cn.wellalix.utils.ad

import app.adfilter.AdRuleManager
import cn.wellalix.config.sql.AdSubscribeSql

class AddSubscriptionFile(private val ad: AdSubscribeSql) : () -> Unit {
    override fun invoke() {
        try {
            AdRuleManager.rwLock.writeLock().lock()
            // AdFile reads the subscription row again by this id instead of using ad's fields.
            AdRuleManager.adFiles.add(AdFile(ad.id))
        } finally {
            AdRuleManager.rwLock.writeLock().unlock()
        }
    }
}
