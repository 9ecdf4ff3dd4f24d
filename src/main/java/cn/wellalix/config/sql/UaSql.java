/*
 * LitePal row pairing a name with a value string, plus an id and an ordering position. Neither
 * constructor sets position, so it stays 0 until setPosition is called; strings start empty and
 * their setters reject null.
 */
package cn.wellalix.config.sql;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.LitePalSupport;

public final class UaSql extends LitePalSupport {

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
    public final String getValue() {
        return this.value;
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

    /**
     * Any int is accepted here, including negatives or a position already held by another row; no
     * check is made.
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setValue(@NotNull String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.value = value;
    }


    private long id;

    @NotNull
    private String name = "";

    @NotNull
    private String value = "";
    private int position;

    /**
     * Rejects a null name or value with an exception before any field changes; id and position
     * keep their defaults of 0.
     */
    public UaSql(@NotNull String name, @NotNull String value) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        if (value == null) {
            Intrinsics.checkNotNullParameter(null, "value");
            throw null;
        }
        this.name = name;
        this.value = value;
    }

    public UaSql() {
    }
}
