/*
 * Reaches the optional OPPO module only by reflection, so this code runs whether or not that
 * module is packaged. The getters load classes by name and return null when a class is absent.
 * initOPPO looks up the utility class and calls its static initOPPO(Context, String), and does
 * nothing when that class is missing.
 */
package com.tellevan.ymeng.reflect;

import android.content.Context;

import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OPPOUtil {
    private static final String TAG = "hgsdk." + OPPOUtil.class.getSimpleName();

    public static Class<? extends BaseThird> getThirdOPPO(){
        try{
            Logger.d(TAG, "getThirdOPPO");
            // The generic cast is unchecked, so nothing confirms that the loaded class extends
            // BaseThird. Other exceptions fall to the empty catch and also give null, without a
            // log line.
            return (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.oppo.ThirdOPPO");
        }catch (ClassNotFoundException e){
            Logger.d(TAG, "getThirdOPPO...return null");
            return null;
        }catch (Exception e){
        }
        return null;
    }

    public static Class<?> getThirdOPPOUtil(){
        try{
            Logger.d(TAG, "getThirdOPPOUtil");
            return Class.forName("com.tellevan.ymeng.third.oppo.ThirdOPPOUtil");
        }catch (ClassNotFoundException e){
            Logger.d(TAG, "getThirdOPPOUtil...return null");
            return null;
        }catch (Exception e){
        }
        return null;
    }

    public static void initOPPO(Context context, String isSandbox){
        try {
            Logger.d(TAG, "initOPPO");
            Class<?> ThirdOPPOUtilClass = getThirdOPPOUtil();
            if(ThirdOPPOUtilClass == null){
                return;
            }
            // getDeclaredMethod matches only a method declared on that class with exactly these
            // parameter types. Invoke ignores the class object passed as receiver, so the target
            // must be static.
            Method method = ThirdOPPOUtilClass.getDeclaredMethod("initOPPO", Context.class, String.class);
            // Exceptions thrown inside initOPPO arrive wrapped in InvocationTargetException. Like
            // every other failure here, they are printed and swallowed and never reach the caller.
            method.invoke(ThirdOPPOUtilClass, context, isSandbox);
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
