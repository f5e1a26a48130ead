/*
 * Reaches the AppsFlyer library through reflection, so the SDK runs whether or not that library is
 * bundled. hasAppsflyer loads the library class once under a lock and fetches its singleton. It
 * caches the class, the instance and the outcome in volatile statics. The query methods check it
 * first, then look up a public method by name and call it on the cached instance. They return null
 * when anything is missing or fails.
 */
package com.tellevan.ymeng.reflect;

import android.content.Context;

import com.tellevan.ymeng.global.Global;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppsflyerUtil {
    private static final String TAG = "ymengsdk." + AppsflyerUtil.class.getSimpleName();
    private static final Object LOCK = new Object();
    /**
     * Tri-state: null until hasAppsflyer has run, then true or false for the rest of the process.
     */
    private static volatile Boolean _hasAppsflyer = null;
    private static volatile Class<?> _class_AppsFlyerLib = null;
    private static volatile Object _instance_AppsFlyerLib = null;
    /**
     * Returns null when the class was never loaded or no public method has this name and parameter
     * list; lookup errors are swallowed.
     */
    private static Method findMethod(String name, Class<?> ...params) {
        if (_class_AppsFlyerLib == null) return null;
        Method m = null;
        try {
            m = _class_AppsFlyerLib.getMethod(name, params);
            m.setAccessible(true);
        } catch (Throwable ignored) {
        }
        return m;
    }
    /**
     * Only access and invocation failures are swallowed, and they turn into null.
     */
    private static Object invokeMethod(Method method, Object ...args) {
        try {
            return method.invoke(_instance_AppsFlyerLib, args);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
        return null;
    }

    /**
     * 获取appsflyer uid
     * @param context may null
     * @return AppsflyerUid
     */
    public static String getAppsFlyerUID(Context context) {
        if (!hasAppsflyer()) return null;
        // A null context falls back to the application context of the Global singleton, when one
        // exists.
        if (context == null && Global.getInstance() != null) {
            context = Global.getInstance().getApplicationContext();
        }
        if (context == null) return null;
        Method method = findMethod("getAppsFlyerUID", Context.class);
        if (method != null) {
            Object val = invokeMethod(method, context);
            if (val instanceof String) return (String)val;
        }
        return null;
    }

    /**
     * 获取sdk版本号
     * @return version
     */
    public static String getVersion() {
        if (!hasAppsflyer()) return null;
        Method method = findMethod("getSdkVersion");
        if (method != null) {
            Object val = invokeMethod(method);
            if (val instanceof String) return (String)val;
        }
        return null;
    }

    public static boolean hasAppsflyer() {
        if (_hasAppsflyer == null) {
            synchronized (LOCK) {
                // Re-checked inside the lock so that concurrent first callers do the lookup only
                // once.
                if (_hasAppsflyer != null) return _hasAppsflyer;
                // The do/while(false) lets each failure case break out; any exception skips to the
                // false assignment below the try, since every path inside the try ends with break.
                do {
                    try {
                        Class<?> clazz = Class.forName("com.appsflyer.AppsFlyerLib");
                        if (clazz == null) {
                            _hasAppsflyer = false;
                            break;
                        }
                        _class_AppsFlyerLib = clazz;
                        Method method = clazz.getMethod("getInstance");
                        method.setAccessible(true);
                        Object obj = method.invoke(null);
                        if (obj == null) {
                            _hasAppsflyer = false;
                            break;
                        }
                        boolean isRight = clazz.isInstance(obj);
                        if (!isRight) {
                            _hasAppsflyer = false;
                            break;
                        }
                        _instance_AppsFlyerLib = obj;
                        _hasAppsflyer = true;
                        break;
                    } catch (Throwable ignored) {
                    }
                    _hasAppsflyer = false;
                } while (false);
            }
        }
        return _hasAppsflyer;
    }
}
