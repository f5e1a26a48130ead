/*
 * Abstract full-screen dialog that loads a URL in a WebView with scripts, DOM storage, and file
 * and content access enabled. Subclasses set url before the views are initialised. They receive
 * onResultUrl when a navigation URL carries the success-exit marker. Back steps through the page
 * history first and dismisses once there is none; the close icon and back text dismiss directly. A
 * progress bar tracks loading and hides at 100.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.Logger;

public abstract class BaseWebDialog extends BaseDialog implements DialogInterface.OnCancelListener {
    /**
     * Loaded once at the end of initViews, so it must be assigned before then; later changes are
     * not reloaded by this class.
     */
    protected String url;

    private WebView webView;
    private ProgressBar progressBar;
    protected ImageView backButton;
    protected ImageView closeButton;
    protected TextView backText;

    public BaseWebDialog(Activity activity) {
        super(activity);
    }

    /**
     * Receives the full navigation URL each time it contains the marker; the navigation itself
     * continues as normal.
     */
    protected abstract void onResultUrl(String url);

    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_url_web;
    }

    @Override
    public void onBackPressed() {
        // Hardware back walks the page history first and dismisses only when there is nothing to
        // go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            DialogManager.dismiss(context);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog routes through closeDialog.
        closeDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton || v == backText) {
            DialogManager.dismiss(context);
        } else if (v == backButton) {
            // The back icon behaves like hardware back, unlike the back text, which always
            // dismisses.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                DialogManager.dismiss(context);
            }
        }
    }

    @Override
    protected void initViews() {
        backButton = findView(R.id.back);
        backButton.setOnClickListener(this);
        backText = findView(R.id.text_back);
        backText.setOnClickListener(this);
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        progressBar = findView(R.id.progressbar);
        webView = findView(R.id.web_view);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowContentAccess(true);
        // no zooming
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it at that value. For example, 40
                // shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String s) {
                Logger.d("ymengsdk", "base...Loading...url:" + s);
                // the page reports success and exit
                if (s.contains("code:[success:exit]") ||
                        s.contains("code%3A%5Bsuccess%3Aexit%5D") ||
                        s.contains("code:%5Bsuccess:exit%5D")) {
                    onResultUrl(s);
                }
                // The default result is returned, so the WebView still loads the URL after
                // onResultUrl has run.
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
        // Loaded after both clients are set, so progress and redirects of the first page are seen.
        loadUrl(url);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}
