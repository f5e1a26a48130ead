/*
 * Finds the Facebook channel implementation by class name at runtime, so the module can be left
 * out of a build.
 */
package com.tellevan.ymeng.market.reflect;

import com.tellevan.ymeng.market.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

public class FacebookUtil {
   private static final String TAG = "ymengsdk." + FacebookUtil.class.getSimpleName();

   public static Class<? extends BaseThird> getMarketThirdFacebook() {
      Class<? extends BaseThird> thirdFB = null;
      try {
         Logger.d(TAG, "getMarketThirdFacebook");
         // If the class cannot be loaded or anything else throws, null is returned.
         thirdFB = (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.market.facebook.ThirdMarketFacebook");
      } catch (ClassNotFoundException e) {
         Logger.d(TAG, "getThirdFB...return null");
      } catch (Exception e) {

      }
      return thirdFB;
   }
}
