/*
 * Bridges a Unity game to the YmengPlatform, AdSdk and MarketSDK calls from inside the Unity
 * player activity. The public ymengRequest* methods that Unity calls only pack their arguments
 * into a Message and post it to mHandler. handleMessage then runs on the activity's looper, picks
 * the SDK call by msg.what, and for asynchronous calls turns each SDK result into a JSON string.
 * Each result returns through callUnityFunction, which uses UnitySendMessage to reach the game
 * object named in gameObjectName; that name has a default and can be replaced with
 * requestYmengSDKSetListener. Lifecycle, activity-result and permission callbacks are forwarded to
 * the SDKs after the Unity player's own handling.
 */
package com.tellevan.ymeng.android.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tellevan.ymeng.Config;
import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.bean.SkuDetailBean;
import com.tellevan.ymeng.listener.ISkuDetailsListener;
import com.tellevan.ymeng.market.MarketSDK;
import com.tellevan.ymeng.share.ShareInfo;
import com.tellevan.ymeng.third.ironsource.AdError;
import com.tellevan.ymeng.third.ironsource.AdPlacement;
import com.tellevan.ymeng.third.ironsource.AdSdk;
import com.tellevan.ymeng.third.ironsource.listener.BannerListener;
import com.tellevan.ymeng.third.ironsource.listener.InterstitialListener;
import com.tellevan.ymeng.third.ironsource.listener.OfferwallListener;
import com.tellevan.ymeng.third.ironsource.listener.RewardedVideoListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Handler.Callback lets this activity consume its own queued requests in
 * handleMessage, so SDK calls requested from Unity are handled one at a time, in posting order, on
 * a single looper.
 */
public class YmengSDKUnityPlayerActivity extends UnityPlayerActivity implements Handler.Callback{
    /**
     * Log tag shared by every Log call in this class, including the inner listener classes.
     */
    private final static String TAG = "ymengsdk.unity.support";
    /**
     * Message codes for account and platform requests. Each ymengRequest* method posts one of
     * these and handleMessage switches on it, so every code across all groups must stay distinct
     * or the switch will not compile.
     */
    private final static int MSG_YMENG_INIT = 130;
    private final static int MSG_YMENG_LOGIN = 131;
    private final static int MSG_YMENG_LOGOUT = 132;
    private final static int MSG_YMENG_SWITCHACCOUNT = 133;
    private final static int MSG_YMENG_SHOWACCOUNT = 134;
    private final static int MSG_YMENG_PAY = 135;
    private final static int MSG_YMENG_SHARE = 136;
    private final static int MSG_YMENG_SETLOGO = 137;
    private final static int MSG_GOOGLE_SKU_LIST = 138;
    private final static int MSG_BIND_STATE = 139;

    /**
     * Receiver for every UnitySendMessage. The Unity scene needs an object with this name that has
     * the callback methods used below (onLoginSuccess, onPayFailed and the rest) for results to
     * arrive. requestYmengSDKSetListener replaces it, and callUnityFunction drops messages while
     * it is null or empty.
     */
    private String gameObjectName = "YMENGAndroidPlatform";
    /**
     * One listener instance per kind is reused for every SKU-list request, so overlapping requests
     * all report through the same onGetGoogleSkuDetailList* callbacks with no way to tell them
     * apart.
     */
    private YmengUnityGoogleSkuDetailListNotiry googleSkuDetailListNotiry = new YmengUnityGoogleSkuDetailListNotiry();
    /**
     * Shared by every bind-state request, in the same way as the SKU listener above.
     */
    private YmengUnityGetBindStateNotiry getBindStateNotiry = new YmengUnityGetBindStateNotiry();

    /**
     * Ad request codes, kept in their own range away from the account codes (130–139) and market
     * codes (150–163).
     */
    private final static int MSG_AD_SHOWBANNER = 180;
    private final static int MSG_AD_REWARDEDVIDEO = 181;
    private final static int MSG_AD_OFFERWALL = 182;
    private final static int MSG_AD_INTERSTITIAL = 183;

    /**
     * Codes for custom marketing events; each carries a HashMap with "eventName" and "json"
     * entries.
     */
    private final static int MSG_MARKET_ADJUST_EVENT = 150;
    private final static int MSG_MARKET_FACEBOOK_EVENT = 151;
    private final static int MSG_MARKET_FIREBASE_EVENT = 152;
    private final static int MSG_MARKET_TIKTOK_EVENT = 153;
    /**
     * Codes for purchase reports; each carries a HashMap with "eventName", "orderID", "amount" (as
     * text) and "currency" entries.
     */
    private final static int MSG_MARKET_ADJUST_PURCHASE = 160;
    private final static int MSG_MARKET_FACEBOOK_PURCHASE = 161;
    private final static int MSG_MARKET_FIREBASE_PURCHASE = 162;
    private final static int MSG_MARKET_TIKTOK_PURCHASE = 163;


    /**
     * Listeners for the full-screen ad types. They are created once with the activity and
     * registered with AdSdk only in MSG_YMENG_INIT, and only when an ironSourceAppKey is supplied.
     */
    private YmengUnityInterstitialNotiry interstitialNotiry = new YmengUnityInterstitialNotiry();
    private YmengUnityOfferwallNotiry offerwallNotiry = new YmengUnityOfferwallNotiry();
    private YmengUnityRewardedVieoNotiry rewardedVieoNotiry = new YmengUnityRewardedVieoNotiry();

    /**
     * Built during construction, so it binds to the looper of the thread that constructs the
     * activity, which on Android is the main thread. Requests posted from any Unity thread
     * therefore reach handleMessage on the main thread.
     */
    Handler mHandler = new Handler(this);

