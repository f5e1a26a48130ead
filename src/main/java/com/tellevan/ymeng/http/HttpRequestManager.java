/*
 * Runs API calls on a background executor, retries them across alternate hosts, and reports the
 * outcome through a RequestCallback. request and post queue doRequest on TaskExecutor. doRequest
 * reads the URL's host settings, sends one POST per attempt and fills a RequestTask with either
 * the response or the error from the last attempt. If the first attempt fails with an unknown-host
 * or certificate error, the next attempt goes to a ServerConfig fallback host with an explicit
 * Host header. Later failures walk the CDN alternates until the retries or the time budget run
 * out. init must run first, because it creates the shared static client.
 */
package com.tellevan.ymeng.http;

import android.content.Context;
import android.text.TextUtils;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.AnalyzeLogger;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.host.DomainMatcher;
import com.tellevan.ymeng.host.HostSuffixPair;
import com.tellevan.ymeng.host.ParsedHost;
import com.tellevan.ymeng.misc.EmptyHolder;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.NetworkUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.utils.TaskExecutor;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeoutException;

public final class HttpRequestManager {

    /**
     * Source of the per-request id that links the start, end and error log events of one call.
     */
    static final Random  random = new Random();
    /**
     * volatile so that the instance published inside the lock in getInstance is seen fully built
     * by threads taking the unlocked fast path.
     */
    private volatile static HttpRequestManager instance;
    /**
     * Set only by init. A request made before init throws inside doRequest's try block on this
     * null reference and is reported as -1006.
     */
    protected static       HttpClient          client;
    private                HttpConfig          config;
    private static HashMap<String, String> commonParams;

    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        if (null != instance) return instance;
        synchronized (HttpRequestManager.class) {
            // The second check inside the lock stops two threads that both passed the first check
            // from creating two instances.
            if (instance == null) {
                instance = new HttpRequestManager();
            }
        }
        return instance;
    }

    /**
     * Turns each ServerConfig entry into a fallback target by swapping host names. The new pair's
     * host is the entry's URL with its host name replaced by the entry's suffix. The new pair's
     * suffix is the original host name, which doRequest later sends as the Host header. Returns
     * null only when entries is null.
     */
    static List<HostSuffixPair> buildFallbackHosts(List<HostSuffixPair> entries, String baseUrl) {
        if (entries == null)
            return null;
        try {
            if (!StringUtils.isEmpty(baseUrl))
                new URL(baseUrl);
        } catch (MalformedURLException e) {
        }
        // A new list is built, so doRequest can remove entries from it without changing the list
        // held by ServerConfig.
        List<HostSuffixPair> results = new ArrayList<HostSuffixPair>(entries.size());
        for (HostSuffixPair entry : entries) {
            String host = entry.getHost();
            String suffix = entry.getSuffix();
            // Entries with an empty host or suffix are skipped, and so are hosts that do not parse
            // as a URL (caught below).
            if (StringUtils.isEmpty(host) || StringUtils.isEmpty(suffix)) {
                continue;
            }
            try {
                URL cdnUrl = new URL(host);
                HostSuffixPair specEntry = new HostSuffixPair();
                specEntry.setSuffix(cdnUrl.getHost());
                specEntry.setHost(new URL(cdnUrl.getProtocol(), suffix, cdnUrl.getPort(), cdnUrl.getFile()).toString());
                results.add(specEntry);
            } catch (MalformedURLException e) {
            }
        }
        return results;
    }

    private static void applyCommonParams(HttpHeaders headers) {
        // A null map adds no headers.
        if (commonParams == null)
            return;
        try {
            Iterator<Map.Entry<String, String>> it = commonParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or value are left out rather than sent as blank
                // headers.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                headers.addHeader(key, value);
            }
        } catch (Exception e) {
        }
    }

    public void setDebugMode(Context context, boolean pOn) {
    }

    public synchronized void init(HttpConfig config) {
        this.config = config;
        // Each call replaces the shared client, which affects only later requests; config is used
        // only by isInitialized.
        client = new HttpClient.Builder()
                .setConnectTimeout(3000)
                .setReadTimeout(12000)
                .build();
    }

    private void requestInBackground(final Context context, String url, String params,
                                     final RequestCallback callback) {
        doRequest(context, url, params, callback);
    }

    /**
     * Returns null at once; the outcome arrives only through callback. params is appended to the
     * URL as the query string, and the body params stay empty.
     */
    public <T extends BaseResult> EmptyHolder request(final Context context, final String url,
                                                                     final String params, final RequestCallback<T> callback) {
        TaskExecutor.getInstance().execute(() -> requestInBackground(context, url, params, callback));
        return null;
    }

    /**
     * Same as request, but the signed params go in the POST body instead of the query string.
     */
    public <T extends BaseResult> EmptyHolder post(final Context context, final String url,
                                                  final String params, final RequestCallback<T> callback) {
        TaskExecutor.getInstance().execute(() -> doRequest(context, url, params, callback, true));
        return null;
    }

    public <T extends BaseResult> EmptyHolder doRequest(Context context, String url, String params, RequestCallback<T> callback) {
        return doRequest(context, url, params, callback, false);
    }

    /**
     * inBody picks where params travel; the HTTP method is POST in both cases. Each pass of the
     * loop makes one attempt. A response of any status ends the loop, while an exception leads to
     * the fallback host, the next CDN, or the end of the loop.
     */
    private <T extends BaseResult> EmptyHolder doRequest(Context context, String url, String params, RequestCallback<T> callback, boolean inBody) {
        ParsedHost parsedHost = DomainMatcher.getInstance().parseHost(url);
        List<String> cdns = null;
        String domainMark = null;
        int retryCount = 0;
        int maxRetry = 0;
        long timeout = 0L;
        long startStamp = 0;
        // Without host settings, retryCount and maxRetry stay 0 and domainMark stays null. Exactly
        // one attempt is then made, with no fallback and no CDN switch.
        if (parsedHost != null) {
            cdns = parsedHost.getAlternates();
            domainMark = parsedHost.getSuffix();
            timeout = parsedHost.getTimeout();
            maxRetry = parsedHost.getRetries();
            // retryCount starts equal to maxRetry; the unknown-host handler uses that equality to
            // know that no retry has happened yet.
            retryCount = maxRetry;
            startStamp = System.currentTimeMillis();
        }
        List<HostSuffixPair> fallbacks = buildFallbackHosts(ServerConfig.getEntries(), url);
        boolean hasResponse = false;
        int responseCode = -1;
        boolean requestSuccess = false;
        String responseBody = null;
        long reqId = random.nextLong();
        RequestTask requestTask = new RequestTask(url, reqId, callback);
        requestTask.context = context;
        // One builder, and so one header set, is reused for every attempt, which is why the Host
        // header must be set and removed explicitly between attempts.
        Request.Builder builder = new Request.Builder().post();
        builder.setParams(inBody ? QueryParams.parse(params) : new QueryParams.Builder().build());
        applyCommonParams(builder.headers);
        String curUrl = url;
        do {
            try {
                String fullUrl = inBody ? curUrl : curUrl + "?" + params;
                Logger.d("hgsdk.HttpUtils", "doRequest[" + fullUrl + "]");
                Request request = builder.setUrl(fullUrl).build();
                AnalyzeLogger.log(context, "g_api_start", new Object[]{
                        "api_reqId",
                        reqId,
                        "api_url",
                        curUrl,
                        "api_sign",
                        params,
                        "api_params",
                        request.getParams() == null ? null : request.getParams().toString()});
                HttpResponse response = client.withParams(request).execute();
                // A null response is stored with finished false, and the loop still breaks below;
                // run then reports the default -1003 with a null message.
                hasResponse = response != null;
                requestSuccess = hasResponse && response.isSuccessful();
                responseCode = hasResponse ?
                        response.getCode() :
                        -1;
                responseBody = hasResponse ?
                        response.getBodyAsString() :
                        null;
                Logger.d("hgsdk.HttpUtils", "doRequest response:" + responseBody);

                AnalyzeLogger.log(context, "g_api_end", new Object[]{
                        "api_reqId",
                        reqId,
                        "api_url",
                        curUrl,
                        "api_resp_code",
                        responseCode,
                        "api_resp_body",
                        responseBody});
                BaseResult result = null;
                // Only a non-null, successful response with a body is parsed. A parse failure
                // leaves result null, which run reports as -1003 "Invalid".
                if (hasResponse && requestSuccess && responseBody != null) {
                    try {
                        // If the callback returns null here, parseJson throws a
                        // NullPointerException, which is handled by the same parse-failure path.
                        result = callback.getResponseResultObject();
                        result.parseJson(responseBody);
                    } catch (Exception e) {
                        Logger.e("hgsdk.HttpUtils", "doRequest parse failed. " + e.getMessage());
                        AnalyzeLogger.log(context, "g_api_end", "parseJson", e, new Object[]{
                                "api_reqId",
                                reqId,
                                "api_url",
                                curUrl,
                                "api_resp_code",
                                responseCode,
                                "api_resp_body",
                                responseBody});
                        result = null;
                    }
                }
                requestTask.setResult(hasResponse, responseCode, requestSuccess, responseBody, result);
                // remember the base url that answered
                if (domainMark != null) {
                    ServerConfig.setBaseUrl(curUrl.substring(0, curUrl.indexOf(domainMark)));
                }
                //如果成功
                break;
            } catch (FileNotFoundException e) {
                // Each handler overwrites the previous error, so only the last failed attempt's
                // code reaches the callback if no response ever arrives.
                requestTask.setError(-1004, "FileNotFoundException");
                AnalyzeLogger.log(context, "g_api_error", e, new Object[]{
                        "api_reqId",
                        reqId,
                        "api_url",
                        curUrl});
                Logger.e("hgsdk.HttpUtils", "doRequest fileNotFoundException");
                e.printStackTrace();
            } catch (TimeoutException e) {
                requestTask.setError(-1005, "timeoutException");
                AnalyzeLogger.log(context, "g_api_error", e, new Object[]{
                        "api_reqId",
                        reqId,
                        "api_url",
                        curUrl});
                Logger.e("hgsdk.HttpUtils", "doRequest timeoutException");
                e.printStackTrace();
            } catch (UnknownHostException | CertificateException e) {
                requestTask.setError(-1007, "UnknownHostException");
                AnalyzeLogger.log(context, "g_api_error", e, new Object[]{
                        "api_reqId",
                        reqId,
                        "api_url",
                        curUrl});
                Logger.e("hgsdk.HttpUtils", "doRequest unknownHostException");
                e.printStackTrace();
                //分域名切换
                if (retryCount == maxRetry && domainMark != null && fallbacks != null && fallbacks.size() > 0) {
                    // retryCount is decremented right after this, so the equality check blocks any
                    // second use. At most one fallback host is tried per request, and only when
                    // the very first attempt failed this way.
                    long curStamp = System.currentTimeMillis();
                    //先请求第一级别
                    HostSuffixPair pair = fallbacks.remove(0);
                    AnalyzeLogger.log(context, "g_api_error", "retry2", new Object[]{
                            "api_host",
                            pair.getSuffix(),
                            "api_url",
                            pair.getHost(),
                            "retry_left",
                            retryCount,
                            "retry_time",
                            (curStamp - startStamp)});
                    // The fallback URL takes the place of the origin, and the Host header carries
                    // the original host name taken from the ServerConfig entry.
                    curUrl = pair.getHost() + domainMark;
                    builder.headers.setHeader("Host", pair.getSuffix());
                    retryCount--;
                    // continue skips the retry-count and timeout checks below, so the fallback
                    // attempt runs even when maxRetry is 0 (retryCount then drops to -1).
                    continue;
                }
            } catch (Exception e) {
                // Any other exception, including runtime errors thrown inside the try block, is
                // recorded as -1006.
                requestTask.setError(-1006, "ConnectionClosed");
                AnalyzeLogger.log(context, "g_api_error", e, new Object[]{
                        "api_reqId",
                        reqId,
                        "api_url",
                        curUrl});
                Logger.e("hgsdk.HttpUtils", "doRequest execute Exception:" + e.getMessage());
                e.printStackTrace();
            }
            // Example with maxRetry 2 and no fallback: a first failure takes a CDN and leaves
            // retryCount 1, a second failure leaves 0, and a third failure stops here. That is at
            // most three attempts.
            if (requestTask.finished || retryCount <= 0) {
                break;
            }
            long nowStamp = System.currentTimeMillis();
            // The time budget is counted from the first attempt in milliseconds, not per attempt.
            // With a start of 1000 and a timeout of 5000, no new attempt starts once the clock
            // reaches 6000.
            if (nowStamp >= (startStamp + timeout)) {
                break;
            }
            // With no alternates left, the loop ends even if retries remain.
            if (null != cdns && cdns.size() > 0) {
                AnalyzeLogger.log(context, "g_api_error", "retry", new Object[]{
                        "api_host",
                        cdns.get(0),
                        "retry_left",
                        retryCount,
                        "retry_time",
                        (nowStamp - startStamp)
                });
                --retryCount;
                // Takes the next CDN from the list returned by getAlternates. The Host header is removed
                // because a fallback attempt may have set it.
                curUrl = cdns.remove(0) + domainMark;
                builder.headers.getHeaders().remove("Host");
            } else {
                break;
            }
        } while (true);
        // Delivery happens in RequestTask.run, which is handed to CommonUtils.runOnMainThread
        // after the loop has finished.
        CommonUtils.runOnMainThread(context, requestTask);
        return null;
    }

    public boolean isInitialized() {
        return config != null;
    }

    /**
     * Carries one call's outcome from the worker loop to the callback. failCode starts at -1003
     * and message starts null, so these values reach onFailure when no response arrived and no
     * handler recorded an error.
     */
    public static class RequestTask<T extends BaseResult> implements Runnable {
        Context            context;
        boolean            finished;
        String             message;
        int                failCode;
        int                statusCode;
        boolean            success;
        T                  result;
        RequestCallback<T> callback;

        public RequestTask(String url, long reqId, RequestCallback<T> pCallback) {
            callback = pCallback;
            finished = false;
            failCode = -1003;
        }

        public RequestTask setError(int errorCode, String msg) {
            failCode = errorCode;
            message = msg;
            return this;
        }

        /**
         * finished receives whether any response came back at all; the body passed as msg is not
         * stored.
         */
        public RequestTask setResult(boolean finish, int status, boolean pSuccess, String msg, T pResult) {
            finished = finish;
            statusCode = status;
            success = pSuccess;
            result = pResult;
            return this;
        }

        @Override
        public void run() {
            // An unfinished task, meaning every attempt ended in an exception or a null response,
            // skips straight to onFailure with the recorded error.
            if (finished) {
                if (success) {
                    if (result != null) {
                        Logger.d("hgsdk.HttpUtils", "doRequest success");
                        callback.onSuccess(result, false);
                        return;
                    }
                    // A successful status whose body failed to parse falls through to onFailure
                    // with -1003.
                    setError(-1003, "Invalid");
                } else {
                    Logger.d("hgsdk.HttpUtils", "doRequest failed");
                    if (context != null ) {
                        boolean network = NetworkUtils.isNetworkConnected(context);
                        String defaultMsg = null;
                        try {
                            defaultMsg = context.getString(ResUtils.id(context, R.string.network_connection_fails));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // The literal text is used when the string resource cannot be resolved or
                        // looked up.
                        defaultMsg = (defaultMsg == null) ? "connection error!" : defaultMsg;

                        // The HTTP status becomes the error code unless the network is down, which
                        // overrides it with -1002. Example: status 500 with the network connected
                        // gives onFailure(500, localized message).
                        int errorCode = statusCode;
                        if (!network) {
                            Logger.d("hgsdk.HttpUtils", "doRequest failed...network not connected");
                            errorCode = -1002;
                        } else {
                            Logger.d("hgsdk.HttpUtils", "doRequest failed code:" + statusCode);

                        }
                        setError(errorCode, defaultMsg);
                    } else {
                        Logger.e("hgsdk.HttpUtils", "doRequest failed...context is null error");
                        setError(-1003, "Miss");
                    }
                }
            }
            // Reached for every outcome except a parsed success, so the callback gets exactly one
            // of onSuccess or onFailure.
            callback.onFailure(failCode, message);
        }
    }
}
