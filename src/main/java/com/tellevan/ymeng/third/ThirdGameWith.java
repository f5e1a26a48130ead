/*
 * GameWith login channel: login first asks the server for a login URL, then shows a web dialog
 * that carries the caller's listener and that URL. Config is ignored and isSessionValid always
 * returns false.
 */
package com.tellevan.ymeng.third;

import android.app.Activity;

import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginUrlResult;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.GameWithWebDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ThirdGameWith extends BaseThird {
    public ThirdGameWith(Activity _activity) {
        super(_activity);
    }

    @Override
    public void init(Map<String, Object> thirdConfig) {

    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.GAMEWITH;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    /**
     * Sends an empty parameter map to the GAMEWITH_LOGIN endpoint and returns before the response
     * arrives; this method never calls the listener itself, only the failure callback does, while
     * the success path hands the listener to the dialog.
     */
    @Override
    public void login(OnLoginListener _onLoginListener) {

        Logger.d("ymengsdk","gameWith...login...g");
            HashMap<String, Object> params = new HashMap<>();
            ApiRequestUtils.send(this.getActivity(), ServerConfig.ApiPath.GAMEWITH_LOGIN.getFullUrl(), params, new AbstractResultCallback<LoginUrlResult>(LoginUrlResult.class) {

                @Override
                public void onFailure(int errCode, String msg) {
                    // The server's message goes to the listener as is, even when it is null or
                    // empty.
                    Logger.d("ymengsdk","gameWith get url onFailure ");
                    _onLoginListener.onLoginFailed(ThirdChannel.GAMEWITH, msg);
                }

                @Override
                public void onSuccess(LoginUrlResult result, boolean isCache) {
                    // isCache is not consulted, so a cached URL is shown the same way as a fresh
                    // one.
                    Logger.d("ymengsdk","gameWith...url...success:" +result.getLoginUrl());

                    DialogManager.DialogParams<String, Object> params = DialogManager.newParams()
                            .put("login_listener", _onLoginListener)
                            .put("key_overlay", true)
                            .put("loginUrl",result.getLoginUrl());

                    DialogManager.show(ThirdGameWith.this.mActivity, GameWithWebDialog.class, params, false);

                }
            });



    }
}
