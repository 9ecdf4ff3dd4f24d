package cn.wellalix.utils.ad

import app.adfilter.AdRuleManager

object AddCustomFile : () -> Unit {
    override fun invoke() {
        try {
            AdRuleManager.rwLock.writeLock().lock()
            // The AdFile loads or imports its rules while the manager's write lock is held.
            AdRuleManager.adFiles.add(AdFile(0))
        } finally {
            AdRuleManager.rwLock.writeLock().unlock()
        }
    }
}
