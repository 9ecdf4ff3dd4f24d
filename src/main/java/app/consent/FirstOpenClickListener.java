/*
 * Click handler that closes its dialog, records firstOpen as false in Configs, and only then
 * initializes UMConfigure, so analytics starts only after this click.
 */
package app.consent;

import android.os.Build;
import android.view.View;

import app.config.Configs;
import cn.wellalix.activity.BrowserActivity;

import com.umeng.commonsdk.UMConfigure;

import m.eie.lee.R;

public final class FirstOpenClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final BrowserActivity activity;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Configs.putBoolean("firstOpen", false);
        // Joins brand, a space, model, " -- " and the release, so brand B, model M and release 12
        // give "B M -- 12".
        StringBuilder builder = (new StringBuilder()).append(Build.BRAND + " ").append(Build.MODEL).append(" -- ").append(Build.VERSION.RELEASE);
        String deviceInfo = builder.toString();
        // Device type 1 and that label go to UMConfigure with the key and name read from string
        // resources.
        UMConfigure.init(activity, activity.getString(R.string.umkey), activity.getString(R.string.app_name), 1, deviceInfo);
        UMConfigure.setLogEnabled(false);
    }

    public FirstOpenClickListener(androidx.appcompat.app.AlertDialog dialog, BrowserActivity ac) {
        this.dialog = dialog;
        this.activity = ac;
    }
}
