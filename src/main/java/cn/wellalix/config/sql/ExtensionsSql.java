/*
 * LitePal row with a name, a sign string and an ordering position. New rows are not placed
 * automatically: position stays 0 until position() or setPosition runs.
 */
package cn.wellalix.config.sql;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public final class ExtensionsSql extends LitePalSupport {
    public final int getId() {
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
    public final String getSign() {
        return this.sign;
    }

    /**
     * Sets position to the number of rows already stored, for example 5 when five rows exist; call
     * it before the first save, because after saving this row counts itself and the result is one
     * higher.
     */
    public final void position() {
        this.position = LitePal.count(ExtensionsSql.class);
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

    public final void setSign(@NotNull String sign) {
        if (sign == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.sign = sign;
    }


    private int id;

    @NotNull
    private String name;

    @NotNull
    private String sign;
    private int position;

    public ExtensionsSql() {
        this.name = "";
        this.sign = "";
    }
}
