// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient: signs the device's app in to the configured Twitter app and makes it the active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.MessageDigest;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /** The stand-in answers authorize directly, so no activity result is pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The user id is derived from the consumer key and the app that signs in; token and secret from those and the time. */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        // Reports a missing config through callback.failure on the main thread; in Twitter Kit,
        // using the client before initialize throws IllegalStateException instead.
        if (Twitter.getConfig() == null || Twitter.getConfig().getAuthConfig() == null) {
            Twitter.record("authorize failed: not initialized");
            Twitter.post(() -> callback.failure(new TwitterException("Must initialize Twitter before using getInstance()")));
            return;
        }
        TwitterAuthConfig auth = Twitter.getConfig().getAuthConfig();
        String userHash = digest(auth.getConsumerKey() + ":" + activity.getPackageName());
        long userId = Long.parseLong(userHash.substring(0, 15), 16);
        long now = System.currentTimeMillis();
        TwitterAuthToken token = new TwitterAuthToken(userId + "-" + digest(auth.getConsumerKey() + ":" + userId + ":" + now).substring(0, 40),
                digest(auth.getConsumerSecret() + ":" + userId + ":" + now).substring(0, 45));
        final TwitterSession session = new TwitterSession(token, userId, "user" + userHash.substring(0, 8));
        // Signs in at once with no login screen; Twitter Kit opens the Twitter app or a web login
        // and finishes only through onActivityResult.
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        Twitter.record("authorize user=" + userId + " name=" + session.getUserName());
        Twitter.post(() -> callback.success(new Result<TwitterSession>(session)));
    }

    private static String digest(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new TwitterException(e.toString());
        }
    }
}
