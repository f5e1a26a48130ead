/*
 * Public entry point for sharing. share routes a ShareInfo to the Twitter, LINE or Facebook path
 * by platform id. Each path checks the info, shows a toast on bad input, and hands the work to
 * ShareUtils. Twitter and LINE send only an image loaded from the path through
 * ShareUtils.getBitmap, while Facebook sends that image or a link. The host activity must forward
 * onActivityResult and onRequestPermissionsResult here, so that platform callbacks and shares
 * waiting for storage permission can complete.
 */
package com.tellevan.ymeng.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tellevan.ymeng.FBShareListener;
import com.tellevan.ymeng.utils.CommonUtils;

public class ShareSdk {

    /**
     * Branches on type. TYPE_IMAGE posts the image after getBitmap has scaled it to 150x150 and
     * compressed it. TYPE_URL posts the link with empty quote, hashtag and caption. Any other
     * type, including the unset 0, only shows a toast. Both listeners ignore the outcome, so the
     * caller learns nothing about success.
     */
    private static void startFacebookShare(Activity activity, ShareInfo shareInfo){
        Log.d("ymengsdk", "startTwitterShare");
        int type = shareInfo.getType();
        if(type == ShareInfo.TYPE_IMAGE) {
            String imgPath = shareInfo.getImagePath();
            if(!TextUtils.isEmpty(imgPath)){
                ShareUtils.openFBSharePhoto(activity, ShareUtils.getBitmap(imgPath), new FBShareListener() {
                    @Override
                    public void onShareCallBack(boolean isSuccess) {
                    }
                });
            }else{
                Log.d("ymengsdk", "imgPath is null");
                CommonUtils.showToast(activity, "image path is null", Toast.LENGTH_LONG);
            }
        }else if(type == ShareInfo.TYPE_URL){
            String url = shareInfo.getUrl();
            if(!TextUtils.isEmpty(url)){
                ShareUtils.openFBShareLink(activity, url, "", "", "", new FBShareListener() {
                    @Override
                    public void onShareCallBack(boolean isSuccess) {
                    }
                });
            }else{
                Log.d("ymengsdk", "url is null");
                CommonUtils.showToast(activity, "url is null", Toast.LENGTH_LONG);
            }

        }else{
            Log.d("ymengsdk", "This mode is not supported");
            CommonUtils.showToast(activity, "This mode is not supported", Toast.LENGTH_LONG);
        }
    }

    /**
     * An empty or null image path shows a toast and returns before any file is read. Otherwise the
     * decoded and compressed bitmap goes to ShareUtils.lineShare, which may first stop to ask for
     * storage permission.
     */
    private static void startLineShare(Activity activity, ShareInfo shareInfo){
        Log.d("ymengsdk", "startLineShare");
        String imgPath = shareInfo.getImagePath();
        int type = shareInfo.getType();
        if(TextUtils.isEmpty(imgPath)){
            Log.d("ymengsdk", "imgPath is null");
            CommonUtils.showToast(activity, "Image path is null", Toast.LENGTH_LONG);
            return;
        }
        if(type != ShareInfo.TYPE_IMAGE){
            Log.d("ymengsdk", "This mode is not supported");
            CommonUtils.showToast(activity, "This mode is not supported", Toast.LENGTH_LONG);
        }
        ShareUtils.lineShare(activity, ShareUtils.getBitmap(imgPath));
    }

    /**
     * Follows the same checks as the LINE path. The empty-path check returns early, and the bitmap
     * goes to ShareUtils.twitterShare, which may first pause for the permission flow.
     */
    private static void startTwitterShare(Activity activity, ShareInfo shareInfo){
        Log.d("ymengsdk", "startTwitterShare");
        String imgPath = shareInfo.getImagePath();
        int type = shareInfo.getType();
        if(TextUtils.isEmpty(imgPath)){
            Log.d("ymengsdk", "imgPath is null");
            CommonUtils.showToast(activity, "Image path is null", Toast.LENGTH_LONG);
            return;
        }
        if(type != ShareInfo.TYPE_IMAGE){
            Log.d("ymengsdk", "This mode is not supported");
            CommonUtils.showToast(activity, "This mode is not supported", Toast.LENGTH_LONG);
        }
        ShareUtils.twitterShare(activity, ShareUtils.getBitmap(imgPath));
    }

    /**
     * Must be called from the host activity's onActivityResult, so that the Twitter and Facebook
     * modules receive their results.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        ShareUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Must be called from the host activity's permission callback. Without it, a share paused for
     * storage permission never resumes and denials get no retry dialog.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults){
        ShareUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Platform ids not in SharePlatform fall to default and are dropped without any message.
     */
    public static void share(Activity activity, int sharePlatform, ShareInfo shareInfo){
        switch (sharePlatform){
            case SharePlatform.TWITTER:
                startTwitterShare(activity, shareInfo);
                break;
            case SharePlatform.LINE:
                startLineShare(activity, shareInfo);
                break;
            case SharePlatform.FACEBOOK:
                startFacebookShare(activity, shareInfo);
                break;
            default:
                break;
        }
    }
}
