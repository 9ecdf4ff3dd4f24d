/*
 * start loads the playlist, either from a saved index.m3u8 in a folder named by the URL's md5 hash
 * or over HTTP, then calls downloadNext five times. Each task's completion, or an error still
 * under the retry limit, calls downloadNext again, which claims the next pending or failed segment
 * in list order, so the pool refills itself until the list runs out. When a scan finds nothing to
 * start and no segment running, merge joins the parts and reports onFinish. The listener hears
 * onStart, onProgress, onError and onFinish along the way.
 */
package app.file.path;

import cn.wellalix.config.App;

import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.zhy.http.okhttp.request.GetRequest;
import com.zhy.http.okhttp.request.RequestCall;

import app.util.AppUtils;
import app.util.AssetFiles;
import app.util.UrlUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Downloads a playlist's segments into baseDir with about five running at once, then joins the
 * finished files into savePath. FilePath.state holds each segment's state and FilePath.failCount its
 * failures.
 */
public final class HlsDownloader {
    /**
     * Receives progress and outcome callbacks; every call site checks it for null, so it may stay
     * unset.
     */
    @Nullable
    public HlsListener listener;
    /**
     * Null until start loads a playlist; the task callbacks and downloadNext do nothing while it
     * is null.
     */
    public Playlist playlist;
    /**
     * Sent with the playlist request and added to every segment task; null sends none.
     */
    public Map<String,String> headers;
    /**
     * Set by the first scan that finds nothing left, so merge runs once; nothing in this class
     * clears it.
     */
    public boolean merging = false;
    @NotNull
    public String savePath = "";
    /**
     * Work folder tmpDir + md5(url) + "/", holding index.m3u8 and the segment files; start sets it
     * and merge deletes it.
     */
    @NotNull
    public String baseDir = "";
    @NotNull
    public String url = "";
    /**
     * Counts completed tasks for onProgress; start does not reset it.
     */
    public int finishedCount = 0;
    /**
     * When true, downloadNext starts nothing and completion and error callbacks are ignored, so no
     * state or count changes.
     */
    public boolean paused = false;

