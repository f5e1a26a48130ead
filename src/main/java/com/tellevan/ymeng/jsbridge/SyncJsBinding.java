/*
 * Exposes one Java handler to page JavaScript as a blocking call. buildScript emits a
 * promise-returning entry whose arguments take the same three shapes as AsyncJsBinding. task runs
 * the handler directly on the calling thread and returns its result as JSON, which the generated
 * script evals to resolve the promise.
 */
package com.tellevan.ymeng.jsbridge;

import android.webkit.JavascriptInterface;

import com.tellevan.ymeng.utils.JsonUtils;
import com.tellevan.ymeng.utils.Logger;

import java.text.MessageFormat;

public class SyncJsBinding {

  private final JsBridge host;
  private final String bridgeName;
  private final SdkMethodHandler syncHandler;
  private final String[] paramNames;

  public SyncJsBinding(JsBridge host, String name, SdkMethodHandler handler, String... paramNames) {
    this.host = host;
    this.bridgeName = name;
    this.syncHandler = handler;
    this.paramNames = paramNames;
  }

  public String buildScript(String headName) {
    if (paramNames == null || paramNames.length == 0) {
      return MessageFormat.format(JsBridgeInjector.PROMISE_PARAM_TEMPLATE, bridgeName, headName);
    } else if (paramNames[0].length() == 0) {
      return MessageFormat.format(JsBridgeInjector.PROMISE_NOARG_TEMPLATE, bridgeName, headName);
    } else {
      StringBuilder sb = new StringBuilder();
      for (String a : paramNames) {
        if (sb.length() > 0) {
          sb.append(',');
        }
        sb.append(a);
      }
      return MessageFormat.format(JsBridgeInjector.PROMISE_ARRAY_TEMPLATE, bridgeName, headName, sb.toString());
    }
  }

  /**
   * Runs on the thread WebView uses for JavaScript interface calls, and the page waits until it
   * returns.
   */
  @JavascriptInterface
  public String task(String p) {
    Logger.d("\t\ttask[" + bridgeName + "]: params=" + p);
    Object r = syncHandler.invokeSdk(host, bridgeName, p);
    return JsonUtils.toJson(r);
  }
}
