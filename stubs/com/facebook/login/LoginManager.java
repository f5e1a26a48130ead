// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: signs the device's app in to the configured Facebook app and reports through the registered callback.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.math.BigInteger;
import java.util.Collection;

public class LoginManager {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback manager is ignored here; the Facebook SDK routes the login result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, "read", permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, "publish", permissions);
    }

    public void logOut() {
        if (AccessToken.getCurrentAccessToken() != null) {
            FacebookSdk.record("logOut " + AccessToken.getCurrentAccessToken().getUserId());
        }
        AccessToken.setCurrentAccessToken(null);
    }

    /** The user id is derived from the Facebook app and the app that signs in; the token from both and the time. */
    private void logIn(Activity activity, String kind, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        String appId = FacebookSdk.getApplicationId();
        if (!FacebookSdk.isInitialized() || appId == null || appId.isEmpty()) {
            FacebookSdk.record("logIn failed: SDK not initialized");
            FacebookSdk.post(() -> {
                if (cb != null) {
                    cb.onError(new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first."));
                }
            });
            return;
        }
        // No login screen or server is involved here; the Facebook SDK opens a login activity and
        // gets the token from Facebook.
        String userId = new BigInteger(FacebookSdk.digest(appId + ":" + activity.getPackageName()).substring(0, 13), 16).toString();
        long now = System.currentTimeMillis();
        String token = "EAA" + FacebookSdk.digest(appId + ":" + userId + ":" + permissions + ":" + now).substring(0, 40);
        final AccessToken accessToken = new AccessToken(token, userId, now + TOKEN_LIFETIME_MS);
        AccessToken.setCurrentAccessToken(accessToken);
        FacebookSdk.record("logIn " + kind + " " + permissions + " app=" + appId + " user=" + userId);
        FacebookSdk.post(() -> {
            if (cb != null) {
                cb.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
