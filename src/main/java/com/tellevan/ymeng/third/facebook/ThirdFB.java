/*
 * Facebook login channel: init takes the app id from the params map, initialises the SDK, creates
 * a per-instance CallbackManager and clears any stored access token. login checks that an id was
 * configured, registers a callback on the LoginManager, then starts a read-permission login for
 * public_profile and email. The result comes back through onActivityResult, which the host must
 * forward. Success becomes a channel-tagged LoginResult with the token, the user id and, when
 * available, the profile name, and the SDK session is logged out after success or error.
 */
package com.tellevan.ymeng.third.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.utils.Logger;

import java.util.Arrays;
import java.util.Map;

public class ThirdFB extends BaseThird {

    private static final String TAG = "ymengsdk.plugin." + ThirdFB.class.getSimpleName();
    /**
     * Null until init sees a non-empty app id, which is why onActivityResult checks it before
     * forwarding.
     */
    private CallbackManager mCallbackManager;
    private String mAppId;

    public ThirdFB(Activity activity) {
        super(activity);
    }

    @Override
    public void login(OnLoginListener loginListener) {
        Logger.d(TAG, "login");
        // An empty id means init was not called, got null params or found no id, so
        // mCallbackManager is also unset; the listener is told of the failure and no login starts.
        if (TextUtils.isEmpty(mAppId)) {
            if (loginListener != null) {
                loginListener.onLoginFailed(ThirdChannel.FB, "Not set Facebook ApplicationId" );
            }
            return;
        }
        final OnLoginListener finalListener = loginListener;
        // The callback is registered on every login call, and none of its branches fire unless the
        // host routes onActivityResult through mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                String accessToken = result.getAccessToken().getToken();
                if (finalListener != null) {
                    Logger.d(TAG, "onSuccess AccessToken:" + accessToken);
                    com.tellevan.ymeng.third.domain.LoginResult res = new com.tellevan.ymeng.third.domain.LoginResult(getChannel());
                    res.setAccessToken(accessToken);
                    // The open id is read from the SDK's current token, which this login has just
                    // set, rather than from the result object.
                    res.setOpenId(AccessToken.getCurrentAccessToken().getUserId());
                    // The profile may still be null right after login, in which case the username
                    // stays unset.
                    Profile profile = Profile.getCurrentProfile();
                    if(profile != null) {
                        res.setUsername(profile.getName());
                    }
                    finalListener.onLoginSucceed(getChannel(), res);
                }
                // Logging out after delivering the result means the next login finds no current
                // token.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "onCancel");
                if (finalListener != null) {
                    finalListener.onLoginCancel(ThirdChannel.FB);
                }
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                Logger.d(TAG, "onError, e=" + e.getMessage());
                if (finalListener != null) {
                    finalListener.onLoginFailed(ThirdChannel.FB, e.getMessage());
                }
                LoginManager.getInstance().logOut();
            }
        });

        // A current token is logged out first; either way the read-permission login follows.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            LoginManager.getInstance().logInWithReadPermissions(mActivity,
                    Arrays.asList("public_profile", "email"));
        } else {
            Logger.d(TAG, "Already logined logout!");
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(mActivity,
                    Arrays.asList("public_profile", "email"));
        }
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.FB;
    }

    @Override
    public void init(Map<String, Object> params) {
        if (params != null) {
            mAppId = (String) params.get('F' + "B" + '_' + "A" + "P" + "P" + '_' + "I" + "D");
            if (TextUtils.isEmpty(mAppId)) {
                Logger.e("未配置[FB_APP_ID]");
                return;
            }
            FacebookSdk.setApplicationId(mAppId);
            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
            mCallbackManager = CallbackManager.Factory.create();
            // Clearing the stored token makes the first login start without a cached session.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }
}
