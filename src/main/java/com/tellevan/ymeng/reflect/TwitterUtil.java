/*
 * Wraps the optional Twitter module behind reflection, so sharing code can call it whether or not
 * that module is present. getTweetComposerUtils loads the composer utility class by name. init,
 * onActivityResult and twitterShare each look up a static method of the same name on that class
 * and invoke it with their arguments. When the class is missing, each of the three returns without
 * doing anything. Every reflective failure is printed and swallowed, so callers never see an
 * exception.
 */
package com.tellevan.ymeng.reflect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TwitterUtil {

    private static final String TAG = "hgsdk." + TwitterUtil.class.getSimpleName();

    public static Class<? extends BaseThird> getThirdTwitter(){
        try{
            Logger.d(TAG, "getThirdTwitter");
            // The generic cast is unchecked, so the loaded class is not verified to extend
            // BaseThird. Any failure other than ClassNotFoundException also yields null, without
            // logging.
            return (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.tweet.ThirdTwitter");
        }catch (ClassNotFoundException e){
            Logger.d(TAG, "getThirdTwitter...return null");
            return null;
        }catch (Exception e){
        }
        return null;
    }

    public static Class<?> getTweetComposerUtils(){
        try{
            Logger.d(TAG, "getTweetComposerUtils");
            // The class is looked up again on every call, and null means the Twitter module is not
            // packaged.
            return Class.forName("com.tellevan.ymeng.third.tweet.TweetComposerUtils");
        }catch (ClassNotFoundException e){
            Logger.d(TAG, "getTweetComposerUtils...return null");
            return null;
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Passes the consumer key and secret to the module's static init. Exceptions thrown inside
     * that init arrive wrapped in InvocationTargetException and are only printed.
     */
    public static void init(Activity activity, String consumerKey, String consumerSecret){
        try {
            Class<?> TweetComposerUtilsClass = getTweetComposerUtils();
            if(TweetComposerUtilsClass == null){
                return;
            }
            Method method = TweetComposerUtilsClass.getDeclaredMethod("init", Activity.class, String.class, String.class);
            // Because the method is static, invoke ignores the receiver argument.
            // getDeclaredMethod needs exactly these parameter types, with primitive int where the
            // target declares int.
            method.invoke(TweetComposerUtilsClass, activity, consumerKey, consumerSecret);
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

    /**
     * Forwards every activity result unfiltered. Request-code matching, if any, is left to the
     * module's own method.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        try {
            Class<?> TweetComposerUtilsClass = getTweetComposerUtils();
            if(TweetComposerUtilsClass == null){
                return;
            }
            // int.class is used rather than Integer.class, because the lookup must match the
            // primitive parameters of the target method.
            Method method = TweetComposerUtilsClass.getDeclaredMethod("onActivityResult", Activity.class, int.class, int.class, Intent.class);
            method.invoke(TweetComposerUtilsClass, activity, requestCode, resultCode, data);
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

    /**
     * One catch covers lookup, access and invocation failures here. The message is written to the
     * Android log as well as printed.
     */
    public static void twitterShare(Activity activity, Bitmap bitmap) {
        try {
            Class<?> TweetComposerUtilsClass = getTweetComposerUtils();
            if(TweetComposerUtilsClass == null){
                return;
            }
            Method method = TweetComposerUtilsClass.getDeclaredMethod("twitterShare", Activity.class, Bitmap.class);
            method.invoke(TweetComposerUtilsClass, activity, bitmap);
        } catch (Exception e) {
            Log.d(TAG, "twitterShare...ex:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
