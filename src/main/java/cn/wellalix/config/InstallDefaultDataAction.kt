/*
 * Registers a default ad-rule subscription named "adt", seeding its rules from the bundled adt.txt
 * asset read through the given Context.
 */
package cn.wellalix.config

import android.content.Context

import app.adfilter.AdRuleManager
import app.util.AssetFiles

class InstallDefaultDataAction(private val ctx: Context) : () -> Unit {
    override fun invoke() {
        install()
    }

    private fun install() {
        AdRuleManager.addSubscription(
            "adt",
            "http://rules.example/adt.txt",
            AssetFiles.readAsset(ctx, "adt.txt")
        )
    }
}