    /**
     * Queues one okdownload task for the segment and wires its callbacks back into downloadNext,
     * which is how the pool of running downloads refills itself.
     */
    public final void startSegment(FilePath ts){
        DownloadTask.Builder task = new DownloadTask.Builder(ts.path, new File(this.baseDir));
        // The file is named by FilePath.getFileName rather than by the response, because merge
        // finds each part at that same name under the work folder.
        task.setFilename(ts.getFileName());
        task.setFilenameFromResponse(false);
        // A file already complete from an earlier run passes straight to completed, so a restarted
        // download only fetches what is missing.
        task.setPassIfAlreadyCompleted(true);
        task.setPreAllocateLength(false);
        task.setMinIntervalMillisCallbackProcess(1000);
        task.setWifiRequired(false);
        // Callbacks run on the downloader's own threads, so downloadNext and a final merge also
        // run there, off the main thread.
        task.setAutoCallbackToUIThread(false);
        task.setPriority(0);
        task.setReadBufferSize(4096);
        task.setFlushBufferSize(16384);
        task.setSyncBufferSize(65536);
        task.setSyncBufferIntervalMillis(2000);
        if(this.headers !=null){
            for (String key : headers.keySet()) {
                String header = headers.get(key);
                task.addHeader(key,header);
            }
        }

        task.build().enqueue(new DownloadListener3() {
            @Override
            public void canceled(@NotNull DownloadTask downloadTask) {
                // Rejects a null task through the Kotlin null-check helper, which throws a
                // NullPointerException naming the parameter.
                if(downloadTask==null){
                    Intrinsics.checkNotNullParameter(null, "task");
                    throw null;
                }
            }

            @Override
            public void error(@NotNull DownloadTask downloadTask, @NotNull Exception e) {
                if(downloadTask==null){
                    Intrinsics.checkNotNullParameter(null, "task");
                    throw null;
                }
                if(e==null){
                    Intrinsics.checkNotNullParameter(null, "e");
                    throw null;
                }
                // Errors arriving with no playlist or while paused leave the segment's state and
                // failure count as they are.
                if (Intrinsics.areEqual(playlist,null) ||paused) {
                    return;
                }
                // 16: segment failed
                ts.state = 16;
                ts.failCount = ts.failCount + 1;
                // A segment may fail three times and still be retried; on the fourth failure
                // failCount 4 exceeds 3, onError fires and this chain starts no further segment.
                if (ts.failCount > 3) {
                    if(listener !=null){
                        listener.onError("下载失败",e);
                    }
                } else {
                    // The failed segment is picked up again when a scan reaches it in list order.
                    downloadNext();
                }
            }
            @Override
            public void completed(@NotNull DownloadTask downloadTask) {
                if(downloadTask==null){
                    Intrinsics.checkNotNullParameter(null, "task");
                    throw null;
                }
                if (Intrinsics.areEqual(playlist,null)  ||paused) {
                    return;
                }
                // 8: segment finished
                ts.state = 8;
                // Example: with 10 segments, the third completion gives complete 3 and reports
                // onProgress(3, 10).
                int complete = ++finishedCount;
                if (listener !=null) {
                    listener.onProgress(complete, playlist.segments.size());
                }
                // Keeps the pool full; after the last running segment completes, this call finds
                // nothing left and merges.
                downloadNext();
            }
            @Override
            public void retry(@NotNull DownloadTask downloadTask, @NotNull ResumeFailedCause resumeFailedCause) {
                if(downloadTask==null){
                    Intrinsics.checkNotNullParameter(null, "task");
                    throw null;
                }
                if(resumeFailedCause==null){
                    Intrinsics.checkNotNullParameter(null, "cause");
                    throw null;
                }
                ResumeFailedCause cause = resumeFailedCause;
                // Only logs the resume failure cause; the segment's state is not touched.
                App.Companion.logObjects("retry",cause.toString());
            }

            @Override
            public void connected(@NotNull DownloadTask downloadTask, int index, long a, long b) {
            }

            @Override
            public void progress(@NotNull DownloadTask downloadTask, long a, long b) {
            }

            @Override
            public void started(@NotNull DownloadTask downloadTask) {
                if(downloadTask==null){
                    Intrinsics.checkNotNullParameter(null, "task");
                    throw null;
                }
            }

            @Override
            public void warn(@NotNull DownloadTask downloadTask) {
                if(downloadTask==null){
                    Intrinsics.checkNotNullParameter(null, "task");
                    throw null;
                }
            }
        });
    }

