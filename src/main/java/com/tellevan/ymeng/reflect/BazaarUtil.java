/*
 * Looks up the optional ThirdBazaar integration class by name, typed as a BaseThird subclass, or
 * returns null when it is absent from the build.
 */
package com.tellevan.ymeng.reflect;

import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

public class BazaarUtil {
    private  static final String TAG=  "hgsdk."+BazaarUtil.class.getSimpleName();

    public static Class<? extends BaseThird> getThirdBazaar() {
        Class<? extends BaseThird> bazaarClass = null;
        try {
            Logger.d(TAG, "getThirdBazaar");
            bazaarClass = (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.bazaar.ThirdBazaar");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdBazaar...return null");
            return null;
        } catch (Exception e) {
        }
        return bazaarClass;
    }
}
