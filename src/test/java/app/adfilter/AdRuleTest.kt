package app.adfilter

import android.app.Application
import cn.wellalix.utils.ad.AdReg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdRuleTest {
    private val block = ArrayList<AdReg>()
    private val white = ArrayList<AdReg>()
    private val hide = ArrayList<AdReg>()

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
        assertNull(find("https://ads.example.com/banner.js", page, white))
        assertEquals("ads.example.com/ok.js", find("https://ads.example.com/ok.js", page, white)?.r)
        assertNull(find("https://cdn.other.org/lib.js", page, block))

        val hidden = AdRuleManager.findMatchingRules(splitUrl("https://example.com/a"), "example.com", "example.com", hide)
        assertEquals(".banner", hidden.single().e)
        assertTrue(AdRuleManager.findMatchingRules(splitUrl("https://other.org/a"), "other.org", "other.org", hide).isEmpty())
        assertEquals("||ads.example.com^", toRuleString(block[0]))
    }
}
