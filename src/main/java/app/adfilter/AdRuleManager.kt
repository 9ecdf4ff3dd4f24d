/*
 * Keeps the in-memory list of ad rule files and decides which ad rule, if any, blocks a request
 * URL loaded by a page. addSubscription writes a rule file to the cache, records it in the LitePal
 * database and appends an AdFile to adFiles, which the lookups then read. findRule walks the
 * active files in order, checking the shared disabledRules first, then the file's whiteRules, then
 * its rules, and a hit in either of the first two ends the whole lookup with null. Candidates come
 * from findRulesByKey, a binary search over lists sorted by k, using keys computed from the URL's
 * parts, and matchRule confirms each one. A read-write lock guards adFiles, and findRule gives up
 * rather than wait while a write is held.
 */
package app.adfilter

import app.browser.helper.RuleMatcher
import app.config.Configs
import app.util.AppUtils
import app.util.AssetFiles
import app.util.TextHelper
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.ad.AdFile
import cn.wellalix.utils.ad.AdReg
import java.io.Serializable
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.regex.Pattern
import m.eie.lee.R
import org.litepal.LitePal

/**
 * 广告规则管理器
 * 负责广告规则的查询、订阅管理
 */
object AdRuleManager {

    /**
     * Guards adFiles: lookups share the read lock, and addSubscription takes the write lock only
     * while it appends.
     */
    val rwLock = ReentrantReadWriteLock()
    val readLock = rwLock.readLock()
    val writeLock = rwLock.writeLock()

    val adFiles = mutableListOf<AdFile>()
    /**
     * Checked before every file's own lists in findRule, so a match here suppresses blocking for
     * that request whatever the files contain.
     */
    var disabledRules = mutableListOf<AdReg>()

