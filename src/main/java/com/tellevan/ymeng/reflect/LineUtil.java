/*
 * Looks up the optional ThirdLine integration class by name and returns it typed as a BaseThird
 * subclass, or null when it is absent; the cast is unchecked, and other errors also yield null.
 */
package com.tellevan.ymeng.reflect;

import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

public class LineUtil {
    private  static final String TAG=  "hgsdk."+LineUtil.class.getSimpleName();

    public static Class<? extends BaseThird> getThirdLine() {
        Class<? extends BaseThird> lineClass = null;
        try {
            Logger.d(TAG, "getThirdLine");
            lineClass = (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.line.ThirdLine");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdLine...return null");
            return null;
        } catch (Exception e) {
        }
        return lineClass;
    }
}
