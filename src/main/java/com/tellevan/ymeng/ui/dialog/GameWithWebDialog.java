/*
 * Hosts a web login page and turns its final redirect into a third-party login result for a
 * listener passed in the dialog arguments. readArguments takes the page address and the listener.
 * The base web dialog hands the redirect address to onResultUrl, which reads its access_token
 * query value on the main thread, reports success and dismisses the dialog. If the dialog is
 * destroyed without a recorded success, onDestroy reports a cancel to the same listener.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.net.Uri;

import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ErrorUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.Map;

public class GameWithWebDialog extends BaseWebDialog {
    private OnLoginListener loginListener;
    /**
     * Set only after onLoginSucceed returns; onDestroy uses it to decide whether to report a
     * cancel.
     */
    private boolean loginSucceeded;


    public GameWithWebDialog(Activity context) {
        super(context);
    }

    @Override
    public void readArguments(Map<String, Object> paramsMap) {
        super.readArguments(paramsMap);
        this.url = (String) getArgument("loginUrl");
        loginListener = (OnLoginListener) getArgument("login_listener");
        Logger.d("loginUrl:" + url);
    }

    @Override
    protected void onResultUrl(final String resultUrl) {
        CommonUtils.runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                try {
                    if (loginListener != null) {
                        Uri uri = Uri.parse(resultUrl);
                        // Uri.getQueryParameter returns null when the redirect has no
                        // access_token, and that null token is still passed on as a success.
                        String token = uri.getQueryParameter("access_token");
                        LoginResult loginResult = new LoginResult(ThirdChannel.GAMEWITH);
                        loginResult.setAccessToken(token);
                        loginListener.onLoginSucceed(ThirdChannel.GAMEWITH, loginResult);
                        loginSucceeded = true;
                    }
                    // Dismisses even when no listener was supplied, so the page closes once the
                    // redirect arrives.
                    DialogManager.dismiss(context);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loginListener != null && !loginSucceeded) {
            loginListener.onLoginCancel(ThirdChannel.GAMEWITH);
        }
    }
}
