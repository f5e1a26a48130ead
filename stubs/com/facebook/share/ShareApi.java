// Stand-in for the Facebook SDK's com.facebook.share.ShareApi: posts the content as the signed-in user (needs a current access token).
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            FacebookSdk.record("ShareApi failed: no access token");
            FacebookSdk.post(() -> {
                if (callback != null) {
                    callback.onError(new FacebookException("No access token"));
                }
            });
            return;
        }
        // The post id is made up locally from a hash; the Facebook SDK takes it from the Graph API
        // response.
        final String postId = token.getUserId() + "_" + FacebookSdk.digest(token.getToken() + ":" + content
                + ":" + System.currentTimeMillis()).substring(0, 16);
        FacebookSdk.record("ShareApi " + content + " post=" + postId);
        FacebookSdk.post(() -> {
            if (callback != null) {
                callback.onSuccess(new Sharer.Result(postId));
            }
        });
    }
}
