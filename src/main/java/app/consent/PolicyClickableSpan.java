/*
 * Link span for policy text: clicking it reads one of two bundled text assets and shows it through
 * DiaUtils, and the span draws in a fixed opaque color with an underline. The URL of the wrapped
 * URLSpan picks which asset is read.
 */
package app.consent;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import app.util.AssetFiles;

import cn.wellalix.config.App;
import cn.wellalix.utils.DiaUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import m.eie.lee.R;

import org.jetbrains.annotations.NotNull;

public final class PolicyClickableSpan extends ClickableSpan {
    public final URLSpan span;

    @Override
    public void onClick(@NotNull View view) {
        String content;
        // Only the exact URL "fuwu" selects text/fuwu; any other URL, null included, falls back to
        // text/yinsi.
        if (Intrinsics.areEqual(span.getURL(), "fuwu")) {
            content = AssetFiles.readAsset(App.Companion.getCurrentActivity(), "text/fuwu");
        } else {
            content = AssetFiles.readAsset(App.Companion.getCurrentActivity(), "text/yinsi");
        }
        // The asset text and the app name are passed through StringsKt.replace before being shown.
        DiaUtils.INSTANCE.showText(StringsKt.replace(content, "app_name", App.Companion.getString2(R.string.app_name), false));
    }

    @Override
    public void updateDrawState(@NotNull TextPaint paint) {
        paint.setColor(Color.argb(255, 54, 92, 124));
        paint.setUnderlineText(true);
    }

    public PolicyClickableSpan(final URLSpan urlSpan) {
        super();
        this.span = urlSpan;
    }

}
