/*
 * Fetches an engine URL template over HTTP and passes the response to EngineUrlCheck. Within 12
 * hours of the recorded install time, a fixed address replaces the configured one. A request that
 * fails to start is reported with state -1.
 */
package cn.wellalix.config

import app.browser.helper.ResponseCallback
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.RequestCall
import app.config.Configs
import m.eie.lee.R

object EngineUpdateAction : () -> Unit {
    override fun invoke() {
        check()
    }

    private fun check() {
        var url = App.getString2(R.string.engineUpdateUrl)
        val lastUpdateTime = Configs.getString("installTime", "0").toLong()
        // 首次运行时记录安装时间
        if (lastUpdateTime == 0L) {
            Configs.putString("installTime", System.currentTimeMillis().toString())
        }
        // 安装后 12 小时内改用另一地址
        if (Configs.getString("installTime", "0").toLong() + 12 * 3600 * 1000 > System.currentTimeMillis()) url = "https://engine.example/engine.html"
        try {
            val headers: MutableMap<String, String> = mutableMapOf()
            headers["Accept"] = "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
            headers["User-Agent"] = AppInfo.searchHint
            RequestCall(GetRequest(url, null, null, headers, 0))
                .execute(ResponseCallback(EngineUrlCheck))
        } catch (e: Exception) {
            EngineUrlCheck(-1, e.toString())
        }
    }
}
