/*
 * Offers the same flows as IThird, but the caller names the ThirdChannel on each login, pay and
 * share call; it also receives Activity-style lifecycle callbacks, including onPause, which IThird
 * lacks.
 */
package com.tellevan.ymeng.third.interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.third.ThirdChannel;

public interface IThirdController {

    void login(ThirdChannel channel, OnLoginListener listener);

    void pay(ThirdChannel channel, OrderResult order, OnPayListener listener);

    void share(ThirdChannel channel, OnShareListener listener);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
