package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class StubServer {
    private static String base;

    private StubServer() {}

    public static synchronized String baseUrl() {
        if (base != null) return base;
        try {
            File root = new File(System.getProperty("user.dir"));
            ProcessBuilder pb = new ProcessBuilder("node", new File(root, "stubs/server/server.js").getPath());
            pb.environment().put("PORT", "0");
            pb.redirectError(ProcessBuilder.Redirect.INHERIT);
            Process p = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroyForcibly));
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null || !line.startsWith("listening ")) throw new IllegalStateException("stub server said: " + line);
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
}
