/*
 * Routes WebView callbacks to the handler maps held by its JsBridge, reading the live maps on each
 * call so handlers added later take part. Page-start, page-finish and error listeners are all
 * called in key order. Request interception and URL overriding also walk the keys in order, but
 * they stop at the first handler that claims the request and fall back to the default
 * WebViewClient behaviour when none does. The WebResourceRequest overloads turn the request URL
 * into a string and reuse the string-based logic.
 */
package com.tellevan.ymeng.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellevan.ymeng.utils.Logger;

import java.util.Map;

public class JsWebViewClient extends WebViewClient {
    /**
     * Reads the bridge's protected maps directly, which works because both classes share a
     * package.
     */
    private final JsBridge bridge;

    public JsWebViewClient(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Map<String, UrlLoadHandler> handlers = bridge.pageFinishedListeners;
        if (!handlers.isEmpty()) {
            for (String key : handlers.keySet()) {
                UrlLoadHandler handler = handlers.get(key);
                handler.shouldHandleUrl(bridge, view, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Map<String, PageStartedHandler> handlers = bridge.pageStartedListeners;
        if (!handlers.isEmpty()) {
            for (String key : handlers.keySet()) {
                PageStartedHandler handler = handlers.get(key);
                handler.onPageStarted(bridge, view, url, favicon);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.d("onReceivedHttpError2 code=" + errorCode + " url=" + failingUrl);
        // Super runs before the listeners. Each listener gets the bridge, the error code, the
        // description and the URL, but not the view.
        super.onReceivedError(view, errorCode, description, failingUrl);
        Map<String, ReceivedErrorHandler> handlers = bridge.errorListeners;
        if (!handlers.isEmpty()) {
            for (String key : handlers.keySet()) {
                ReceivedErrorHandler handler = handlers.get(key);
                handler.onReceivedError(bridge, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only logs; HTTP errors are not passed to the bridge's errorListeners.
        Logger.d("onReceivedHttpError");
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.d("request url=" + url);
        Map<String, ResourceInterceptor> interceptors = bridge.interceptors;
        if (interceptors != null && !interceptors.isEmpty()) {
            for (String key : interceptors.keySet()) {
                ResourceInterceptor interceptor = interceptors.get(key);
                if (interceptor == null) {
                    continue;
                }
                WebResourceResponse resourceResponse = interceptor.shouldInterceptRequest(bridge, view, url);
                if (resourceResponse != null) {
                    Logger.d("\tintercept request url=" + url);
                    return resourceResponse;
                }
            }
        }
        // No interceptor answered, so the WebView loads the resource normally.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return shouldOverrideUrlLoading(view, url);
    }

    /**
     * Returning true stops the WebView from loading the URL. The first handler to return true
     * wins, and later ones are not asked.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Map<String, UrlOverrideHandler> handlers = bridge.urlOverrideHandlers;
        if (!handlers.isEmpty()) {
            for (String key : handlers.keySet()) {
                UrlOverrideHandler handler = handlers.get(key);
                if (handler.shouldOverrideUrl(bridge, view, url)) {
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
