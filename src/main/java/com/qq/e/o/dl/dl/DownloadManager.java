/*
 * Keeps one Task per tag in a concurrent map: download registers it and queues its connect step on
 * a fixed thread pool. connect probes the server with an open-ended range request, then either
 * streams that same response or splits the file into ranged parts that run as further pool jobs.
 * Every Task finishes through its end method, whose compare-and-set lets only the first of done,
 * pause, cancel or failure win. That first call removes the tag and posts the matching callback.
 */
package com.qq.e.o.dl.dl;

import android.content.Context;

import com.qq.e.o.utils.RunUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads files over HTTP into a folder, after init. Each download is known by its tag: pause
 * stops it and keeps what it got, cancel stops it and deletes its file; a later download of the
 * tag starts over. Where the server takes ranges and gives the size, a download runs in threadNum
 * parts at once. The callbacks run on the main thread.
 */
public class DownloadManager {
    /**
     * RUNNING is the only state a task leaves; the other four are final, so a finished task cannot
     * be paused, cancelled or completed again.
     */
    private static final int RUNNING = 0, DONE = 1, PAUSED = 2, CANCELLED = 3, FAILED = 4;
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still share one
     * instance.
     */
    private static DownloadManager instance;

    /**
     * Concurrent because download, pause, cancel and the worker threads all touch it; it holds
     * only running tasks, since ending a task removes its entry.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    /**
     * Taken from the first init call; connect reads its threadNum when splitting a download.
     */
    private DownloadConfiguration configuration;
    /**
     * Stays null until init, so init must run before download, which queues all of its work here.
     */
    private ExecutorService executor;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** The first call sets the threads; later calls keep them. */
    public synchronized void init(Context context, DownloadConfiguration configuration) {
        if (executor == null) {
            this.configuration = configuration;
            // Math.max keeps the pool valid for a zero or negative setting (0 gives one thread).
            // Split parts come from this same pool, so with 2 threads and threadNum 3 one part
            // waits until another finishes.
            executor = Executors.newFixedThreadPool(Math.max(1, configuration.getMaxThreadNum()));
        }
    }

