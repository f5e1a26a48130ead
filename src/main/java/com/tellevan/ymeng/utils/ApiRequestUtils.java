/*
 * Builds signed request bodies, sends them through HttpRequestManager and adapts the caller's
 * result callbacks. The public send and post chains pass down to sendRequest or postRequest. Both
 * of those call buildSignedBody and wrapCallback, and differ only in calling request or post on
 * the manager. buildSignedBody runs initSdk on first use if nothing has initialized yet, which
 * also fills the shared commonParams map that is merged into every request. The caller's params
 * are encoded into one data field, then the caller's map is cleared and refilled with pcode, data,
 * timestamp and sign before being joined into a sorted key=value string.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.HttpConfig;
import com.tellevan.ymeng.http.HttpConstants;
import com.tellevan.ymeng.http.HttpRequestManager;
import com.tellevan.ymeng.http.RequestCallback;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.misc.EmptyHolder;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 接口请求工具类：签名参数并发送请求
 */
public class ApiRequestUtils {
    /**
     * Shared by all requests and filled only by fillCommonParams; these entries are merged last in
     * buildSignedQuery, so they override caller keys with the same name.
     */
    public static final Map<String, String> commonParams = new HashMap<String, String>();
    /**
     * Set only by initSdk; with the manager's own flag it stops ensureInitialized from running
     * setup again.
     */
    private static boolean initialized = false;

    /**
     * The send chain ends in the manager's request call; the post chain below is identical except
     * that it ends in the manager's post call.
     */
    public static void send(Context context, String url, HashMap<String, Object> params,
            ResultCallback callback) {
        sendWithListener(context, url, params, callback, null);
    }

    public static void sendWithListener(Context context, String url, HashMap<String, Object> params,
            ResultCallback callback, HttpConstants httpConstants) {
        sendWithListenerFlag(context, url, params, callback, httpConstants, false);
    }

    public static void sendWithListenerFlag(Context context, String url, HashMap<String, Object> params,
            ResultCallback callback, HttpConstants httpConstants, boolean isAddTimeInterval) {
        sendRequest(context, url, params, callback, httpConstants, true, isAddTimeInterval);
    }

    public static void post(Context context, String url, HashMap<String, Object> params, ResultCallback callback) {
        postWithListener(context, url, params, callback, null);
    }

    public static void postWithListener(Context context, String url, HashMap<String, Object> params,
            ResultCallback callback, HttpConstants httpConstants) {
        postWithListenerFlag(context, url, params, callback, httpConstants, false);
    }

    public static void postWithListenerFlag(Context context, String url, HashMap<String, Object> params,
            ResultCallback callback, HttpConstants httpConstants, boolean isAddTimeInterval) {
        postRequest(context, url, params, callback, httpConstants, true, isAddTimeInterval);
    }

    /**
     * Common params are read from the context at this moment, so later changes such as network
     * type are not picked up unless initSdk runs again.
     */
    public static void initSdk(Context context) {
        HttpConfig.Builder builder = new HttpConfig.Builder(context);
        HttpRequestManager.getInstance().init(builder.build());
        initialized = true;
        fillCommonParams(context);
    }

    public static void setDebugEnabled(Context context, boolean enabled) {
        HttpRequestManager.getInstance().setDebugMode(context, enabled);
    }

