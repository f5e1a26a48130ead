/*
 * Resolves the TikTok channel implementation through reflection at runtime, so the SDK still runs
 * when that module is absent.
 */
package com.tellevan.ymeng.market.reflect;

import com.tellevan.ymeng.market.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

public class TiktokUtil {
   private static final String TAG = "ymengsdk." + TiktokUtil.class.getSimpleName();

   public static Class<? extends BaseThird> getMarketThirdTiktok() {
      Class<? extends BaseThird> thirdTiktok = null;
      try {
         Logger.d(TAG, "getMarketThirdTiktok");
         // Any failure to load the class, of any kind, results in null.
         thirdTiktok = (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.market.tiktok.ThirdMarketTiktok");
      } catch (ClassNotFoundException e) {
         Logger.d(TAG, "getMarketThirdTiktok...return null");
      } catch (Exception e) {

      }
      return thirdTiktok;
   }
}
