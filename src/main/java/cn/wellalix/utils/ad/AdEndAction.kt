/*
 * Logs the "adend" marker through App.logObjects each time it is invoked.
 */
package cn.wellalix.utils.ad

import cn.wellalix.config.App

internal object AdEndAction : () -> Unit {
    override fun invoke() {
        App.logObjects("adend")
    }
}
