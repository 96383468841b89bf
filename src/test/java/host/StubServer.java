/*
 * Runs one stub HTTP server per JVM for tests. baseUrl starts stubs/server/server.js under node on
 * first use and publishes its address in the app.api.base system property, which later calls read
 * back. call sends a GET or form POST with an optional uid header. unhandledWhileDown points
 * app.api.base at a dead port around an action and collects what RxJava's global error handler
 * receives.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class StubServer {
    private static String base;

    private StubServer() {}

    public static synchronized String baseUrl() {
        if (base == null) base = System.getProperty("app.api.base"); // started by this class in another sandbox
        if (base != null) return base;
        try {
            File root = new File(System.getProperty("user.dir"));
            ProcessBuilder pb = new ProcessBuilder("node", new File(root, "stubs/server/server.js").getPath());
            // Port 0 lets the server take any free port, which it must then report as its first
            // stdout line, "listening <port>".
            pb.environment().put("PORT", "0");
            pb.redirectError(ProcessBuilder.Redirect.INHERIT);
            Process p = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroyForcibly));
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null || !line.startsWith("listening ")) throw new IllegalStateException("stub server said: " + line);
            // Keeps reading stdout after the first line so the child does not stall on a full
            // pipe. It is a daemon thread so it cannot keep the JVM alive.
            Thread drain = new Thread(() -> { try { String l; while ((l = in.readLine()) != null) System.out.println("[server] " + l); } catch (Exception ignored) { } });
            drain.setDaemon(true);
            drain.start();
            base = "http://127.0.0.1:" + line.substring(10).trim() + "/";
            System.setProperty("app.api.base", base);
            return base;
        } catch (Exception e) {
            throw new RuntimeException("could not start stubs/server/server.js", e);
        }
    }

    /** The server's raw answer to a GET of path, or to a POST of the form when there is one, sent as user uid (or none). */
    public static String call(String uid, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        if (uid != null) c.setRequestProperty("uid", uid);
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException for status 400 and above, so only successful
        // answers come back as text.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The errors that reach RxJava's global handler within 2 s from the requests call makes while nothing listens at the server address (a network error). */
    public static List<Throwable> unhandledWhileDown(Runnable call) throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            System.setProperty("app.api.base", "http://127.0.0.1:1/");
            try {
                call.run();
            } finally {
                // This restores from the cached base. If baseUrl had never run, base would still
                // be null here, and this call would read back the port-1 address just set, so
                // baseUrl must be resolved first.
                System.setProperty("app.api.base", baseUrl());
            }
            // Runs up to 20 rounds, each moving the main looper 100 ms and sleeping 50 ms. That is
            // at most 2 s of looper time and at least 1 s of wall time when no error arrives; the
            // loop ends at the first error.
            for (int i = 0; i < 20 && unhandled.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        return unhandled;
    }
}
