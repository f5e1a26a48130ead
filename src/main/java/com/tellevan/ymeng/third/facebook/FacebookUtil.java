/*
 * Wraps Facebook sharing of links, photos and videos behind static methods that use one shared
 * CallbackManager. Each share method first builds its result callback, which initialises the SDK
 * on first use from the app id in the global third-party config. Success, error and cancel all
 * collapse to one boolean on the FBShareListener. Photo and video shares use the share dialog when
 * it can be shown; otherwise they make sure there is a current access token, logging in with
 * publish permission if needed, before falling back to ShareApi. The host activity must forward
 * its results to onActivityResult so that dialog and login callbacks are delivered.
 */
package com.tellevan.ymeng.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.tellevan.ymeng.FBShareListener;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.utils.Logger;

import java.util.Collections;

/**
 * 封装Facebook分享功能
 */

public class FacebookUtil {

    /**
     * Master switch checked by isEnabled and init; when it is false, the SDK is never initialised
     * here.
     */
    static final boolean ENABLED = true;
    private static final int KEEP_ALIVE = 1;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Created once in init and shared by every dialog and login callback registered here; it stays
     * null until init succeeds.
     */
    private static CallbackManager callbackManager;
    /**
     * Set only after a successful init, so a missing app id leaves it false and each later share
     * tries init again.
     */
    private static boolean isInit = false;

    public static boolean isEnabled() {
        // True only when the switch is on and the third-party config holds a non-null entry under
        // the key that init also passes to FacebookSdk.setApplicationId.
        return ENABLED && Global.getInstance().getThirdConfig().get('F' + "B" + '_' + "A" + "P" + "P" + '_' + "I" + "D")
                != null;
    }

    private static void checkInit(Context context) {
        if(isInit) {
            return;
        }
        init(context, null);
    }

    private static FacebookCallback<Sharer.Result> callback(final Context context, final FBShareListener listener) {
        // Initialisation happens here, before any caller touches callbackManager, so every share
        // method must build its callback before registering with a dialog.
        checkInit(context);

        return new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("facebook linkShare success:" + result.toString());
                if(listener != null) {
                    listener.onShareCallBack(true);
                }
            }

            @Override
            public void onError(FacebookException e) {
                Logger.d("facebook linkShare error:" + e.toString());
                if(listener != null) {
                    listener.onShareCallBack(false);
                }
            }

            @Override
            public void onCancel() {
                Logger.d("facebook linkShare cancel");
                if(listener != null) {
                    listener.onShareCallBack(false);
                }
            }
        };
    }

    private static void init(Context context, Bundle savedInstanceState) {
        if(isInit) {
            return;
        }
        String fbAppId = (String)Global.getInstance().getThirdConfig().get('F' + "B" + '_' + "A" + "P" + "P" + '_' + "I" + "D");
        if(!ENABLED || fbAppId == null) {
            return;
        }
        // The id is set before sdkInitialize so that the SDK starts with the configured app id.
        FacebookSdk.setApplicationId(fbAppId);
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        Logger.d("appId :" + FacebookSdk.getApplicationId());
        callbackManager = CallbackManager.Factory.create();
        // Any login left from an earlier session is cleared once at startup, so a share that needs
        // a token goes through a fresh login.
        LoginManager.getInstance().logOut();
        isInit = true;
    }

    /**
     * 更多分享参考：
     * https://developers.facebook.com/docs/sharing/android#share-photo-content
     */

    public static void openFBShareLink(final Activity activity, String contentUrl, String imageUrl, String contentDescription, String quote, final FBShareListener listener) {
        // Building the callback first runs checkInit, which creates callbackManager before the
        // dialog registers with it.
        FacebookCallback<Sharer.Result> facebookCallback = callback(activity, listener);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .build();

        // With no dialog available, the link is posted through ShareApi with the same callback;
        // unlike photo and video, no login check is made first.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog dialog = new ShareDialog(activity);
            dialog.registerCallback(callbackManager, facebookCallback);
            dialog.show(content);
        } else {
            ShareApi.share(content, facebookCallback);
        }
    }

    public static void openFBSharePhoto(final Activity activity, final Bitmap image, final FBShareListener listener) {
        final FacebookCallback facebookCallback = callback(activity, listener);
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // Photo 1
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image)
                        .build();
                ShareDialog dialog = new ShareDialog(activity);
                dialog.registerCallback(callbackManager, facebookCallback);

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                // The dialog is checked again inside the action because the action can also run
                // after a login, where ShareApi then posts the photo using the new token.
                if(ShareDialog.canShow(SharePhotoContent.class)) {
                    dialog.show(content);
                } else {
                    ShareApi.share(content, facebookCallback);
                }
            }
        };
        // If the dialog is available the action runs at once; otherwise a token is ensured first
        // so that the ShareApi fallback inside the action can post.
        if(ShareDialog.canShow(SharePhotoContent.class)) {
            action.run();
            return;
        }
        checkShareNeedLogin(activity, action, listener);
    }

    private static void checkShareNeedLogin(final Activity activity, final Runnable action, final FBShareListener listener) {
        // Only a missing token triggers a login; a present token, expired or not, goes straight to
        // the action.
        if(AccessToken.getCurrentAccessToken() == null) {
            final LoginManager loginManager = LoginManager.getInstance();
            // The login outcome reaches this callback only through callbackManager, that is, once
            // the host forwards its activity result to onActivityResult.
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    // A successful login continues with the original share; cancel and error end
                    // the share by reporting false to the listener.
                    action.run();
                }

                @Override
                public void onCancel() {
                    if(listener != null) {
                        listener.onShareCallBack(false);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if(listener != null) {
                        listener.onShareCallBack(false);
                    }
                }
            });
            loginManager.logInWithPublishPermissions(activity, Collections.singletonList("publish_actions"));
        } else {
            action.run();
        }
    }

    public static void openFBShareVideo(final Activity activity, final Uri videoFileUri, final FBShareListener listener) {
        final FacebookCallback facebookCallback = callback(activity, listener);
        Runnable action = new Runnable() {
            @Override
            public void run() {

                ShareVideo shareVideo = new ShareVideo.Builder()
                        .setLocalUrl(videoFileUri)
                        .build();
                ShareVideoContent content = new ShareVideoContent.Builder()
                        .setVideo(shareVideo)
                        .build();
                if(ShareDialog.canShow(ShareVideoContent.class)) {
                    ShareDialog dialog = new ShareDialog(activity);
                    dialog.registerCallback(callbackManager, facebookCallback);
                    dialog.show(content);
                } else {
                    ShareApi.share(content, facebookCallback);
                }
            }
        };
        // Same flow as the photo share: show the dialog now if possible, otherwise ensure a token
        // before running the action.
        if(ShareDialog.canShow(ShareVideoContent.class)) {
            action.run();
            return;
        }
        checkShareNeedLogin(activity, action, listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Exceptions from forwarding, including a call made before init has created
            // callbackManager, are printed instead of reaching the host activity.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
