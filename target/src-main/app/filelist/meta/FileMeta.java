package app.filelist.meta;

import org.jetbrains.annotations.NotNull;

public final class FileMeta {
    @NotNull
    public String label = "";

    @NotNull
    public String detail = "";

    @NotNull
    public String icon = "";
}
