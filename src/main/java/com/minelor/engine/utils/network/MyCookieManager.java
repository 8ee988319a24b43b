/*
 * One java.net.CookieManager with its default in-memory store sits behind both calls: storeCookies
 * feeds it a response's headers and setCookies copies the matching cookies onto the next request,
 * so cookies last as long as this instance.
 */
package com.minelor.engine.utils.network;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies that responses set and sends them back on later requests to the same host.
 */
public class MyCookieManager {
    private final CookieManager cookieManager = new CookieManager();

    public void storeCookies(HttpURLConnection connection) throws IOException, URISyntaxException {
        // Call after the response has arrived, since the Set-Cookie headers are read from the
        // response header map.
        cookieManager.put(connection.getURL().toURI(), connection.getHeaderFields());
    }

    public void setCookies(HttpURLConnection connection) throws IOException {
        try {
            Map<String, List<String>> cookies = cookieManager.get(connection.getURL().toURI(),
                    Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                // Skips empty lists so no blank cookie header is sent.
                if (!entry.getValue().isEmpty()) {
                    connection.setRequestProperty(entry.getKey(), String.join("; ", entry.getValue()));
                }
            }
        } catch (URISyntaxException e) {
            // Callers only have to handle IOException here.
            throw new IOException(e);
        }
    }
}