    /**
     * Reference to this activity, available to subclasses; it stays null until onCreate runs.
     */
    protected Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the Unity player is set up before anything else touches
        // the activity.
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onStart(){
        super.onStart();

        // Each lifecycle override calls super first and then forwards the same event to the SDKs
        // that take it. MarketSDK gets start, resume, restart, pause and stop, while AdSdk gets
        // only resume, pause and destroy.
        MarketSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MarketSDK.onResume(this);
        // Resume and pause go to both SDKs, in the same order of MarketSDK then AdSdk.
        AdSdk.onResume(this);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        MarketSDK.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MarketSDK.onPause(this);
        AdSdk.onPause(this);
    }

    @Override
    protected void onStop(){
        super.onStop();

        // Stop goes to MarketSDK only; AdSdk is not told about stop or start.
        MarketSDK.onStop(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // AdSdk is torn down after the Unity player's own onDestroy, and MarketSDK gets no destroy
        // call here.
        AdSdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only MarketSDK sees new intents delivered to this already-running activity.
        MarketSDK.onNewIntent(this,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both SDKs receive every activity result whatever its requestCode, so each has to ignore
        // the codes it did not start.
        YmengPlatform.onActivityResult(this, requestCode, resultCode, data);
        MarketSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are fanned out the same way as activity results, YmengPlatform first
        // and then MarketSDK.
        YmengPlatform.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        MarketSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Single exit point for all results sent to Unity. methodName is the C# method on the
     * receiving object and respone is the payload, always a JSON object string in this class.
     * Nothing is queued or retried: a result raised while gameObjectName is empty is only logged
     * and then lost.
     */
    public void callUnityFunction(String methodName,String respone){
        if(TextUtils.isEmpty(gameObjectName)){
            Log.e(TAG,"gameObject is null, please set gameObject first");
        }else {
            UnityPlayer.UnitySendMessage(gameObjectName, methodName, respone);
        }
    }

    /**
     * Dispatches one queued request by msg.what. The type of msg.obj depends on the code: a
     * JSONObject for init and share, an OrderInfo for pay, a String for logo, SKU and banner
     * requests, a HashMap for market calls, and nothing for the rest. Unknown codes fall through
     * to default and do nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what){
            case MSG_YMENG_INIT:{

                // Always a JSONObject here, because ymengRequestInitWithConfig posts this code
                // only after parsing succeeds.
                JSONObject jsonObject = (JSONObject)msg.obj;


                Config ymengConfig = new Config();


                // optString returns an empty string for a missing key, so each isEmpty check skips
                // absent fields and leaves Config's own value in place. For example,
                // {"gameId":"g1"} sets only the game id.
                String gameId = jsonObject.optString("gameId");
                if(!TextUtils.isEmpty(gameId)){
                    ymengConfig.setGameId(gameId);
                }

                String productCode = jsonObject.optString("productCode");
                if(!TextUtils.isEmpty(productCode)){
                    ymengConfig.setProductCode(productCode);
                }

                String productKey= jsonObject.optString("productKey");
                if(!TextUtils.isEmpty(productKey)){
                    ymengConfig.setProductKey(productKey);
                }

                String projectId = jsonObject.optString("projectId");
                if(!TextUtils.isEmpty(projectId)){
                    ymengConfig.setProjectId(projectId);
                }

                // 第三方平台数据
                String facebookID = jsonObject.optString("facebookID");
                // Third-party credentials are passed into Config as extras under fixed key names,
                // and only when present in the JSON.
                if(!TextUtils.isEmpty(facebookID)){
                    ymengConfig.putThirdExtra("FB_APP_ID",facebookID);
                }

                String twitterKey = jsonObject.optString("twitterKey");
                if(!TextUtils.isEmpty(twitterKey)){
                    ymengConfig.putThirdExtra("TWITTER_KEY",twitterKey);
                }

                String twitterSecret = jsonObject.optString("twitterSecret");
                if(!TextUtils.isEmpty(twitterSecret)){
                    ymengConfig.putThirdExtra("TWITTER_SECRET",twitterSecret);
                }

                //服务器地址
                String sUrls = jsonObject.optString("urls");
                // The "urls" value is one comma-separated string. "a,b" gives two entries, while
                // "," splits to an empty array, because split drops trailing empty strings; the
                // length check stops that empty array from replacing the configured server list.
                if(!TextUtils.isEmpty(sUrls)){
                    String[] urls = sUrls.split(",");
                    if(urls.length > 0){
                        ymengConfig.setUrlServer(urls);
                    }
                }



                // Debug 日志
                ymengConfig.setLog(true);
                // Logging is switched on for every init. Config is complete at this point, and the
                // ad SDK and account-deletion listener are set up only after YmengPlatform.init
                // returns.
                YmengPlatform.init(this, ymengConfig);


                // Ad support is optional. Without a key, AdSdk is neither initialised nor given
                // the three listeners, and later rewarded-video, interstitial and offerwall
                // requests run with no listener from this class.
                String ironsourceAppkey = jsonObject.optString("ironSourceAppKey");
                if(!TextUtils.isEmpty(ironsourceAppkey)){
                    // The listeners are registered before AdSdk.init, so any callback raised
                    // during init already has a receiver.
                    AdSdk.setInterstitialListener(interstitialNotiry);
                    AdSdk.setOfferwallListener(offerwallNotiry);
                    AdSdk.setRewardedVideoListener(rewardedVieoNotiry);
                    AdSdk.init(this,ironsourceAppkey);
                }

                // 初始化账号注销监听器
                YmengPlatform.setAccountCancellationListener(res -> {
                    // The listener is installed on every init request, so a repeated init replaces
                    // it with an identical one. The result value is forwarded as-is under the key
                    // "result".
                    Log.e(TAG,"setAccountCancellationListener: " + "Result" + String.valueOf(res));

                    JSONObject respone = new JSONObject();
                    try{
                        respone.put("result",res);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    callUnityFunction("onAccountDeleteCallBackSuccess",respone.toString());
                });

            }
            break;
            case MSG_YMENG_LOGIN:{
                // Login is asynchronous. Unity gets exactly one of onLoginSuccess, onLoginCancel
                // or onLoginFailed, depending on whether the result Intent is null and what its
                // "state" extra holds.
                YmengPlatform.login(this, new OnResultListener() {
                    @Override
                    public void onResult(Intent result) {

                        JSONObject jsonObject = new JSONObject();

                        if(result == null){

                            try{
                                jsonObject.put("msg","登录失败：result is null");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // A null result is treated as a failure and reported with a fixed
                            // message.
                            callUnityFunction("onLoginFailed",jsonObject.toString());

                        }else {

                            // A missing "state" extra defaults to -1, which the branch below
                            // treats as a cancel rather than a failure.
                            int state = result.getIntExtra("state", -1);

                            if(state == 0){
                                String suid = result.getStringExtra("uid");
                                String token = result.getStringExtra("token");
                                String logoutStatus = result.getStringExtra("logoutStatus");

                                // Both status values are sent to Unity as strings; missing extras
                                // become "-1". For example, userType 2 is sent as "type":"2".
                                int pwdStatus = result.getIntExtra("pwdStatus", -1);
                                int type = result.getIntExtra("userType", -1);

                                try{
                                    jsonObject.put("plat","android");
                                    // The SDK's "token" and "uid" extras are renamed to
                                    // "accessToken" and "suid" in the payload Unity receives.
                                    jsonObject.put("accessToken",token);
                                    jsonObject.put("suid",suid);
                                    jsonObject.put("logoutStatus",logoutStatus);
                                    jsonObject.put("pwdStatus",pwdStatus+"");
                                    jsonObject.put("type",type+"");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                callUnityFunction("onLoginSuccess",jsonObject.toString());

                            }else if(state == -1){

                                System.out.println("============> Calcel Login <============");

                                // Cancel sends an empty object, "{}", because nothing has been put
                                // into jsonObject on this path.
                                callUnityFunction("onLoginCancel",jsonObject.toString());


                            } else {

                                // Every state other than 0 and -1 counts as a failure and forwards
                                // the SDK's "msg" extra. If that extra is missing, JSONObject.put
                                // with a null value removes the key, so Unity gets "{}".
                                String msg = result.getStringExtra("msg");

                                try{
                                    jsonObject.put("msg",msg);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                callUnityFunction("onLoginFailed",jsonObject.toString());

                                String sMsg = "[登录失败]，code:" + state + "，msg:" + result.getStringExtra("msg");
                                System.out.println("===============> " + sMsg + " <================");
                            }
                        }
                    }
                });
            }
            break;
            case MSG_YMENG_LOGOUT:{
                // The success callback is sent right after logout is requested, without any result
                // from the SDK, and always with an empty payload.
                YmengPlatform.logout(this);
                JSONObject jsonObject = new JSONObject();
                callUnityFunction("onLogoutSuccess",jsonObject.toString());

            }
            break;
            case MSG_YMENG_SWITCHACCOUNT:{
                // Same result handling as login, with the same state meanings and field renaming,
                // but reported through the onSwitchAccount* callbacks. Note that the failure
                // callback name is spelled onSwtichAccountFailed, and the Unity side must match
                // that spelling.
                YmengPlatform.switchHistoryLogin(this, new OnResultListener() {
                    @Override
                    public void onResult(Intent result) {

                        JSONObject jsonObject = new JSONObject();

                        if(result == null){

                            try{
                                jsonObject.put("msg","切换账号失败：result is null");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            callUnityFunction("onSwtichAccountFailed",jsonObject.toString());

                        }else {

                            // As in login, a missing state becomes -1 and is reported as a cancel.
                            int state = result.getIntExtra("state", -1);

                            if(state == 0){
                                String suid = result.getStringExtra("uid");
                                String token = result.getStringExtra("token");
                                String logoutStatus = result.getStringExtra("logoutStatus");

                                int pwdStatus = result.getIntExtra("pwdStatus", -1);
                                int type = result.getIntExtra("userType", -1);

                                try{
                                    jsonObject.put("plat","android");
                                    jsonObject.put("accessToken",token);
                                    jsonObject.put("suid",suid);
                                    jsonObject.put("logoutStatus",logoutStatus);
                                    jsonObject.put("pwdStatus",pwdStatus+"");
                                    jsonObject.put("type",type+"");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                callUnityFunction("onSwitchAccountSuccess",jsonObject.toString());

                            }else if(state == -1){

                                System.out.println("============> Calcel Login <============");

                                callUnityFunction("onSwitchAccountCancel",jsonObject.toString());

                            } else {

                                String msg = result.getStringExtra("msg");

                                try{
                                    jsonObject.put("msg",msg);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                callUnityFunction("onSwtichAccountFailed",jsonObject.toString());

                                String sMsg = "[登录失败]，code:" + state + "，msg:" + result.getStringExtra("msg");
                                System.out.println("===============> " + sMsg + " <================");
                            }
                        }
                    }
                });

            }
            break;
            case MSG_YMENG_SHOWACCOUNT:{
                // Opens the account UI only; no result is passed back to Unity.
                YmengPlatform.showAccountCenter(this);
            }
            break;
            case MSG_YMENG_PAY:{

                // Always an OrderInfo, built by ymengRequestIapPurchaseWithData.
                OrderInfo orderInfo = (OrderInfo)msg.obj;

                YmengPlatform.pay(this, orderInfo, new OnResultListener() {
                    @Override
                    public void onResult(Intent result) {


                        // With no result Intent, Unity gets onPayFailed with a fixed message and
                        // no order id.
                        if(result == null){
                            JSONObject jsonObject = new JSONObject();
                            try{
                                jsonObject.put("msg","支付失败");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            callUnityFunction("onPayFailed",jsonObject.toString());
                        }else{
                            // State decides the callback: 0 and 1 both go to onPaySuccess with the
                            // order id, -2 goes to onPayFailed with the SDK's message, and
                            // anything else goes to onPayCancel.
                            int state = result.getIntExtra("state", -1);
                            JSONObject jsonObject = new JSONObject();
                            if(state == 0){
                                String log = "[支付成功], 订单:" + result.getStringExtra("order");
                                System.out.println("========> " + log + "<=========");

                                String orderID = result.getStringExtra("order");

                                try{
                                    jsonObject.put("orderId",orderID);
                                    jsonObject.put("plat","android");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                callUnityFunction("onPaySuccess",jsonObject.toString());

                            } else if (state == 1) {

                                // State 1 is logged separately, but Unity sees the same
                                // onPaySuccess payload as state 0 and cannot tell the two apart.
                                String log = "[订单受理], 订单:" + result.getStringExtra("order");
                                System.out.println("========> " + log + "<=========");

                                String orderID = result.getStringExtra("order");

                                try{
                                    jsonObject.put("orderId",orderID);
                                    jsonObject.put("plat","android");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                callUnityFunction("onPaySuccess",jsonObject.toString());


                            } else if (state == -2) {

                                // Only state -2 is a failure that carries the SDK's own message.
                                String msg = result.getStringExtra("msg");

                                JSONObject failedObject = new JSONObject();
                                try{
                                    failedObject.put("msg",msg);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                callUnityFunction("onPayFailed",failedObject.toString());


                            } else {

                                // Every other state, including a missing one that defaulted to -1,
                                // is reported as a cancel with a fixed message.
                                JSONObject failedObject = new JSONObject();
                                try{
                                    failedObject.put("msg","支付取消");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                callUnityFunction("onPayCancel",failedObject.toString());

                            }
                        }

                    }
                });

            }
            break;
            case MSG_YMENG_SHARE:{
                JSONObject sharedObject = (JSONObject)msg.obj;

                // optInt returns 0 for a missing or non-numeric key, so a request without
                // shareType is handled as shareType 0.
                int shareType = sharedObject.optInt("shareType");
                int sharePlatform = sharedObject.optInt("sharePlatform");
                ShareInfo shareInfo = new ShareInfo();

                // The image path and link are each optional; empty values leave ShareInfo unset
                // for that field.
                String imagePath  =sharedObject.optString("shareImagePath");
                if(!TextUtils.isEmpty(imagePath)){
                    shareInfo.setImagePath(imagePath);
                }

                String link  =sharedObject.optString("shareLink");
                if(!TextUtils.isEmpty(link)){
                    shareInfo.setUrl(link);
                }

                // Unity's shareType 0 maps to ShareInfo type 1 and shareType 1 maps to type 2. Any
                // other shareType builds the ShareInfo but shares nothing, and no callback reports
                // that.
                if(shareType == 0){
                    shareInfo.setType(1);//分享类型
                    YmengPlatform.share(this,sharePlatform,shareInfo);
                }else if(shareType == 1){
                    shareInfo.setType(2);//分享类型
                    YmengPlatform.share(this,sharePlatform,shareInfo);
                }


            }
            break;
            case MSG_YMENG_SETLOGO:{
                // The logo name is passed through unchanged; no result is returned.
                String logoName = (String)msg.obj;
                YmengPlatform.setLogoWithName(logoName);
        }
            break;
            case MSG_GOOGLE_SKU_LIST:{

                Log.e(TAG,"getGoogleSkuDetailsList(unityCall)");
                // Product ids arrive as one comma-separated string, for example "gold_1,gold_2"
                // becomes a two-element list. Results come back through googleSkuDetailListNotiry.
                String skuIds = (String)msg.obj;
                YmengPlatform.getSkuDetailsList(this, Arrays.asList(skuIds.split(",")),googleSkuDetailListNotiry);
        }
            break;
            case MSG_BIND_STATE:{
                // The result arrives later through getBindStateNotiry as
                // onGetGlobalBindStateAction.
                YmengPlatform.getBindState(this, getBindStateNotiry);
            }
            break;
            case MSG_AD_SHOWBANNER:{

                Log.e(TAG,"showBanner(unityCall)");
                // A new BannerListener is made for every request. Each event is reported to
                // onYmengBannerCallBack with a numeric state: 1 loaded, 2 load failed, 3 clicked,
                // 4 screen presented, 5 screen dismissed, 6 left application. Error details are
                // not forwarded.
                String bannerPlacementId = (String) msg.obj;
                AdSdk.showBanner(this, bannerPlacementId, new BannerListener() {
                    @Override
                    public void onBannerAdLoaded() {
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("state",1);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        callUnityFunction("onYmengBannerCallBack",jsonObject.toString());
                    }

                    @Override
                    public void onBannerAdLoadFailed(AdError error) {
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("state",2);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        callUnityFunction("onYmengBannerCallBack",jsonObject.toString());
                    }

                    @Override
                    public void onBannerAdClicked() {
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("state",3);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        callUnityFunction("onYmengBannerCallBack",jsonObject.toString());
                    }

                    @Override
                    public void onBannerAdScreenPresented() {
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("state",4);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        callUnityFunction("onYmengBannerCallBack",jsonObject.toString());
                    }

                    @Override
                    public void onBannerAdScreenDismissed() {
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("state",5);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        callUnityFunction("onYmengBannerCallBack",jsonObject.toString());
                    }

                    @Override
                    public void onBannerAdLeftApplication() {
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("state",6);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        callUnityFunction("onYmengBannerCallBack",jsonObject.toString());
                    }
                });
            }
            break;
            case MSG_AD_REWARDEDVIDEO:{

                Log.e(TAG,"showRewardedVideo(unityCall)");
                // The rewarded video, offerwall and interstitial requests take no arguments. Their
                // outcomes arrive through the listeners registered during init, not through
                // anything set up here.
                AdSdk.showRewardedVideo();
            }
            break;
            case MSG_AD_OFFERWALL:{

                Log.e(TAG,"showOfferwall(unityCall)");
                AdSdk.showOfferwall();
        }
            break;
            case MSG_AD_INTERSTITIAL:{

                Log.e(TAG,"showInterstitial(unityCall)");
                AdSdk.showInterstitial();
        }
        break;
        case MSG_MARKET_ADJUST_EVENT:{

                Log.e(TAG,"sendAdjustEvent(unityCall)");

                // Unchecked cast of the map built by ymengRequestSendAdjustEvent; every value in
                // it is a String.
                HashMap<String,String> parameters =(HashMap<String,String>)msg.obj;

                String key = parameters.get("eventName");
                String dataJson = parameters.get("json");

                // The JSON text becomes a Bundle first. coverJSONToBundle returns null for an
                // empty object or unparseable text, and MarketSDK then receives that null.
                MarketSDK.sendAdjustEvent(key,coverJSONToBundle(dataJson));

        }
            break;
            case MSG_MARKET_FACEBOOK_EVENT:{

                Log.e(TAG,"sendFacebookEvent(unityCall)");

                HashMap<String,String> parameters =(HashMap<String,String>)msg.obj;

                String key = parameters.get("eventName");
                String dataJson = parameters.get("json");
                // Same as the event above, with only the MarketSDK method changed. The four event
                // cases differ only in their target.
                MarketSDK.sendFacebookEvent(key,coverJSONToBundle(dataJson));


            }
            break;
            case MSG_MARKET_FIREBASE_EVENT:{

                Log.e(TAG,"sendFirebaseEvent(unityCall)");

                HashMap<String,String> parameters =(HashMap<String,String>)msg.obj;

                String key = parameters.get("eventName");
                String dataJson = parameters.get("json");
                MarketSDK.sendFirebaseEvent(key,coverJSONToBundle(dataJson));
            }
            break;
            case MSG_MARKET_TIKTOK_EVENT:{

                Log.e(TAG,"sendTiktokEvent(unityCall)");

                HashMap<String,String> parameters =(HashMap<String,String>)msg.obj;

                String key = parameters.get("eventName");
                String dataJson = parameters.get("json");
                MarketSDK.sendTiktokEvent(key,coverJSONToBundle(dataJson));


            }
            break;
            case MSG_MARKET_ADJUST_PURCHASE:{

                Log.e(TAG,"adjust logAdjustPurchase(unityCall)");

                // The four purchase cases share this shape: read the map, turn the amount text
                // back into a double, then report it.
                HashMap<String,String> parameters =(HashMap<String,String>)msg.obj;

                String key = parameters.get("eventName");
                String orderId = parameters.get("orderID");

                String amountText = parameters.get("amount");

                String currency = parameters.get("currency");

                // Default used when parsing fails, so a bad amount is reported as 0 instead of
                // dropping the purchase.
                double amount = 0f;
                try{
                    // The text comes from amount+"" in the requesting method, so it round-trips
                    // exactly. For example, 4.99 becomes "4.99" and parses back to 4.99.
                    amount = Double.parseDouble(amountText);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // 上报
                MarketSDK.logAdjustPurchase(key, orderId, amount, currency);

            }
            break;
            case MSG_MARKET_FACEBOOK_PURCHASE:{

                Log.e(TAG,"adjust logFacebookPurchase(unityCall)");

                HashMap<String,String> parameters =(HashMap<String,String>)msg.obj;

                String key = parameters.get("eventName");
                String orderId = parameters.get("orderID");

                String amountText = parameters.get("amount");

                String currency = parameters.get("currency");

                double amount = 0f;
                try{
                    amount = Double.parseDouble(amountText);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // 上报
                MarketSDK.logFacebookPurchase(orderId, amount, currency);

            }
            break;
            case MSG_MARKET_FIREBASE_PURCHASE:{

                Log.e(TAG,"adjust logFirebasePurchase(unityCall)");

                HashMap<String,String> parameters =(HashMap<String,String>)msg.obj;

                String key = parameters.get("eventName");
                String orderId = parameters.get("orderID");

                String amountText = parameters.get("amount");

                String currency = parameters.get("currency");

                double amount = 0f;
                try{
                    amount = Double.parseDouble(amountText);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // 上报
                MarketSDK.logFirebasePurchase(key, orderId, amount, currency);

            }
            break;
            case MSG_MARKET_TIKTOK_PURCHASE:{

                Log.e(TAG,"adjust logTiktokPurchase(unityCall)");

                HashMap<String,String> parameters =(HashMap<String,String>)msg.obj;

                String key = parameters.get("eventName");
                String orderId = parameters.get("orderID");

                String amountText = parameters.get("amount");

                String currency = parameters.get("currency");

                double amount = 0f;
                try{
                    amount = Double.parseDouble(amountText);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // 上报
                MarketSDK.logTiktokPurchase(key, orderId, amount, currency);

            }
            break;
            default:
            break;
        }
        // Returning false tells Handler the message was not fully consumed, so
        // Handler.handleMessage also runs; on a plain Handler like mHandler that method does
        // nothing.
        return false;
    }

    /**
     * Copies the top-level fields of a JSON object string into a Bundle, keeping each scalar's
     * type. It returns null when the text is not a JSON object or has no keys, so callers always
     * pass on either null or a non-empty Bundle.
     */
    private Bundle coverJSONToBundle(String dataJson){
        Bundle bundle = null;
        try {
            JSONObject paramsObj = new JSONObject(dataJson);
            Iterator<String> iterator = paramsObj.keys();
            // A JSON object with no keys leaves bundle null instead of returning an empty Bundle.
            if(iterator != null && iterator.hasNext()) {
                bundle = new Bundle();

                do{
                    String key = iterator.next();
                    // Empty keys are skipped, so {"":1,"a":2} yields a Bundle holding only "a".
                    if(key != null && key.length() > 0) {
                        Object value = paramsObj.opt(key);
                        // Values that are not strings, integers, booleans, floats, longs or
                        // doubles fall through every branch and are left out. That includes nested
                        // objects, arrays and JSON null, which is JSONObject.NULL and not Java
                        // null. Parsed numbers come out as Integer, Long or Double, so
                        // {"n":3,"p":2.5} gives an int entry and a double entry.
                        if(value != null) {

                            if(value instanceof String) {
                                bundle.putString(key, (String) value);
                            } else if(value instanceof Integer) {
                                bundle.putInt(key, (Integer) value);
                            } else if(value instanceof Boolean) {
                                bundle.putBoolean(key, (Boolean) value);
                            } else if (value instanceof Float) {
                                bundle.putFloat(key, (Float) value);
                            } else if (value instanceof Long) {
                                bundle.putLong(key, (Long) value);
                            } else if (value instanceof Double) {
                                bundle.putDouble(key, (Double)value);
                            }
                        }
                    }

                }while(iterator.hasNext());
            }
        } catch (JSONException e) {
            // On a parse error the stack trace is printed and null is returned, even if some keys
            // had already been copied.
            e.printStackTrace();
            return null;
        }
        return bundle;
    }

    /**
     * Sets the Unity object that receives all later callbacks. Results produced before this call
     * go to the default name.
     */
    public void requestYmengSDKSetListener(String _gameObjectName){
        gameObjectName = _gameObjectName;
    }

    /**
     * The JSON is parsed on the caller's thread. If it is malformed, the exception is printed, the
     * obtained message is never sent, and no init happens, with no callback to Unity.
     */
    public void ymengRequestInitWithConfig(String jsonStr){
        Message msg = mHandler.obtainMessage(MSG_YMENG_INIT);
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            msg.obj = jsonObject;
            msg.sendToTarget();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The argument-free requests only post their code; all work and any callback happen later in
     * handleMessage.
     */
    public void ymengRequestLogin(){
        mHandler.sendEmptyMessage(MSG_YMENG_LOGIN);
    }

    public void ymengRequestLogout(){
        mHandler.sendEmptyMessage(MSG_YMENG_LOGOUT);
    }

    public void ymengRequestSwitchHistoryLogin(){
        mHandler.sendEmptyMessage(MSG_YMENG_SWITCHACCOUNT);
    }

    public void ymengRequestShowAccountCenter(){
        mHandler.sendEmptyMessage(MSG_YMENG_SHOWACCOUNT);
    }

    /**
     * The placement id is passed through unchecked, and a null id is posted as-is.
     */
    public void ymengRequestShowBanner(String bannerPlacementId){
        Message msg = mHandler.obtainMessage(MSG_AD_SHOWBANNER);
        msg.obj = bannerPlacementId;
        msg.sendToTarget();
    }

    public void ymengRequestShowRewardedVideo(){
        mHandler.sendEmptyMessage(MSG_AD_REWARDEDVIDEO);
    }

    public void ymengRequestShowInterstitial(){
        mHandler.sendEmptyMessage(MSG_AD_INTERSTITIAL);
    }

    public void ymengRequestShowOfferWall(){
        mHandler.sendEmptyMessage(MSG_AD_OFFERWALL);
    }


    /**
     * Builds the order on the caller's thread. Null or empty arguments are skipped, so OrderInfo
     * keeps its own value for those fields, and the finished order is handed to handleMessage for
     * YmengPlatform.pay.
     */
    public void ymengRequestIapPurchaseWithData(String goodsID,String customMsg,String cpOrder,String callBackUrl,String roleID,String roleName,String serverID,String serverName){
        OrderInfo orderInfo = new OrderInfo();

        if(!TextUtils.isEmpty(goodsID)){
            orderInfo.setGoodsId(goodsID);
        }

        if(!TextUtils.isEmpty(customMsg)){
            orderInfo.setCustomMsg(customMsg);
        }

        if(!TextUtils.isEmpty(cpOrder)){
            orderInfo.setCpOrder(cpOrder);
        }

        if(!TextUtils.isEmpty(callBackUrl)){
            orderInfo.setCallbackUrl(callBackUrl);
        }

        if(!TextUtils.isEmpty(roleID)){
            orderInfo.setRoleId(roleID);
        }

        if(!TextUtils.isEmpty(roleName)){
            orderInfo.setRoleName(roleName);
        }

        if(!TextUtils.isEmpty(serverID)){
            orderInfo.setServerId(serverID);
        }

        if(!TextUtils.isEmpty(serverName)){
            orderInfo.setServerName(serverName);
        }


        // The OrderInfo is posted as msg.obj, so handleMessage casts it back without checks.
        Message msg = mHandler.obtainMessage(MSG_YMENG_PAY);
        msg.obj = orderInfo;
        msg.sendToTarget();


    }

    /**
     * Parses on the caller's thread like the init request; invalid JSON posts nothing and produces
     * no callback.
     */
    public void ymengRequestShare(String jsonStr){


        Message msg = mHandler.obtainMessage(MSG_YMENG_SHARE);
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            msg.obj = jsonObject;
            msg.sendToTarget();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void ymengRequestSetLogoWithName(String logoName){
        Message msg = mHandler.obtainMessage(MSG_YMENG_SETLOGO);
        msg.obj = logoName;
        msg.sendToTarget();
    }

    /**
     * The raw comma-separated string is posted. It is split only in handleMessage, where a null
     * string would fail in split.
     */
    public void ymengRequestGetSkuDetailsList(String skuIds){
        Message msg = mHandler.obtainMessage(MSG_GOOGLE_SKU_LIST);
        msg.obj = skuIds;
        msg.sendToTarget();
    }

    public void ymengRequestGetBindState(){
        mHandler.sendEmptyMessage(MSG_BIND_STATE);
    }

    /**
     * The event name and raw JSON text travel in a String map. JSON parsing is left to
     * coverJSONToBundle on the handler thread, so a bad payload surfaces there and not here.
     */
    public void ymengRequestSendAdjustEvent(String eventName,String eventData){
        Message msg = mHandler.obtainMessage(MSG_MARKET_ADJUST_EVENT);
        HashMap parameters = new HashMap<>();
        parameters.put("eventName",eventName);
        parameters.put("json",eventData);
        msg.obj = parameters;
        msg.sendToTarget();

    }

    public void ymengRequestSendFacebookEvent(String eventName,String eventData){

        Message msg = mHandler.obtainMessage(MSG_MARKET_FACEBOOK_EVENT);
        HashMap parameters = new HashMap<>();
        parameters.put("eventName",eventName);
        parameters.put("json",eventData);
        msg.obj = parameters;
        msg.sendToTarget();
    }

    public void ymengRequestSendFirebaseEvent(String eventName,String eventData){
        Message msg = mHandler.obtainMessage(MSG_MARKET_FIREBASE_EVENT);
        HashMap parameters = new HashMap<>();
        parameters.put("eventName",eventName);
        parameters.put("json",eventData);
        msg.obj = parameters;
        msg.sendToTarget();
    }

    public void ymengRequestSendTiktokEvent(String eventName,String eventData){

        Message msg = mHandler.obtainMessage(MSG_MARKET_TIKTOK_EVENT);
        HashMap parameters = new HashMap<>();
        parameters.put("eventName",eventName);
        parameters.put("json",eventData);

        msg.obj = parameters;
        msg.sendToTarget();
    }

    /**
     * The purchase requests carry the amount as text inside a String map, matching the other
     * market messages. handleMessage parses it back with Double.parseDouble.
     */
    public void ymengRequestSendAdjustPurchase(String eventName,String orderId,double amount,String currency){
        Message msg = mHandler.obtainMessage(MSG_MARKET_ADJUST_PURCHASE);
        HashMap parameters = new HashMap<>();
        parameters.put("eventName",eventName);
        parameters.put("orderID",orderId);
        // amount+"" uses Double's text form, for example 10.0 becomes "10.0", which parseDouble
        // reads back to the same value.
        parameters.put("amount",amount+"");
        parameters.put("currency",currency);

        msg.obj = parameters;
        msg.sendToTarget();
    }

    public void ymengRequestSendFacebookPurchase(String eventName,String orderId,double amount,String currency){

        Message msg = mHandler.obtainMessage(MSG_MARKET_FACEBOOK_PURCHASE);
        HashMap parameters = new HashMap<>();
        parameters.put("eventName",eventName);
        parameters.put("orderID",orderId);
        parameters.put("amount",amount+"");
        parameters.put("currency",currency);

        msg.obj = parameters;
        msg.sendToTarget();
    }

    public void ymengRequestSendFirebasePurchase(String eventName,String orderId,double amount,String currency){
        Message msg = mHandler.obtainMessage(MSG_MARKET_FIREBASE_PURCHASE);
        HashMap parameters = new HashMap<>();
        parameters.put("eventName",eventName);
        parameters.put("orderID",orderId);
        parameters.put("amount",amount+"");
        parameters.put("currency",currency);
        msg.obj = parameters;
        msg.sendToTarget();
    }

    public void ymengRequestSendTiktokPurchase(String eventName,String orderId,double amount,String currency){
        Message msg = mHandler.obtainMessage(MSG_MARKET_TIKTOK_PURCHASE);
        HashMap parameters = new HashMap<>();
        parameters.put("eventName",eventName);
        parameters.put("orderID",orderId);
        parameters.put("amount",amount+"");
        parameters.put("currency",currency);

        msg.obj = parameters;
        msg.sendToTarget();
    }

    /**
     * Reports interstitial events to onYmengInterstitialCallBack as numbered states: 1 ready, 2
     * load failed, 3 opened, 4 closed, 5 show succeeded, 6 show failed, 7 clicked. The AdError
     * details are not forwarded, so Unity sees only the state number.
     */
    private class YmengUnityInterstitialNotiry implements InterstitialListener{
        /**
         * Invoked when an interstitial ad is ready to be shown.
         */
        @Override
        public void onInterstitialAdReady() {
            // Every handler in these listeners builds a fresh JSONObject. put with an int key
            // value cannot realistically fail, so the catch only guards the checked JSONException.
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",1);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengInterstitialCallBack",jsonObject.toString());
        }

        /**
         * Invoked when an interstitial ad failed to load.
         * @param error - reason why interstitial failed to load
         */
        @Override
        public void onInterstitialAdLoadFailed(AdError error) {

            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",2);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengInterstitialCallBack",jsonObject.toString());
        }

        /**
         * Invoked when an interstitial ad is opened.
         */
        @Override
        public void onInterstitialAdOpened() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",3);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengInterstitialCallBack",jsonObject.toString());
        }

        /**
         * Invoked when an interstitial ad closed.
         */
        @Override
        public void onInterstitialAdClosed() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",4);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengInterstitialCallBack",jsonObject.toString());
        }

