/*
 * Holds the settings one web page is opened with: a user agent, a url and a set of feature flags.
 * reloadDefaultSetup copies global values from AppInfo into most fields, and reloadConfig runs it
 * and then applies the WebsiteSql row stored for the url's domain on top. Both return the same
 * object, so calls can be chained. url, enableSaveFormData and enableLoadCache are written only
 * through their setters.
 */
package cn.wellalix.page.web.c;

import cn.wellalix.config.AppInfo;
import cn.wellalix.config.sql.WebsiteSql;

import app.config.Configs;

import app.util.UrlUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.litepal.LitePal;

public final class WebConfigItem {
    /**
     * Stays null unless AppInfo.selectedUa or a site row supplies a value, or setUserAgent is
     * called.
     */
    @Nullable
    private String userAgent;
    @Nullable
    private String url;
    private boolean enableAdblock;
    /**
     * These true initial values hold only until reloadDefaultSetup overwrites them from AppInfo.
     */
    private boolean enableJavascript = true;
    private boolean enableThirdCookie = true;
    private boolean enableNoPic;
    private boolean enableLM;
    private boolean enableSaveFormData;
    private boolean enableSSLSafeCheup;
    private boolean enableNoRecord;
    private boolean enableDefaultLongMenu = true;
    private boolean enableSwipeRefresh;
    private boolean enableLoadCache;
    private boolean enableDownload;
    private boolean enableThirdAppOpen;
    private boolean enableScript;
    private boolean enablePcMode;

    @NotNull
    public final WebConfigItem reloadDefaultSetup() {
        this.enableJavascript = AppInfo.enableJavascript;
        this.enableThirdCookie = AppInfo.thirdCookie;
        this.enableSSLSafeCheup = AppInfo.sslSafeCheck;
        this.enableNoPic = AppInfo.noPicMode;
        this.enableNoRecord = AppInfo.noRecordMode;
        this.enablePcMode = AppInfo.pcMode;
        // Script state comes from AppInfo.INSTANCE.isScriptEnabled() instead of a plain field, and
        // a site's disableScript can still turn it off.
        this.enableScript = AppInfo.INSTANCE.isScriptEnabled();
        this.enableAdblock = AppInfo.adblock;
        // enableLM follows AppInfo.lmAdblock and no site flag changes it.
        this.enableLM = AppInfo.lmAdblock;
        // Download is always switched on here, with no global setting behind it.
        this.enableDownload = true;
        this.enableThirdAppOpen = AppInfo.thirdUrl;
        this.enableSwipeRefresh = AppInfo.downRefresh;
        this.enableDefaultLongMenu = AppInfo.systemLongMenu;
        this.userAgent = AppInfo.selectedUa;
        return this;
    }

    @Nullable
    public final String getUserAgent() {
        return this.userAgent;
    }

