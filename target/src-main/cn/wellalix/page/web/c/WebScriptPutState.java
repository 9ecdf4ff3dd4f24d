package cn.wellalix.page.web.c;

import org.jetbrains.annotations.NotNull;

/**
 * sign starts empty, never null. runat and state start at 0 until set.
 */
public final class WebScriptPutState {
    @NotNull
    private String sign = "";
    private int runat;
    private int state;

    @NotNull
    public final String getSign() {
        return this.sign;
    }

    public final void setSign(@NotNull String sign) {
        this.sign = sign;
    }

    public final int getRunat() {
        return this.runat;
    }

    public final void setRunat(int runat) {
        this.runat = runat;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }
}
