/*
 * Takes a response as the engine URL only on state 0 with non-empty text containing %s, then
 * stores and persists it.
 */
package cn.wellalix.config

import app.config.Configs

object EngineUrlCheck : (Int, String) -> Unit {
    override fun invoke(state: Int, code: String) {
        if (state == 0
            && !Configs.isEmpty(code)
            && code.contains("%s")
        ) {
            AppInfo.engineUrl = code
            Configs.putString("engineUrl", code)
        }
    }
}
