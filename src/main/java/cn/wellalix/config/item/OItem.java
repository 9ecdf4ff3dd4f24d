/*
 * Pairs two strings, a and v, in a Serializable holder that never stores null in either field.
 */
package cn.wellalix.config.item;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OItem implements Serializable {

    @NotNull
    public final String getA() {
        return this.a;
    }

    public final void setA(@NotNull String a) {
        if (a == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.a = a;
    }

    @NotNull
    public final String getV() {
        return this.v;
    }

    public final void setV(@NotNull String v) {
        if (v == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.v = v;
    }

    @NotNull
    private String a;

    @NotNull
    private String v;


    /**
     * Both fields start as empty strings and a null argument leaves its field empty, so new
     * OItem(null, "x") yields a = "" and v = "x"; unlike the setters, this constructor accepts
     * nulls.
     */
    public OItem(@Nullable String a, @Nullable String v) {
        this.a = "";
        this.v = "";
        if (a != null) {
            this.a = a;
        }
        if (v != null) {
            this.v = v;
        }
    }

    public OItem() {
        this.a = "";
        this.v = "";
    }
}
