/*
 * Contract for one third-party channel: it reports its ThirdChannel, starts login, payment and
 * share flows whose outcomes return through the matching listener, and receives Activity-style
 * lifecycle, new-intent, result and permission callbacks.
 */
package com.tellevan.ymeng.third.interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.third.ThirdChannel;

public interface IThird {

    ThirdChannel getChannel();

    void login(OnLoginListener listener);

    void pay(OrderResult order, OnPayListener listener);

    void share(OnShareListener listener);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
