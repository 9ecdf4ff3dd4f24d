/*
 * LitePal row for an entry with name, url, icon, color and an ordering position. The
 * three-argument constructor and add() both set position to the current row count, so an entry
 * built either way takes a position equal to the number of rows already stored; the no-argument
 * constructor leaves position at 0.
 */
package cn.wellalix.config.sql;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public final class HomeItemSql extends LitePalSupport {
    /**
     * Recounts and returns this for chaining, for example new HomeItemSql().add() on a table of
     * three rows gets position 3; calling it after this row is saved counts the row itself and
     * yields one more.
     */
    @NotNull
    public final HomeItemSql add() {
        this.position = LitePal.count(HomeItemSql.class);
        return this;
    }

    @NotNull
    public final String getColor() {
        return this.color;
    }

    @NotNull
    public final String getIcon() {
        return this.icon;
    }

    public final long getId() {
        return this.id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final int getPosition() {
        return this.position;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setColor(@NotNull String color) {
        if (color == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.color = color;
    }

    public final void setIcon(@NotNull String icon) {
        if (icon == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.icon = icon;
    }

    public final void setId(long id) {
        this.id = id;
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

    public final void setUrl(@NotNull String url) {
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.url = url;
    }

    private long id;

    @NotNull
    private String name = "";

    @NotNull
    private String url = "";

    @NotNull
    private String icon = "";

    /**
     * color is the only string that no constructor sets; it stays empty until setColor runs.
     */
    @NotNull
    private String color = "";
    private int position;

    public HomeItemSql(@NotNull String name, @NotNull String url, @NotNull String icon) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "url");
            throw null;
        }
        if (icon == null) {
            Intrinsics.checkNotNullParameter(null, "icon");
            throw null;
        }
        // The count comes only from stored rows and is taken before any field is assigned, so two
        // unsaved entries built one after the other both get the same position.
        this.position = LitePal.count(HomeItemSql.class);
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public HomeItemSql() {
    }
}
