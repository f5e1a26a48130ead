/*
 * Sets up an Android WebView for JavaScript and keeps keyed registries that link page events and
 * Java handlers to it. Page-event handlers live in sorted maps that JsWebViewClient reads on each
 * callback, so their keys decide the call order. Each invoke registration exposes a binding object
 * to page scripts under invokePrefix plus the key, and stores a generated script that the join
 * methods concatenate. setup() applies the settings, installs the client and registers the default
 * interceptor and two invokes.
 */
package com.tellevan.ymeng.jsbridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

@SuppressWarnings("unused")
public class JsBridge {
    protected String name;
    protected WebView webView;
    protected Context context;
    protected Object host;
    /**
     * TreeMaps iterate in key order, and that is the order JsWebViewClient consults them; for
     * interceptors and override handlers the first to claim a request ends the loop.
     */
    protected SortedMap<String, UrlOverrideHandler> urlOverrideHandlers;
    protected SortedMap<String, ResourceInterceptor> interceptors;
    protected SortedMap<String, PageStartedHandler> pageStartedListeners;
    protected SortedMap<String, UrlLoadHandler> pageFinishedListeners;
    protected SortedMap<String, ReceivedErrorHandler> errorListeners;
    protected HashMap<String, SdkMethodHandler> syncInvokers;
    protected HashMap<String, String> syncScripts;
    protected String invokePrefix;

    protected HashMap<String, SdkCallHandler> asyncInvokers;
    protected HashMap<String, String> invokeScripts;

    public JsBridge(Context context, Object host, WebView webView) {
        this.webView = webView;
        this.context = context;
        this.host = host;

        urlOverrideHandlers = new TreeMap<>();
        interceptors = new TreeMap<>();
        pageStartedListeners = new TreeMap<>();
        pageFinishedListeners = new TreeMap<>();
        errorListeners = new TreeMap<>();

        syncInvokers = new HashMap<>();
        syncScripts = new HashMap<>();
        // Every exposed binding name is this prefix plus the key, so key android gives
        // __j000_invoke_func_android; the same prefix is passed into buildScript.
        invokePrefix = "__j000_invoke_func_";

        asyncInvokers = new HashMap<>();
        invokeScripts = new HashMap<>();
    }

    public JsBridge loadUrl(String url) {
        webView.loadUrl(url);
        return this;
    }

    /**
     * A repeated key replaces the earlier interceptor; its sorted key position, not insertion
     * order, decides when it runs.
     */
    public JsBridge addInterceptor(String key, ResourceInterceptor interceptor) {
        this.interceptors.put(key, interceptor);
        return this;
    }

    public JsBridge addSyncInvoke(String key, SdkMethodHandler handler, String... paramNames) {
        // Drops any async entry under the same key first, so a key sits in one invoker map only.
        // The script goes into syncScripts and replaces any earlier one for that key.
        removeAsyncInvoke(key);
        SyncJsBinding binding = new SyncJsBinding(this, key, handler, paramNames);

        syncInvokers.put(key, handler);
        syncScripts.put(key, binding.buildScript(invokePrefix));

        String name = invokePrefix + key;
        Logger.d("addInvoke " + name);
        // Injected objects only reach page scripts after the next page load, so invokes should be
        // added before loadUrl.
        webView.addJavascriptInterface(binding, name);
        return this;
    }

    public JsBridge addAsyncInvoke(String key, SdkCallHandler handler, String... paramNames) {
        // Mirrors addSyncInvoke: it clears any sync entry for the key first, so a key is never in
        // both maps at once.
        removeSyncInvoke(key);
        AsyncJsBinding binding = new AsyncJsBinding(this, key, handler, paramNames);
        asyncInvokers.put(key, handler);
        invokeScripts.put(key, binding.buildScript(invokePrefix));
        String name = invokePrefix + key;
        Logger.d("addInvokeAsync " + name);
        webView.addJavascriptInterface(binding, name);
        return this;
    }

    public JsBridge addErrorListener(String key, ReceivedErrorHandler listener) {
        this.errorListeners.put(key, listener);
        return this;
    }

    /**
     * Unknown keys are ignored by HashMap.remove, and an empty argument list does nothing.
     */
    public JsBridge removeSyncInvoke(String... keys) {
        for (String key : keys) {
            syncInvokers.remove(key);
            syncScripts.remove(key);
        }
        return this;
    }

    /**
     * The cast is unchecked, so the caller's assignment fixes T; a mismatch throws
     * ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getHost() {
        return (T) host;
    }

    public WebView getWebView() {
        return webView;
    }

    public JsBridge removeAsyncInvoke(String... keys) {
        for (String key : keys) {
            asyncInvokers.remove(key);
            invokeScripts.remove(key);
        }
        return this;
    }

    /**
     * Puts a space, a comma and a newline between entries, so scripts a and b give "a ,\nb"; an
     * empty map gives an empty string. HashMap values come in no fixed order.
     */
    protected String joinSyncScripts() {
        StringBuilder builder = new StringBuilder();
        for (String script : syncScripts.values()) {
            if (builder.length() > 0) {
                builder.append(" ").append(",\n");
            }
            builder.append(script);
        }
        return builder.toString();
    }

    protected String joinInvokeScripts() {
        StringBuilder builder = new StringBuilder();
        for (String script : invokeScripts.values()) {
            if (builder.length() > 0) {
                builder.append(" ").append(",\n");
            }
            builder.append(script);
        }
        return builder.toString();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Settings and debugging are applied before the client is installed. The two built-in invokes
     * ignore their arguments: the ios one returns false and the android one returns true.
     */
    public JsBridge setup() {
        configureSettings();
        enableDebugging();
        onConfigure();
        webView.setWebViewClient(new JsWebViewClient(this));
        addInterceptor("heroJsBridge", JsBridgeInjector.resourceInterceptor);
        addSyncInvoke("ios", (host, method, param) -> false, "");
        addSyncInvoke("android", (host, method, param) -> true, "");
        return this;
    }

    /**
     * Falls back to the WebView's context when none was given. It acts only on API 19 and up and
     * only for a debuggable app, and it never turns debugging off.
     */
    public void enableDebugging() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Context appContext = context != null ? context : webView.getContext();
            ApplicationInfo info = appContext.getApplicationInfo();
            if (info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * Empty hook for subclasses. setup calls it after settings and debugging and before the client
     * is installed.
     */
    public void onConfigure() {
    }

    public void configureSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // UTF-8 becomes the fallback text encoding for pages that declare none.
        webSettings.setDefaultTextEncodingName("utf-8");
    }
}
