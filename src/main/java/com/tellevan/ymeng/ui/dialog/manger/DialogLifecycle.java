package com.tellevan.ymeng.ui.dialog.manger;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

/**
 * Dialog 生命周期接口
 */
public interface DialogLifecycle {

    /**
     * Each method is named after the matching Activity callback. Implementations receive only what
     * their host forwards, with the same arguments.
     */
    void onCreate();

    void onNewIntent(Intent intent);

    // Activity 成为就绪状态（生命周期函数）
    void onResume();

    void onPause();

    // Activity 被销毁之前（生命周期函数）
    void onDestroy();

    void onBackPressed();

    // 从 Intent 启动的 Activity 返回到当前 Activity 时调用（生命周期函数）
    void onActivityResult(int requestCode, int resultCode, Intent data);

    // 运行时权限回调，执行 requestPermissions 后（生命周期函数）
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    // 手机屏幕旋转回调方法（生命周期函数）
    void onConfigurationChanged(Configuration newConfig);

    void show();

    View getContentView();
}
