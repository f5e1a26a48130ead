/*
 * Holds the URL, method, headers and params of one HTTP call, built through Builder. Builder
 * defaults to GET with a fresh empty header set; post switches the method to POST, and build
 * rejects a null URL. The header object is shared by reference, not copied, between the builder
 * and each Request. HttpRequestManager's edits to its single builder's headers between attempts
 * therefore show up in every Request built from that builder.
 */
package com.tellevan.ymeng.http;

public class Request {
    private String url;
    private String method;
    private HttpHeaders headers;
    private QueryParams params;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.headers = builder.headers;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public QueryParams getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        String url;
        String method;
        QueryParams params;
        HttpHeaders headers;

        public Builder() {
            method = "GET";
            headers = new HttpHeaders.Builder().build();
        }

        public Builder setParams(QueryParams params) {
            this.params = params;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Request build() {
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }

        public Builder post() {
            method = "POST";
            return this;
        }
    }
}
