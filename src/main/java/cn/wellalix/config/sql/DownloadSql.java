/*
 * Stores the details of one download as a LitePal row: two long ids, source url, user agent, mime
 * type, file name, directory, two long counters, an int state and an m3u8 flag. The class only
 * stores values, and no method reads one field to set another, so callers must keep cur, total and
 * state consistent. Every string starts empty and its setter rejects null.
 */
package cn.wellalix.config.sql;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.LitePalSupport;

public final class DownloadSql extends LitePalSupport {
    public final long getCur() {
        return this.cur;
    }

    @NotNull
    public final String getDir() {
        return this.dir;
    }

    public final long getDownloadId() {
        return this.downloadId;
    }

    @NotNull
    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final long getId() {
        return this.id;
    }

    @NotNull
    public final String getMimetype() {
        return this.mimetype;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final int getState() {
        return this.state;
    }

    public final long getTotal() {
        return this.total;
    }

    @NotNull
    public final String getUserAgent() {
        return this.userAgent;
    }

    public final boolean isM3u8() {
        return this.isM3u8;
    }

    public final void setCur(long cur) {
        this.cur = cur;
    }

    public final void setDir(@NotNull String dir) {
        if (dir == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.dir = dir;
    }

    public final void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public final void setDownloadUrl(@NotNull String downloadUrl) {
        if (downloadUrl == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.downloadUrl = downloadUrl;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setM3u8(boolean isM3u8) {
        this.isM3u8 = isM3u8;
    }

    public final void setMimetype(@NotNull String mimetype) {
        if (mimetype == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.mimetype = mimetype;
    }

    public final void setName(@NotNull String name) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.name = name;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setTotal(long total) {
        this.total = total;
    }

    public final void setUserAgent(@NotNull String userAgent) {
        if (userAgent == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.userAgent = userAgent;
    }

    /**
     * id and downloadId are independent longs; nothing here copies one into the other.
     */
    private long id;
    private long downloadId;

    @NotNull
    private String downloadUrl = "";

    @NotNull
    private String userAgent = "";

    @NotNull
    private String mimetype = "";
    /**
     * cur and total start at 0 and change only through their setters, so both read 0 until a
     * caller sets them.
     */
    private long cur;
    private long total;
    /**
     * state starts at 0; callers assign its values, and this class does not interpret them.
     */
    private int state;

    @NotNull
    private String name = "";

    @NotNull
    private String dir = "";
    /**
     * The field keeps its is prefix, so the getter is isM3u8() and the setter drops the prefix as
     * setM3u8().
     */
    private boolean isM3u8;
}
