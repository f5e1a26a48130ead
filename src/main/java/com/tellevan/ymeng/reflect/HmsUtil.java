/*
 * Resolves the optional HMS module classes by name and forwards initAGConnect to the module's
 * static helper; when a class is absent the getters return null and the call does nothing.
 */
package com.tellevan.ymeng.reflect;

import android.content.Context;

import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HmsUtil {
    private static final String TAG = "hgsdk." + HmsUtil.class.getSimpleName();

    public static Class<? extends BaseThird> getThirdHms() {
        Class<? extends BaseThird> curClass = null;
        try {
            Logger.d(TAG, "getThirdHms");
            // Returns from the try, so curClass is returned only when a non-ClassNotFound
            // exception is caught, and then it is null; the cast is unchecked.
            return (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.hms.ThirdHMS");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdHms...return null");
            return null;
        } catch (Exception e) {
        }
        return curClass;
    }

    /**
     * Returns the helper class whose static methods are invoked below, or null when it is missing.
     */
    public static Class<?> getThirdHmsUtil() {
        Class<?> curClassUtil = null;
        try {
            Logger.d(TAG, "getThirdHmsUtil");
            curClassUtil = Class.forName("com.tellevan.ymeng.third.hms.ThirdHmsUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdHmsUtil...return null");
            return null;
        } catch (Exception e) {
        }
        return curClassUtil;
    }

    /**
     * 初始化agc  hms
     */
    public static void initAGConnect(Context context) {
        try {
            Class<?> curClass = getThirdHmsUtil();
            if (curClass == null) {
                return;
            }
            // The module must declare a static initAGConnect(Context); any lookup or invocation
            // failure is printed and not reported to the caller.
            Method func = curClass.getDeclaredMethod("initAGConnect", Context.class);

            func.invoke(curClass, context);

        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
