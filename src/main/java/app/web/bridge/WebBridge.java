package app.web.bridge;

import cn.wellalix.page.web.WebKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The element debug panel's actions on the current web view. getUrl may return null.
 */
public interface WebBridge {

    @NotNull
    WebKt getWebView();

    @Nullable
    String getUrl();

    void selectParent();

    void closeDebug(@NotNull String hideElem);

    void toggleFullScreen();

    void toggleSelectMode();

}
