package app.browser.helper;

import android.widget.FrameLayout;

import app.player.VideoPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Process-wide static slots. Either may be null at any time.
 */
public final class FrameHolder {
    @Nullable
    public static VideoPlayer floatingHolder;
    @Nullable
    public static FrameLayout container;
}
