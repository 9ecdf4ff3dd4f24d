/*
 * Plain mutable holder of two ints (bt, type) and two strings (function, icon), made Serializable
 * so whole instances can pass through Java object serialization. Nothing links the fields; each
 * setter writes only its own value.
 */
package cn.wellalix.config.item;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class NavEventItem implements Serializable {
    public final int getBt() {
        return this.bt;
    }

    @NotNull
    public final String getFunction() {
        return this.function;
    }

    @NotNull
    public final String getIcon() {
        return this.icon;
    }

    public final int getType() {
        return this.type;
    }

    public final void setBt(int bt) {
        this.bt = bt;
    }

    /**
     * A null argument raises an exception before the assignment runs; together with the
     * empty-string start value, this keeps function, and likewise icon, from ever holding null.
     */
    public final void setFunction(@NotNull String function) {
        if (function == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.function = function;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setIcon(@NotNull String icon) {
        if (icon == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.icon = icon;
    }

    private int bt;

    @NotNull
    private String function = "";

    @NotNull
    private String icon = "";
    private int type;
}
