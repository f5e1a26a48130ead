/*
 * Sends app analytics to the TikTok Business SDK as one channel of the market layer. init reads
 * the app id from the config map and starts the SDK. sendEvent turns a Bundle into a JSON object
 * before tracking it, and logPurchase builds purchase properties from a single item. Every SDK
 * call sits in a try block, so an exception is only logged and never reaches the caller.
 */
package com.tellevan.ymeng.market.tiktok;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellevan.ymeng.market.third.BaseThird;
import com.tellevan.ymeng.market.third.MarketGlobal;
import com.tellevan.ymeng.market.third.ThirdMarketChannel;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.StringUtils;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.TTPurchaseItem;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdMarketTiktok extends BaseThird {

  public ThirdMarketTiktok(Context context) {
    super(context);
  }

  @Override
  protected void init(Map<String, Object> map) {
    try {
      Application application = MarketGlobal.getInstance().getApplication();
      Object tiktokAppid = null;
      if (map != null) {
        tiktokAppid = map.get("tiktok_appid");
      }
      String tiktokAppidValue = null;
      if (tiktokAppid instanceof String) {
        tiktokAppidValue = (String) tiktokAppid;
      }

      if (StringUtils.isBlank(tiktokAppidValue)) {
        Logger.e("Not config tiktok app id");
        return;
      }

      TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(application)
          .setAppId(tiktokAppidValue);

      TikTokBusinessSdk.initializeSdk(ttConfig);
    } catch (Exception e) {
      Logger.d("ThirdMarketTiktok init exception " + e.toString());
    }
  }

  /**
   * Logs the event name and the bundle, then tracks the event with the properties from getJson. A
   * null bundle is tracked with null properties.
   */
  @Override
  public void sendEvent(String event, Bundle bundle) {
    try {
      Logger.d("send tiktok event: eventname=" + event + ", event=" + (bundle == null ? "null"
          : bundle.toString()));
      TikTokBusinessSdk.trackEvent(event, getJson(bundle));
    } catch (Exception e) {
      Logger.d("ThirdMarketTiktok sendEvent exception " + e.toString());
    }
  }

  /**
   * Copies each bundle entry into a JSON object, passing values through JSONObject.wrap so that
   * arrays, collections and maps become JSON values. If put throws for a key, for example on a NaN
   * double, that key is logged and skipped and the rest are still copied. Example: a bundle with
   * level=3 and name="a" gives {"level":3,"name":"a"}.
   */
  private JSONObject getJson(Bundle bundle) {
    if (bundle == null) {
      return null;
    }

    JSONObject jsonObject = new JSONObject();
    Set<String> keys = bundle.keySet();
    for (String key : keys) {
      try {
        jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
      } catch (JSONException e) {
        Logger.d("ThirdMarketTiktok getJson exception " + e.toString());
        e.printStackTrace();
      }
    }
    return jsonObject;
  }

  @Override
  public void sendEvent(String event, Double value, Bundle params) {

  }

  @Override
  public ThirdMarketChannel getChannel() {
    return ThirdMarketChannel.TIKTOK;
  }

  /**
   * Tracks a purchase under the caller's event name. The properties are built from the given
   * currency and one TTPurchaseItem made of the value, a count of 1, the fixed text "logPurchase"
   * and the order id.
   */
  @Override
  public void logPurchase(String eventName, String orderId, double value, String currency) {
    try {
      TikTokBusinessSdk.trackEvent(eventName,
          TTPurchaseItem.buildPurchaseProperties(currency, new TTPurchaseItem(value, 1, "logPurchase",
              orderId)));
    } catch (Exception e) {
      Logger.d("ThirdMarketTiktok logPurchase exception " + e.toString());
    }
  }

  @Override
  public void logPurchase(String orderId, double value, String currency) {
  }

  @Override public void onCreate(Activity activity, Bundle savedInstanceState) {

  }

  @Override public void onStart(Activity activity) {

  }

  @Override public void onResume(Activity activity) {

  }

  @Override public void onPause(Activity activity) {

  }

  @Override public void onStop(Activity activity) {

  }

  @Override public void onNewIntent(Activity activity, Intent intent) {

  }

  @Override public void onRestart(Activity activity) {

  }

  @Override public void onDestroy(Activity activity) {

  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

  }

  @Override public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

  }
}
