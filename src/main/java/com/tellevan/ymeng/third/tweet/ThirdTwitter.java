/*
 * Adapts Twitter Kit login to the BaseThird channel model. init reads TWITTER_KEY and
 * TWITTER_SECRET from the supplied map and initializes Twitter only when both are present. login
 * then starts authorization with a lazily created TwitterAuthClient and reports the outcome to an
 * OnLoginListener. The authorization result comes back through the activity, so the host must
 * forward onActivityResult here for the callback to fire.
 */
package com.tellevan.ymeng.third.tweet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.utils.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class ThirdTwitter extends BaseThird {
    private static final String TAG = "glinksdk.plugin." + ThirdTwitter.class.getSimpleName();
    private String mConsumerKey;
    private String mConsumerSecret;
    /**
     * Created on the first login and reused after that; onActivityResult depends on it being
     * non-null.
     */
    private TwitterAuthClient mTwitterAuthClient;

    public ThirdTwitter(Activity activity) {
        super(activity);
    }

    public ThirdChannel getChannel() {
        return ThirdChannel.TWITTER;
    }

    public void init(Map<String, Object> params) {
        Logger.d(TAG, "twitter init");
        // A null map skips initialization without any log. Each missing key logs an error and
        // returns before Twitter.initialize is reached.
        if (params != null) {
            mConsumerKey = (String) params.get("TWITTER_KEY");
            if (TextUtils.isEmpty(mConsumerKey)) {
                Logger.e("未配置[TWITTER_KEY]");
                return;
            }
            // The key is already stored at this point. A missing secret therefore leaves
            // mConsumerKey set and mConsumerSecret empty, and login checks both and reports
            // failure.
            mConsumerSecret = (String) params.get("TWITTER_SECRET");
            if (TextUtils.isEmpty(mConsumerSecret)) {
                Logger.e("未配置[TWITTER_SECRET]");
                return;
            }
            TwitterConfig config = new TwitterConfig.Builder(mActivity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(mConsumerKey, mConsumerSecret))//pass the created app Consumer KEY and Secret
                    .debug(false)
                    .build();
            Twitter.initialize(config);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "twitter onActivityResult");
        // Only results whose request code matches the auth client's are passed on, so results
        // meant for other channels are ignored here.
        if (mTwitterAuthClient != null && requestCode == mTwitterAuthClient.getRequestCode()) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "twitter onDestroy");
    }

    public boolean isSessionValid() {
        // Always returns false, so this channel never reports an existing session.
        return false;
    }

    public void login(final OnLoginListener loginListener) {
        Logger.d(TAG, "twitter login");
        // Without both credentials, init never ran Twitter.initialize. Login therefore fails at
        // once with a message instead of calling the SDK.
        if (TextUtils.isEmpty(mConsumerKey) || TextUtils.isEmpty(mConsumerSecret)) {
            if (loginListener != null) {
                loginListener.onLoginFailed(getChannel(), "No config Twitter ConsumerKey or ConsumerSecret");
            }
            return;
        }
        if (null == mTwitterAuthClient) {
            mTwitterAuthClient = new TwitterAuthClient();
        }
        mTwitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                Logger.d(TAG, "twitter login success");
                // Maps the Twitter session to a LoginResult. The token becomes the access token,
                // the numeric user id becomes the openId string, the screen name becomes the
                // username, and the token secret goes into the extras under "tokenSecret".
                TwitterAuthToken authToken = twitterSessionResult.data.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                Logger.d(TAG, "Authorize success");
                if (loginListener != null) {
                    LoginResult loginResult = new LoginResult(getChannel());
                    loginResult.setAccessToken(token);
                    loginResult.setOpenId(String.valueOf(twitterSessionResult.data.getUserId()));
                    loginResult.setUsername(twitterSessionResult.data.getUserName());
                    loginResult.putExtra("tokenSecret", secret);
                    loginListener.onLoginSucceed(getChannel(), loginResult);
                }
            }

            @Override
            public void failure(TwitterException e) {
                Logger.d(TAG, "twitter login failure");
                Logger.d(TAG, "Authorize failure error:" + e.getMessage());
                if (loginListener != null) {
                    loginListener.onLoginFailed(getChannel(), e.getMessage());
                }
            }
        });
    }
}
