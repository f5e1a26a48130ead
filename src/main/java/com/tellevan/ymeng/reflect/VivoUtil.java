/*
 * Reaches the optional Vivo module only by reflection, so this code runs whether or not that
 * module is packaged. getThirdVivo and getThirdVivoUtil load classes by name and return null when
 * they are absent. initVivoSdk forwards the app id to the utility class's static
 * initVivoSdk(Context, String), and does nothing if the class is missing.
 */
package com.tellevan.ymeng.reflect;

import android.content.Context;

import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VivoUtil {
    private static final String TAG = "hgsdk." + VivoUtil.class.getSimpleName();

    public static Class<? extends BaseThird> getThirdVivo(){
        try{
            Logger.d(TAG, "getThirdVivo");
            // The unchecked cast does not confirm that the class extends BaseThird. Exceptions
            // other than ClassNotFoundException also produce null, but silently.
            return (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.vivo.ThirdVivo");
        }catch (ClassNotFoundException e){
            Logger.d(TAG, "getThirdVivo...return null");
            return null;
        }catch (Exception e){
        }
        return null;
    }

    public static Class<?> getThirdVivoUtil(){
        try{
            Logger.d(TAG, "getThirdVivoUtil");
            return Class.forName("com.tellevan.ymeng.third.vivo.ThirdVivoUtil");
        }catch (ClassNotFoundException e){
            Logger.d(TAG, "getThirdVivoUtil...return null");
            return null;
        }catch (Exception e){
        }
        return null;
    }

    public static void initVivoSdk(Context context, String appId){
        try {
            Logger.d(TAG, "initVivoSdk");
            Class<?> ThirdVivoUtilClass = getThirdVivoUtil();
            if(ThirdVivoUtilClass == null){
                return;
            }
            // Only a method declared directly on that class with exactly (Context, String)
            // parameters matches. Invoke ignores the class object passed as receiver, so the
            // target must be static.
            Method method = ThirdVivoUtilClass.getDeclaredMethod("initVivoSdk", Context.class, String.class);
            // Errors thrown inside the module's initVivoSdk come back wrapped in
            // InvocationTargetException and, like all failures here, are printed and swallowed.
            method.invoke(ThirdVivoUtilClass, context, appId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
