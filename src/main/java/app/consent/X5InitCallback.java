package app.consent;

import app.config.Configs;
import cn.wellalix.config.AppInfo;
import cn.wellalix.config.EnableX5;
import cn.wellalix.utils.DiaUtils;
import cn.wellalix.utils.Manager;
import cn.wellalix.utils.Pw;

import com.tencent.smtt.sdk.QbSdk;

public final class X5InitCallback implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {
    }
    @Override
    public void onViewInitFinished(boolean success) {
        final AppInfo info = AppInfo.INSTANCE;
        // Success asks for storage write permission, and failure stores enableX5 as false.
        if (success) {
            new Pw(EnableX5.INSTANCE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        } else {
            Configs.putBoolean("enableX5", false);
        }

        // Failure also shows a message and opens a debug page.
        if (!success) {
            DiaUtils.INSTANCE.showText("启用X5内核失败");
            Manager.open("http://debugtbs.qq.com/");
        }
    }
}
