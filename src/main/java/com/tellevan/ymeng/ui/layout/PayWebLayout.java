/*
 * Hosts a payment page in a WebView and turns its navigation into a pay result. initData reads the
 * page address, the success and failure callback prefixes and the order details from the params
 * LayoutStack passes in, and setupViews then loads the page. PayWebViewClient watches every
 * navigation: a URL starting with the success prefix goes to handlePaySuccess, while a URL with
 * the failure prefix or any load error goes to handlePayFailure. Both paths end by closing all
 * layouts of the activity through BaseLayout. ProgressClient mirrors load progress in a bar.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.ui.dialog.PayTipDialog;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 支付网页
 */

public class PayWebLayout extends BaseLayout {

    private WebView webView;
    private String url;

    private ProgressBar progressBar;

    private String guardUrl; // 支付成功的回调地址前缀
    private String failedUrl; // 支付失败的回调地址前缀

    /**
     * Order details read from params and handed back unchanged to Global when the payment
     * succeeds.
     */
    private String orderNum;
    private double amount;
    private String currency;

    public PayWebLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);

        url = getParam("url");
        guardUrl = getParam("url_guard");
        failedUrl = getParam("url_failed");
        orderNum = getParam("hgOrderNum");
        // amount must be present in params as a Double. getParam returns null for a missing key,
        // and unboxing that into the primitive field throws NullPointerException. Another number
        // type fails the cast instead.
        amount = getParam("amount");
        currency = getParam("currency");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_layout_payweb;
    }


    @Override
    public boolean onBackPressed() {
        // Back first walks the page's own history. Only on the first page does it show
        // PayTipDialog instead of leaving. Returning true marks the key as handled, so
        // BaseLayout's default of popping the layout never runs here.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            new PayTipDialog(activity).show();
        }
        return true;
    }

    @Override
    protected void setupViews() {
        progressBar = findTypedView(R.id.progressbar);
        webView = findTypedView(R.id.webview);
        webView.setVerticalScrollBarEnabled(false); //垂直
        webView.setHorizontalScrollBarEnabled(false);//水平
        // Both clients are installed before loadUrl, so the first page's progress and navigation
        // already pass through them.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new ProgressClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);

    }

    @Override
    protected int getToolbarLayoutId() {
        // Returns 0 in place of the default toolbar layout. BaseLayout adds a toolbar only when
        // inflating this id yields a view, and its try/catch turns an inflate failure into no
        // toolbar.
        return 0;
    }

    private class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (progressBar == null) {
                return;
            }
            // Progress below 20 is shown as 20 so the bar is visible from the start. For example,
            // a report of 5 sets the bar to 20.
            if (newProgress < 20) {
                newProgress = 20;
            }
            // Reaching 100 hides the bar. Any later lower value, such as a new page starting,
            // makes it visible again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        }
    }

    private class PayWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("onPageFinished");
            // A finished page closes any loading dialog opened through BaseLayout.showLoading.
            // Nothing happens when none was ever created.
            dismissLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("onPageStarted url: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.d("onReceivedError");

            // Any load error ends the payment as failed with the WebView's description. The
            // failing URL's parameters are parsed, but handlePayFailure forwards only the
            // description.
            Bundle bundle = parseUrlParams(failingUrl);
            handlePayFailure(bundle, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.d("onReceivedSslError");

            // Delegates to the default handling, which cancels the load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("shouldOverrideUrlLoading url:" + url);
            // Returning true stops the WebView from loading a callback URL itself. Other URLs
            // return false and load normally.
            return handleRedirect(view, url);
        }

        // 检测回调地址
        private boolean handleRedirect(WebView view, String url) {
            Logger.d("Redirect URL: " + url);
            // The success prefix is tested first, so a URL matching both prefixes counts as
            // success. A prefix missing from params is null and never matches.
            if (guardUrl != null && url.startsWith(guardUrl)) {
                Logger.d("交易成功：SUCCESS!");

                Bundle bundle = parseUrlParams(url);
                handlePaySuccess(bundle);
                return true;
            } else if (failedUrl != null && url.startsWith(failedUrl)) {
                Logger.d("交易失败：Failed!");

                Bundle bundle = parseUrlParams(url);
                // The failure text comes from an error parameter in the query or fragment. For
                // example, a URL ending in ?error=declined gives declined, while a blank or
                // missing value falls back to the fixed text.
                String description = bundle.getString("error");
                if (StringUtils.isBlank(description)) {
                    description = "pay failed";
                }
                handlePayFailure(bundle, description);

                return true;
            }
            return false;
        }
    }

    // 交易成功
    private void handlePaySuccess(Bundle extras) {
        // Only tourist logins whose isPoint preference is still 0 take this branch. It reports the
        // order to Global, opens PayEmptyLayout over the current page, then sets isPoint and ispay
        // to 1, so later successes skip it.
        if (Global.getInstance().getLoginResult().getLoginType() == ThirdChannel.TOURIST.getValueInt()) {
            if (ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
                Global.getInstance().noticePaySuccess(orderNum, amount, currency);
                openLayout(PayEmptyLayout.class, true);
                ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint",1);
                ConfigUtil.writeConfig2SharedPreferences(activity,"ispay",1);
            }
        }
        // Every success, tourist or not, then reports through BaseLayout.onPaySuccess, which also
        // closes all layouts of the activity.
        onPaySuccess(orderNum, amount, currency);
    }

    // 交易失败
    private void handlePayFailure(Bundle extras, String description) {
        // -2 is the result code for every failure from this page. BaseLayout.onPayResult reports
        // it to Global and then closes all layouts.
        onPayResult(-2, description);
    }

    /**
     * 将URL的关键字转换为Bundle
     *
     * @param query 关键字
     * @return Bundle
     */
    public static Bundle parseQuery(String query) {
        Bundle result = new Bundle();
        if (query == null) {
            return result;
        }
        // Each pair splits at its first '=' only, so a=b=c gives key a and value b=c. A bare key
        // such as flag maps to an empty value, and a repeated key keeps its last value.
        String[] split = query.split("&");
        for (String pair : split) {
            String[] kv = pair.split("=", 2);
            try {
                if (kv.length == 2) {
                    result.putString(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                } else if (kv.length == 1) {
                    result.putString(URLDecoder.decode(kv[0], "UTF-8"), "");
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
        return result;
    }

    /**
     * 解析URL参数
     *
     * @param urlString URL
     * @return Bundle
     */
    private static Bundle parseUrlParams(String urlString) {
        try {
            URL url = new URL(urlString);
            Bundle bundle = parseQuery(url.getQuery());
            // Fragment parameters are merged after the query ones, so on a shared key the fragment
            // value wins.
            bundle.putAll(parseQuery(url.getRef()));
            return bundle;
        } catch (MalformedURLException e) {
            // An unparsable URL gives an empty Bundle, so callers see missing keys rather than an
            // exception.
            return new Bundle();
        }
    }

}
