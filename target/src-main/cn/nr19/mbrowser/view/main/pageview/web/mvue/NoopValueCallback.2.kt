package cn.nr19.mbrowser.view.main.pageview.web.mvue

import com.tencent.smtt.sdk.ValueCallback

internal object NoopValueCallback : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        // ignore
    }
}
