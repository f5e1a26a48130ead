/*
 * Shares a bitmap to LINE or Twitter once write-storage permission is held, and forwards Facebook
 * shares and activity results to the reflective FBUtil and TwitterUtil wrappers. When the
 * permission is missing, requestSharePermission parks the bitmap in the Global singleton and
 * requests it with LINE_REQUEST_CODE or TWITTER_REQUEST_CODE. The host must pass the result to
 * onRequestPermissionsResult, which reloads that bitmap and repeats the share on grant, or runs
 * the retry and denial dialogs on refusal. The static storagePermissionPending flag and the
 * persisted notConfirmForever preference carry state between these steps. getBitmap produces the
 * small images the shares send.
 */
package com.tellevan.ymeng.share;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.tellevan.ymeng.FBShareListener;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.reflect.FBUtil;
import com.tellevan.ymeng.reflect.TwitterUtil;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ObjectUtils;
import com.tellevan.ymeng.utils.PreferenceUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;

import java.io.ByteArrayOutputStream;

public class ShareUtils {
    /**
     * These codes pick which share to resume in onRequestPermissionsResult, so the two must stay
     * distinct.
     */
    public static final int LINE_REQUEST_CODE = 887569;
    public static final int TWITTER_REQUEST_CODE = 889143;

    /**
     * Becomes true once the user has confirmed the retry dialog and been asked again, so that
     * retryRequestPermission treats the next denial as final. It is cleared when a new request
     * starts, when the denial dialog appears, or when retrying throws.
     */
    private static boolean storagePermissionPending = false;

    /**
     * Re-encodes image until its bytes fit in inputKb*1024, then decodes those bytes into a new
     * bitmap and leaves the input unrecycled. While the data is too large it tries JPEG at quality
     * 100, 90, down to 10, then 1, and stops. That is at most eleven JPEG attempts, and the last
     * encoding is kept even if it is still over the limit. With inputKb 31 the limit is 31744
     * bytes. Returns null for a null image or when decoding fails.
     */
    private static Bitmap compressBitmap(Bitmap image, int inputKb){
        if(null == image){
            return null;
        }
        Bitmap bmp = null;
        ByteArrayOutputStream baos =new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value. If this first encoding already fits, the
        // loop is skipped and the image is returned as PNG-decoded data.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        long maxSize = inputKb*1024L;
        while (baos.toByteArray().length > maxSize) {
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            // Quality 0 is turned into 1 so that one last, smallest attempt runs. The next
            // subtraction makes options negative, which ends the loop.
            if(options == 0){
                options = 1;
                continue;
            }else if(options < 0){
                break;
            }
        }
        byte[] bitmapBytes = baos.toByteArray();
        try{
            bmp = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        }catch (Exception e){
            bmp = null;
        }

        return bmp;
    }

