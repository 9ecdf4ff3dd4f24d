/*
 * Extends the library's VideoView with a VmController that is attached at construction and kept in
 * step with the playback speed. Title and URL live in this class's own fields and are read back
 * through getNTitle and getNUrl. Their setters reject null by throwing. playUrl tears down the
 * current playback, installs the new URL and a start position, then starts. The tiny-screen
 * overrides only flip mIsTinyScreen and report the matching player state.
 */
package app.player;

import android.content.Context;

import cn.nr19.dkplayer.VmController;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class VideoPlayer extends VideoView {
    /**
     * Play state passed to setPlayState in the constructor; the static block sets it to 0.
     */
    public static final int STATE_IDLE;
    /**
     * Created and attached in the constructor; setSpeed forwards each new speed to it so the
     * controller's speed display follows the player.
     */
    public VmController controller;
    @NotNull
    public String videoUrl = "";
    @NotNull
    public String videoTitle = "";

    public final void setNTitle(@NotNull String title) {
        // A null title throws through the Kotlin null check instead of being stored, so videoTitle
        // never becomes null; setNUrl does the same for the URL.
        if (title != null) {
            this.videoTitle = title;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    public final void setNUrl(@NotNull String url) {
        if (url != null) {
            this.videoUrl = url;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    /**
     * release() runs before the new URL is set, and mCurrentPosition takes the position before start(). videoUrl
     * is set with super.setUrl so getNUrl reports the URL being played.
     */
    public final void playUrl(@NotNull String url, long position) {
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "url");
            throw null;
        } else {
            this.release();
            this.videoUrl = url;
            super.setUrl(url);
            this.mCurrentPosition = position;
            this.start();
        }
    }

    @NotNull
    public final String getNTitle() {
        return this.videoTitle;
    }

    @NotNull
    public final String getNUrl() {
        return this.videoUrl;
    }

    @Override
    public void startTinyScreen() {
        // Only the flag and the reported player state change; no view is moved or resized here.
        mIsTinyScreen = true;
        this.setPlayerState(PLAYER_TINY_SCREEN);
    }

    @Override
    public void stopTinyScreen() {
        mIsTinyScreen = false;
        this.setPlayerState(PLAYER_NORMAL);
    }

    @Override
    public boolean showNetWarning() {
        // Always false, so no network warning is requested.
        return false;
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        this.controller.applySpeed(speed);
    }

    /**
     * The controller is built from the view's own context, then attached. Its speed
     * is synced last, after the player factory is set.
     */
    public VideoPlayer(@NotNull Context context) {
        super(context);
        Context viewContext = this.getContext();
        Intrinsics.checkNotNullExpressionValue(viewContext, "context");
        this.controller = new VmController(this, viewContext);
        this.setVideoController(this.controller);
        this.setPlayState(VideoPlayer.STATE_IDLE);
        this.setPlayerFactory(AndroidMediaPlayerFactory.create());
        this.controller.applySpeed(this.getSpeed());
    }

    static {
        STATE_IDLE = 0;
    }
}
