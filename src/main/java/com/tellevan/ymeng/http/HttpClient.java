/*
 * Small client that builds an HttpRequest from a Request and runs it, using the connect and read
 * timeouts from its Builder. withParams copies the timeouts into a new client bound to one
 * Request. execute must be called on such a client, because params is otherwise null. A 301 or 302
 * response is followed once by re-sending to its Location header.
 */
package com.tellevan.ymeng.http;

public class HttpClient {

    private int connectTimeout;
    private int readTimeout;
    private Request params;

    public HttpClient() {
        this(new Builder());
    }

    HttpClient(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }


    public HttpClient withParams(Request params) {

        // The receiver is left without params, so one configured client can act as a template for
        // many requests.
        HttpClient hc = new HttpClient();
        hc.connectTimeout = this.connectTimeout;
        hc.readTimeout = this.readTimeout;
        hc.params = params;
        return hc;
    }

    public HttpResponse execute() throws Exception {
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setConnectTimeout(this.connectTimeout)
                .setReadTimeout(this.readTimeout)
                .setMethod(params.getMethod())
                .setHeaders(params.getHeaders())
                .setBody(params.getParams())
                .setUrl(params.getUrl())
                ;
        HttpRequest request = builder.build();
        HttpResponse hr = request.execute();

        // Only one hop is followed, so a second 301 or 302 reaches the caller as is. The Request's
        // url is updated too, so it shows where the final response came from.
        if (hr.getCode() == 301 || hr.getCode() == 302) {
            String location = hr.getHeaders().getHeader("Location");
            params.setUrl(location);
            request = builder.setUrl(location).build();
            hr = request.execute();
        }
        return hr;
    }


    public static class Builder {
        /**
         * Zero here means unset: HttpRequest.Builder.build turns any value of 0 or below into
         * 10000.
         */
        int connectTimeout = 0;
        int readTimeout = 0;

        public HttpClient build() {
            return new HttpClient(this);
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
