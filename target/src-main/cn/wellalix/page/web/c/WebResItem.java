package cn.wellalix.page.web.c;

import cn.wellalix.utils.ad.AdReg;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * url is never null and starts empty. blockAdRule stays null until a rule is set.
 */
public final class WebResItem {
    @NotNull
    private String url = "";
    @Nullable
    private AdReg blockAdRule;

    @Nullable
    public final AdReg getBlockAdRule() {
        return this.blockAdRule;
    }

    public final void setBlockAdRule(@Nullable AdReg blockAdRule) {
        this.blockAdRule = blockAdRule;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }
}
