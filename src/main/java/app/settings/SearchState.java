package app.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SearchState {
    public boolean enabled;

    @NotNull
    public String title = "";

    @NotNull
    public String path = "";

    @NotNull
    public List<String> items = new ArrayList();

    @NotNull
    public Map<String, String> extras = new HashMap();

    @NotNull
    public List<String> history = new ArrayList();

    @NotNull
    public String mode = "1";

    @NotNull
    public String keyword = "";

    @NotNull
    public String url = "";

    public final void setKeyword(@NotNull String str) {
        if (str != null) {
            this.keyword = str;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    public final void setPath(@NotNull String str) {
        if (str != null) {
            this.path = str;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    public final void setUrl(@NotNull String str) {
        if (str != null) {
            this.url = str;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }
}
