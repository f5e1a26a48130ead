/*
 * Bridges the SDK to an optional push module loaded by name, exposing its token and events through
 * the Firebase.Holder contract. hasFirebase asks the module's isValid and, when true, takes its
 * Holder. getHolder then attaches one lazily built Listener that stores each token in
 * SharedPreferences and reports token and notification events as analytics. getToken prefers the
 * holder's live token and falls back to the cached one. prepare runs init when no holder exists
 * and then asks for a fresh token.
 */
package com.tellevan.ymeng.reflect;

import android.content.Context;

import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.analyze.ReflectInvoker;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.protocol.Firebase;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过反射获取firebase中的令牌
 */
public class FirebaseUtil {
    public static final String Name = "firebase";
    private static final String pkg = "com.tellevan.ymeng.firebase.";
    private static final String TAG = "ymengsdk." + FirebaseUtil.class.getSimpleName();
    private static final Object LOCK = new Object();
    /**
     * Outcome of the last refreshToken: 1 requested, 0 refused by the holder, -1 no holder; 0
     * before any call.
     */
    private static volatile int initState = 0;
    private static volatile Firebase.Holder holder = null;
    private static volatile Firebase.Listener listener = null;
    private static volatile Boolean _hasFirebase = null;
    /**
     * null means not yet loaded from storage; an empty string means no token is known.
     */
    private static String cacheToken = null;
    public static Firebase.Holder getHolder() {
        if (!hasFirebase()) return null;
        if (holder == null) return null;
        // The listener is built and attached only on the first call that finds a holder;
        // setListener later replaces what the holder calls but leaves this field set, so it is not
        // attached again.
        if (listener == null) {
            listener = new Firebase.Listener() {
                @Override
                public void onToken(String token, String reason) {
                    try {
                        Context context = tryGetGlobalContext();
                        if (context == null) return;
                        JSONObject params = new JSONObject();
                        // An empty token records a failed registration with type 0 and the given
                        // reason, or failed when none is given; a real token records type 1.
                        if (StringUtils.isEmpty(token)) {
                            params.put("type", "0");
                            params.put("reason", StringUtils.isEmpty(reason) ? "failed" : reason);
                            cacheToken = "";
                        } else {
                            params.put("type", "1");
                            cacheToken = token;
                        }
                        saveCache(token);
                        DataAnalyzeUtils.track(context, "register_push", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onMessageReceived(String from, Map<String, String> data, Object rawMessage) {
                    try {
                        Context context = null;
                        if (Global.getInstance() != null) {
                            context = Global.getInstance().getApplicationContext();
                        }
                        if (context == null) return;
                        JSONObject params = new JSONObject();
                        params.put("from", from);
                        params.put("data", data);
                        DataAnalyzeUtils.track(context, "notification_click", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            holder.setListener(listener);
        }
        return holder;
    }

    public static String getToken() {
        // Double-checked load of the stored token; a missing entry becomes an empty string, so
        // storage is read only once.
        if (cacheToken == null) {
            synchronized (LOCK) {
                if (cacheToken == null) {
                    String token = loadCache();
                    cacheToken = (token == null ? "" : token);
                }
            }
        }
        Firebase.Holder holder = getHolder();
        if (holder != null) {
            String token = holder.getToken();
            // A live token from the holder wins over the cache, even an empty one; only null falls
            // through.
            if (token != null) return token;
        }
        return cacheToken;
    }

    public static boolean hasFirebase() {
        if (_hasFirebase == null) {
            synchronized (LOCK) {
                // Double-checked like getToken; the first outcome is kept until prepare clears it.
                if (_hasFirebase != null) return _hasFirebase;
                do {
                    try {
                        Class<?> clazz = Class.forName(pkg + "FirebaseUtil");
                        if (clazz == null) {
                            _hasFirebase = false;
                            break;
                        }
                        Method method = clazz.getMethod("isValid");
                        method.setAccessible(true);
                        Object obj = method.invoke(null);
                        // A non-Boolean or false answer from isValid means the module is unusable.
                        if (!(obj instanceof Boolean) || !(Boolean)obj) {
                            _hasFirebase = false;
                            break;
                        }
                        // Set to true before the holder lookup, but any path that does not break
                        // below resets it to false, so true always comes with a holder.
                        _hasFirebase = true;
                        method = clazz.getMethod("getHolder");
                        method.setAccessible(true);
                        obj = method.invoke(null);
                        if (obj instanceof Firebase.Holder) {
                            holder = (Firebase.Holder)obj;
                            break;
                        }
                    } catch (Throwable ignored) {
                    }
                    _hasFirebase = false;
                } while (false);
            }
        }
        return _hasFirebase;
    }
    public static boolean init(Context context) {
        try {
            // Calls the module's static init(Context) by name; a non-Boolean result or any
            // exception counts as failure.
            Object ret = ReflectInvoker.invokeStatic(pkg + "FirebaseUtil", "init",
                    new Object[]{context}, Context.class);
            if (ret instanceof Boolean) {
                return (Boolean) ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static String lastError() {
        Firebase.Holder holder = getHolder();
        if (holder != null) return holder.lastError();
        // Returned when no module or holder is available.
        return "not found";
    }
    private static String loadCache() {
        Context context = tryGetGlobalContext();
        if (context != null) {
            return ConfigUtil.readConfigFromSharedPreferences(context, Name);
        }
        return null;
    }
    public static synchronized void prepare(Context context) {
        Firebase.Holder holder = getHolder();
        // init is tried only when no holder exists. After a successful init the module is asked
        // again, as hasFirebase has cached false while the module had no holder yet.
        if (holder == null && init(context)) {
            _hasFirebase = null;
            holder = getHolder();
        }
        // A token refresh is requested only when a holder exists; its result lands in initState.
        if (holder != null) refreshToken();
    }
    public static boolean refreshToken() {
        Firebase.Holder holder = getHolder();
        if (holder != null)
            return ((initState = (holder.refreshToken() ? 1 : 0)) > 0);
        initState = -1;
        return false;
    }
    private static boolean saveCache(String token) {
        Context context = tryGetGlobalContext();
        if (context != null) {
            return ConfigUtil.writeConfig2SharedPreferences(context, Name, token);
        }
        return false;
    }
    public static boolean setAutoInitEnabled(boolean enabled) {
        Firebase.Holder holder = getHolder();
        if (holder != null) return holder.setAutoInitEnabled(enabled);
        return false;
    }
    public static void setListener(Firebase.Listener listener) {
        Firebase.Holder holder = getHolder();
        if (holder != null) holder.setListener(listener);
    }
    /**
     * Null when the Global singleton has not been created, which makes the cache and listener
     * steps no-ops.
     */
    private static Context tryGetGlobalContext() {
        Global global = Global.getInstance();
        if (global != null) {
            return global.getApplicationContext();
        }
        return null;
    }
}