    /**
     * Fetches the playlist synchronously with the stored headers and parses it with the playlist
     * URL as base. Any failure, including one rethrown by parsePlaylist, is reported through
     * onError and gives null, on which start stops before onStart.
     */
    public final Playlist fetchPlaylist(String m3u8Url){
        try {
            GetRequest task = new GetRequest(m3u8Url, null, null, this.headers, 0);
            String body = new RequestCall(task).execute().body().string();
            return this.parsePlaylist(m3u8Url, body);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener !=null) {
                listener.onError("无法连接到服务器 ",e);
            }
            return null;
        }
    }

    /**
     * Parses playlist text into segments whose URLs are resolved against url. A line naming
     * another playlist returns that one's fetch result, and this text is not saved. Otherwise the
     * text, with its segment URLs resolved, is saved as index.m3u8 when it has a segment, so a
     * later start for the same URL reads it locally.
     */
    public final Playlist parsePlaylist(String url,String m3u){
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(m3u.getBytes(Charsets.UTF_8));
            InputStreamReader reader = new InputStreamReader(stream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            AssetFiles.exists(this.baseDir+"index.m3u8");

            String line;
            Playlist playlist = new Playlist();
            StringBuilder saved = new StringBuilder();
            // Holds the last #EXTINF duration for the next URI line; e.g. "#EXTINF:9.5," becomes
            // "9.5," after the 8-character prefix, "9.5" once the comma goes, then 9.5f.
            float d_time = 0;

            while (true) {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }

                if (StringsKt.startsWith(line,"#", false)) {
                    if (StringsKt.startsWith(line,"#EXTINF:", false)) {
                        String duration = line.substring(8);
                        if (StringsKt.endsWith(duration,",", false)) {
                            int end = duration.length() - 1;
                            duration = duration.substring(0, end);
                        }
                        d_time = Float.parseFloat(duration);
                    }
                    // Tag lines are copied into the saved text unchanged; only URI lines are
                    // rewritten.
                    saved.append(line).append("\n");
                    continue;
                }

                // a nested playlist: load it instead
                if (StringsKt.endsWith(line,"m3u8", false)) {
                    // The nested URL is resolved against the current one, so relative variant
                    // paths work.
                    url = UrlUtils.resolveUrl(line, url);
                    return fetchPlaylist(url);
                }
                String tsUrl = UrlUtils.resolveUrl(line, url);
                // Writing the resolved URL keeps the saved copy usable without the original base.
                saved.append(tsUrl).append("\n");
                FilePath ts = new FilePath(tsUrl, d_time);
                playlist.segments.add(ts);
            }

            bufferedReader.close();

            // An empty playlist is neither saved nor rejected: start reports onStart(0) and the
            // first scan goes straight to merge.
            if (playlist.segments.size() > 0) {
                String playPath = this.baseDir + "/" + "index.m3u8";
                File folder = new File(playPath);
                FileOutputStream fs;
                try{
                    // Creates the file when absent; a write failure is printed and ignored, and
                    // the parsed playlist is still returned.
                    if (folder.exists() || folder.createNewFile()) {
                        fs = new FileOutputStream(folder);
                        byte[] bytes = saved.toString().getBytes();
                        fs.write(bytes);
                        fs.flush();
                        fs.close();
                    }
                }catch (Exception v){
                    v.printStackTrace();
                }
            }

            return playlist;
        } catch (IOException e) {
            // Passes the IOException on unchecked; fetchPlaylist's catch turns it into onError.
            throw sneakyThrow(e);
        }
    }

    /**
     * Scans segments in order and starts the first one in state 0 or 4, or failed but under the
     * retry limit, marking it running before its task is queued.
     */
    public final void downloadNext(){
        if(playlist ==null ||paused ){
            return ;
        }
        boolean allFinished = true;
        FilePath ts = null;
        for (FilePath it : playlist.segments) {
            // 0 or 4: not running yet, 1: running, 8: finished, 16: failed
            if (it.state == 0 || it.state == 4) {
                it.state = 1;
                ts = it;
                break;
            }

            if (it.state == 16) {
                // A segment past its retry limit halts scheduling: segments after it are never
                // started and merge is never reached.
                if (it.failCount > 3) {
                    return;
                }
                it.state = 1;
                ts = it;
                break;
            }

            // Only running segments block the merge; finished ones are passed over.
            if (it.state == 1) {
                allFinished = false;
            }
        }
        // Example: with states 8, 1, 0 the third is claimed; with 8, 1, 8 nothing starts and the
        // running one blocks merge; with 8, 8, 8 merge runs.
        if(ts!=null){
            startSegment(ts);
        }else{
            if (allFinished&&!this.merging) {
                this.merging = true;
                merge(savePath);
            }
        }
    }

    /**
     * Loads the playlist and starts the first downloads; fetchPlaylist blocks on the network, so a
     * main-thread call restarts itself on a new thread with the same arguments.
     */
    public final void start(@NotNull String m3u8Url, @NotNull String savePath,@Nullable Map<String, String> headers){
        if(m3u8Url==null){
            Intrinsics.checkNotNullParameter(null, "url");
            throw null;
        }
        if(savePath ==null){
            Intrinsics.checkNotNullParameter(null, "savePath");
            throw null;
        }
        if(AppUtils.isMainThread()){
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    start(m3u8Url,savePath,headers);
                }
            }).start();
        }else{
            this.url = m3u8Url;
            StringBuilder builder = new StringBuilder();
            // The folder is keyed by the md5 of the playlist URL, so starting the same URL again
            // reuses its saved index.m3u8 and any finished segment files.
            this.baseDir = builder.append(HlsConfig.tmpDir).append(AppUtils.md5(m3u8Url)).append("/").toString();
            this.savePath = savePath;
            this.headers = headers;
            AssetFiles.mkdirs(this.baseDir);

            Playlist localPlayList ;
            // A saved index.m3u8 is reparsed instead of refetched; its URLs were already resolved
            // when it was written.
            if(AssetFiles.exists(this.baseDir+"index.m3u8")){
                String index = AssetFiles.readText(this.baseDir+"index.m3u8");
                if (index == null) {
                    if(this.listener !=null){
                       this.listener.onError("链接服务器失败", null);
                    }
                    return;
                }
                localPlayList=parsePlaylist(m3u8Url,index);
            }else{
                localPlayList= fetchPlaylist(m3u8Url);
            }
            if(localPlayList!=null){
                playlist = localPlayList;
            }else{
                return;
            }
            if(this.listener !=null){
                listener.onStart(playlist.segments.size());
            }

            // Each call claims one pending segment, so five calls start up to five tasks; with
            // fewer segments the extra calls see running ones and do nothing.
            downloadNext();
            downloadNext();
            downloadNext();
            downloadNext();
            downloadNext();
        }
    }

    /**
     * Rereads the saved index.m3u8 rather than using playlist, and appends each existing part file
     * in playlist order to outputFilePath. Missing parts are left out. The files are read only
     * when the directory has at least two entries.
     */
    private void merge(String outputFilePath) {
        try {
            ArrayList<String> parts = null;
            File output = new File(outputFilePath);
            // Same folder as baseDir, recomputed from url.
            String dir = HlsConfig.tmpDir + AppUtils.md5(this.url) + "/";
            if (AssetFiles.exists(dir)) {
                File[] children = new File(dir).listFiles();
                // At least two entries are needed, the index plus one part; otherwise nothing is
                // written but onFinish still fires.
                if ((children != null ? children.length : 0) >= 2) {
                    String index = AssetFiles.readText(dir + "index.m3u8");
                    if (index != null) {
                        ByteArrayInputStream stream = new ByteArrayInputStream(index.getBytes(Charsets.UTF_8));
                        InputStreamReader reader = new InputStreamReader(stream);
                        BufferedReader bufferedReader = new BufferedReader(reader);
                        AssetFiles.exists(HlsConfig.tmpDir + "index.m3u8");
                        float d_time = 0;
                        Playlist track = new Playlist();
                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                bufferedReader.close();
                                break;
                            }

                            if (StringsKt.startsWith(line,"#", false)) {
                                if (StringsKt.startsWith(line,"#EXTINF:", false)) {
                                    String duration = line.substring(8);
                                    if (StringsKt.endsWith(duration,",", false)) {
                                        duration = duration.substring(0, duration.length() - 1);
                                    }
                                    d_time = Float.parseFloat(duration);
                                }
                                // Tags are skipped here; only URI lines become parts.
                                continue;
                            }

                            // a nested playlist cannot be merged
                            if (StringsKt.endsWith(line,"m3u8", false)) {
                                // A null track leaves parts null, so no output is written.
                                track = null;
                                break;
                            }
                            String tsUrl = UrlUtils.resolveUrl(line, this.url);
                            // The rebuilt FilePath gives the same getFileName as during download,
                            // linking each line to its part file.
                            FilePath ts = new FilePath(tsUrl, d_time);
                            track.segments.add(ts);
                        }

                        if (track != null) {
                            parts = new ArrayList<>();
                            for (FilePath ts : track.segments) {
                                String partPath = dir + ts.getFileName();
                                if (AssetFiles.exists(partPath)) {
                                    parts.add(partPath);
                                }
                            }
                        }
                    }
                }
            }

            if (parts != null) {
                // Opening the output truncates any existing file at savePath.
                FileOutputStream out = new FileOutputStream(output);
                for (String partPath : parts) {
                    File file = new File(partPath);
                    FileInputStream in = new FileInputStream(file);
                    IOUtils.copyLarge(in, out);
                    in.close();
                }
                out.close();
            }

            // Reported whether or not an output file was written.
            if (listener !=null) {
                listener.onFinish();
            }
            // Removing the work folder, index.m3u8 included, means a later start for this URL
            // fetches everything again.
            AssetFiles.delete(this.baseDir);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception object propagates; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
