/*
 * Reads one extra value, by key, from the page with the given sign in the current browser window.
 * It returns null when there is no window or no such page. It also returns null when there is no
 * current activity, since the forced NPE is caught, logged and turned into null.
 */
package app.browser.helper;

import cn.wellalix.activity.BrowserActivity;
import cn.wellalix.config.App;
import cn.wellalix.frame.WindowFt;
import cn.wellalix.page.Page;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PageFieldReader {
    @Nullable
    public static final Object getPageField(@NotNull String pageSign, @NotNull String key) {
        try {
            BrowserActivity browserActivity = App.Companion.getCurrentActivity();
            if (browserActivity != null) {
                WindowFt currentWindow = browserActivity.getCurrentWindow();
                Page page = currentWindow != null ? currentWindow.findPage(pageSign) : null;
                if (page != null) {
                    return page.getExtra(key);
                }
                return null;
            }
            Intrinsics.throwNpe();
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
