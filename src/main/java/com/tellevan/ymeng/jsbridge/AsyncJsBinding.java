/*
 * Exposes one Java handler to page JavaScript as an asynchronous call. buildScript produces the
 * JavaScript entry that passes the bridge's task method a task id from j000_async.asyncCall plus
 * JSON arguments. task queues the handler on TaskExecutor and returns at once; when the handler
 * finishes, its result is serialized to JSON and sent back on the main thread by evaluating
 * j000_async.ret with the escaped id. The page's promise rejects with 'timeOut' if no result
 * arrives within 10 seconds.
 */
package com.tellevan.ymeng.jsbridge;

import android.webkit.JavascriptInterface;

import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.JsonUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.TaskExecutor;

import java.text.MessageFormat;

public class AsyncJsBinding {

  private final JsBridge host;
  private final String bridgeName;
  private final SdkCallHandler asyncHandler;
  private final String[] paramNames;

  public AsyncJsBinding(JsBridge host, String name, SdkCallHandler handler, String... paramNames) {
    this.host = host;
    this.bridgeName = name;
    this.asyncHandler = handler;
    this.paramNames = paramNames;
  }

  private void returnResult(Object r, String taskId) {
    Logger.d("\t\ttask[" + bridgeName + "]: ret=" + r);

    String resultValue = JsonUtils.toJson(r);
    // The id is escaped because RETURN_TEMPLATE places it inside a single-quoted JavaScript
    // string.
    String script = MessageFormat.format(JsBridgeInjector.RETURN_TEMPLATE, escapeJsString(taskId), resultValue);
    Logger.d("\t\ttask[" + bridgeName + "]: return " + script);

    if (host != null && host.getWebView() != null) {
      host.getWebView().evaluateJavascript(script, null);
    } else {
      Logger.e("handler is null ,or handler.getWebView() is null");
    }
  }

  private static String escapeJsString(String s) {
    String value = String.valueOf(s);
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
          || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  private void runAsyncTask(String p, String taskId) {
    Object r = asyncHandler.invokeSdkAsync(host, bridgeName, p);
    // The handler runs on a pool thread, but WebView calls belong on the main thread, so the reply
    // is posted there.
    CommonUtils.runOnMainThread(host.getContext(), () -> returnResult(r, taskId));
  }

  public String buildScript(String headName) {
    // No names means one argument passed as JSON, and an empty first name means no arguments.
    // Otherwise names such as a and b become "a,b", used both as the arrow function's parameters
    // and as an object literal that is JSON-stringified.
    if (paramNames == null || paramNames.length == 0) {
      return MessageFormat.format(JsBridgeInjector.ASYNC_PARAM_TEMPLATE, bridgeName, headName);
    } else if (paramNames[0].length() == 0) {
      return MessageFormat.format(JsBridgeInjector.ASYNC_NOARG_TEMPLATE, bridgeName, headName);
    } else {
      StringBuilder sb = new StringBuilder();
      for (String a : paramNames) {
        if (sb.length() > 0) {
          sb.append(',');
        }
        sb.append(a);
      }
      return MessageFormat.format(JsBridgeInjector.ASYNC_ARRAY_TEMPLATE, bridgeName, headName, sb.toString());
    }
  }

  @JavascriptInterface
  public Object task(String id, String p) {
    Logger.d("\t\ttask[" + bridgeName + "]: taskId=" + id + " params=" + p);
    // If the pool rejects the task, TaskExecutor swallows the exception and the page only sees the
    // timeout.
    TaskExecutor.getInstance().execute(() -> runAsyncTask(p, id));
    return "ok";
  }
}
