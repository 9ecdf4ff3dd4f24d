/*
 * Serializable record of three values, a, t and v, with plain getters and setters; a and v start
 * as empty strings.
 */
package cn.wellalix.extensions.item;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class ExtensionsVarItem implements Serializable {
    @NotNull
    private String a = "";
    /**
     * Stays at the int default of 0 until setT is called.
     */
    private int t;
    @NotNull
    private String v = "";

    public final void setA(@NotNull String value) {
        this.a = value;
    }

    public final void setT(int value) {
        this.t = value;
    }

    public final void setV(@NotNull String value) {
        this.v = value;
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
