// Stand-in for Matisse (com.zhihu.matisse), an image picker library not served by any registry:
// the options of the pick in progress.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public boolean mediaTypeExclusive = true;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public int maxSelectable = 1;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }

    public boolean accepts(String path) {
        for (MimeType type : mimeTypeSet) {
            if (type.checkType(path)) {
                return true;
            }
        }
        return false;
    }
}
