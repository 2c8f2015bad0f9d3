/*
 * Reads a connection's whole response body as UTF-8 text in 8192-byte chunks. It returns null for
 * an empty body and wraps read failures in NetworkException.
 */
package im.fir.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class ResponseUtils {
    /** The answer's text, or null when it has none. */
    static String extract(HttpURLConnection connection) throws NetworkException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. The > 0 test also ends the loop on a
            // zero-byte read.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.size() == 0 ? null : out.toString("UTF-8");
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }
}
