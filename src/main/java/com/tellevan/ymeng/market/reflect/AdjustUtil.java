/*
 * Looks up the Adjust channel implementation by name at runtime, so the SDK works whether or not
 * that module is on the classpath.
 */
package com.tellevan.ymeng.market.reflect;

import com.tellevan.ymeng.market.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

public class AdjustUtil {
   private static final String TAG = "ymengsdk." + AdjustUtil.class.getSimpleName();

   public static Class<? extends BaseThird> getMarketThirdAdjust() {
      Class<? extends BaseThird> thirdAdjust = null;
      try {
         Logger.d(TAG, "getMarketThirdAdjust");
         // A missing class, or any other exception, leaves the result null.
         thirdAdjust = (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.market.adjust.ThirdMarketAdjust");
      } catch (ClassNotFoundException e) {
         Logger.d(TAG, "getThirdAdjust...return null");
      } catch (Exception e) {

      }
      return thirdAdjust;
   }

}
