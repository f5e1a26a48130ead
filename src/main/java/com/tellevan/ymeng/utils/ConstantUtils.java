/*
 * Holds process-wide mutable login state in static fields: the chosen login type, the auto-login
 * flag, the result listener and the login Activity, plus fixed request codes.
 */
package com.tellevan.ymeng.utils;

import android.app.Activity;

import com.tellevan.ymeng.OnResultListener;

public class ConstantUtils {


    public static String AES_ENC_KEY ="YOUR_16_BYTE_KEY";

	public static int sClickedLoginType = 0x05;
	public static boolean sIsAutoLogin;
    public static OnResultListener sOnLoginListener = null;
	public static final String LOGIN_SWITCH_KEY = "loginSwitchAccount";
	public static Activity sLoginContext;
	public static final int HMS_PAY_CODE = 87962;
	public static final int HMS_LOGIN_CODE = 87963;
    public static final int ACCOUNT_CANCELLATION_CODE = 567890;
}
