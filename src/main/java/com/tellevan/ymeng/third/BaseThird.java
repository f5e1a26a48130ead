/*
 * Gives login and pay channels a shared base. It keeps the host activity, leaves init and
 * isSessionValid to each channel, and supplies no-op lifecycle hooks so a channel overrides only
 * the callbacks it needs. A channel that does not override pay or share answers at once with a
 * failure that names its channel tag.
 */
package com.tellevan.ymeng.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.third.interfaces.IThird;
import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.third.interfaces.OnShareListener;

import java.util.Map;

/**
 * Base of the login/pay channels. Channels without pay or share report a failure through the listener.
 */
public abstract class BaseThird implements IThird {
    protected Activity mActivity;

    public BaseThird(Activity activity) {
        this.mActivity = activity;
    }

    public abstract void init(Map<String, Object> params);

    public abstract boolean isSessionValid();

    protected Activity getActivity() {
        return mActivity;
    }

    @Override
    public void pay(OrderResult order, OnPayListener listener) {
        // Calls the listener synchronously on the caller's thread with text such as "<tag> does
        // not support pay"; a null listener throws NullPointerException.
        listener.onPayFailed(getChannel(), getChannel().getTag() + " does not support pay");
    }

    @Override
    public void share(OnShareListener listener) {
        listener.onShareFailed(getChannel(), getChannel().getTag() + " does not support share");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
