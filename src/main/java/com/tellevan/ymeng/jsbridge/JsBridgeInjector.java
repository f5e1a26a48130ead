package com.tellevan.ymeng.jsbridge;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tellevan.ymeng.utils.Logger;

import java.io.ByteArrayInputStream;

public class JsBridgeInjector {

  /**
   * Serves the generated bridge script when the WebView requests heroJsBridge.js.
   */
  public static ResourceInterceptor resourceInterceptor = JsBridgeInjector::buildBridgeScript;

  /**
   * Function template for binding Java function to JavaScript environment synchronously.
   * params: (名称, 前缀)
   */
  static String PROMISE_PARAM_TEMPLATE = "{0}: (param) => new Promise((resolve, reject) => resolve(eval({1}{0}.task.apply({1}{0}, [JSON.stringify(param)]))))";

  /**
   * Function template for binding Java function to JavaScript environment synchronously.
   * params: (名称, 前缀)
   */
  static String PROMISE_NOARG_TEMPLATE = "{0}: () => new Promise((resolve, reject) => resolve(eval({1}{0}.task(''''))))";

  /**
   * Function template for binding Java function to JavaScript environment synchronously.
   * params: (名称, 前缀, 参数列表)
   */
  static String PROMISE_ARRAY_TEMPLATE = "{0}: ({2}) => new Promise((resolve, reject) => resolve(eval({1}{0}.task.apply({1}{0}, [JSON.stringify('{'{2}'}')]))))";

  /**
   * Function template for binding Java function to JavaScript environment asynchronously.
   * params: (名称, 前缀)
   */
  static String ASYNC_PARAM_TEMPLATE = "{0}: (param) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify(param)]))";

  /**
   * Function template for binding Java function to JavaScript environment asynchronously.
   * params: (名称, 前缀)
   */
  static String ASYNC_NOARG_TEMPLATE = "{0}: () => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId,'''']))";

  /**
   * Function template for binding Java function to JavaScript environment asynchronously.
   * params: (名称, 前缀, 参数列表)
   */
  static String ASYNC_ARRAY_TEMPLATE = "{0}: ({2}) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify('{'{2}'}')]))";

  /**
   * Function template for returning result to JavaScript.
   * params: (taskId, result)
   */
  static String RETURN_TEMPLATE = "javascript:j000_async.ret(''{0}'', {1})";

  private static Gson gson;

  static {
    // sample async handler, not registered anywhere
    SdkCallHandler delayHandler = JsBridgeInjector::simulateDelay;
}

  /**
   * Builds heroJsBridge.js from the async helper and the bridge's bound functions.
   */
  private static WebResourceResponse buildBridgeScript(JsBridge host, WebView webView, String url) {
    // Any other URL yields null, so the WebView loads it normally.
    if (url.endsWith("heroJsBridge.js")) {
      StringBuilder sb = new StringBuilder();
      sb.append("const j000_async = {\n"
          + "  _serialNo: 0,\n"
          + "  _Prefix: '$',\n"
          + "  _genId: function () {\n"
          + "    this._serialNo++;\n"
          + "    const tag = window.performance.now().toString();\n"
          + "    return this._Prefix + this._serialNo + '_' + tag;\n"
          + "  },\n"
          + "  _waitPool: new Map(),\n"
          + "\n"
          + "  ret: function (cbId, ...result) { // 返回结果\n"
          + "    console.log('try return result for task=', cbId, ' value=', result);\n"
          + "    const cb = this._waitPool.get(cbId);\n"
          + "    if (cb) {\n"
          + "      this._waitPool.delete(cbId);\n"
          + "      cb.apply(cb, result);\n"
          + "      return true\n"
          + "    }\n"
          + "    return false\n"
          + "  },\n"
          + "  asyncCall: function (timeOut, task) {\n"
          + "    return new Promise((resolve, reject) => {\n"
          + "      const waitId = this._genId();\n"
          + "      console.log('try call for task=', waitId);\n"
          + "      this._waitPool.set(waitId, info => {\n"
          + "        window.clearTimeout(timeOutId);\n"
          + "        resolve(info);\n"
          + "      })\n"
          + "      const timeOutId = window.setTimeout(() => {\n"
          + "        this._waitPool.delete(waitId);\n"
          + "        reject('timeOut');\n"
          + "      }, timeOut*1000);\n"
          + "      task(waitId);\n"
          + "    })\n"
          + "  }\n"
          + "}")
          .append(";\n");

      sb.append("const heroJsBridge={\n");
      // host.name is inserted as a JavaScript expression, not as a quoted string.
      sb.append("  data:").append(host.name);

      String syncScripts = host.joinSyncScripts();
      // Empty script lists are skipped so no dangling comma is emitted.
      if (syncScripts.length() > 0) {
        sb.append(",\n").append(syncScripts);
      }

      String asyncScripts = host.joinInvokeScripts();
      if (asyncScripts.length() > 0) {
        sb.append(",\n").append(asyncScripts);
      }

      sb.append("\n}");

      String result = sb.toString();
      Logger.d(result);
      // getBytes() uses the platform default charset, which is UTF-8 on Android, matching the
      // declared encoding.
      return new WebResourceResponse("application/x-javascript", "UTF-8", new ByteArrayInputStream(result.getBytes()));
    }
    return null;
  }

  /**
   * Created lazily once; synchronized so concurrent callers share one instance.
   */
  public static synchronized Gson getGson() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson;
  }


  private static Object simulateDelay(JsBridge h, String n, String p) {
    try {
      Thread.sleep(8000);
      return "ok";
    } catch (InterruptedException e) {
      e.printStackTrace();
      return "failed";
    }
  }
}
