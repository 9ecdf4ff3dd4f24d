package cn.wellalix.config.sql;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.LitePalSupport;

/**
 * LitePal row for one visited page. type 2 marks a web page, the only type that is opened again
 * from the history; time is the last visit in milliseconds.
 */
public final class HistorySql extends LitePalSupport {
    public final int getId() {
        return this.id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getType() {
        return this.type;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setName(@NotNull String name) {
        this.name = name;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    private int id;

    @NotNull
    private String name = "";

    private String url = "";
    private int type;
    private long time;
}