        /**
         * Invoked when an interstitial ad show successful.
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",5);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengInterstitialCallBack",jsonObject.toString());
        }

        /**
         * Invoked when an interstitial ad failed to show.
         * @param error - reason why interstitial failed to show
         */
        @Override
        public void onInterstitialAdShowFailed(AdError error) {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",6);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengInterstitialCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the end user clicked on the interstitial ad.
         */
        @Override
        public void onInterstitialAdClicked() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",7);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengInterstitialCallBack",jsonObject.toString());
        }
    }

    /**
     * Reports offerwall events to onYmengOfferwallCallBack with states 1–6. Only state 1 adds
     * "available" and only state 4 adds credit values; the error-carrying states drop the error
     * details.
     */
    private class YmengUnityOfferwallNotiry implements OfferwallListener{
        /**
         * Invoked when there is a change in the offerwall availability status.
         * @param available - whether the offerwall is available
         */
        @Override
        public void onOfferwallAvailable(boolean available) {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",1);
                jsonObject.put("available",available);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengOfferwallCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the Offerwall is opened.
         */
        @Override
        public void onOfferwallOpened() {

            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",2);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengOfferwallCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the Offerwall fails to show.
         * @param error - the reason of the failure
         */
        @Override
        public void onOfferwallShowFailed(AdError error) {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",3);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengOfferwallCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the user is credited for an Offerwall offer.
         * @return true, as the credits have been passed on to the game
         */
        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            // The credit figures are sent under neutral names: value1 is credits, value2 is
            // totalCredits and value3 is totalCreditsFlag, so the Unity side must map them back by
            // position.
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",4);
                jsonObject.put("value1",credits);
                jsonObject.put("value2",totalCredits);
                jsonObject.put("value3",totalCreditsFlag);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengOfferwallCallBack",jsonObject.toString());
            return true;
        }

        /**
         * Invoked when getting the Offerwall credits has failed.
         * @param error - the reason of the failure
         */
        @Override
        public void onGetOfferwallCreditsFailed(AdError error) {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",5);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengOfferwallCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the Offerwall is closed.
         */
        @Override
        public void onOfferwallClosed() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",6);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengOfferwallCallBack",jsonObject.toString());
        }
    }

    /**
     * Reports rewarded-video events to onYmengRewardedVideoCallBack as states 1–8: 1 opened, 2
     * closed, 3 availability changed with "available", 4 started, 5 ended, 6 rewarded, 7 show
     * failed, 8 clicked. Placement and error objects are not forwarded.
     */
    private class YmengUnityRewardedVieoNotiry implements RewardedVideoListener{
        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",1);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengRewardedVideoCallBack",jsonObject.toString());
        }

        /*
         * Invoked when the RewardedVideo ad view is closed.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",2);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengRewardedVideoCallBack",jsonObject.toString());
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - whether rewarded videos are available
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",3);
                jsonObject.put("available",available);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengRewardedVideoCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",4);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengRewardedVideoCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",5);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengRewardedVideoCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(AdPlacement placement) {
            // The reward itself is signalled only by state 6; which placement paid out is not
            // included.
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",6);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengRewardedVideoCallBack",jsonObject.toString());
        }

        /**
         * Invoked when showing a rewarded video has failed.
         */
        @Override
        public void onRewardedVideoAdShowFailed(AdError error) {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",7);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengRewardedVideoCallBack",jsonObject.toString());
        }

        /**
         * Invoked when the video ad was clicked.
         *
         * @param placement - the Placement the user clicked .
         */
        @Override
        public void onRewardedVideoAdClicked(AdPlacement placement) {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("state",8);
            }catch (JSONException e){
                e.printStackTrace();
            }
            callUnityFunction("onYmengRewardedVideoCallBack",jsonObject.toString());
        }
    }



    /**
     * Turns the SDK's product detail list into one JSON payload, {"msg","code","list"}, where code
     * 0 means success and 1 means failure.
     */
    private class YmengUnityGoogleSkuDetailListNotiry implements ISkuDetailsListener{
        @Override
        public void onSuccess(List<SkuDetailBean> skuDetailList) {
            JSONObject jsonObject = new JSONObject();
            Log.e(TAG,"YmengUnityGoogleSkuDetailListNotiry: "+"Success"+String.valueOf(skuDetailList));
            try{
                jsonObject.put("msg","Success");
                jsonObject.put("code",0);

                JSONArray jsonArray = new JSONArray();
                // A null or empty list still reports success, with an empty "list" array.
                if(skuDetailList != null && skuDetailList.size() > 0){
                    for(SkuDetailBean bean:skuDetailList){
                        JSONObject skuDetail = new JSONObject();
                        skuDetail.put("goodsId",bean.getGameGoodsId());
                        skuDetail.put("price",bean.getPrice());
                        skuDetail.put("googleGoodsId",bean.getGoogleGoodsId());
                        skuDetail.put("currency",bean.getCurrency());
                        // The amount is sent as a string, unlike price, which is passed through as
                        // the bean returns it.
                        skuDetail.put("amount",bean.getAmount()+"");
                        skuDetail.put("title",bean.getTitle());
                        skuDetail.put("type",bean.getType());
                        skuDetail.put("description",bean.getDescription());

                        jsonArray.put(skuDetail);
                    }
                }

                jsonObject.put("list",jsonArray);
                Log.e(TAG,"YmengUnityGoogleSkuDetailListNotiry: "+"jsonObject" + jsonObject.toString());
                callUnityFunction("onGetGoogleSkuDetailListSuccess",jsonObject.toString());
            }catch (Exception e){
                e.printStackTrace();
                // If building the payload throws, Unity gets the failure callback with whatever
                // had already been put. That may be msg "Success" and code 0, so Unity code should
                // trust the callback name over those fields.
                callUnityFunction("onGetGoogleSkuDetailListFailed",jsonObject.toString());
            }
        }

        @Override
        public void onFailed(String errorMsg) {
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("msg",errorMsg);
                jsonObject.put("code",1);
            }catch (JSONException e){
                e.printStackTrace();
            }
            // SDK failures carry the SDK's error text and code 1.
            callUnityFunction("onGetGoogleSkuDetailListFailed",jsonObject.toString());
        }
    }

    /**
     * Turns the bind-state result into {"status", "data" or "msg"} for onGetGlobalBindStateAction.
     * The status is flipped from the SDK's convention: SDK state 0 becomes status 1 (success) and
     * everything else becomes status 0.
     */
    private class YmengUnityGetBindStateNotiry implements OnResultListener{

        @Override
        public void onResult(Intent result) {

            // A missing "state" extra defaults to -2, which is treated as a failure.
            int status = result.getIntExtra("state", -2);

            JSONObject jsonObject = new JSONObject();

            try{
                if (status == 0) {
                    String bindState = result.getStringExtra("bindState");

                    // The bind state is forwarded as the SDK's string, without being parsed here.
                    jsonObject.put("data",bindState);
                    jsonObject.put("status",1);
                }else{

                    String msg = result.getStringExtra("msg");

                    jsonObject.put("status",0);
                    jsonObject.put("msg",msg);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            // Exactly one callback is sent per result, whether the state was success or failure.
            callUnityFunction("onGetGlobalBindStateAction",jsonObject.toString());
        }
    }
}
