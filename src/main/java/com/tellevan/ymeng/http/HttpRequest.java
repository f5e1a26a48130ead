/*
 * One HTTP request, built by its Builder and run by execute, which picks a plain or TLS connection
 * from the URL scheme. It then wraps the status code, response headers and body in an
 * HttpResponse. The Builder checks the URL, adds the query string for GET and defaults both
 * timeouts to 10000 ms. POST sends the parameters as a UTF-8 form body, and any method other than
 * GET or POST is rejected before the request is sent. The response fields are filled as a side
 * effect of opening the connection, so execute reads them only after an open method returns.
 */
package com.tellevan.ymeng.http;

import android.text.TextUtils;

import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.host.DomainMatcher;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpRequest {
    private String url;
    private String method;
    private QueryParams body;
    private int connectTimeout;
    private int readTimeout;
    private boolean useHttps;
    private HttpHeaders headers;

    /**
     * Written by the open methods and then read by execute; the object holds the result of the
     * most recent run.
     */
    private InputStream responseStream;
    private int responseCode;
    private byte[] responseBody;
    private HttpHeaders responseHeaders;

    HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.useHttps = builder.useHttps;
        this.headers = builder.headers;
    }

    /**
     * Opens an HttpURLConnection for an http URL, sends the headers and an optional body, and
     * reads the whole response into memory before the finally block releases the connection and
     * streams.
     */
    private void openPlainConnection() throws Exception {
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            URL u = new URL(this.url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(this.connectTimeout);
            conn.setReadTimeout(this.readTimeout);
            if (headers != null && headers.getHeaders() != null) {
                Set<String> set = headers.getHeaders().keySet();
                for (String key : set) {
                    // Each header name becomes one request property whose value is that name's
                    // values joined with semicolons, so a multi-valued header goes out as a single
                    // line.
                    conn.setRequestProperty(key, headers.getHeader(key));
                }
            }
            if (this.method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                // Set after the custom headers, so it replaces any Content-Type supplied in
                // headers.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // With no parameters, the POST is sent without a body and this code sets no
                // Content-Length.
                if (body != null && body.params != null && body.params.size() > 0) {
                    String data = body.toString();
                    byte[] postData = data.getBytes("UTF-8");
                    // The length comes from the encoded byte array, not the string, because a
                    // non-ASCII character takes more than one UTF-8 byte.
                    conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    os = conn.getOutputStream();
                    os.write(postData);
                    os.flush();
                }
            } else if (this.method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                // Thrown before the connection is used, so methods such as PUT or DELETE never
                // reach the server.
                throw new IllegalArgumentException("unsupported http method:" + this.method);
            }

            // getResponseCode sends the request. getInputStream then throws for a status of 400 or
            // above, so those statuses come out of execute as an exception rather than as an
            // HttpResponse.
            responseCode = conn.getResponseCode();
            responseStream = conn.getInputStream();
            responseHeaders = new HttpHeaders.Builder().addHeaders(conn.getHeaderFields()).build();
            // Only an exact "gzip" Content-Encoding is unwrapped; any other encoding is returned
            // as raw bytes.
            if (responseStream != null && "gzip".equals(conn.getContentEncoding())) {
                responseStream = new GZIPInputStream(responseStream);
            }
            // The body is fully buffered here, so the stream can be closed in finally without
            // losing data.
            responseBody = StreamUtils.readBytes(responseStream);

        } finally {
            // Each cleanup step has its own try, so a failure in one does not skip the others or
            // replace an exception thrown from the try block.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {

            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {

            }
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Follows the same flow as openPlainConnection over an HttpsURLConnection, and adds its own
     * SSL context and a host check that runs during the handshake.
     */
    private void openSecureConnection() throws Exception {

        HttpsURLConnection conn = null;
        OutputStream os = null;
        try {

            SSLContext sslContext = SSLContext.getInstance("SSL");
            // With null arguments, init falls back to the default key managers, trust managers and
            // random source, so server certificates are still checked against the platform trust
            // store.
            sslContext.init(null, null, null);
            URL u = new URL(this.url);
            conn = (HttpsURLConnection) u.openConnection();

            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            // The verifier set just below replaces this one, so only the later verifier takes
            // effect.
            conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // Accepts hosts whose certificate matches the host name and that are contained
            // in the configured server urls or known to DomainMatcher
            conn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String host, SSLSession session) {
                    // An empty host is refused before any certificate check.
                    if (TextUtils.isEmpty(host)) return false;
                    if (!defaultVerifier.verify(host, session)) return false;

                    // Entries are matched by substring, so an entry that holds a full URL with
                    // scheme and path still matches the bare host name inside it.
                    String[] hosts = YmengPlatform.getConfig().getUrlServer();
                    if (hosts != null) {
                        for (String h : hosts) {
                            if (h != null && h.contains(host))
                                return true;
                        }
                    }
                    // A host not found in the configured list falls back to DomainMatcher, whose
                    // answer is returned as is.
                    return DomainMatcher.matchesKnownHost(host);
                }
            });
            conn.setConnectTimeout(this.connectTimeout);
            conn.setReadTimeout(this.readTimeout);
            if (headers != null && headers.getHeaders() != null) {
                Set<String> set = headers.getHeaders().keySet();
                for (String key : set) {
                    conn.setRequestProperty(key, headers.getHeader(key));
                }
            }
            if (this.method.equalsIgnoreCase("POST")) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                if (body != null && body.params != null && body.params.size() > 0) {
                    String data = body.toString();
                    byte[] postData = data.getBytes("UTF-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    os = conn.getOutputStream();
                    os.write(postData);
                    os.flush();
                }
            } else if (this.method.equalsIgnoreCase("GET")) {
                conn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + this.method);
            }

            // As in the plain path, a status of 400 or above makes getInputStream throw, so no
            // HttpResponse is built for it.
            responseCode = conn.getResponseCode();
            responseStream = conn.getInputStream();
            responseHeaders = new HttpHeaders.Builder().addHeaders(conn.getHeaderFields()).build();
            if (responseStream != null && "gzip".equals(conn.getContentEncoding())) {
                responseStream = new GZIPInputStream(responseStream);
            }
            responseBody = StreamUtils.readBytes(responseStream);

        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {

            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {

            }
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs the request once and wraps the captured code, body and headers. Calling it again opens
     * a new connection and overwrites the stored result.
     */
    public HttpResponse execute() throws Exception {
        if (useHttps) {
            openSecureConnection();
        } else {
            openPlainConnection();
        }
        return new HttpResponse.Builder()
                .setCode(responseCode)
                .setBody(responseBody)
                .setHeaders(responseHeaders)
                .build();
    }

    public static class Builder {
        String url;
        String method;
        QueryParams body;
        int connectTimeout;
        int readTimeout;
        boolean useHttps;
        HttpHeaders headers;

        /**
         * Compares the first 5 or 6 characters ignoring case, so "HTTP:" and "https:" are both
         * accepted. Any other scheme, such as "ftp:", returns false, and build then rejects the
         * URL.
         */
        private boolean resolveScheme() {
            if (url.regionMatches(true, 0, "http:", 0, 5)) {
                useHttps = false;
            } else if (url.regionMatches(true, 0, "https:", 0, 6)) {
                useHttps = true;
            } else {
                return false;
            }
            return true;
        }

        private void appendQuery() {
            // If body is set, its getParams() result must not be null, because its size is read
            // without a check.
            if (body != null && body.getParams().size() > 0) {
                // A URL containing '=' is treated as already having a query. So for a base ending
                // in "?a=1" the parameters follow an '&', and for a base with no '=' a '?' starts
                // the query.
                if (url.contains("=")) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                url = url + body.toString();
            }
        }

        public HttpRequest build() {
            //1.URL
            if (TextUtils.isEmpty(this.url)) {
                throw new IllegalArgumentException("url不能为空");
            }
            if (!this.resolveScheme()) {
                throw new IllegalArgumentException("url不合法:" + url);
            }
            // method must be set before build, because it is compared here without a null check.
            // For GET the parameters go onto the URL; for POST they stay in body for the
            // connection to write.
            if (this.method.equalsIgnoreCase("GET")) {
                this.appendQuery();
            }
            // A timeout of zero or less becomes 10000 ms, so a Builder left at its defaults never
            // waits without a limit.
            if (connectTimeout <= 0) {
                connectTimeout = 10000;
            }
            if (readTimeout <= 0) {
                readTimeout = 10000;
            }
            // Calling build again on the same Builder after setUrl repeats these steps on the new
            // URL, which is how HttpClient re-sends after a redirect.
            return new HttpRequest(this);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setBody(QueryParams body) {
            this.body = body;
            return this;
        }

        public Builder setHeaders(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public Builder setConnectTimeout(int timeInMillisecond) {
            this.connectTimeout = timeInMillisecond;
            return this;
        }


        public Builder setReadTimeout(int timeInMillisecond) {
            this.readTimeout = timeInMillisecond;
            return this;
        }

    }
}
