/*
 * Holds one script entry as public mutable fields, none of them null when the object is created.
 * The texts start empty except mode, which starts as "1". The two lists and the map start empty,
 * and stop starts false. The three setters refuse null through Kotlin's parameter check before
 * they store a value, while every other field is assigned directly.
 */
package app.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ScriptItem {
    public boolean stop;

    @NotNull
    public String sign = "";

    @NotNull
    public String name = "";

    @NotNull
    public List<String> requires = new ArrayList();

    @NotNull
    public Map<String, String> resources = new HashMap();

    @NotNull
    public List<String> matches = new ArrayList();

    @NotNull
    public String mode = "1";

    @NotNull
    public String filePath = "";

    @NotNull
    public String code = "";

    public final void setFilePath(@NotNull String str) {
        if (str != null) {
            this.filePath = str;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    public final void setName(@NotNull String str) {
        if (str != null) {
            this.name = str;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    public final void setCode(@NotNull String str) {
        if (str != null) {
            this.code = str;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }
}
