// Stand-in for Twitter Kit's com.twitter.sdk.android.tweetcomposer.ComposerActivity: posts the tweet for the session's user and broadcasts the upload result.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        long userId = in.getLongExtra(EXTRA_USER_ID, 0);
        Uri image = in.getParcelableExtra(EXTRA_IMAGE_URI);
        // Shows no composer and uploads nothing: success depends only on a nonzero user id, so an
        // intent without EXTRA_USER_ID reads 0 and gives UPLOAD_FAILURE, unlike Twitter Kit, which
        // uploads the tweet.
        String action = userId != 0 ? "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS"
                : "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
        Twitter.record("tweet user=" + userId + " text=\"" + in.getStringExtra(EXTRA_TEXT) + "\" image=" + image
                + " -> " + action.substring(action.lastIndexOf('.') + 1));
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("TwitterSession must not be null");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER_ID, session.getUserId())
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_IMAGE_URI, image);
        }
    }
}
