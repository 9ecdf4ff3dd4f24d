package app.player;

import android.content.Context;

import cn.nr19.dkplayer.VmController;

import j.e.a.c.b;
import j.e.a.d.e_2;
import j.e.a.d.g_2;

import l.n.b.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Player view that keeps its own URL and title copies and uses a VmController as its video
 * controller.
 */
public final class VideoPlayer extends g_2<j.e.a.d.a> {
    public static final int STATE_IDLE;
    public VmController controller;
    @NotNull
    public String videoUrl = "";
    @NotNull
    public String videoTitle = "";

    /**
     * A null title is never stored; it ends in an exception instead.
     */
    public final void setNTitle(@NotNull String title) {
        if (title != null) {
            this.videoTitle = title;
        } else {
            Intrinsics.g("<set-?>");
            throw null;
        }
    }

    /**
     * A null URL is never stored; it ends in an exception instead.
     */
    public final void setNUrl(@NotNull String url) {
        if (url != null) {
            this.videoUrl = url;
        } else {
            Intrinsics.g("<set-?>");
            throw null;
        }
    }

    /**
     * r() runs before the new URL is set, and field m takes the position before start(). videoUrl
     * is set with super.setUrl so getNUrl reports the URL being played.
     */
    public final void playUrl(@NotNull String url, long position) {
        if (url == null) {
            Intrinsics.g("url");
            throw null;
        } else {
            this.r();
            this.videoUrl = url;
            super.setUrl(url);
            this.m = position;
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
    public void m() {
        q = true;
        this.setPlayerState(12);
    }

    @Override
    public void n() {
        q = false;
        this.setPlayerState(10);
    }

    @Override
    public boolean s() {
        return false;
    }

    /**
     * The controller is updated after the player so both show the same speed.
     */
    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        this.controller.applySpeed(speed);
    }

    /**
     * The controller is built from the view's own context, initialized, then attached. Its speed
     * is synced last, after the player factory is set.
     */
    public VideoPlayer(@NotNull Context context) {
        super(context);
        Context viewContext = this.getContext();
        Intrinsics.b(viewContext, "context");
        this.controller = new VmController(this, viewContext);
        this.controller.initialize();
        this.setVideoController(this.controller);
        this.setPlayState(VideoPlayer.STATE_IDLE);
        this.setPlayerFactory((e_2) (new b()));
        this.controller.applySpeed(this.getSpeed());
    }

    static {
        STATE_IDLE = 0;
    }
}
