// Stand-in for Matisse (com.zhihu.matisse), an image picker library not served by any registry:
// the media types a pick may return, known by their file extensions.
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("jpg", "jpeg"),
    PNG("png"),
    GIF("gif"),
    BMP("bmp"),
    WEBP("webp"),
    MP4("mp4"),
    MKV("mkv"),
    AVI("avi"),
    THREEGPP("3gp");

    private final Set<String> extensions;

    MimeType(String... extensions) {
        this.extensions = new HashSet<>(Arrays.asList(extensions));
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public boolean checkType(String path) {
        int dot = path.lastIndexOf('.');
        return dot != -1 && extensions.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
