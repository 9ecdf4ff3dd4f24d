package cn.wellalix.extensions.item;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * Serializable holder of three values. a and v default to empty strings and t to 0.
 */
public final class ExtensionsVarItem implements Serializable {
    @NotNull
    private String a = "";
    private int t;
    @NotNull
    private String v = "";

    public final void setA(@NotNull String str) {
        this.a = str;
    }

    public final void setT(int i) {
        this.t = i;
    }

    public final void setV(@NotNull String str) {
        this.v = str;
    }

    @NotNull
    public final String getA() {
        return this.a;
    }

    public final int getT() {
        return this.t;
    }

    @NotNull
    public final String getV() {
        return this.v;
    }
}