    public final void setUserAgent(@Nullable String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * reloadConfig does not store its url argument here; only setUrl writes this field.
     */
    @Nullable
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    public final boolean getEnableAdblock() {
        return this.enableAdblock;
    }

    public final void setEnableAdblock(boolean enableAdblock) {
        this.enableAdblock = enableAdblock;
    }

    public final boolean getEnableJavascript() {
        return this.enableJavascript;
    }

    public final void setEnableJavascript(boolean enableJavascript) {
        this.enableJavascript = enableJavascript;
    }

    public final boolean getEnableThirdCookie() {
        return this.enableThirdCookie;
    }

    public final void setEnableThirdCookie(boolean enableThirdCookie) {
        this.enableThirdCookie = enableThirdCookie;
    }

    public final boolean getEnableNoPic() {
        return this.enableNoPic;
    }

    public final void setEnableNoPic(boolean enableNoPic) {
        this.enableNoPic = enableNoPic;
    }

    public final boolean getEnableLM() {
        return this.enableLM;
    }

    public final void setEnableLM(boolean enableLM) {
        this.enableLM = enableLM;
    }

    public final boolean getEnableSaveFormData() {
        return this.enableSaveFormData;
    }

    public final void setEnableSaveFormData(boolean enableSaveFormData) {
        this.enableSaveFormData = enableSaveFormData;
    }

    public final boolean getEnableSSLSafeCheup() {
        return this.enableSSLSafeCheup;
    }

    public final void setEnableSSLSafeCheup(boolean enableSSLSafeCheup) {
        this.enableSSLSafeCheup = enableSSLSafeCheup;
    }

    public final boolean getEnableNoRecord() {
        return this.enableNoRecord;
    }

    public final void setEnableNoRecord(boolean enableNoRecord) {
        this.enableNoRecord = enableNoRecord;
    }

    public final boolean getEnableDefaultLongMenu() {
        return this.enableDefaultLongMenu;
    }

    public final void setEnableDefaultLongMenu(boolean enableDefaultLongMenu) {
        this.enableDefaultLongMenu = enableDefaultLongMenu;
    }

    public final boolean getEnableSwipeRefresh() {
        return this.enableSwipeRefresh;
    }

    public final void setEnableSwipeRefresh(boolean enableSwipeRefresh) {
        this.enableSwipeRefresh = enableSwipeRefresh;
    }

    public final boolean getEnableLoadCache() {
        return this.enableLoadCache;
    }

    public final void setEnableLoadCache(boolean enableLoadCache) {
        this.enableLoadCache = enableLoadCache;
    }

    public final boolean getEnableDownload() {
        return this.enableDownload;
    }

    public final void setEnableDownload(boolean enableDownload) {
        this.enableDownload = enableDownload;
    }

    public final boolean getEnableThirdAppOpen() {
        return this.enableThirdAppOpen;
    }

    public final void setEnableThirdAppOpen(boolean enableThirdAppOpen) {
        this.enableThirdAppOpen = enableThirdAppOpen;
    }

    public final boolean getEnableScript() {
        return this.enableScript;
    }

    public final void setEnableScript(boolean enableScript) {
        this.enableScript = enableScript;
    }

    public final boolean getEnablePcMode() {
        return this.enablePcMode;
    }

    public final void setEnablePcMode(boolean enablePcMode) {
        this.enablePcMode = enablePcMode;
    }

    /**
     * Defaults are loaded first so that settings from an earlier page do not carry over; a site
     * row can then only switch adblock, script, javascript and third-app opening off and
     * no-picture mode on, never the reverse.
     */
    @NotNull
    public final WebConfigItem reloadConfig(@Nullable String url) {
        /*获取默认配置*/
        this.reloadDefaultSetup();

        // Per-site settings override the defaults.
        WebsiteSql sql = LitePal.where("host=?", UrlUtils.extractDomain(url)).findFirst(WebsiteSql.class);
        // The lookup key is the domain from UrlUtils.extractDomain(url); with no matching row
        // findFirst gives null and the AppInfo defaults stand as loaded.
        if (sql != null) {
            // The stored agent replaces the default only when Configs.isEmpty(sql.getUa()) is false.
            if (!Configs.isEmpty(sql.getUa())) {
                this.userAgent = sql.getUa();
            }

            // Example: with AppInfo.adblock true and disableAdblock true the page gets
            // enableAdblock false; with AppInfo.adblock false and disableAdblock false it stays
            // false, since no site flag turns adblock on.
            if (sql.getDisableAdblock()) {
                this.enableAdblock = false;
            }

            if (sql.getEnableNoPicMode()) {
                this.enableNoPic = true;
            }

            if (sql.getDisableScript()) {
                this.enableScript = false;
            }

            // Checked independently of disableScript; a row can set either, both or neither.
            if (sql.getDisableJavascript()) {
                this.enableJavascript = false;
            }

            if (sql.getDisableOpenThirdApp()) {
                this.enableThirdAppOpen = false;
            }
        }

        return this;
    }
}
