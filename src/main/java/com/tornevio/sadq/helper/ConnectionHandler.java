/*
 * Performs one blocking HTTP request and returns the whole response body decoded as UTF-8.
 */
package com.tornevio.sadq.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHandler {

    // Returns the response body, or null when the request fails.
    public String createConnection(String url, String method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws IOException for error statuses such as 404, so those also end
            // in null rather than an error body.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
