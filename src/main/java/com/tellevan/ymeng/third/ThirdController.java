/*
 * Routes login, pay and share requests and Activity lifecycle events to per-channel IThird
 * implementations. The static entry points look up, or lazily create, one ThirdController per
 * Activity in a shared map; the lifecycle forwarders only reach an Activity that already has one,
 * and onDestroy removes it. Each controller caches one IThird per channel, built by ThirdFactory
 * on first use, and remembers the most recently used one in curIThird. Activity results, new
 * intents, permission results, resume and onCreate go only to that current IThird, while onDestroy
 * tears down every cached one.
 */
package com.tellevan.ymeng.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.third.interfaces.IThird;
import com.tellevan.ymeng.third.interfaces.IThirdController;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.third.interfaces.OnShareListener;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ThirdController implements IThirdController {

    /**
     * Keyed by Activity instance. The static helpers add an entry on the first login, pay or
     * share, and onDestroy removes it.
     */
    final private static Map<Activity, IThirdController> thirdControllerHashMap = new HashMap<>();
    /**
     * Per-channel cache; a channel whose factory call returned null is stored with a null value,
     * so later requests on it fail at once without another creation attempt.
     */
    final private Map<ThirdChannel, IThird> thirdChannelIThirdMap = new HashMap<>();
    private Activity mActivity;
    /**
     * Last implementation used by login, pay or share and the only target of result and lifecycle
     * forwarding, so a login on one channel followed by a pay on another sends later
     * onActivityResult calls to the second.
     */
    private IThird curIThird;

    public ThirdController(Activity _activity){
        this.curIThird = null;
        this.mActivity = _activity;
    }

    /**
     * A null Activity fails straight to the listener with a null message; otherwise the chosen
     * login type is reported to analytics before the controller starts the login.
     */
    public static void loginThird(Activity activity, ThirdChannel thirdChannel, OnLoginListener onLoginListener){
        if (activity == null) {
            if(onLoginListener != null){
                onLoginListener.onLoginFailed(thirdChannel, null);
            }
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.get(activity);
        if(iThirdController == null){
            iThirdController = new ThirdController(activity);
            thirdControllerHashMap.put(activity, iThirdController);
        }

        DataAnalyzeUtils.callChooseLoginType(activity, "1", thirdChannel.getTag(), "0");
        iThirdController.login(thirdChannel, onLoginListener);
    }

    /**
     * Same lookup-or-create as loginThird but without the analytics report; the order result is
     * passed unchanged to the channel's pay.
     */
    public static void payThird(Activity activity, ThirdChannel thirdChannel, OrderResult orderResult, OnPayListener onPayListener){
        if (activity == null) {
            if(onPayListener != null){
                onPayListener.onPayFailed(thirdChannel, null);
            }
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.get(activity);
        if(iThirdController == null){
            iThirdController = new ThirdController(activity);
            thirdControllerHashMap.put(activity, iThirdController);
        }

        iThirdController.pay(thirdChannel, orderResult, onPayListener);

    }

    /**
     * Mirrors payThird for sharing: a null Activity fails at once, else the controller for this
     * Activity is fetched or created and share is delegated.
     */
    public static void shareThird(Activity activity, ThirdChannel thirdChannel, OnShareListener onShareListener){
        if (activity == null) {
            if(onShareListener != null){
                onShareListener.onShareFailed(thirdChannel, null);
            }
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.get(activity);
        if(iThirdController == null){
            iThirdController = new ThirdController(activity);
            thirdControllerHashMap.put(activity, iThirdController);
        }
        iThirdController.share(thirdChannel, onShareListener);
    }

    /**
     * Forwards only if a login, pay or share already created a controller for this Activity;
     * otherwise the result is dropped.
     */
    public static void onActivityResult(Activity activity, int onActivityRequestCode, int onActivityResultType, Intent onActivityIntent) {

        if(activity == null){
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.get(activity);
        if(iThirdController != null){
            iThirdController.onActivityResult(onActivityRequestCode, onActivityResultType, onActivityIntent);
        }
    }

    /**
     * Removing the entry before calling onDestroy means a later login, pay or share for the same
     * Activity builds a fresh controller with an empty channel cache.
     */
    public static void onDestroy(Activity activity) {

        if(activity == null){
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.remove(activity);
        if(iThirdController != null){
            iThirdController.onDestroy();
        }
    }

    public static void onNewIntent(Activity activity,Intent intent) {

        if(activity == null){
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.get(activity);
        if(iThirdController != null){
            iThirdController.onNewIntent(intent);
        }
    }

    /**
     * Reaches the controller's onPause, which passes nothing on to any IThird.
     */
    public static void onPause(Activity activity) {
        if(activity == null){
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.get(activity);
        if(iThirdController != null){
            iThirdController.onPause();
        }
    }

    public static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions,
                                                   int[] grantResults){
        if(activity == null){
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.get(activity);
        if(iThirdController != null){
            iThirdController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onResume(Activity activity) {

        if(activity == null){
            return;
        }
        IThirdController iThirdController = thirdControllerHashMap.get(activity);
        if(iThirdController != null){
            iThirdController.onResume();
        }
    }


    /**
     * curIThird is set before login is called so that activity results arriving during the login
     * flow reach this channel. On first use the factory builds the implementation with the global
     * third-party config.
     */
    @Override
    public void login(ThirdChannel _thirdChannel, OnLoginListener _onLoginListener) {

        // containsKey, not a null check on get, is what tells a cached failed creation apart from
        // a channel never tried.
        if(this.thirdChannelIThirdMap.containsKey(_thirdChannel)){
            this.curIThird = this.thirdChannelIThirdMap.get(_thirdChannel);
            if(this.curIThird == null){
                _onLoginListener.onLoginFailed(_thirdChannel, null);
            }else{
                this.curIThird.login(_onLoginListener);
            }

        }else{
            this.curIThird = ThirdFactory.createThird(this.mActivity, _thirdChannel, Global.getInstance().getThirdConfig());
            if(this.curIThird == null){
                _onLoginListener.onLoginFailed(_thirdChannel, null);
            }else{
                this.curIThird.login(_onLoginListener);
            }

            // Stored after the login has started; a null stored here marks the channel as failed
            // for the rest of this controller's life.
            this.thirdChannelIThirdMap.put(_thirdChannel, this.curIThird);
        }

    }

    /**
     * Same cache-or-create path as login; the log line calls isSupport, which runs getThirdClass
     * and its class probe on every pay.
     */
    @Override
    public void pay(ThirdChannel _thirdChannel, OrderResult _orderResult, OnPayListener _onPayListener) {

        Logger.d("thirdController...pay.." + "thirdChannel.." + _thirdChannel.getTag() + "...is support : " + _thirdChannel.isSupport());

        if(this.thirdChannelIThirdMap.containsKey(_thirdChannel)){
            this.curIThird = this.thirdChannelIThirdMap.get(_thirdChannel);
            if(this.curIThird == null){
                _onPayListener.onPayFailed(_thirdChannel, null);
            }else{
                this.curIThird.pay(_orderResult,_onPayListener);
            }

        }else{
            this.curIThird = ThirdFactory.createThird(this.mActivity, _thirdChannel, Global.getInstance().getThirdConfig());
            if(this.curIThird == null){
                _onPayListener.onPayFailed(_thirdChannel, null);
            }else{
                this.curIThird.pay(_orderResult,_onPayListener);
            }

            this.thirdChannelIThirdMap.put(_thirdChannel, this.curIThird);
        }
    }

    /**
     * Same cache-or-create path as login and pay; a failed creation reports onShareFailed with a
     * null message.
     */
    @Override
    public void share(ThirdChannel _thirdChannel, OnShareListener _onShareListener) {

        Logger.d("thirdController...share.." + "thirdChannel.." + _thirdChannel.getTag() + "...is support : " + _thirdChannel.isSupport());

        if(this.thirdChannelIThirdMap.containsKey(_thirdChannel)){
            this.curIThird = this.thirdChannelIThirdMap.get(_thirdChannel);
            if(this.curIThird == null){
                _onShareListener.onShareFailed(_thirdChannel, null);
            }else{
                this.curIThird.share(_onShareListener);
            }

        }else{
            this.curIThird = ThirdFactory.createThird(this.mActivity, _thirdChannel, Global.getInstance().getThirdConfig());
            if(this.curIThird == null){
                _onShareListener.onShareFailed(_thirdChannel, null);
            }else{
                this.curIThird.share(_onShareListener);
            }

            this.thirdChannelIThirdMap.put(_thirdChannel, this.curIThird);
        }
    }


    @Override
    public void onActivityResult(int onActivityRequestCode, int onActivityResultType, Intent onActivityIntent) {

        if(this.curIThird != null){
            this.curIThird.onActivityResult(onActivityRequestCode, onActivityResultType, onActivityIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(this.curIThird != null){
            this.curIThird.onCreate(savedInstanceState);
        }
    }

    /**
     * Calls onDestroy on every cached non-null IThird, then empties the cache; curIThird is not
     * cleared here.
     */
    @Override
    public void onDestroy() {

        for(Map.Entry<ThirdChannel, IThird> entryObj : this.thirdChannelIThirdMap.entrySet()){
            IThird iThird = entryObj.getValue();
            if(iThird != null){
                iThird.onDestroy();
            }
        }
        this.thirdChannelIThirdMap.clear();

    }

    @Override
    public void onNewIntent(Intent intent) {

        if(this.curIThird != null){
            this.curIThird.onNewIntent(intent);
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(this.curIThird != null){
            this.curIThird.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {

        if(this.curIThird != null){
            this.curIThird.onResume();
        }
    }



}
