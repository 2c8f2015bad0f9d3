/*
 * Stand-in for the report and version service, which can't be had here: an HTTP server (the JDK's
 * own) over a folder. It stores posts to /install, /report and /error as <kind>/<n>.json, answers
 * /config with config.json and /version/<app id> with the newest releases/<app id>/<code>.json and
 * the address of its .apk, which /files serves; else 404.
 * Start: java im.fir.service.ReportService <port> <folder>
 */
package im.fir.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ReportService {
    private final HttpServer server;
    private final File folder;

    private ReportService(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    public static ReportService start(int port, File folder) throws IOException {
        File config = new File(folder, "config.json");
        if (!config.exists()) {
            folder.mkdirs();
            Files.write(config.toPath(), "{\"update_config\":\"on\",\"report_config\":\"on\"}".getBytes());
        }
        ReportService service = new ReportService(HttpServer.create(new InetSocketAddress("localhost", port), 0), folder);
        service.server.createContext("/", exchange -> {
            try {
                service.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        service.server.start();
        return service;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("report service at " + start(Integer.parseInt(args[0]), new File(args[1])).url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The newest release of an app, by version code, or null. */
    private File newest(String appId) {
        File newest = null;
        File[] releases = new File(folder, "releases/" + appId).listFiles((dir, name) -> name.endsWith(".json"));
        for (int i = 0; releases != null && i < releases.length; i++) {
            if (newest == null || code(releases[i]) > code(newest)) newest = releases[i];
        }
        return newest;
    }

    private static int code(File release) {
        return Integer.parseInt(release.getName().replace(".json", ""));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/", 3);
        String kind = path.length > 1 ? path[1] : "";
        byte[] answer = "{\"error\":\"not found\"}".getBytes();
        int status = 404;
        File file = path.length > 2 ? new File(folder, "releases/" + path[2]) : folder;
        if ("POST".equals(exchange.getRequestMethod())) {
            File posts = new File(folder, kind);
            posts.mkdirs();
            synchronized (this) {
                Files.write(new File(posts, posts.list().length + 1 + ".json").toPath(),
                        exchange.getRequestBody().readAllBytes());
            }
            answer = "{\"code\":0}".getBytes();
            status = 200;
        } else if (kind.equals("config")) {
            answer = Files.readAllBytes(new File(folder, "config.json").toPath());
            status = 200;
        } else if (kind.equals("version") && path.length > 2 && newest(path[2]) != null) {
            File release = newest(path[2]);
            String json = new String(Files.readAllBytes(release.toPath()), StandardCharsets.UTF_8).trim();
            answer = ("{\"installUrl\":\"" + url() + "/files/" + path[2] + "/" + code(release) + ".apk\","
                    + json.substring(1)).getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else if (kind.equals("files") && file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
            status = 200;
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