    /**
     * Shows a non-cancelable notice that sharing needs the permission. Its confirm button only
     * closes the notice. Clearing the pending flag means a later share starts the request cycle
     * afresh.
     */
    private static void showPermissionDeniedDialog(final Activity activity){
        storagePermissionPending = false;
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_share_permission_prompt)))
                .setCancelable(false)
                .setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_confirm)), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }).show();
    }

    /**
     * Handles a refused storage request. When Android reports that a rationale should be shown,
     * the first refusal gets a retry dialog, and a refusal after that retry gets the final notice.
     * When no rationale is due, notConfirmForever is saved and the final notice is shown. Either
     * path ends any pending state.
     */
    private static void retryRequestPermission(final Activity activity, final int requestCode){
        try{
            Log.d("ymengsdk", "retryRequestPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d("ymengsdk", "retryRequestPermission...if");
                // Show an explanation to the user; after the user
                // sees the explanation, try again to request the permission.
                if(storagePermissionPending){
                    //show dialog
                    showPermissionDeniedDialog(activity);
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_retry_request_prompt)))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_retry_request_confirm)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Set before requesting again, so that a second refusal reaching
                                // this method takes the final-notice branch instead of showing the
                                // retry dialog again.
                                storagePermissionPending = true;
                                ActivityCompat.requestPermissions(activity, new String[]
                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        }).show();

            } else {
                Log.d("ymengsdk", "retryRequestPermission...else");
                // Saved in preferences so that every later share skips the request dialog and only
                // shows a toast.
                PreferenceUtils.putBoolean(activity, "notConfirmForever", true);
                //Prompt the user once explanation has been shown
                showPermissionDeniedDialog(activity);
            }

        }catch (Exception e){
            storagePermissionPending = false;
        }
    }

    /**
     * Decodes the file at pngPath and scales it to exactly 150x150 pixels, ignoring aspect ratio.
     * It then compresses the result toward 31 KB with compressBitmap. Both intermediate bitmaps
     * are recycled, and the caller receives a separate one. Returns null if the file cannot be
     * decoded, for example when the path does not exist.
     */
    public static Bitmap getBitmap(String pngPath) {
        Bitmap image = BitmapFactory.decodeFile(pngPath);
        Bitmap compImage;
        if (image != null) {
            compImage = Bitmap.createScaledBitmap(image, 150, 150, true);
            // createScaledBitmap can return the source itself when the size already matches. The
            // source is recycled only when a new bitmap was made, so the object still in use is
            // never recycled.
            if (compImage != image) {
                image.recycle();
            }
            image = compImage;
        } else {
            Log.d("ymengsdk", "wechatApi..TYPE_DEFAULT.bmp..is..null");
            return null;
        }

        compImage = compressBitmap(image, 31);
        // compressBitmap decodes into its own bitmap, so the scaled copy is no longer needed once
        // it returns.
        image.recycle();
        return compImage;
    }

    /**
     * After notConfirmForever has been saved, this only shows a toast and requests nothing.
     * Otherwise it shows a non-cancelable explanation dialog. Its confirm stores originBitmap in
     * Global for onRequestPermissionsResult, clears the pending flag so the request counts as a
     * first attempt, and asks for WRITE_EXTERNAL_STORAGE with requestCode.
     */
    private static void requestSharePermission(final Activity activity, final Bitmap originBitmap, final int requestCode){
        Log.d("ymengsdk", "requestSharePermission");
        boolean notConfirmForever = PreferenceUtils.getBoolean(activity, "notConfirmForever", false);
        if (notConfirmForever) {
            //Prompt the user once explanation has been shown
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_permission_prompt)), Toast.LENGTH_LONG);
        }else{
            //prompt reason
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_request_prompt)))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_request_confirm)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Global.getInstance().setBitmap(originBitmap);
                            storagePermissionPending = false;
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestCode);
                        }
                    }).show();
        }
    }

    /**
     * Sends originBitmap to the LINE app's chat picker. A null activity, a missing LINE install,
     * or a missing permission stops the share; the permission case resumes later from
     * onRequestPermissionsResult. The bitmap is written to MediaStore, and its URI goes out with
     * ACTION_SEND to an explicit LINE component. Exceptions after the first check end the share
     * without any log line.
     */
    public static void lineShare(Activity activity, Bitmap originBitmap){
        try{
            // If this check throws, the share ends here after logging the message.
            ObjectUtils.checkNotNull(activity, "activity");
        }catch (Exception exception){
            Log.d("sdk", "lineShare exception:" + exception.getMessage());
            return;
        }

        try{
            if(!AppInfoUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Log.d("ymengsdk", "lineShare..permission..request");
                requestSharePermission(activity, originBitmap, LINE_REQUEST_CODE);
                return;
            }
            Log.d("ymengsdk", "lineShare");
            boolean isInstall = CommonUtils.isContainPkgName(activity, "jp.naver.line.android");
            if(!isInstall){
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_not_install_line_prompt)), Toast.LENGTH_LONG);
                return;
            }
            // A major version below 8 selects the older chat activity. For example, versionName
            // 7.10.1 splits to 7 and selects SelectChatActivity, while 11.0.2 selects
            // SelectChatActivityLaunchActivity. If the package lookup fails, the newer activity is
            // used. A non-numeric first part throws out to the outer catch, which ends the share.
            boolean isOldVersion = false;
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                if(packageInfo != null){
                    String versionName = packageInfo.versionName;
                    String[] verNames = versionName.split("\\.");
                    if(verNames.length > 0){
                        int majorVersion = Integer.parseInt(verNames[0]);
                        if(majorVersion < 8){
                            isOldVersion = true;
                        }
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            ComponentName component;
            if(isOldVersion){
                component = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
            }else {
                component = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // insertImage stores the bitmap in the shared image collection, titled with the
            // current time in milliseconds, and returns its content URI as a string. Writing there
            // is why storage permission is checked first. If insertImage returns null, Uri.parse
            // throws and the outer catch ends the share.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), originBitmap, Long.toString(System.currentTimeMillis()), "description")));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(component);
            // Returns quietly when the installed LINE has no activity matching the chosen
            // component, so startActivity is reached only when a target exists.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return;
            }
            Log.d("ymengsdk", "lineShare startActivity");
            activity.startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * Forwards every result to both the Twitter and Facebook wrappers without checking
     * requestCode. Any exception is swallowed, and an exception from the Twitter call also skips
     * the Facebook call.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        try{
            Log.d("ymengsdk", "onActivityResult");
            TwitterUtil.onActivityResult(activity, requestCode, resultCode, data);
            FBUtil.onActivityResult(requestCode, resultCode, data);
        }catch (Exception e){

        }

    }

    /**
     * The host activity must forward permission results here for a paused share to continue. Only
     * the two share codes are handled. A grant reruns the matching share with the bitmap saved in
     * Global, and that rerun now passes the permission check. A refusal goes to
     * retryRequestPermission with the same code, so a retried request returns here too.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults){
        try{
            Log.d("ymengsdk", "onRequestPermissionsResult");
            switch (requestCode) {
                case LINE_REQUEST_CODE: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        Log.d("ymengsdk", "onRequestPermissionsResult...line share grant");
                        Global tempVarsData = Global.getInstance();
                        Bitmap bmp = tempVarsData.getBitmap();
                        // With no saved bitmap there is nothing to resume, so the grant leaves the
                        // share undone.
                        if(bmp != null){
                            lineShare(activity, bmp);
                        }
                    } else {
                        Log.d("ymengsdk", "onRequestPermissionsResult...line share deny");
                        retryRequestPermission(activity, requestCode);
                    }
                    break;
                }
                case TWITTER_REQUEST_CODE:{
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        Log.d("ymengsdk", "onRequestPermissionsResult...twitter share grant");
                        Global tempVarsData = Global.getInstance();
                        Bitmap bmp = tempVarsData.getBitmap();
                        if(bmp != null){
                            twitterShare(activity, bmp);
                        }
                    } else {
                        Log.d("ymengsdk", "onRequestPermissionsResult...twitter share deny");
                        retryRequestPermission(activity, requestCode);
                    }
                    break;
                }
            }
        }catch (Exception e) {
            Log.d("ymengsdk", "onRequestPermissionsResult e:" + e.getMessage());
        }
    }

    /**
     * Exceptions from FBUtil are caught and dropped, so a failure here is silent to the caller.
     */
    public static void openFBShareLink(Activity activity, String content, String quote, String hashtag, String caption, FBShareListener listener){
        try{
            FBUtil.openFBShareLink(activity, content, quote, hashtag, caption, listener);
        }catch (Exception e){

        }
    }

    public static void openFBSharePhoto(Activity activity, Bitmap bitmap, FBShareListener listener){
        try{
            FBUtil.openFBSharePhoto(activity, bitmap, listener);
        }catch (Exception e){

        }
    }

    /**
     * This call is not wrapped, so exceptions from FBUtil reach the caller.
     */
    public static void openFBShareVideo(Activity activity, Uri videoUri, FBShareListener listener){
        FBUtil.openFBShareVideo(activity, videoUri, listener);
    }

    /**
     * Uses the same permission gate as lineShare, with TWITTER_REQUEST_CODE, then hands the bitmap
     * to TwitterUtil. TwitterUtil does nothing when the Twitter module class is absent. Any
     * exception, including a failed activity check, is swallowed.
     */
    public static void twitterShare(Activity activity, Bitmap originBitmap){
        try {
            Log.d("ymengsdk", "twitterShare");
            ObjectUtils.checkNotNull(activity, "activity");
            if(!AppInfoUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                requestSharePermission(activity, originBitmap, TWITTER_REQUEST_CODE);
                return;
            }
            Log.d("ymengsdk", "twitterShare...do share");
            TwitterUtil.twitterShare(activity, originBitmap);
        }catch (Exception exception){
        }

    }

}
