package cn.wellalix.config.sql;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.LitePalSupport;

/**
 * LitePal row for one searched keyword: value is the keyword, time its last search in
 * milliseconds, searchEngineId the engine it was first searched with.
 */
public final class SearchHistorySql extends LitePalSupport {
    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getSearchEngineId() {
        return this.searchEngineId;
    }

    public final void setValue(@NotNull String value) {
        this.value = value;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setSearchEngineId(int searchEngineId) {
        this.searchEngineId = searchEngineId;
    }

    private int id;

    @NotNull
    private String value = "";
    private long time;
    private int searchEngineId;
}
