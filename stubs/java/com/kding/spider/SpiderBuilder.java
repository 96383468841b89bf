// Stand-in for Spider (com.kding.spider.SpiderBuilder, not served; its short names kept): fetches a page
// on a background thread within the timeout and calls back on the main thread with the first http(s) URL
// in it, or with the failure (no answer in time, an HTTP error, no URL in the page).
//   new SpiderBuilder().a(timeoutMs).a(callback).a(key).b(pageUrl).a()
package com.kding.spider;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpiderBuilder {
    public interface SpiderCallback {
        void a(String url, SpiderDoc doc);

        void a(Exception e);
    }

    private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s\"'<>()\\[\\]`]+");

    private int timeoutMs = 10000;
    private SpiderCallback callback;
    private String pageUrl;

    public SpiderBuilder a(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public SpiderBuilder a(SpiderCallback callback) {
        this.callback = callback;
        return this;
    }

    public SpiderBuilder a(String key) {
        return this;
    }

    public SpiderBuilder b(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public void a() {
        final SpiderCallback cb = callback;
        final String page = pageUrl;
        final int timeout = timeoutMs;
        final Handler main = new Handler(Looper.getMainLooper());
        final AtomicBoolean done = new AtomicBoolean();
        main.postDelayed(() -> {
            if (done.compareAndSet(false, true) && cb != null) {
                cb.a(new SocketTimeoutException("no answer from " + page + " in " + timeout + " ms"));
            }
        }, timeout);
        new Thread(() -> {
            try {
                String body = fetch(page, timeout);
                Matcher m = URL_PATTERN.matcher(body);
                if (!m.find()) {
                    throw new IOException("no URL in " + page);
                }
                final String found = m.group().replaceAll("[.,;:!?]+$", "");
                final SpiderDoc doc = new SpiderDoc(page, body);
                main.post(() -> {
                    if (done.compareAndSet(false, true) && cb != null) {
                        cb.a(found, doc);
                    }
                });
            } catch (final Exception e) {
                main.post(() -> {
                    if (done.compareAndSet(false, true) && cb != null) {
                        cb.a(e);
                    }
                });
            }
        }, "spider").start();
    }

    private static String fetch(String page, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + page);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
