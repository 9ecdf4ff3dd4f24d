package app.web.callback;

import android.view.View;

import cn.wellalix.page.web.c.WebResItem;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网页回调基类
 */
public class WebCallback {
    /**
     * Most callbacks default to doing nothing. onReceivedIcon, onReload, onJsPrompt and
     * onShowCustomView throw, so subclasses must override any of them that get called.
     */
    public void onClose(){}
    public void onProgress(int progress){}
    public void onScrollChanged(int i, int t){}
    public void onPageStarted(@NotNull String url) {
    }
    public void onReceivedIcon(@Nullable View icon,int res){
        throw null;
    }
    public void onDownloadStart(@NotNull String url,@Nullable String user){}
    public void onFullscreenChanged(boolean t){}
    public void onReload(){
        throw null;
    }
    public void onZoomChanged(float oldScale, float newScale){}
    public boolean onJsPrompt(@Nullable View view,@NotNull String str, @Nullable String defaultValue){
        throw null;
    }
    public void onShowCustomView(@Nullable View view, @Nullable String title){
        throw null;
    }
    /**
     * Only rejects a null item; otherwise does nothing.
     */
    public void onResItem(@NotNull WebResItem resItem){
        if (resItem == null) {
            Intrinsics.checkNotNullParameter(null, "resItem");
            throw null;
        }
    }

}
