/*
 * Lets a subclass react to web page events by overriding one method per event. The base supplies
 * only empty bodies, throws and a null check, so a subclass decides all real behaviour.
 */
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
     * Most callbacks default to doing nothing. onProgressChanged, onClearEvents, onOpenUrl and
     * onPageFinished throw, so subclasses must override any of them that get called.
     */
    public void onScrolledToTop(){}
    public void onBlockCountChanged(int count){}
    public void onColorChanged(int type, int color){}
    public void onOpenThirdApp(@NotNull String url) {
    }
    public void onProgressChanged(@Nullable View view,int progress){
        throw null;
    }
    /**
     * title must not be null, while url may be.
     */
    public void onTitleChanged(@NotNull String title,@Nullable String url){}
    public void onElementDebugModeChanged(boolean enable){}
    public void onClearEvents(){
        throw null;
    }
    public void onScrollStart(float x, float y){}
    public boolean onOpenUrl(@Nullable View view,@NotNull String url, @Nullable String referer){
        throw null;
    }
    public void onPageFinished(@Nullable View view, @Nullable String url){
        throw null;
    }
    /**
     * A null item throws through the Kotlin check; a non-null one is ignored.
     */
    public void onResItem(@NotNull WebResItem resItem){
        if (resItem == null) {
            Intrinsics.checkNotNullParameter(null, "resItem");
            throw null;
        }
    }

}
