package com.tellevan.ymeng;

import android.content.Intent;

public interface OnResultListener {
    /**
     * 通用返回数据的Key为msg, value为String
     */
    String K_MSG = "msg";
    /**
     * 通用返回状态的Key为state, value为V_STATE_SUCCESS等值
     */
    String K_STATUS = "state";
    /* ============= Status Begin============= */
    int V_STATE_SETTED = 1;
    /**
     * These share no value with success (0), cancel (-1) or failure (-2).
     */
    int V_STATE_UNREGISTER = 2;
    int V_STATE_CANCELLATION = 3;
    /**
     * 操作成功
     */
    int V_STATE_SUCCESS = 0;
    /**
     * Same value as V_STATE_SETTED, so a status of 1 cannot be told apart by value alone.
     */
    int V_STATE_PENDING = 1;
    /**
     * 取消操作
     */
    int V_STATE_CANCEL = -1;
    /**
     * 操作失败
     */
    int V_STATE_FAILED = -2;

    /* ============= Status End============= */

    /* ============= LOGIN and PAYMENT Result Begin ============= */
    String K_RESULT_USER_TYPE = "userType";
    String K_RESULT_UID = "uid";
    String K_RESULT_TOKEN = "token";
    String K_RESULT_ORDER = "order";
    String K_RESULT_BIND_STATE= "bindState";
    String K_RESULT_PWD_STATE = "pwdStatus";
    String K_RESULT_LOGOUT_STATE = "logoutStatus";
    /* ============= LOGIN and PAYMENT  Result End ============= */

    void onResult(Intent data);
}