    private static <T extends Result> RequestCallback<Result> wrapCallback(final Context context,
            final ResultCallback<T> callback, final String path) {
        // A null callback yields a null RequestCallback, which is handed to the manager as is.
        if (callback == null) {
            return null;
        }
        final T resultObject = callback.getResponseResultObject();
        // Fails at request time if the caller's callback supplies no result object.
        ObjectUtils.requireNonNull(resultObject, "ResponseResultObject");
        return new RequestCallback<Result>() {
            @Override
            public Result getResponseResultObject() {
                return resultObject;
            }

            @Override
            public void onSuccess(Result result, boolean isCache) {
                int code = result.getCode();
                try {
                    // Code 0 is the only success, and the caller receives the object from
                    // getResponseResultObject rather than the result argument.
                    if (code == 0) {
                        callback.onSuccess(resultObject, isCache);
                    } else {
                        // Code -101 also shows the server message as a long toast, then is
                        // reported as a failure like any other non-zero code.
                        if (code == -101){
                            CommonUtils.showToast(context,result.getMsg(),Toast.LENGTH_LONG);
                        }
                        onFailure(code, result.getMsg());
                    }
                } catch (Exception e) {
                    // An exception from the caller's onSuccess or from the toast becomes failure
                    // code -1000 with the server message.
                    ErrorUtils.printExceptionInfo(e);
                    onFailure(-1000, result.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Every failure is reported to DataAnalyzeUtils with the request path before the
                // caller's onFailure runs.
                DataAnalyzeUtils.netError(context, path, code, errorMsg);
                callback.onFailure(code, errorMsg);
            }
        };
    }

    private static <T extends Result> EmptyHolder sendRequestTyped(int method, final Context context,
            final String path, HashMap<String, Object> params, final ResultCallback<T> callback,
            HttpConstants httpConstants, boolean sendListener, boolean isAddTimeInterval) {
        // Signing clears and refills params, so after this call the caller's map holds the signed
        // fields instead of its own.
        final String body = buildSignedBody(context, params);
        RequestCallback<Result> result = wrapCallback(context, callback, path);
        return HttpRequestManager.getInstance().request(context, path, body, result);
    }

    private static <T extends Result> EmptyHolder sendRequest(Context context, String url,
            HashMap<String, Object> params, ResultCallback<T> callback,
            HttpConstants httpConstants, boolean sendListener, boolean isAddTimeInterval) {
        return sendRequestTyped(1, context, url, params, callback, httpConstants, sendListener,
                isAddTimeInterval);
    }

    private static <T extends Result> EmptyHolder postRequestTyped(int method, final Context context,
            final String path, HashMap<String, Object> params, final ResultCallback<T> callback,
            HttpConstants httpConstants, boolean sendListener, boolean isAddTimeInterval) {

        final String body = buildSignedBody(context, params);
        RequestCallback<Result> result = wrapCallback(context, callback, path);
        return HttpRequestManager.getInstance().post(context, path, body, result);
    }

    private static <T extends Result> EmptyHolder postRequest(Context context, String url,
            HashMap<String, Object> params, ResultCallback<T> callback,
            HttpConstants httpConstants, boolean sendListener, boolean isAddTimeInterval) {
        return postRequestTyped(1, context, url, params, callback, httpConstants, sendListener,
                isAddTimeInterval);
    }

    private static void fillCommonParams(Context context) {
        commonParams.put("pk", AppInfoUtils.getPackageName(context));
        commonParams.put("vc",
                String.valueOf(AppInfoUtils.getVersionCode(context)));
        commonParams.put("vn", AppInfoUtils.getVersionName(context));
        commonParams.put("svc", String.valueOf(100));
        commonParams.put("svn", "1.0.0");
        commonParams.put("plat", "0");
        commonParams.put("dn", AppInfoUtils.getAppName(context));
        commonParams.put("imei", AppInfoUtils.getImei(context));
        commonParams.put("imsi", AppInfoUtils.getImsi(context));
        commonParams.put("lang", AppInfoUtils.getLanguage(context));
        commonParams.put("ov", Build.VERSION.RELEASE);
        commonParams.put("osh",
                String.valueOf(AppInfoUtils.getScreenHeight(context)));
        commonParams.put("osw",
                String.valueOf(AppInfoUtils.getScreenWidth(context)));
        commonParams.put("nt", String.valueOf(NetworkTypeHelper.getNetworkType(context)));
        commonParams.put("oriDev", "0");

    }

    private static String buildSignedBody(Context context, HashMap<String, Object> params) {
        ensureInitialized(context);
        return buildSignedQuery(params);
    }

    private static String buildSignedQuery(HashMap<String, Object> params) {
        // Copies into a new map so that gid, projectId and the common params can be added; a null
        // key in the caller's map throws NullPointerException here.
        Map<String, Object> signParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            final String k = entry.getKey();
            signParams.put(Objects.requireNonNull(k, "key == null"), entry.getValue());
        }
        Global global = Global.getInstance();
        signParams.put("gid", global.getGameId());
        signParams.put("projectId", global.getProjectId());
        // Added after gid and projectId, so a common param with either of those names would
        // replace them.
        signParams.putAll(commonParams);
        Logger.d("signParams:" + signParams.toString());
        // The caller's map is emptied and reused as the outgoing field set.
        params.clear();
        String data = "";
        // If encoding throws, data stays empty and the request is still signed and sent.
        try {
            data = ParamEncoder.encodeParams(signParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String pcode = global.getProductCode();
        String timestamp = currentTimestamp();
        params.put("pcode", pcode);
        params.put("data", data);
        params.put("timestamp", timestamp);
        String sign = global.getProductKey();
        // The sign covers pcode, data and timestamp in that order and is keyed with the product
        // key.
        params.put("sign", SignUtils.sign(sign, new String[]{"pcode", pcode, "data", data, "timestamp", timestamp}));
        // Sorting fixes the order as data, pcode, sign, timestamp, for example
        // "data=X&pcode=P&sign=S&timestamp=T"; values are appended without escaping.
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key).toString();
            if (key != null && key.length() > 0) {
                buf.append(key).append("=").append(value).append('&');
            }
        }
        String result = buf.toString();
        // Drops the trailing '&'; the map always has four entries here, so the string is never
        // empty.
        result = result.substring(0, result.length() - 1);
        return result;
    }

    private static void ensureInitialized(Context context) {
        // Skipped when context is null or HttpRequestManager was initialized elsewhere; in that
        // case commonParams are left as they are.
        if (!initialized && context != null && !HttpRequestManager.getInstance().isInitialized()) {
            initSdk(context);
        }
    }

    /**
     * Whole seconds: 12345678 ms gives "12345".
     */
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
