/*
 * A callback for script evaluation, for both WebView APIs, that discards the result.
 */
package cn.nr19.mbrowser.view.main.pageview.web.mvue

import android.webkit.ValueCallback

object  NoopValueCallback: ValueCallback<String?>, com.tencent.smtt.sdk.ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {

    }
}
