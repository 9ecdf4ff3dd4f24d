/*
 * Receives a download's lifecycle: the segment total at start, finished-versus-total progress,
 * errors with an optional exception, and completion.
 */
package app.file.path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HlsListener {

    void onError(@NotNull String error, @Nullable Exception e);

    void onFinish();

    void onProgress(int finished, int total);

    void onStart(int total);

    void onPause();
}
