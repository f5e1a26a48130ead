/*
 * Shows an agreement web page in a WebView. The URL comes from the "protocol_url" argument;
 * trailing "&" characters are stripped and a LANG parameter with the app's language is appended.
 * The back key is ignored, so only the accept button or a cancel closes the dialog. Size is scaled
 * from the base dialog size: in landscape 1.55× the width and 1.23× the height, in portrait the
 * base width. adjustLayout applies this at setup and onConfigurationChanged on rotation. Tracking
 * starts in the constructor and ends in onDismissed.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.Locale;
import java.util.Map;

public class ProtocolsDialog extends BaseDialog implements DialogInterface.OnCancelListener{

    /**
     * Holds the raw argument until initViews replaces it with the language-tagged form.
     */
    private String url;
    private WebView webView;
    private FancyButton acceptButton;
    private LinearLayout buttonLayout;

    public ProtocolsDialog(Activity context) {
        super(context);

        //作为业务埋点
        DataAnalyzeUtils.popUserDealStart(context);
    }

    private String buildUrlWithLang(String url) {
        Log.d("ProtocolsDialog", "origin url:" + url);
        try {
            // Stripping every trailing "&" keeps the appended parameter from producing "&&".
            while (url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            String lang = getLanguage();
            builder.appendQueryParameter("LANG", lang);
            Log.d("ProtocolsDialog", "return after deal url:" + builder);
            return builder.toString();
        } catch (Exception ex) {
            Log.d("ProtocolsDialog", "return origin url:" + url);
            return url;
        }
    }

    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Uses the first configured locale on API 24+ and the legacy locale field before that,
     * returning only the language part (for example "zh" for zh_CN). Falls back to "en" if lookup
     * throws.
     */
    private String getLanguage() {
        String lang = "en";
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                locale = context.getApplicationContext().getResources().getConfiguration().locale;
            }
            lang = locale.getLanguage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lang;
    }

    @Override
    public void readArguments(Map<String, Object> args) {
        super.readArguments(args);

        url = (String)this.getArgument("protocol_url");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocols;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View target) {
        super.onClick(target);

        if (target == acceptButton) {
            // Accept closes through DialogManager.dismiss instead of closeDialog.
            DialogManager.dismiss(context);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                // Example: a 600×400 base size becomes 930×492. Orientations other than landscape
                // and portrait leave the window size unchanged.
                getWindow().setLayout((int) (getDialogWidth() * 1.55), (int) (getDialogHeight() * 1.23));
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().setLayout(getDialogWidth(), (int) (getDialogHeight() * 1.23));
                break;
        }
    }

    @Override
    protected void initViews() {
        acceptButton = findView(R.id.btn_accept);
        acceptButton.setOnClickListener(this);

        webView = findView(R.id.protocol_web_view);
        // Wide viewport with overview mode scales the page to fit the view width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true blocks every navigation started from the page, so the WebView
                // stays on the loaded URL.
                return true;
            }
        });
        url = buildUrlWithLang(url);
        loadUrl(url);

        // adjustLayout dereferences buttonLayout, so it must run after initViews.
        buttonLayout = findView(R.id.layout_btn);

    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Uses the same factors as onConfigurationChanged; portrait also clears the button row
        // padding.
        int width = (int) (getDialogWidth() * 1.55);
        if(AppInfoUtils.getScreenOrientation(context)==Configuration.ORIENTATION_PORTRAIT){
            width = getDialogWidth();
            buttonLayout.setPadding(0,0,0,0);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) (getDialogHeight() * 1.23));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Content and window both match the parent and are centered, so the dialog covers the
        // screen.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Turns ApiRequestUtils debug mode on, then closes the dialog.
        ApiRequestUtils.setDebugEnabled(context,true);
        closeDialog();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        //作为业务埋点
        DataAnalyzeUtils.popUserDealEnd(context);
    }
}
