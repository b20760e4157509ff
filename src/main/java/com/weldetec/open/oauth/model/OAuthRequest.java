/*
 * Builds and sends one HTTP exchange over HttpURLConnection. The constructor splits any query off
 * the URL into decoded query parameters. Callers then add parameters and headers through the
 * objects the getters return. send re-encodes the query, writes the body for POST and reads the
 * whole answer as UTF-8.
 */
package com.weldetec.open.oauth.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request to sign and send: query string parameters (also those of the URL given), form
 * body parameters for POST, and headers.
 */
public class OAuthRequest {
    private final HttpType verb;
    private final String url;
    /**
     * The getters return these objects themselves, not copies, so whatever is added through them
     * is what send uses.
     */
    private final Parameters querystringParams = new Parameters();
    private final Parameters bodyParams = new Parameters();
    private final Map<String, String> headers = new HashMap<String, String>();

    public OAuthRequest(HttpType verb, String url) {
        this.verb = verb;
        // For a URL ending in p?a=1&b=2, everything before the question mark is kept and a=1 and
        // b=2 go into querystringParams decoded. A URL without a question mark is kept whole.
        int query = url.indexOf('?');
        this.url = query < 0 ? url : url.substring(0, query);
        if (query >= 0) {
            querystringParams.addQuerystring(url.substring(query + 1));
        }
    }

    public HttpType getVerb() {
        return verb;
    }

    /**
     * The URL without its query string.
     */
    public String getUrl() {
        return url;
    }

    public Parameters getQueryStringParams() {
        return querystringParams;
    }

    public Parameters getBodyParams() {
        return bodyParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Sends the request and returns the body of the answer.
     *
     * @throws IOException when the server can't be reached or doesn't answer 200
     */
    public String send() throws IOException {
        // The query is rebuilt from the decoded pairs, which normalises its encoding: a given
        // q=a+b decodes to "a b" and is sent as q=a%20b. With no pairs, the URL goes out without a
        // question mark.
        String query = querystringParams.asFormUrlEncodedString();
        HttpURLConnection connection = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?"
                + query).openConnection();
        try {
            connection.setRequestMethod(verb.name());
            // Headers and the Content-Type are set before getOutputStream because that call opens
            // the connection, and request properties can no longer change once it is open.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (verb == HttpType.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(bodyParams.asFormUrlEncodedString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status other than 200, including the other 2xx codes, ends in an IOException,
            // and the body is then not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1;) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
