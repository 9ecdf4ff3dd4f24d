/*
 * Checks rule parsing and matching without the app running. load parses each line and files the
 * rule by its w value: 1 goes to the whitelist, 2 to hiding, anything else to blocking. find asks
 * AdRuleManager for the rule that matches a URL on a given page. The first test covers the three
 * rule kinds, turning rules back into text, removing rules and ordering. The second covers type
 * options, typing a file by its extension, and domain lists.
 */
package app.adfilter

import android.app.Application
import cn.wellalix.utils.ad.AdReg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdRuleTest {
    /**
     * JUnit creates a new instance for each test, so every test starts with empty lists.
     */
    private val block = ArrayList<AdReg>()
    private val white = ArrayList<AdReg>()
    private val hide = ArrayList<AdReg>()

    /**
     * Comment lines such as "! comment" give no rule, so the callback never runs for them.
     */
    private fun load(vararg lines: String) = lines.forEach { line ->
        parseRule(line) { insertRule(when (it.w) { 1 -> white; 2 -> hide; else -> block }, it) }
    }

    private fun find(url: String, page: String, rules: List<AdReg>) =
        AdRuleManager.findMatchingRule(splitUrl(url), page.substringAfter("://").substringBefore("/"), extractDomain(page), rules)

    @Test
    fun blockWhitelistAndHideRulesAreFoundForMatchingUrlsOnly() {
        load("! comment", "||ads.example.com^", "@@||ads.example.com/ok.js", "example.com##.banner")
        assertEquals(listOf(1, 1, 1), listOf(block.size, white.size, hide.size))

        val page = "https://news.example.com/index.html"
        assertEquals("ads.example.com^", find("https://ads.example.com/banner.js", page, block)?.r)
        // The whitelist rule covers ok.js alone, so banner.js finds no whitelist match.
        assertNull(find("https://ads.example.com/banner.js", page, white))
        assertEquals("ads.example.com/ok.js", find("https://ads.example.com/ok.js", page, white)?.r)
        assertNull(find("https://cdn.other.org/lib.js", page, block))

        // findMatchingRules returns every hide rule that applies to the page; here the single one
        // carries the .banner selector.
        val hidden = AdRuleManager.findMatchingRules(splitUrl("https://example.com/a"), "example.com", "example.com", hide)
        assertEquals(".banner", hidden.single().e)
        assertTrue(AdRuleManager.findMatchingRules(splitUrl("https://other.org/a"), "other.org", "other.org", hide).isEmpty())
        // The stored r drops the || and @@ prefixes, and toRuleString puts them back.
        assertEquals("||ads.example.com^", toRuleString(block[0]))
        assertEquals("@@||ads.example.com/ok.js", toRuleString(white[0]))
        // a rule stored three times is removed whole
        load("||ads.example.com^", "||ads.example.com^")
        // block[1] is one of the three copies; after it is removed, no copy remains.
        removeRule(block, block[1])
        assertTrue(block.isEmpty())
        load("||xhr.example.com^\$script,~xmlhttprequest", "/ads\\/banner/")
        // The regex rule comes first although it was loaded last, so the list follows insertRule's
        // own order and not load order.
        assertEquals(listOf("/ads\\/banner/", "||xhr.example.com^\$script,~xmlhttprequest"), block.map(::toRuleString))
    }

    @Test
    fun typeOptionsMatchOnlyTheirFileKindsAndTheirNegatedFormsTheRest() {
        load("||cdn.example.com^\$script", "||img.example.com^\$~image", "||css.example.com^\$stylesheet",
            "||tv.example.com^\$media", "||fl.example.com^\$object")
        val page = "https://news.example.com/index.html"
        assertNotNull(find("https://cdn.example.com/s/app.js", page, block))
        assertNull(find("https://cdn.example.com/s/logo.png", page, block))
        assertNull(find("https://img.example.com/s/logo.png", page, block))
        // The negated image option blocks everything on the host except images, so app.js is
        // blocked and logo.png passes.
        assertNotNull(find("https://img.example.com/s/app.js", page, block))
        assertNotNull(find("https://css.example.com/s/site.css", page, block))
        assertNull(find("https://css.example.com/s/site.js", page, block))
        assertNotNull(find("https://tv.example.com/s/clip.mkv", page, block))
        assertNull(find("https://tv.example.com/s/clip.png", page, block))
        assertNotNull(find("https://fl.example.com/s/player.swf", page, block))
        assertNull(find("https://fl.example.com/s/player.js", page, block))
        // a file right under the host, or with a query, is typed by its extension too
        assertNotNull(find("https://cdn.example.com/a.js", page, block))
        assertNotNull(find("https://cdn.example.com/js/a.js?v=2", page, block))
        // A bare host path has no extension, so the script-only rule does not apply.
        assertNull(find("https://cdn.example.com/", page, block))
        assertNull(find("https://img.example.com/b.png", page, block))
        assertNotNull(find("https://tv.example.com/clip.mp4?t=1", page, block))
        // a domain list with an include and an exclusion applies on the included host only
        load("||dm.example.com^\$domain=news.example.com|~shop.example.com")
        assertNotNull(find("https://dm.example.com/a.js", page, block))
        // blog.example.com is neither included nor excluded, and with an include list present it
        // does not match.
        assertNull(find("https://dm.example.com/a.js", "https://blog.example.com/index.html", block))
    }
}
