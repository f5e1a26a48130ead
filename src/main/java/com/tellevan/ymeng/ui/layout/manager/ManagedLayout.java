/*
 * Lifecycle contract that LayoutStack drives for each stacked page. It forwards activity pause and
 * resume, new intents, activity and permission results and back presses to the top unfinished
 * page. finish and isFinished mark the pages the stack skips and drops.
 */
package com.tellevan.ymeng.ui.layout.manager;

import android.content.Intent;

public interface ManagedLayout {

    /**
     * 显示之前的回调
     */
    void show();

    /**
     * 是否完成任务
     */
    boolean isFinished();

    /**
     * Marks the page done. LayoutStack.destroyLayout calls it before onPause and onDestroy, and
     * from then on isFinished must return true so the stack discards the page.
     */
    void finish();

    /**
     * 当前窗口已经不可见，但是未被销毁
     */
    void onPause();

    /**
     * 重新显示
     */
    void onResume();

    /**
     * 窗口已经销毁
     */
    void onDestroy();

    /**
     * Activity收到新的Intent时回调
     * @param intent 启动信息
     */
    void onNewIntent(Intent intent);

    /**
     * 当startActivityForResult之后，回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        intent信息
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 权限请求回调
     *
     * @param requestCode  请求码
     * @param permissions  请求信息
     * @param grantResults 结果集
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * back按钮的回调
     *
     * @return false表示不处理返回事件
     */
    boolean onBackPressed();
}
