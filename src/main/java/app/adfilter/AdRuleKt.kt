/*
 * Turns filter-list lines into AdReg records keyed by a number k, keeps lists of those records
 * sorted by k, and rebuilds line text from a record. parseRule strips a line's anchors, options
 * and element-hiding part, picks one of the compute*Hash functions by the line's shape, and passes
 * each result to the save callback, sometimes as several copies made by copyRule. The leading
 * digit each hash writes (3, 4, 5, 6, or 1 and 7 for domains), or the fixed keys 101 and 103,
 * records which shape was seen, and toRuleString reads that digit back. insertRule, findRule and
 * removeRule all require the list to be sorted ascending by k, which insertRule maintains, and
 * they tell equal-k entries apart with isSameRule. splitUrl breaks a URL apart with the same host
 * patterns and separators the rule side uses.
 */
package app.adfilter

import app.util.TextHelper
import app.util.UrlUtils
import cn.wellalix.utils.ad.AdReg
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.regex.Pattern

/**
 * Makes an independent copy by writing the rule through Java serialization and reading it back, so
 * parseRule can give each copy its own k and save it without changing the rule it is still filling
 * in. AdReg has to be serializable for the round trip to work.
 */
fun copyRule(rule: AdReg) : AdReg {
    var nRule: Any? = null

    try {
        var baos = ByteArrayOutputStream()
        var oos = ObjectOutputStream(baos)
        oos.writeObject(rule)

        var bais = ByteArrayInputStream(baos.toByteArray());
        var ois = ObjectInputStream(bais);
        nRule = ois.readObject()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return nRule as AdReg
}

/**
 * Key, pattern, element part, type codes and domain option must all match; w is not compared, so
 * entries that differ only in w count as the same rule.
 */
fun isSameRule(rule1 : AdReg, rule2 : AdReg): Boolean {
    return rule1.k == rule2.k && rule1.r == rule2.r && rule1.e == rule2.e && rule1.g == rule2.g && rule1.gn == rule2.gn
}

/**
 * Binary search on a list sorted ascending by k. Equal keys can hold different rules, so once
 * bisection lands on some index with the wanted key, that entry is checked and the search then
 * walks outward in both directions while neighbours share the key. Returns null for an empty list,
 * for k 0, or for k above the last key.
 */
fun findRule(rules: List<AdReg>, rule: AdReg): AdReg? {
    var start = 0
    var end = rules.size - 1

    if (rules.size == 0 || rule.k == 0 || rule.k > rules[end].k) {
        return null
    }

    while (start <= end) {
        var middle = (start + end) / 2

        if (rule.k == rules[middle].k) {
            if (isSameRule(rules[middle], rule)) {
                return rules[middle]
            }

            // Example: keys [3, 7, 7, 7, 9] and k 7 land on index 2; if it differs, index 1 is
            // checked and index 0 (key 3) ends the left walk, then index 3 is checked and index 4
            // (key 9) ends the right walk.
            var i = middle
            while (--i >= 0) {
                if (rules[i].k == rule.k) {
                    if (isSameRule(rules[i], rule)) {
                        return rules[i]
                    }

                    continue
                }

                break
            }

            i = middle
            while (++i < rules.size) {
                if (rules[i].k == rule.k) {
                    if (isSameRule(rules[i], rule)) {
                        return rules[i]
                    }

                    continue
                }

                break
            }

            // No entry in the run of equal keys matched, and the list is sorted, so the rule
            // cannot be elsewhere.
            return null
        } else if (rules[middle].k < rule.k) {
            start = middle + 1
        } else if (rules[middle].k > rule.k) {
            end = middle - 1
        }
    }

    return null
}

/**
 * Uses findRule's search but removes the match and then calls itself on the shortened list, so
 * every entry equal to the rule under isSameRule is removed, one per call. Recursion depth grows
 * with the number of such entries.
 */
fun removeRule(rules: MutableList<AdReg>, rule: AdReg) {
    var start = 0
    var end = rules.size - 1

    if (rules.size == 0 || rule.k == 0 || rule.k > rules[end].k) {
        return
    }

    while (start <= end) {
        var middle = (start + end) / 2

        if (rule.k == rules[middle].k) {
            if (isSameRule(rules[middle], rule)) {
                // Removing shifts later indexes, which is why the search restarts from scratch
                // instead of going on with middle, start and end.
                rules.removeAt(middle)
                removeRule(rules, rule)
                return
            }

            var i = middle
            while (--i >= 0) {
                if (rules[i].k == rule.k) {
                    if (isSameRule(rules[i], rule)) {
                        rules.removeAt(i)
                        removeRule(rules, rule)
                        return
                    }
                } else {
                    break
                }
            }

            i = middle
            while (++i < rules.size) {
                if (rules[i].k == rule.k) {
                    if (isSameRule(rules[i], rule)) {
                        rules.removeAt(i)
                        removeRule(rules, rule)
                        return
                    }
                } else {
                    break
                }
            }

            return
        } else if (rules[middle].k < rule.k) {
            start = middle + 1
        } else if (rules[middle].k > rule.k) {
            end = middle - 1
        }
    }

    return
}

/**
 * Inserts while keeping the list sorted ascending by k, the order findRule and removeRule depend
 * on. A key equal to the first goes in front of it and one equal to the last goes after it; in
 * between, a key equal to an entry hit by bisection goes just before that entry, so order among
 * equal keys depends on where the search lands.
 */
fun insertRule(rules: MutableList<AdReg>, rule: AdReg) {
    var start = 0
    var end = rules.size - 1

    if (rules.size == 0) {
        rules.add(rule)
        return
    } else if (rule.k <= rules[0].k) {
        rules.add(0, rule)
        return
    } else if (rule.k >= rules[end].k) {
        rules.add(rule)
        return
    }

    while (start <= end) {
        var middle = (start + end) / 2

        // Example: keys [1, 5, 9] and k 7: middle 1 holds 5, so start becomes 2; start and end are
        // then both 2, 7 is not above 9, and the rule goes in at index 2, giving [1, 5, 7, 9].
        if (start == end) {
            if (rule.k > rules[middle].k) {
                middle ++
            }

            rules.add(middle, rule)
            return
        } else if (rules[middle].k == rule.k) {
            rules.add(middle, rule)
            return
        } else if (rules[middle].k < rule.k) {
            start = middle + 1
        } else if (rules[middle].k > rule.k) {
            end = middle - 1
        }
    }

    // 搜索区间已交错,start 即为插入位置
    rules.add(start, rule)
}

/**
 * Returns a host-like part of a rule from index 2 of the groups found, the pattern's middle
 * capture, or an empty string. The first pattern wants a label, a two- or three-letter part and a
 * final part; the label-plus-suffix pattern runs only when the first gives null or no groups. A
 * match must begin at the start or after '.', '/' or '~', and end at the end or before ':', '/' or
 * '^'.
 */
fun extractDomain(rule: String) : String {
    var domains = TextHelper.findFirstGroups(rule, "(^|\\.|/|~)([a-zA-Z-0-9]+\\.[a-z]{2,3}\\.[a-z]+)($|:|/|\\^)")
    if (domains == null || domains.size == 0) {
        domains = TextHelper.findFirstGroups(rule, "(^|\\.|/|~)([a-zA-Z-0-9]+\\.[a-z]+)($|:|/|\\^)")

        if (domains == null) {
            return ""
        }
    }

    // Three entries or fewer leave no host capture at index 2.
    if (domains.size > 3) {
        return domains[2]
    }

    return ""
}

/**
 * Key for rules that had a '||' anchor, fed the host from extractDomain. The pattern takes the
 * first run of letters and digits followed by '$', '|', '.' or '^'; inside brackets '|' is a
 * literal, not an alternative. Returns 0 when no run is found, as for an empty string; otherwise
 * the digits begin with 3, which toRuleString turns back into '||'.
 */
fun computeRuleHash(rule: String) : Int {
    var prefix: String? = null

    try {
        var pattern = Pattern.compile("([0-9a-zA-Z]{1,})[$|.|^]")
        var matcher = pattern.matcher(rule)

        while(matcher.find()) {
            if (matcher.groupCount() > 0) {
                prefix = matcher.group(1)
                break
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    var hash = 0
    if (prefix != null) {
        if (prefix.contains("*")) {
            return 0
        }

        // Example: for 'example.com' the run is 'example', so after 3 and its length weight come
        // the classes of 'e' (last), 'l' (second to last), 'e' (first), 'x' (second) and 'm'
        // (index 3, the middle).
        hash = 3
        var value = StringBuilder(hash.toString())

        value.append(RuleHashUtils.lengthWeight(prefix))
        value.append(RuleHashUtils.symbolClass(prefix.substring(prefix.length - 1)))

        // A one-character run has no second or middle character, so four zeros take the place of
        // those four samples.
        if (prefix.length == 1) {
            value.append("0000")
        } else {
            value.append(RuleHashUtils.symbolClass(prefix.substring(prefix.length - 2, prefix.length - 1)))
            value.append(RuleHashUtils.symbolClass(prefix.substring(0, 1)))
            value.append(RuleHashUtils.symbolClass(prefix.substring(1, 2)))
            value.append(RuleHashUtils.symbolClass(prefix.substring(prefix.length / 2, prefix.length / 2 + 1)))
        }

        hash = TextHelper.parseIntSafe(value.toString())
    }

    return hash
}

/**
 * First digit 7 when isDomainBuildIn is true, as for domains listed in a rule or its domain=
 * option, and 1 otherwise; then a digit for the suffix, then the length weight and samples of the
 * leading label. Returns 0 when that label is missing or empty, which parseRule's > 1000 checks
 * filter out.
 */
fun computeDomainHash(domain: String, isDomainBuildIn: Boolean) : Int {
    var hash = 0
    var value = StringBuilder()

    value.append(
            if (isDomainBuildIn) {
                7
            } else {
                1
            }
    )

    // Here the capture is the suffix after a label: two parts from the first pattern, one from the
    // fallback. For 'example.com' the suffix 'com' gives 1; a two-part suffix contains a dot and
    // gives 6; an unlisted or missing suffix gives 7.
    var domains = TextHelper.findFirstGroups(domain, "(^|\\.|/|~)[a-zA-Z-0-9]+\\.([a-z]{2,3}\\.[a-z]+)($|:|/|\\^)")

    if (domains == null || domains.size == 0) {
        domains = TextHelper.findFirstGroups(domain, "(^|\\.|/|~)[a-zA-Z-0-9]+\\.([a-z]+)($|:|/|\\^)")
    }

    var domainKind = ""
    if (domains != null && domains.size > 3) {
        domainKind = domains[2]
    }

    value.append(
            when (domainKind) {
                "com" -> 1
                "cn" -> 2
                "top" -> 3
                "xyz" -> 3
                "net" -> 4
                "org" -> 4
                "tw" -> 5
                "cc" -> 5
                "ren" -> 5
                else -> {
                    if (domainKind.contains(".")) {
                        6
                    } else {
                        7
                    }
                }
            }
    )

    // A null or empty label ends the method with 0, since hash has not been assigned yet.
    var keyDomain = TextHelper.substringBeforeOrEmpty(domain, ".")
    when (keyDomain) {
        null -> {
            return hash
        }

        "" -> {
            return hash
        }

        else -> {

        }
    }

    value.append(RuleHashUtils.lengthWeight(keyDomain))
    value.append(RuleHashUtils.symbolClass(keyDomain.substring(keyDomain.length - 1)))
    value.append(RuleHashUtils.symbolClass(keyDomain.substring(0, 1)))

    // Short labels pad missing samples with zeros: length 3 or 4 gets one '0' for the fifth
    // character, under 3 gets '00' for the third and fifth.
    if ( keyDomain.length >= 3) {
        value.append(RuleHashUtils.symbolClass(keyDomain.substring(2, 3)))

        if (keyDomain.length >= 5) {
            value.append(RuleHashUtils.symbolClass(keyDomain.substring(4, 5)))
        } else {
            value.append("0")
        }
    } else {
        value.append("00")
    }

    hash = TextHelper.parseIntSafe(value.toString())

    return hash
}

/**
 * Key for rules whose trailing '|' parseRule removed: 5, then the classes of the last six
 * characters read from the end backwards. Rules under six characters, or with '*' among the last
 * six, get 0 and fall to parseRule's general keys.
 */
fun computeSuffixHash(rule: String) : Int {
    var hash = 0
    var value = StringBuilder()

    if (rule.length >= 6) {
        val suffix = rule.substring(rule.length - 6)

        if (!suffix.contains("*")) {
            value.append(5)

            value.append(RuleHashUtils.symbolClass(rule.substring(rule.length - 1)))
            value.append(RuleHashUtils.symbolClass(rule.substring(rule.length - 2, rule.length - 1)))
            value.append(RuleHashUtils.symbolClass(rule.substring(rule.length - 3, rule.length - 2)))
            value.append(RuleHashUtils.symbolClass(rule.substring(rule.length - 4, rule.length - 3)))
            value.append(RuleHashUtils.symbolClass(rule.substring(rule.length - 5, rule.length - 4)))
            value.append(RuleHashUtils.symbolClass(rule.substring(rule.length - 6, rule.length - 5)))

            hash = TextHelper.parseIntSafe(value.toString())
        }
    }

    return hash
}

/**
 * Key for the longest piece of a rule with no other usable key: 6, the length weight, then the
 * classes at the middle index, index 1, the second-to-last index and the indexes on either side of
 * the middle. The input needs at least three characters, or the samples at index 1 and length / 2
 * + 1 run past its end. Example: for 'banner' (length 6) the samples come from indexes 3, 1, 4, 2
 * and 4.
 */
fun computeInfixHash(rule: String) : Int {
    var hash = 0
    var value = StringBuilder()

    value.append(6)
    value.append(RuleHashUtils.lengthWeight(rule))
    value.append(RuleHashUtils.symbolClass(rule.substring(rule.length / 2, rule.length / 2 + 1)))
    value.append(RuleHashUtils.symbolClass(rule.substring(1, 2)))
    value.append(RuleHashUtils.symbolClass(rule.substring(rule.length - 2, rule.length - 1)))
    value.append(RuleHashUtils.symbolClass(rule.substring(rule.length / 2 - 1, rule.length / 2)))
    value.append(RuleHashUtils.symbolClass(rule.substring(rule.length / 2 + 1, rule.length / 2 + 2)))

    hash = TextHelper.parseIntSafe(value.toString())

    return hash
}

fun computePrefixHash(rule: String) : Int {
    var hash = 0
    var value = StringBuilder()

    if (rule.length >= 13) {
        val prefix = rule.substring(0, 13)

        if (!prefix.contains("*")) {
            value.append(4)
            value.append(RuleHashUtils.symbolClass(rule.substring(12, 13)))
            value.append(RuleHashUtils.symbolClass(rule.substring(4, 5)))
            value.append(RuleHashUtils.symbolClass(rule.substring(8, 9)))
            value.append(RuleHashUtils.symbolClass(rule.substring(9, 10)))
            value.append(RuleHashUtils.symbolClass(rule.substring(10, 11)))
            value.append(RuleHashUtils.symbolClass(rule.substring(11, 12)))

            hash = TextHelper.parseIntSafe(value.toString())
        }
    }

    return hash
}

/**
 * Calls save zero times (short line, comment, '#?#', or a domain list that yields no valid key),
 * once, or once per listed domain. w becomes 1 for '@@', 2 for '##' and 3 for '#@#'; e gets the
 * part after the element-hiding marker and r the pattern in front of it.
 */
fun parseRule(text: String, save: (reg: AdReg) -> Unit) {
    if (text.length < 3) {
        return
    }

    if (text.startsWith("!") || text.startsWith("！")) {
        return
    }

    var rule = AdReg()
    rule.r = text

    if (rule.r.contains("#@#")) {
        rule.w = 3
        rule.e = TextHelper.substringAfterFirst(text, "#@#") ?: return
        rule.r = TextHelper.substringBeforeOrEmpty(text, "#@#") ?: return
    } else if (rule.r.contains("##")) {
        rule.w = 2
        rule.e = TextHelper.substringAfterFirst(text, "##") ?: return
        rule.r = TextHelper.substringBeforeOrEmpty(text, "##") ?: return
    } else if (rule.r.contains("#?#")) {
        //暂不处理
        return
    }

    if (rule.r.startsWith("@@")) {
        rule.w = 1
        //剔除白名单规则符号
        rule.r = rule.r.substring(2)
    }

    // Everything after the first '$' becomes g and gn. Example:
    // 'ads.js$script,~image,domain=a.com' gives r 'ads.js', g '14' and gn 'a.com'; '~domain=b.com'
    // gives gn '~b.com'. Unrecognised options are dropped.
    if (rule.r.indexOf("$") != -1) {
        var modifyRule = rule.r
        //分割规则描述符
        rule.r = TextHelper.substringBeforeOrEmpty(modifyRule, "$") ?: return

        //分割指定类型与指定域名
        modifyRule = TextHelper.substringAfterFirst(modifyRule, "$") ?: return

        //指定类型与指定域名生成Switch表达式
        var types = StringBuilder()

        modifyRule.split(",").forEach {
            var type = it
            var isOp = false

            if (type.startsWith("~")) {
                isOp = true
                type = type.substring(1)
            }

            when(type) {
                "script" -> {
                    types.append(if (isOp) { 2 } else { 1 })
                }

                "image" -> {
                    types.append(if (isOp) { 4 } else { 3 })
                }

                "stylesheet" -> {
                    types.append(if (isOp) { 6 } else { 5 })
                }

                "media" -> {
                    types.append(if (isOp) { "E" } else { "D" })
                }

                "object" -> {
                    types.append(if (isOp) { "A" } else { "9" })
                }

                "xmlhttprequest" -> {
                    types.append(if (isOp) { 8 } else { 7 })
                }

                "third-party" -> {
                    types.append(if (isOp) { "G" } else { "F" })
                }

                else -> {
                    if (type.startsWith("domain")) {
                        var domain = TextHelper.substringAfterFirst(type, "=") ?: ""

                        if (domain != "") {
                            if (isOp) {
                                domain = "~$domain"
                            }

                            rule.gn = domain
                        }
                    }
                }
            }
        }

        rule.g = types.toString()
    }

    // The first matching shape picks the key: an empty pattern leaves k at 0; a comma list of
    // plain domains is split; '||' and '|' anchors are stripped and hashed; 'http' starts and
    // trailing '|' are hashed by position; a leading '/' with an escaped slash inside gets the
    // fixed key 103.
    if (rule.r == "") {
        rule.k = 0
    } else if (rule.r.contains(",") && !rule.r.contains("/") && !rule.r.contains("*") && !rule.r.contains(";") && !rule.r.contains("&") && !rule.r.contains("(") && !rule.r.contains("^")) {
        //将多域名规则分割成多个域名规则
        rule.r.split(",").forEach {
            if (it.isEmpty()) {
                return@forEach
            }

            var nRule = copyRule(rule)
            nRule.k = computeDomainHash(it, true)
            save(nRule)
        }

        return
    } else if (rule.r.startsWith("||")) {
        rule.r = rule.r.substring(2)
        rule.k = computeRuleHash(extractDomain(rule.r))
    } else if (rule.r.startsWith("|")) {
        rule.r = rule.r.substring(1)
        rule.k = computePrefixHash(rule.r)
    } else {
        // Hashed like a '|' rule, but the text keeps its start.
        if (rule.r.startsWith("http")) {
            rule.k = computePrefixHash(rule.r)
        } else {
            if (rule.r.endsWith("|")) {
                rule.r = rule.r.substring(0, rule.r.length - 1)
                rule.k = computeSuffixHash(rule.r)
            } else if (rule.r.startsWith("/")) {
                // Only the leading '/' is removed; key 103 is what makes toRuleString put it back.
                if (rule.r.contains("\\/")) {
                    rule.r = rule.r.substring(1)
                    rule.k = 103
                }
            }
        }
    }

    // k is still 0 here for an empty pattern, an unmatched shape, or a hash function that returned
    // 0.
    if (rule.k == 0) {
        //不能确定的规则
        var domain = extractDomain(rule.r)

        if (domain != "") {
            //如果能提取到域名,例如ads.google.com,则保存域名内置哈希码
            rule.k = computeDomainHash(domain, false)
        } else {
            //从规则中找到最长的字符片段(分割符：?=!/_),以该片段生成哈希码
            var data = rule.r

            var domainSeg: MutableList<String> = ArrayList<String>()
            var separators: Array<String> = arrayOf("?", "=", "!", "/", "_")
            for (separator in separators) {
                domainSeg.addAll(RuleHashUtils.splitSegments(separator, data))
            }

            var domain = ""

            if (domainSeg.size == 0) {
                domain = ""
            } else {
                domain = domainSeg[0]
                // Only a strictly longer piece replaces the current one, so among equal lengths
                // the earliest wins, and pieces from the '?' split come first.
                domainSeg.forEach {
                    if (it.length > domain.length) {
                        domain = it
                    }
                }
            }

            rule.k = if (domain == "") { 101 } else { computeInfixHash(domain) }
        }
    }

    // A positive domain= option can override the key chosen above. Several '|'-separated domains
    // give one saved copy each, keeping the unsplit gn, and the original is not saved, even when
    // no copy passes the check; a single domain replaces k. The > 1000 test discards the 0
    // computeDomainHash returns without a leading label.
    if (rule.gn != "" && !rule.gn.startsWith("~")) {
        var domains = rule.gn
        //如果没有指定生成内置哈希,切换为指定域名生成哈希码
        if (domains.contains("|")) {
            domains.split("|").forEach {
                val hashcode = computeDomainHash(extractDomain(it), true)
                if (hashcode > 1000) {
                    var nRule = copyRule(rule)
                    nRule.k = hashcode
                    save(nRule)
                }
            }

            return
        } else {
            val hashcode = computeDomainHash(extractDomain(domains), true)
            if (hashcode > 1000) {
                rule.k = hashcode
            }
        }
    }

    // After this, the rule reaching save never has k 0; 101 is the catch-all key.
    if (rule.k == 0) {
        rule.k = 101
    }

    save(rule)
}

/**
 * domains holds the domain candidates taken from the URL's second capture group. pieces
 * holds the pieces split on the same separators parseRule uses, and typeCode is the type code of
 * the URL's file extension.
 */
fun splitUrl(url: String) : Segment {
    var urlseg = Segment()
    urlseg.url = url

    // 获取有效域名切片
    var parts = ArrayList<String>()

    // Every match is collected, not just the first; the two-part pattern runs only when the
    // three-part one finds none, and a match adds its index 2 capture only when it has more than
    // three groups.
    var subhosts = TextHelper.findAllGroups(url, "(^|\\.|/|~)([a-zA-Z-0-9]+\\.[a-z]{2,3}\\.[a-z]+)($|:|/|\\^)")
    if (subhosts.size == 0) {
        subhosts = TextHelper.findAllGroups(url, "(^|\\.|/|~)([a-zA-Z-0-9]+\\.[a-z]+)($|:|/|\\^)")
    }

    subhosts.forEach {
        if (it.size > 3) {
            parts.add(it[2])
        }
    }

    urlseg.domains = parts

    var data = url
    parts = ArrayList<String>()

    // Same separators in the same order as parseRule uses for a rule's pieces; each split runs on
    // the whole url and its results are appended in turn.
    var separators: Array<String> = arrayOf("?", "=", "!", "/", "_")
    for (separator in separators) {
        parts.addAll(RuleHashUtils.splitSegments(separator, data))
    }

    urlseg.pieces = parts

    // The file extension becomes the type code parseRule writes for $script, $image,
    // $stylesheet, $object and $media, which matchTypeCode compares.
    urlseg.typeCode = when (val ext = UrlUtils.extractExtension(url)) {
        "js" -> "1"
        "jpg", "jpeg", "png", "gif", "webp", "bmp", "ico", "svg" -> "3"
        "css" -> "5"
        "swf" -> "9"
        else -> if (UrlUtils.hasMediaExtension(ext)) "D" else ""
    }

    return urlseg
}

/**
 * Rebuilds a filter line from an AdReg: pattern, then '$' options with domain= first and type
 * codes in stored order, then the element-hiding part, then anchors read from k. Example: r
 * 'ads.example.com^', g '1' and a k starting with 3 give '||ads.example.com^$script'.
 */
fun toRuleString(rule: AdReg) : String {
    var text = StringBuilder("")
    text.append(rule.r)

    //精简参数附加表达式
    if (rule.g != "" || rule.gn != "") {
        text.append("$")

        var option = false
        if (rule.gn != "") {
            option = true
            text.append("domain=")
            text.append(rule.gn)
        }

        for (i in 0 until rule.g.length) {
            var filter = rule.g.substring(i, i + 1)
            // A comma goes before a type code only once something follows '$', so without gn the
            // first code comes straight after it: g '14' alone gives '$script,~image'.
            if (option) text.append(",")

            when(filter) {
                "1" -> {
                    text.append("script")
                }

                "2" -> {
                    text.append("~script")
                }

                "3" -> {
                    text.append("image")
                }

                "4" -> {
                    text.append("~image")
                }

                "5" -> {
                    text.append("stylesheet")
                }

                "6" -> {
                    text.append("~stylesheet")
                }

                "7" -> {
                    text.append("xmlhttprequest")
                }

                "8" -> {
                    text.append("~xmlhttprequest")
                }

                "9" -> {
                    text.append("object")
                }

                "A" -> {
                    text.append("~object")
                }

                "D" -> {
                    text.append("media")
                }

                "E" -> {
                    text.append("~media")
                }

                "F" -> {
                    text.append("third-party")
                }

                "G" -> {
                    text.append("~third-party")
                }
            }

            option = true
        }
    }

    //精简特殊符号
    if (rule.w == 2) {
        text.append("##")
        text.append(rule.e)
    }

    if (rule.w == 3) {
        text.append("#@#")
        text.append(rule.e)
    }

    //精简匹配规则
    if (rule.k > 0) {
        var kind = rule.k.toString()
        // Key 103 is read whole; otherwise only the first digit of k is read, so it restores the
        // anchor that parseRule removed: 3 gives "||", 4 gives "|" and 5 gives a trailing "|".
        when(if (rule.k == 103) 103 else TextHelper.parseIntSafe(kind.substring(0, 1))) {
            3 -> {
                text.insert(0, "||")
            }

            4 -> {
                text.insert(0, "|")
            }

            5 -> {
                text.append("|")
            }

            103 -> {
                text.insert(0, "/")
            }
        }
    }

    // The whitelist prefix goes before the anchor restored above.
    if (rule.w == 1) {
        text.insert(0, "@@")
    }

    return text.toString()
}
