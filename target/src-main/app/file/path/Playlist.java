package app.file.path;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * HlsDownloader.downloadNext starts segments in this list's order.
 */
public final class Playlist {
    @NotNull
    public ArrayList<FilePath> segments = new ArrayList();
}
