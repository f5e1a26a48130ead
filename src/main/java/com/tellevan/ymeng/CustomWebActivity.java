/*
 * Shows a WebView page for account deletion. It builds a logout URL from the global settings,
 * adding query parameters for the access token, language, app name, base link and product code. It
 * then loads that URL through a JsBridge that exposes invokeSdkMethod to the page. Pressing back
 * while a deletion is pending clears the login result, notifies the delete-account listener and
 * returns RESULT_OK.
 */
package com.tellevan.ymeng;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.jsbridge.JsBridge;
import com.tellevan.ymeng.jsbridge.ReceivedErrorHandler;
import com.tellevan.ymeng.jsbridge.SdkCallHandler;
import com.tellevan.ymeng.jsbridge.SdkMethodInvoker;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;

public class CustomWebActivity extends Activity {

  private WebView webView;
  private String logoutUrl;
  private JsBridge bridge;

  @Override
  public void onBackPressed() {
    // 注销界面，点击返回键等于取消注销执行中
    if (SdkMethodInvoker.deleteAccountPending) {
      SdkMethodInvoker.deleteAccountPending = false;
      // 清除登录结果并通知注销监听
      Global.getInstance().setLoginResult(null);
      Global.getInstance().noticeOnDeleteAccountListener();
      setResult(RESULT_OK);
    }
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout and view ids are looked up by name at runtime rather than through the generated R
    // class.
    int id = getResources().getIdentifier("hg_sdk_custom_web", "layout", getPackageName());
    setContentView(id);
    logoutUrl = Global.getInstance().getLogoutUrl();
    Logger.d("base logout url: " + logoutUrl);
    // Picks the joiner so parameters are appended correctly whether or not the base URL already
    // has a query string. For example, "/del" becomes "/del?accessToken=..." and "/del?a=1"
    // becomes "/del?a=1&accessToken=...".
    logoutUrl += logoutUrl.contains("?") ? "&" : "?";
    logoutUrl += "accessToken=" + Uri.encode(Global.getInstance().getLoginResult().getAccessToken()) + "&lang=" + Uri.encode(AppInfoUtils.getLanguage(CustomWebActivity.this)) + "&platform=android&gameName=" + Uri.encode(AppInfoUtils.getAppName(this))
        + "&link=" + Uri.encode(ServerConfig.getBaseUrl()) + "&pcode=" + Uri.encode(Global.getInstance().getConfig().getProductCode());
    webView = (WebView) findViewById(getResources().getIdentifier("custom_web", "id", getPackageName()));
    bridge = new JsBridge(this, this, webView);
    bridge.setup().addErrorListener("", new ReceivedErrorHandler() {
      @Override
      public boolean onReceivedError(JsBridge jsBridge, int errorCode, String description, String failingUrl) {
        webView.loadUrl("");
        return false;
      }
    }).addAsyncInvoke("invokeSdkMethod", (SdkCallHandler) SdkMethodInvoker::invokeSdkMethod, SdkMethodInvoker.SDK_METHOD_KEYS);
    bridge.loadUrl(logoutUrl);
  }

}
