package com.d.c.a;

import android.os.Handler;
import android.os.Looper;

import com.d.a.j.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the shortened file download library: one download task. a() fixes the target
 * folder, a(listener) registers a listener, b() starts (or restarts) the download on a worker
 * thread, writing the file and posting progress to the main thread.
 */
public class b_2 {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String tag;
    private final com.d.a.k.a.e<File, ?> request;
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File folder;
    private boolean running;

    public b_2(String tag, com.d.a.k.a.e<File, ?> request) {
        this.tag = tag;
        this.request = request;
    }

    public b_2 a() {
        folder = com.d.c.b_2.a().b();
        return this;
    }

    public b_2 a(a_2 listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * The download always starts from byte zero and overwrites the file, unlike OkGo's download
     * task, which resumes a partial file with a Range request that this stub never sends.
     */
    public void b() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        final File target = folder != null ? folder : com.d.c.b_2.a().b();
        post(0, null, null, Kind.START);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(target);
            }
        });
    }

    private void download(File target) {
        File out = null;
        try {
            if (target == null) {
                throw new IOException("no download folder for " + tag);
            }
            Response response = request.s().execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("empty body");
                }
                if (!target.isDirectory() && !target.mkdirs()) {
                    throw new IOException("cannot create folder " + target);
                }
                out = new File(target, fileName(response));
                long total = body.contentLength();
                long done = 0;
                long lastPost = 0;
                byte[] buf = new byte[8192];
                InputStream in = body.byteStream();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (total > 0 && now - lastPost >= PROGRESS_INTERVAL_MS) {
                            lastPost = now;
                            post((float) done / total, null, null, Kind.PROGRESS);
                        }
                    }
                } finally {
                    os.close();
                }
            } finally {
                response.close();
            }
            finish();
            post(1f, null, null, Kind.PROGRESS);
            post(1f, null, out, Kind.DONE);
        } catch (Throwable t) {
            if (out != null) {
                out.delete();
            }
            finish();
            post(0, t, null, Kind.ERROR);
        }
    }

    private synchronized void finish() {
        running = false;
    }

    /**
     * The name is only the URL's last path segment, or a timestamped fallback; OkGo's download
     * names the file from the Content-Disposition header first, which this stub never reads.
     */
    private static String fileName(Response response) {
        List<String> segments = response.request().url().pathSegments();
        String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (name.length() == 0) {
            name = "download_" + System.currentTimeMillis();
        }
        return name;
    }

    private enum Kind {
        START, PROGRESS, ERROR, DONE
    }

    private void post(float fraction, Throwable error, final File file, final Kind kind) {
        // Only the fraction and the error are filled in; OkGo's Progress also carries sizes,
        // speed, status and file path, which stay unset in this stub.
        final e progress = new e();
        progress.A = fraction;
        progress.L = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (a_2 l : listeners) {
                    switch (kind) {
                        case START:
                            l.a(progress);
                            break;
                        case PROGRESS:
                            l.b(progress);
                            break;
                        case ERROR:
                            l.c(progress);
                            break;
                        default:
                            l.a(file, progress);
                            break;
                    }
                }
            }
        });
    }
}
