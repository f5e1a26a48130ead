// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: posts the content for the user and reports through the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Links go through the web dialog; photos and videos need the Facebook app on the device. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (contentType == ShareLinkContent.class) {
            return true;
        }
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The callback manager is ignored here; the Facebook SDK delivers results through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final FacebookCallback<Sharer.Result> cb = callback;
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.record("ShareDialog failed: SDK not initialized");
            FacebookSdk.post(() -> {
                if (cb != null) {
                    cb.onError(new FacebookException("The SDK has not been initialized"));
                }
            });
            return;
        }
        // Succeeds at once with a locally hashed post id; the Facebook SDK shows a dialog and
        // reports what the user does.
        final String postId = FacebookSdk.digest(FacebookSdk.getApplicationId() + ":" + activity.getPackageName()
                + ":" + content + ":" + System.currentTimeMillis()).substring(0, 16);
        FacebookSdk.record("ShareDialog " + content + " post=" + postId);
        FacebookSdk.post(() -> {
            if (cb != null) {
                cb.onSuccess(new Sharer.Result(postId));
            }
        });
    }
}
