/*
 * Forwards activity results and share requests to an optional Facebook module that is loaded by
 * class name, so the SDK compiles and runs without it. Each forwarding method resolves the
 * module's utility class afresh, looks up a declared static method with a fixed signature and
 * invokes it. When the class is absent the call silently does nothing, and reflection or callee
 * exceptions are only printed.
 */
package com.tellevan.ymeng.reflect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tellevan.ymeng.FBShareListener;
import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FBUtil {
    private static final String TAG = "hgsdk." + FBUtil.class.getSimpleName();

    /**
     * Returns the module's utility class, or null when it is not in the build; other load errors
     * also leave null.
     */
    public static Class<?> getFacebookUtil() {
        Class<?> clasUtil = null;
        try {
            Logger.d(TAG, "getFacebookUtil");
            clasUtil = Class.forName("com.tellevan.ymeng.third.facebook.FacebookUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getFacebookUtil...return null");
            return null;
        } catch (Exception e) {
        }
        return clasUtil;
    }

    /**
     * Resolves the module's BaseThird implementation; the cast is unchecked, so the type is not
     * verified here.
     */
    public static Class<? extends BaseThird> getThirdFB() {
        Class<? extends BaseThird> facebookClass = null;
        try {
            Logger.d(TAG, "getThirdFB");
            facebookClass = (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.facebook.ThirdFB");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdFB...return null");
            return null;
        } catch (Exception e) {
        }
        return facebookClass;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Class<?> curClass = getFacebookUtil();
            if (curClass == null) {
                return;
            }
            // getDeclaredMethod needs the exact parameter types, so int.class is used and not
            // Integer.class; any signature change in the module makes this throw
            // NoSuchMethodException.
            Method func = curClass.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);

            // The class object is passed as receiver, which Method.invoke ignores for static
            // methods, so the target must be static.
            func.invoke(curClass, requestCode, resultCode, data);

        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            // Exceptions from inside the module arrive wrapped here; the caller gets no signal of
            // any failure.
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FB分享超链接
     *
     * @param context      分享时依赖的activity
     * @param shareUrl     分享的超链接地址
     * @param listener     分享结果回调
     */
    public static void openFBShareLink(Activity context,
                                       String shareUrl,
                                       String title,
                                       String subTitle,
                                       String previewPhoto,
                                       FBShareListener listener) {
        // The listener is handed to the module, so its callbacks come from there; when the module
        // is missing it is never called.
        try {
            Class<?> curClass = getFacebookUtil();
            if (curClass == null) {
                return;
            }
            // The six parameter types must match the module's declaration in this order.
            Method func = curClass.getDeclaredMethod("openFBShareLink", Activity.class, String.class, String.class, String.class, String.class, FBShareListener.class);

            func.invoke(curClass, context, shareUrl, title, subTitle, previewPhoto, listener);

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

    /**
     * 分享图片
     */
    public static void openFBSharePhoto(Activity context,
                                        Bitmap bitmap,
                                        FBShareListener listener) {
        // Same forwarding pattern as openFBShareLink, with a Bitmap in place of the link fields.
        try {
            Class<?> curClass = getFacebookUtil();
            if (curClass == null) {
                return;
            }
            Method func = curClass.getDeclaredMethod("openFBSharePhoto", Activity.class, Bitmap.class, FBShareListener.class);

            func.invoke(curClass, context, bitmap, listener);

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

    /**
     * 分享视频
     */
    public static void openFBShareVideo(Activity context,
                                        Uri videoUri,
                                        FBShareListener listener) {
        // As with the photo share, a missing module means the listener is never called.
        try {
            Class<?> curClass = getFacebookUtil();
            if (curClass == null) {
                return;
            }
            Method func = curClass.getDeclaredMethod("openFBShareVideo", Activity.class, Uri.class, FBShareListener.class);

            func.invoke(curClass, context, videoUri, listener);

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
