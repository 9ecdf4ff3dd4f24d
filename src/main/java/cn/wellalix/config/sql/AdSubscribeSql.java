/*
 * Row model for a LitePal table: extending LitePalSupport lets instances be saved, updated and
 * queried through LitePal, with each field mapped to a column. Strings start empty and their
 * setters reject null, so getName, getSign and getSubscribeUrl never return null; numeric and
 * boolean fields start at zero or false.
 */
package cn.wellalix.config.sql;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.LitePalSupport;

public final class AdSubscribeSql extends LitePalSupport {

    private int id;

    @NotNull
    private String name = "";

    @NotNull
    private String sign = "";
    /**
     * size and subscribeTime are plain stored numbers that no method here computes, so they read 0
     * until a caller sets them.
     */
    private int size;
    private boolean stop;
    private long subscribeTime;

    @NotNull
    private String subscribeUrl = "";

    /**
     * Leaves every field at its declared default, so a row saved without setter calls stores empty
     * strings, zeros and a false stop.
     */
    public AdSubscribeSql() {
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.name = name;
    }

    @NotNull
    public final String getSign() {
        return this.sign;
    }

    public final void setSign(@NotNull String sign) {
        if (sign == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.sign = sign;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final boolean getStop() {
        return this.stop;
    }

    public final void setStop(boolean stop) {
        this.stop = stop;
    }

    public final long getSubscribeTime() {
        return this.subscribeTime;
    }

    @NotNull
    public final String getSubscribeUrl() {
        return this.subscribeUrl;
    }

    public final void setSubscribeUrl(@NotNull String subscribeUrl) {
        if (subscribeUrl == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.subscribeUrl = subscribeUrl;
    }

    public final void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }
}
