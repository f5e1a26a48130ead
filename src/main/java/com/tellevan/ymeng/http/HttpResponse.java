/*
 * Result of one request: the status code, the raw body bytes and the response headers, plus a text
 * view of the body. The Builder starts the code at -1, so a response built without setCode reports
 * -1 and is not successful.
 */
package com.tellevan.ymeng.http;

import android.util.Log;

public class HttpResponse {
    private int code;
    private byte[] body;
    private HttpHeaders headers;

    HttpResponse(Builder builder) {

        code = builder.code;
        body = builder.body;
        headers = builder.headers;
    }

    /**
     * The body is decoded twice, once for the debug log and once for the return value. Any
     * exception while decoding gives an empty string instead of being thrown.
     */
    public String getBodyAsString() {
        try {
            Log.d("http", "HttpResponse:" + StreamUtils.readText(body));
            return StreamUtils.readText(body);
        } catch (Exception ex) {
            return "";
        }
    }

    public HttpHeaders getHeaders() {
        return this.headers;
    }

    public int getCode() {
        return code;
    }

    /**
     * Only exactly 200 counts, so 201, 204 or an unfollowed 302 all report false.
     */
    public boolean isSuccessful() {
        return this.code == 200;
    }

    public static class Builder {
        int code;
        byte[] body;
        HttpHeaders headers;

        public Builder() {
            code = -1;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setHeaders(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
