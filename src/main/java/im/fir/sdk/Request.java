/*
 * Sends one request to config.server plus the path, with the client's key in an X-Key header and
 * five-second connect and read timeouts. Any IOException becomes NetworkException, and any status
 * outside 2xx becomes BadResponseException. Subclasses override body() to post data, or override
 * send() to act on the answer while calling super.send() for the transfer.
 */
package im.fir.sdk;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A request to the service: POSTs body() as JSON to its path, or GETs the path when there is no body. */
class Request {
    final Config config;
    private final String path;

    Request(Config config, String path) {
        this.config = config;
        this.path = path;
    }

    String body() {
        return null;
    }

    HttpURLConnection execute() throws NetworkException, BadResponseException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(config.server + "/" + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("X-Key", config.key);
            // body() is called once per request, so reports gather their facts at send time.
            String body = body();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // try-with-resources closes the stream, which finishes the body before the
                // response code is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit, so 200 to 299 pass. A 404 on the
            // error path throws with the message "error answered 404".
            if (code / 100 != 2) throw new BadResponseException(path + " answered " + code);
            return connection;
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    String send() throws NetworkException, BadResponseException {
        return ResponseUtils.extract(execute());
    }
}
