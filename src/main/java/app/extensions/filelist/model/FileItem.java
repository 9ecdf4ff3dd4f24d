/*
 * Holds one row of the extension file tree: its name, its path, its type and an expanded flag that
 * the adapter and click listener read and toggle. A new item is a directory with an empty name and
 * path. Each setter rejects null through the Kotlin intrinsics check and otherwise stores the
 * value directly.
 */
package app.extensions.filelist.model;

import cn.wellalix.extensions.filelist.ExtensionsFileType;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FileItem {
    /**
     * For a directory, true means its children are listed below it. For a file, true marks it as
     * the one currently opened.
     */
    public boolean expanded;

    @NotNull
    public ExtensionsFileType type = ExtensionsFileType.dir;

    @NotNull
    public String name = "";

    @NotNull
    public String path = "";

    public final void setName(@NotNull String value) {
        if (value != null) {
            this.name = value;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    public final void setPath(@NotNull String value) {
        if (value != null) {
            this.path = value;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }

    public final void setType(@NotNull ExtensionsFileType extensionsFileType) {
        if (extensionsFileType != null) {
            this.type = extensionsFileType;
        } else {
            Intrinsics.checkNotNullParameter(null, "<set-?>");
            throw null;
        }
    }
}
