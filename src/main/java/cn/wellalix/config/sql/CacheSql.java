package cn.wellalix.config.sql;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.LitePalSupport;

/**
 * LitePal row for one cached download (the @require scripts): sign is the MD5 of its URL, sort
 * the kind of cache ("net"), time when it was stored in milliseconds and stime how many seconds
 * it stays valid (-1 = always).
 */
public final class CacheSql extends LitePalSupport {
    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getSign() {
        return this.sign;
    }

    @NotNull
    public final String getSort() {
        return this.sort;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getStime() {
        return this.stime;
    }

    public final void setSign(@NotNull String sign) {
        this.sign = sign;
    }

    public final void setSort(@NotNull String sort) {
        this.sort = sort;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setStime(int stime) {
        this.stime = stime;
    }

    private int id;

    @NotNull
    private String sign = "";

    @NotNull
    private String sort = "";
    private long time;
    private int stime;
}
