/*
 * Fetches a URL with a blocking HTTP GET and returns the whole response body decoded as UTF-8, or
 * an empty string after logging any failure, so callers cannot tell a failed request from an empty
 * body.
 */
package drarobex.test.com.drarobex;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ParseHelper {

    /**
     * Returns the body of an HTTP GET of the given url, or "" when it can't be had.
     */
    public static String GET(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws for an HTTP error status such as 404, so those responses also
            // end up as "".
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the stream in 4096-byte chunks until read returns -1 at its end.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("ParseHelper", "GET " + url + " failed", e);
            return "";
        }
    }
}
