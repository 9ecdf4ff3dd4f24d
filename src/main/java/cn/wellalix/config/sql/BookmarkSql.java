/*
 * Bookmark row kept by LitePal, carrying name, url, image, time, catalog, type and an ordering
 * position. Both the three-argument constructor and setCatalog derive position from how many rows
 * are already stored: the constructor counts the whole table, while setCatalog counts only the
 * rows in the chosen catalog.
 */
package cn.wellalix.config.sql;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public final class BookmarkSql extends LitePalSupport {
    public final int getCatalog() {
        return this.catalog;
    }

    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getImg() {
        return this.img;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final int getPosition() {
        return this.position;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getType() {
        return this.type;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    /**
     * Zero doubles as the unset marker, so an item meant to sit at position 0 gets recounted. The
     * three-argument constructor has already stored the table-wide count, so setCatalog keeps that
     * count unless the table was empty at construction.
     */
    public final void setCatalog(int catalog) {
        this.catalog = catalog;
        // Place the bookmark at the end of its catalog unless a position was already set
        if (this.position == 0) {
            // Counts the stored rows with this catalog value, for example four bookmarks already
            // in catalog 1 give position 4; this object is included only if it was already saved
            // in that catalog.
            this.position = LitePal.where("catalog=" + catalog).count(BookmarkSql.class);
        }
    }

    public final void setImg(@NotNull String img) {
        if (img == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.img = img;
    }

    public final void setName(@NotNull String name) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.name = name;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUrl(@NotNull String url) {
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.url = url;
    }


    private int id;

    @NotNull
    private String name;

    @NotNull
    private String url;

    @NotNull
    private String img;
    private long time;
    private int catalog;
    private int type;
    private int position;

    public BookmarkSql(@NotNull String name, @NotNull String url, @NotNull String img) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "url");
            throw null;
        }
        if (img == null) {
            Intrinsics.checkNotNullParameter(null, "icon");
            throw null;
        }
        this.name = "";
        this.url = "";
        this.img = "";
        // Bookmarks made with this constructor start with type 2 and a position equal to the row
        // count across all catalogs; the no-argument constructor leaves both at 0.
        this.type = 2;
        this.position = LitePal.count(BookmarkSql.class);
        this.name = name;
        this.url = url;
        this.img = img;
    }

    public BookmarkSql() {
        this.name = "";
        this.url = "";
        this.img = "";
    }
}
