/*
 * Dispatches synchronous calls from a web page, whose argument is a JSON object with a method_name
 * and an optional params object. "cancelSuccess" sets a shared static flag. A later "close" then
 * clears the stored login, finishes the CustomWebActivity host with RESULT_OK and notifies the
 * delete-account listener; without the flag, "close" just finishes that host. "buriedPoint"
 * forwards an event name and optional success and reason values to DataAnalyzeUtils.
 */
package com.tellevan.ymeng.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tellevan.ymeng.CustomWebActivity;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.utils.ErrorUtils;
import com.tellevan.ymeng.utils.JsonUtils;
import com.tellevan.ymeng.utils.Logger;

import org.json.JSONObject;

/**
 * js本地调用 网页功能分发器
 * method_name 对应处理逻辑
 */
public class SdkMethodInvoker {
  public static String[] SDK_METHOD_KEYS = {"method_name", "params"};

  /**
   * The flag is static, so it is shared by every bridge and stays set until a "close" arrives.
   */
  public static boolean deleteAccountPending = false;

  public static Object invokeSdkMethod(JsBridge h, String n, String p) {
    try {
      Logger.d("invokeSdkMethodNew");
      JSONObject json = JsonUtils.toJsonObject(p);
      if (json == null) {
        // Text that does not parse to a JSON object returns "Invalid"; every other path, including
        // caught exceptions, returns "ok".
        return "Invalid";
      }
      Logger.d("invokeSdkMethod json: " + p);
      // optString gives an empty string when method_name is missing, which falls through to the
      // default case.
      String method = json.optString("method_name");
      JSONObject params = json.optJSONObject("params");
      switch (method) {
        case "close":
          //网页关闭
          if (deleteAccountPending) {
            //在注销
            deleteAccountPending = false;

            //清除登录信息
            Global.getInstance().setLoginResult(null);
            if (h.getHost() instanceof CustomWebActivity) {
              //返回  回调
              ((CustomWebActivity) h.getHost()).setResult(Activity.RESULT_OK);
              ((CustomWebActivity) h.getHost()).finish();
            }

            // This runs outside the host check, so the listener is notified even when the host is
            // not a CustomWebActivity.
            Global.getInstance().noticeOnDeleteAccountListener();

          } else {
            if (h.getHost() instanceof CustomWebActivity) {
              deleteAccountPending = false;
              ((CustomWebActivity) h.getHost()).finish();
            }
          }
          break;
        case "cancelSuccess":
          deleteAccountPending = true;
          break;
        case "buriedPoint":
          if (h.getHost() instanceof CustomWebActivity) {
            if (params != null) {
              String event = params.optString("event");
              final JSONObject eventParams = params.optJSONObject("params");
              // An event with no name is dropped; a missing is_success or reason becomes an empty
              // string through optString.
              if (TextUtils.isEmpty(event)) break;
              if (eventParams != null) {
                //有失败原因
                String isSuccess = eventParams.optString("is_success");
                String failReason = eventParams.optString("reason");
                DataAnalyzeUtils.buriedPoint((Context) h.getHost(), event, "0", isSuccess, failReason);
              } else {
                //无失败原因
                DataAnalyzeUtils.buriedPoint((Context) h.getHost(), event, "0", "", "");
              }

            }
          }
          break;

        default:
          //未知情况

          break;
      }


    } catch (Exception e) {
      ErrorUtils.printExceptionInfo(e);
    }

    return "ok";
  }

}
