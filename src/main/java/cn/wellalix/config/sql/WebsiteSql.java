/*
 * LitePal row of settings tied to a host string: a ua string and five boolean flags. A new row has
 * every flag false, so the four disable flags read as not disabled and enableNoPicMode reads as
 * not enabled. No method here looks up a row by host.
 */
package cn.wellalix.config.sql;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.LitePalSupport;

public final class WebsiteSql extends LitePalSupport {
    public final boolean getDisableAdblock() {
        return this.disableAdblock;
    }

    public final boolean getDisableJavascript() {
        return this.disableJavascript;
    }

    public final boolean getDisableOpenThirdApp() {
        return this.disableOpenThirdApp;
    }

    public final boolean getDisableScript() {
        return this.disableScript;
    }

    public final boolean getEnableNoPicMode() {
        return this.enableNoPicMode;
    }

    @NotNull
    public final String getHost() {
        return this.host;
    }

    public final long getId() {
        return this.id;
    }

    @NotNull
    public final String getUa() {
        return this.ua;
    }

    public final void setDisableAdblock(boolean disableAdblock) {
        this.disableAdblock = disableAdblock;
    }

    public final void setDisableJavascript(boolean disableJavascript) {
        this.disableJavascript = disableJavascript;
    }

    public final void setDisableOpenThirdApp(boolean disableOpenThirdApp) {
        this.disableOpenThirdApp = disableOpenThirdApp;
    }

    public final void setDisableScript(boolean disableScript) {
        this.disableScript = disableScript;
    }

    public final void setEnableNoPicMode(boolean enableNoPicMode) {
        this.enableNoPicMode = enableNoPicMode;
    }

    public final void setHost(@NotNull String host) {
        if (host == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.host = host;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setUa(@NotNull String ua) {
        if (ua == null) {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
        this.ua = ua;
    }


    private long id;

    /**
     * Empty by default, and nothing in this class stops two rows from sharing a host.
     */
    @NotNull
    private String host = "";

    /**
     * ua is stored as given: its setter rejects only null, so any other string, including an empty
     * one, is accepted.
     */
    @NotNull
    private String ua = "";
    /**
     * The flags differ in polarity: setting a disable flag to true and setting enableNoPicMode to
     * true both move away from a fresh row, which is all false.
     */
    private boolean disableAdblock;
    private boolean disableJavascript;
    private boolean disableOpenThirdApp;
    private boolean disableScript;
    private boolean enableNoPicMode;
}
