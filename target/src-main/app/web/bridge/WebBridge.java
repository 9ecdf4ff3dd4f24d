package app.web.bridge;

import cn.wellalix.page.web.WebKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to the current web view and its navigation. getUrl may return null.
 */
public interface WebBridge {

    @NotNull
    WebKt getWebView();

    @Nullable
    String getUrl();

    void refresh();

    void loadUrl(@NotNull String url);

    void goBack();

    void goForward();

}
