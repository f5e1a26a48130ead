/*
 * Loads the Firebase channel implementation by name at runtime, letting the SDK run whether or not
 * that module is packaged.
 */
package com.tellevan.ymeng.market.reflect;

import com.tellevan.ymeng.market.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

public class FirebaseUtil  {
   private static final String TAG = "ymengsdk." + FirebaseUtil.class.getSimpleName();

   public static Class<? extends BaseThird> getMarketThirdFirebase() {
      Class<? extends BaseThird> thirdFirebase = null;
      try {
         Logger.d(TAG, "getMarketThirdFirebase");
         // ClassNotFoundException or any other exception leaves the returned class null.
         thirdFirebase = (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.market.firebase.ThirdMarketFirebase");
      } catch (ClassNotFoundException e) {
         Logger.d(TAG, "getThirdFirebase...return null");
      } catch (Exception e) {

      }
      return thirdFirebase;
   }
}
