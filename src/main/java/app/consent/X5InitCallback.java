/*
 * Callback for QbSdk pre-initialization that stores which web core to use under webviewCore in
 * Configs, and on failure also shows a text message and passes a fixed address to Manager.open.
 */
package app.consent;

import app.config.Configs;
import cn.wellalix.utils.DiaUtils;
import cn.wellalix.utils.Manager;

import com.tencent.smtt.sdk.QbSdk;

public final class X5InitCallback implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {
    }
    @Override
    public void onViewInitFinished(boolean success) {
        // Success records X5 as the web core, and failure records the system WebView.
        if (success) {
            Configs.putInt("webviewCore", 1);
        } else {
            Configs.putInt("webviewCore", 0);
        }

        if (!success) {
            DiaUtils.INSTANCE.showText("启用X5内核失败");
            Manager.open("http://debugtbs.qq.com/");
        }
    }
}
