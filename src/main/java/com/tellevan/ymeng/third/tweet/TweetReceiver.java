/*
 * Receives the composer's upload broadcasts and shows a toast on the activity stored by
 * TweetComposerUtils.init. The UPLOAD_SUCCESS action gives a success toast, and any other action
 * gives a failure toast.
 */
package com.tellevan.ymeng.third.tweet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;

public class TweetReceiver extends BroadcastReceiver {
    private static final String TAG = "glinksdk." + TweetReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.d(TAG, "TweetReceiver onReceive");
            // Comes from the static field, not from context. It stays null until
            // TweetComposerUtils.init has run; until then getString throws and only the catch
            // below runs.
            Activity activity = TweetComposerUtils.sInitActivity;
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                Logger.d(TAG, "TweetReceiver onReceive success");
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_success)), Toast.LENGTH_SHORT);
            } else {
                Logger.d(TAG, "TweetReceiver onReceive failure");
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_failed)), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            Logger.d(TAG, "TweetReceiver ex:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
