/*
 * Static helpers for sharing an image to Twitter through the Twitter Kit composer. init configures
 * the SDK with a key and secret and remembers the activity that TweetReceiver later uses for
 * toasts. twitterShare checks for an active session and, when none exists, first authorizes
 * through a shared TwitterAuthClient. It then calls shareTextImage, which saves the bitmap to the
 * gallery and opens the composer. Every method catches exceptions and only logs them or shows a
 * toast.
 */
package com.tellevan.ymeng.third.tweet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.util.Calendar;

public class TweetComposerUtils {
    private static final String TAG = "glinksdk." + TweetComposerUtils.class.getSimpleName();
    /**
     * Static and created lazily by twitterShare; onActivityResult forwards to it only once it
     * exists.
     */
    private static TwitterAuthClient mTwitterAuthClient;
    /**
     * Set only by init and read by TweetReceiver, which needs an activity to build its toasts.
     */
    public static Activity sInitActivity;

    /**
     * 推特SDK初始化
     */
    public static void init(Activity activity, String key, String secret) {
        try {
            Logger.d(TAG, "init key:" + key);
            // An empty key or secret logs and returns before the activity is stored or the SDK is
            // initialized.
            if (TextUtils.isEmpty(key)) {
                Logger.e(TAG, "init 未配置[" + key + "]");
                return;
            }
            if (TextUtils.isEmpty(secret)) {
                Logger.e(TAG, "init 未配置[" + secret + "]");
                return;
            }
            sInitActivity = activity;
            TwitterConfig config = new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(key, secret))//pass the created app Consumer KEY and Secret
                    .debug(false)
                    .build();
            Twitter.initialize(config);
        } catch (Exception e) {
            Logger.d(TAG, "init ex:" + e.getMessage());
        }
    }

    public static void shareTextImage(Activity activity, String text, Bitmap tweetImage) {
        try {
            Logger.d(TAG, "shareTextImage activity:" + activity);
            // Writes the bitmap into the shared MediaStore so the composer gets a content Uri.
            // Each share adds a new gallery entry titled "IMG_" plus the current time. If
            // insertImage returns null, Uri.parse throws and the share ends with a failure toast.
            Uri screenshotUri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), tweetImage, "IMG_" + Calendar.getInstance().getTime(), ""));
            // The session can be null here when shareTextImage is called directly, and it is
            // passed to the composer builder as it is.
            final TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager()
                    .getActiveSession();
            activity.startActivity(new ComposerActivity.Builder(activity)
                    .session(twitterSession)
                    .image(screenshotUri)
                    .text(text)
                    .createIntent());
        } catch (Exception e) {
            Logger.d(TAG, "shareTextImage ex:" + e.getMessage());
            // Any failure in saving the image, reading the session or starting the composer ends
            // here with a share-failed toast.
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_failed)), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 将授权页面的返回结果转交给推特授权客户端
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Logger.d(TAG, "onActivityResult");
            // Without this forwarding from the host activity, the authorization started in
            // twitterShare never reaches its success or failure callback.
            if (mTwitterAuthClient != null && requestCode == mTwitterAuthClient.getRequestCode()) {
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.d(TAG, "onActivityResult ex:" + e.getMessage());
        }
    }

    public static void twitterShare(Activity activity, Bitmap bitmap) {
        try {
            Logger.d(TAG, "twitterShare");
            // With an active session the image is shared at once. Otherwise authorization runs
            // first, and sharing continues only in its success callback.
            final TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
            if (twitterSession == null) {
                Logger.d(TAG, "twitterShare session is null");
                if (null == mTwitterAuthClient) {
                    mTwitterAuthClient = new TwitterAuthClient();
                }
                mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> twitterSessionResult) {
                        Logger.d(TAG, "twitterShare Authorize success");
                        // The text is always empty on this path, so the composer opens with just
                        // the image.
                        shareTextImage(activity, "", bitmap);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        Logger.d(TAG, "twitterShare Authorize failure error:" + e.getMessage());
                        // An authorization failure shows a login-failed toast, and nothing is
                        // shared.
                        CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_twitter_login_failed)), Toast.LENGTH_SHORT);
                    }
                });
            } else {
                shareTextImage(activity, "", bitmap);
            }
        } catch (Exception e) {
            Logger.d(TAG, "twitterShare ex:" + e.getMessage());
        }
    }
}
