/*
 * Loads, rebuilds and saves the four rule lists of one filter source. Construction first tries the
 * serialized list files in a per-source cache directory. If that fails, it parses the source's
 * text file, which also rewrites that cache; reload always re-parses. addRule skips rules already
 * present, inserts new ones and queues their text in pendingText for a later writer to flush.
 * Every change runs under writeLock, which is reentrant, so addRule and importRules can call
 * insertRule while already holding it.
 */
package cn.wellalix.utils.ad

import app.adfilter.findRule
import app.adfilter.parseRule
import app.util.AssetFiles
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import org.litepal.LitePal
import java.io.Serializable
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Holds one source's four rule lists; adId 0 is the custom list, a positive adId a subscription
 * row, and any other adId, or a row no longer there, leaves every list empty.
 */
class AdFile(val adId: Int) {
    private val rwLock = ReentrantReadWriteLock()
    /**
     * Exposed so outside code can hold it across its own file writes and list saves.
     */
    val writeLock: Lock = rwLock.writeLock()
    var rules: MutableList<AdReg>
    var whiteRules: MutableList<AdReg>
    var exceptRules: MutableList<AdReg>
    var whiteExceptRules: MutableList<AdReg>
    private var dir = ""
    /**
     * Holds rule lines added since the last flush, each one preceded by a newline.
     */
    var pendingText = ""
    /**
     * Copied from the subscription row; it stays false for the custom list and for any other id.
     */
    var stop = false

    init {
        rules = ArrayList()
        whiteRules = ArrayList()
        exceptRules = ArrayList()
        whiteExceptRules = ArrayList()
        try {
            writeLock.lock()
            when {
                adId == 0 -> {
                    dir = "${AppInfo.homeUrlCache}custom/"
                    // loadLists reports success whenever the directory exists, so only a missing
                    // directory or an exception forces a re-parse of custom.txt.
                    if (!loadLists()) importRules(
                        "${AppInfo.homeUrlCache}custom.txt"
                    )
                }
                adId > 0 -> LitePal.find(AdSubscribeSql::class.java, adId.toLong())?.let { sql ->
                    stop = sql.stop
                    dir = "${AppInfo.homeUrlCache}${sql.sign}/"
                    // size is saved as -1 before parsing and as the rule count after. A parse
                    // interrupted between the two saves leaves -1, and the next construction
                    // redoes it.
                    if (sql.size <= 0 || !loadLists()) {
                        sql.size = -1
                        sql.save()
                        importRules("${AppInfo.homeUrlCache}${sql.name}")
                        sql.size = totalSize()
                        sql.save()
                    }
                }
            }
        } finally {
            writeLock.unlock()
        }
    }

    fun reload() {
        try {
            writeLock.lock()
            when {
                adId == 0 -> importRules("${AppInfo.homeUrlCache}custom.txt")
                else -> LitePal.find(AdSubscribeSql::class.java, adId.toLong())?.let {
                    it.size = -1
                    it.save()
                    importRules("${AppInfo.homeUrlCache}${it.name}")
                    it.size = totalSize()
                    it.save()
                }
            }
        } finally {
            writeLock.unlock()
        }
    }

    fun addRule(rule: String, listener: () -> Unit) {
        try {
            writeLock.lock()
            parseRule(rule) { reg ->
                findRule(when (reg.w) {
                    1 -> whiteRules
                    2 -> exceptRules
                    3 -> whiteExceptRules
                    else -> rules
                }, reg).let { r ->
                    if (r === null) {
                        insertRule(reg)
                        // New rule lines wait here until they are written to the rule file
                        pendingText = "$pendingText\n$rule"
                        listener()
                    }
                }
            }
        } finally {
            writeLock.unlock()
        }
    }

    private fun importRules(path: String) {
        // The cache directory and all four lists are wiped first, so stale serialized lists cannot
        // outlive a rebuilt text file. A missing text file reads as "", which gives one empty line
        // to parseRule.
        AssetFiles.clearDir(dir)
        rules.clear()
        whiteRules.clear()
        exceptRules.clear()
        whiteExceptRules.clear()
        (AssetFiles.readText(path) ?: "").split("\n")
            .forEach { rule ->
                parseRule(rule) {
                    // Tags each imported rule with the source it came from.
                    it.f = adId
                    insertRule(it)
                }
            }
        saveLists()
    }

    fun insertRule(reg: AdReg) {
        try {
            writeLock.lock()
            // w chooses the list: 1 is white, 2 except, 3 white-except, and any other value the
            // main list.
            app.adfilter.insertRule(when (reg.w) {
                1 -> whiteRules
                2 -> exceptRules
                3 -> whiteExceptRules
                else -> rules
            }, reg)
        } finally {
            writeLock.unlock()
        }
    }

    /**
     * Each list object is replaced outright, not merged with what was already held.
     */
    private fun loadLists() = try {
        if (!AssetFiles.exists(dir)) false
        else {
            rules = "${dir}r.tm".readRules()
            whiteRules = "${dir}wr.tm".readRules()
            exceptRules = "${dir}e.tm".readRules()
            whiteExceptRules = "${dir}we.tm".readRules()
            true
        }
    } catch (e: Exception) {
        false
    }

    /**
     * Any read failure, including stored data that is not a list, yields a fresh empty list.
     */
    private fun String.readRules() = try {
        @Suppress("UNCHECKED_CAST")
        AssetFiles.readObject(this) as MutableList<AdReg>
    } catch (e: Exception) {
        ArrayList<AdReg>()
    }

    /**
     * Writes four files: r.tm, wr.tm, e.tm and we.tm. On failure it prints the stack trace and
     * returns false; files written before the failure stay in place.
     */
    fun saveLists() = try {
        AssetFiles.mkdirs(dir)
        AssetFiles.writeObject("${dir}r.tm", rules as Serializable)
        AssetFiles.writeObject("${dir}wr.tm", whiteRules as Serializable)
        AssetFiles.writeObject("${dir}e.tm", exceptRules as Serializable)
        AssetFiles.writeObject("${dir}we.tm", whiteExceptRules as Serializable)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /**
     * This is the count stored in the subscription row's size column.
     */
    fun totalSize() = rules.size + whiteRules.size + exceptRules.size + whiteExceptRules.size
}