    /** Starts the download, unless one with the same tag is running. */
    public void download(DownloadRequest request, String tag, final CallBack callBack) {
        final Task task = new Task(request, tag, callBack);
        // putIfAbsent makes the check and the registration atomic: a second download with a
        // running tag is dropped with no callback at all.
        if (tasks.putIfAbsent(tag, task) == null) {
            main(new Runnable() {
                @Override
                public void run() {
                    callBack.onStarted();
                }
            });
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    task.connect();
                }
            });
        }
    }

    public void pause(String tag) {
        end(tag, PAUSED);
    }

    public void pauseAll() {
        // Loops over a snapshot of the tags, so tasks that start or end during the loop do not
        // change which ones are paused.
        for (String tag : new ArrayList<>(tasks.keySet())) {
            end(tag, PAUSED);
        }
    }

    public void cancel(String tag) {
        end(tag, CANCELLED);
    }

    public void cancelAll() {
        for (String tag : new ArrayList<>(tasks.keySet())) {
            end(tag, CANCELLED);
        }
    }

    /**
     * An unknown or already finished tag does nothing, because ended tasks are no longer in the
     * map.
     */
    private void end(String tag, int state) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.end(state, null);
        }
    }

    private static void main(Runnable runnable) {
        RunUtil.get().mainThread().execute(runnable);
    }

    /**
     * One download: its target file, its shared byte count and its state, used by the probing
     * thread and by every part thread.
     */
    private class Task {
        private final DownloadRequest request;
        private final String tag;
        private final CallBack callBack;
        private final File file;
        private final AtomicInteger state = new AtomicInteger(RUNNING);
        /**
         * Bytes written by all parts together; progress percentages come from this sum.
         */
        private final AtomicLong finished = new AtomicLong();
        /**
         * Starts at 1 and is set to the real part count before any part is queued. The part that
         * brings it to 0 ends the task as DONE.
         */
        private final AtomicInteger partsLeft = new AtomicInteger(1);
        /**
         * The reported content length, or -1 when unknown; in that case the download runs as one
         * part and progress reports 0 percent.
         */
        private long total;
        /**
         * Starts at -1 so that the first progress report, even at 0 percent, is always posted.
         */
        private int progress = -1;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
            this.file = new File(request.getFolder(), request.getName());
        }

        void connect() {
            main(new Runnable() {
                @Override
                public void run() {
                    callBack.onConnecting();
                }
            });
            try {
                // Sends "Range: bytes=0-": a 206 answer tells the code that the server takes
                // ranges, while a 200 answer carries the whole body without them.
                HttpURLConnection connection = open(0, -1);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    connection.disconnect();
                    throw new DownloadException("HTTP " + code + " for " + request.getUri());
                }
                total = connection.getContentLength();
                final boolean ranges = code == HttpURLConnection.HTTP_PARTIAL;
                main(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnected(total, ranges);
                    }
                });
                request.getFolder().mkdirs();
                // Example: a 206 answer with total 1000 and threadNum 3 gives 3 parts; a 200
                // answer or an unknown size gives 1.
                int parts = ranges && total > 0 ? Math.max(1, configuration.getThreadNum()) : 1;
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    // With several parts the file is sized to the total up front so each part can
                    // write at its own offset. A single part truncates the file to 0, which is why
                    // a later download starts over.
                    out.setLength(parts > 1 ? total : 0);
                }
                // Set before any part is queued, so no part can decrement from the initial 1.
                partsLeft.set(parts);
                if (parts == 1) {
                    // A single part reuses the probing connection and writes from offset 0.
                    read(connection, 0);
                    return;
                }
                connection.disconnect();
                // Example: total 1000 in 3 parts gives size 333 and the ranges 0-332, 333-665 and
                // 666-999; the last part takes the remainder.
                long size = total / parts;
                for (int i = 0; i < parts; i++) {
                    final long start = i * size;
                    final long last = i == parts - 1 ? total - 1 : start + size - 1;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            part(start, last);
                        }
                    });
                }
            } catch (Exception e) {
                // Any error, whether an HTTP status, an I/O failure or a DownloadException, ends
                // the task as FAILED with no retry.
                end(FAILED, e);
            }
        }

        private void part(long start, long last) {
            try {
                HttpURLConnection connection = open(start, last);
                // Each part needs a 206 answer, since a 200 would send the whole file from byte 0
                // into this part's offset.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    connection.disconnect();
                    throw new DownloadException("no range " + start + "-" + last + " of " + request.getUri());
                }
                read(connection, start);
            } catch (Exception e) {
                end(FAILED, e);
            }
        }

        private HttpURLConnection open(long start, long last) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            // A negative last leaves the range open-ended; for example, open(0, -1) asks for
            // "bytes=0-".
            connection.setRequestProperty("Range", "bytes=" + start + "-" + (last < 0 ? "" : last));
            return connection;
        }

        private void read(HttpURLConnection connection, long start) throws IOException {
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.seek(start);
                byte[] buffer = new byte[8192];
                int len;
                // The state is checked before each 8 KB read, so a pause, a cancel or another
                // part's failure stops this reader at its next buffer.
                while (state.get() == RUNNING && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    progress(finished.addAndGet(len));
                }
            } finally {
                connection.disconnect();
            }
            // A reader stopped by a state change skips the decrement. Example: with three parts,
            // the third one to finish brings the count from 1 to 0 and ends the task as DONE.
            if (state.get() == RUNNING && partsLeft.decrementAndGet() == 0) {
                end(DONE, null);
            }
        }

        /**
         * Synchronized because the parts call it at once. It posts only when the whole percent
         * changes: with total 1000, 5 bytes gives 0 percent and 15 bytes gives 1 percent, each
         * posted once.
         */
        private synchronized void progress(final long done) {
            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
            if (percent != progress) {
                progress = percent;
                main(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProgress(done, total, percent);
                    }
                });
            }
        }

        void end(final int newState, final Exception e) {
            // Only the first call moves the task out of RUNNING; for example, a pause that arrives
            // after completion is ignored.
            if (!state.compareAndSet(RUNNING, newState)) {
                return;
            }
            // The two-argument remove deletes the entry only while it still maps to this task, so
            // a newer task with the same tag stays registered.
            tasks.remove(tag, this);
            if (newState == CANCELLED) {
                // Cancel deletes the partial file; pause keeps it on disk.
                file.delete();
            }
            main(new Runnable() {
                @Override
                public void run() {
                    if (newState == DONE) {
                        callBack.onCompleted();
                    } else if (newState == PAUSED) {
                        callBack.onDownloadPaused();
                    } else if (newState == CANCELLED) {
                        callBack.onDownloadCanceled();
                    } else {
                        // Any other exception is wrapped, with its toString used as the message
                        // and the exception kept as the cause.
                        callBack.onFailed(e instanceof DownloadException ? (DownloadException) e
                                : new DownloadException(String.valueOf(e), e));
                    }
                }
            });
        }
    }
}