    /**
     * Returns the first file whose adId equals id, or null when none does, holding the read lock
     * so no append runs during the scan.
     */
    fun findFileById(id: Int): AdFile? {
        readLock.lock()
        try {
            return adFiles.find { it.adId == id }
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 添加广告规则订阅
     */
    fun addSubscription(fileName: String, updateUrl: String, fileContent: String): Boolean {
        // The cache path comes from plain concatenation, so fileName must already be a bare file
        // name.
        val cachePath = AppInfo.homeUrlCache + fileName

        // A repeat is refused only when both the cached file and a database row with this name
        // exist; with only one of them present, the file is overwritten and a new row is saved.
        if (AssetFiles.exists(cachePath)
            && LitePal.where("name=?", fileName).findFirst(AdSubscribeSql::class.java) != null) {
            DiaUtils.showMessage(App.getString2(R.string.tips_fileRepeat) + "\n\n$fileName")
            return false
        }

        // 准备文件
        if (!AssetFiles.writeText(cachePath, fileContent)) {
            // Nothing has been stored yet, so failing here leaves no file and no row behind.
            return false
        }

        // 保存数据库
        val sql = AdSubscribeSql().apply {
            name = fileName
            // name was assigned on the previous line, so the hash is taken of fileName.
            sign = AppUtils.md5(name)
            id = 0
            // A subscription without an update URL gets time 0 instead of the current time.
            subscribeTime = if (updateUrl.isEmpty()) 0 else System.currentTimeMillis()
            subscribeUrl = updateUrl
            stop = false
        }

        // If the row cannot be saved, the file written above is deleted so the cache does not hold
        // an unrecorded file.
        if (!sql.save()) {
            AssetFiles.delete(cachePath)
            return false
        }

        App.showToast("  Loading..")

        // 添加到内存
        writeLock.lock()
        try {
            // The AdFile is built from sql.id as read after save(), not from the 0 set above.
            adFiles.add(AdFile(sql.id))
        } finally {
            writeLock.unlock()
        }

        return true
    }

    /**
     * 查找广告规则
     */
    fun findRule(url: String, webSite: String): AdReg? {
        // Returns null at once, without blocking, while any thread holds the write lock, so a
        // request made during an append is never blocked.
        if (rwLock.isWriteLocked) return null

        readLock.lock()
        try {
            for (adFile in adFiles) {
                if (adFile.stop) continue

                val urlSegments = splitUrl(url)
                // domain is what the matchers below receive as their webSite argument, and type
                // codes F and G compare against it.
                val domain = extractDomain(webSite)
                var webHost = TextHelper.substringBetween(webSite, "://", "/")
                if (webHost == null) webHost = TextHelper.substringAfterFirst(webSite, "://")

                // These inputs are the same for every file, so the first active file decides the
                // early exit. It also guarantees that domains[0] exists for the matchers.
                if (webHost == null || urlSegments.domains.isEmpty() || webSite.isEmpty()) {
                    return null
                }

                // 禁用规则优先
                var matchedRule = findMatchingRule(urlSegments, webHost, domain, disabledRules)
                // A disabled rule ends the search for every file, not just the current one.
                if (matchedRule != null) return null

                // 白名单检查
                matchedRule = findMatchingRule(urlSegments, webHost, domain, adFile.whiteRules)
                // A whitelist hit also returns null at once, so files later in adFiles are never
                // consulted for this request.
                if (matchedRule != null) return null

                // 广告规则匹配
                matchedRule = findMatchingRule(urlSegments, webHost, domain, adFile.rules)
                if (matchedRule != null) return matchedRule
            }
            return null
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 查找匹配的规则
     */
    fun findMatchingRule(
        urlSegments: Segment,
        webHost: String,
        webSite: String,
        rules: List<AdReg>
    ): AdReg? {
        // 按各种key尝试匹配
        for (url in urlSegments.domains) {
            // Keys are tried from most specific to least specific, and the first confirmed rule
            // wins, so rule order within one key follows findRulesByKey's result order.
            val key1 = computeDomainHash(url, false)
            for (item in findRulesByKey(rules, key1)) {
                if (matchRule(item, urlSegments, webHost, webSite)) return item
            }
        }

        // parseRule keys a |http… rule by its whole text, scheme included, so the whole URL is used.
        val key2 = computePrefixHash(
            urlSegments.url
        )
        for (item in findRulesByKey(rules, key2)) {
            if (matchRule(item, urlSegments, webHost, webSite)) return item
        }

        // Rules filed under key 0 are never found, because findRulesByKey returns nothing for key
        // 0.
        val key3 = computeRuleHash(extractDomain(urlSegments.url))
        for (item in findRulesByKey(rules, key3)) {
            if (matchRule(item, urlSegments, webHost, webSite)) return item
        }

        val key4 = computeSuffixHash(urlSegments.url)
        for (item in findRulesByKey(rules, key4)) {
            if (matchRule(item, urlSegments, webHost, webSite)) return item
        }

        // 最少特征的规则
        for (url in urlSegments.pieces) {
            val key6 = computeInfixHash(url)
            for (item in findRulesByKey(rules, key6)) {
                if (matchRule(item, urlSegments, webHost, webSite)) return item
            }
        }

        // 同站规则
        val key7 = computeDomainHash(webSite, true)
        // Keyed by the page's domain, not the request's, so these rules apply to any request made
        // on that site.
        for (item in findRulesByKey(rules, key7)) {
            if (matchRule(item, urlSegments, webHost, webSite)) return item
        }

        // 类型 101 的规则
        for (item in findRulesByKey(rules, 101)) {
            // Every rule with k 101 is tested against every request, after all keyed lookups have
            // failed.
            if (matchRule(item, urlSegments, webHost, webSite)) return item
        }

        return null
    }

    /**
     * 查找全部匹配的规则
     */
    fun findMatchingRules(
        urlSegments: Segment,
        webHost: String,
        webSite: String,
        rules: List<AdReg>
    ): List<AdReg> {
        // Tries the same keys in the same order as findMatchingRule but keeps every confirmed rule
        // instead of stopping at the first.
        val matched = ArrayList<AdReg>()

        for (url in urlSegments.domains) {
            val key1 = computeDomainHash(url, false)
            for (item in findRulesByKey(rules, key1)) {
                if (matchRule(item, urlSegments, webHost, webSite)) matched.add(item)
            }
        }

        val key2 = computePrefixHash(
            urlSegments.url
        )
        for (item in findRulesByKey(rules, key2)) {
            if (matchRule(item, urlSegments, webHost, webSite)) matched.add(item)
        }

        val key3 = computeRuleHash(extractDomain(urlSegments.url))
        for (item in findRulesByKey(rules, key3)) {
            if (matchRule(item, urlSegments, webHost, webSite)) matched.add(item)
        }

        val key4 = computeSuffixHash(urlSegments.url)
        for (item in findRulesByKey(rules, key4)) {
            if (matchRule(item, urlSegments, webHost, webSite)) matched.add(item)
        }

        for (url in urlSegments.pieces) {
            val key6 = computeInfixHash(url)
            for (item in findRulesByKey(rules, key6)) {
                if (matchRule(item, urlSegments, webHost, webSite)) matched.add(item)
            }
        }

        val key7 = computeDomainHash(webSite, true)
        for (item in findRulesByKey(rules, key7)) {
            if (matchRule(item, urlSegments, webHost, webSite)) matched.add(item)
        }

        for (item in findRulesByKey(rules, 101)) {
            if (matchRule(item, urlSegments, webHost, webSite)) matched.add(item)
        }

        return matched
    }

    /**
     * 匹配单条规则
     */
    fun matchRule(
        adReg: AdReg,
        urlSegments: Segment,
        webHost: String,
        webSite: String
    ): Boolean {
        // A rule passes only if all three checks succeed: every type code, the host list, then the
        // pattern for its kind.
        val pattern = adReg.r

        // 类型匹配
        if (adReg.g.isNotEmpty()) {
            val group = adReg.g
            // Each character of g is one code, and a single failing code rejects the rule.
            for (j in group.indices) {
                val code = group.substring(j, j + 1)
                if (!matchTypeCode(code, urlSegments, webSite)) {
                    return false
                }
            }
        }

        // 站点匹配
        if (adReg.gn.isNotEmpty()) {
            var allMatch = false
            // gn is a "|"-separated host list, and a "~" prefix marks an exclusion. Any matching
            // exclusion rejects the rule. A list made only of exclusions accepts every other host;
            // with an include in the list, the host must match an include.
            val hostList = "${adReg.gn}|"
            // The appended "|" yields a trailing empty entry, which the loop skips.
            val hosts = hostList.split("|")

            for (host in hosts) {
                if (host.isEmpty()) continue

                val isExclusion = host.startsWith("~")
                // Hosts are matched by substring, so "a.com" also matches the host "ba.com".
                val isMatch = webHost.contains(if (isExclusion) host.substring(1) else host)

                if (isExclusion) {
                    if (isMatch) return false
                    // For example, gn "~b.com" with host "c.com" is accepted, but gn
                    // "a.com|~b.com" with host "c.com" is rejected because "a.com" is not an
                    // exclusion.
                    allMatch = hosts.all { it.isEmpty() || it.startsWith("~") }
                } else {
                    if (isMatch) {
                        allMatch = true
                        break
                    }
                }
            }

            if (!allMatch) return false
        }

        when (adReg.k) {
            101 -> return RuleMatcher.matchRule(urlSegments.url, pattern, false)
            103 -> {
                val url = urlSegments.url
                return if (!Configs.isEmpty(url) && !Configs.isEmpty(pattern)) {
                    // A pattern that fails to compile counts as no match instead of propagating
                    // the exception.
                    try { Pattern.compile(pattern).matcher(url).find() } catch (e: Exception) { false }
                } else false
            }
            else -> {
                // The first decimal digit of k picks the matching style: k 412 gives 4 and prefix
                // matching, while k 301 gives 3 and substring matching.
                val ruleKind = TextHelper.parseIntSafe(
                    adReg.k.toString().substring(0, 1)
                )
                val url = urlSegments.url
                val smart = ruleKind == 4

                when {
                    // 无通配符时，网址比规则短则不可能匹配
                    !pattern.contains("*") && url.length < pattern.length ->
                        return false
                    // Reached only if the pattern has a "*" or the URL is at least as long as the
                    // pattern, so a pattern with "^" but no "*" that is longer than the URL was
                    // already rejected.
                    pattern.contains("*") || pattern.contains("^") ->
                        return RuleMatcher.matchRule(url, pattern, smart)
                    else -> {
                        if (smart) {
                            if (pattern.length <= url.length) {
                                return pattern == url.substring(0, pattern.length)
                            }
                            return false
                        } else {
                            return url.contains(pattern)
                        }
                    }
                }
            }
        }
    }

    /**
     * Codes come in pairs: 1/2, 3/4, 5/6, 9/A and D/E each require typeCode to equal, or not equal,
     * the odd-looking member. F rejects when the first fallback URL equals webSite, and G rejects
     * when it differs. Unknown codes always pass.
     */
    private fun matchTypeCode(type: String, urlSegments: Segment, webSite: String): Boolean {
        // F and G read domains[0], which findRule ensures exists before any matching starts.
        when (type) {
            "1" -> if (urlSegments.typeCode != "1") return false
            "2" -> if (urlSegments.typeCode == "1") return false
            "3" -> if (urlSegments.typeCode != "3") return false
            "4" -> if (urlSegments.typeCode == "3") return false
            "5" -> if (urlSegments.typeCode != "5") return false
            "6" -> if (urlSegments.typeCode == "5") return false
            "9" -> if (urlSegments.typeCode != "9") return false
            "A" -> if (urlSegments.typeCode == "9") return false
            "D" -> if (urlSegments.typeCode != "D") return false
            "E" -> if (urlSegments.typeCode == "D") return false
            "F" -> if (urlSegments.domains[0] == webSite) return false
            "G" -> if (urlSegments.domains[0] != webSite) return false
        }
        return true
    }

    /**
     * 保存禁用的规则
     */
    fun saveDisabledRules() {
        val path = AppInfo.homeUrlCache + "disableRule.txt"
        // Overwrites the whole file each time with the current list.
        AssetFiles.writeObject(path, disabledRules as Serializable)
    }

    /**
     * 二分查找 k 等于 key 的全部规则（rules 须按 k 升序排列）
     */
    fun findRulesByKey(rules: List<AdReg>, key: Int): List<AdReg> {
        val result = ArrayList<AdReg>()
        // high starts at the last index, so a key above the largest k returns an empty list
        // without searching.
        var high = rules.size - 1
        // An empty list or a key of 0 also returns an empty list.
        if (rules.size != 0 && key != 0 && key <= rules[high].k) {
            var low = 0
            while (low <= high) {
                val mid = (low + high) / 2
                if (key == rules[mid].k) {
                    // After one match, equal neighbours are collected by walking outward in both
                    // directions.
                    var before = mid - 1
                    while (before >= 0 && rules[before].k == key) {
                        result.add(rules[before])
                        before--
                    }
                    var after = mid + 1
                    while (after < rules.size && rules[after].k == key) {
                        result.add(rules[after])
                        after++
                    }
                    // mid is added last, so for k values [3,5,5,5,8] and key 5 the result holds
                    // indices 1, 3, 2 in that order.
                    result.add(rules[mid])
                    return result
                }
                if (rules[mid].k < key) {
                    low = mid + 1
                } else {
                    high = mid - 1
                }
            }
            return result
        }
        return result
    }
}
