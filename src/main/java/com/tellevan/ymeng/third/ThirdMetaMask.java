/*
 * MetaMask login channel: login asks the server for a wallet-connect URL, then shows a login
 * dialog that carries the caller's listener and that URL. Config is ignored and isSessionValid
 * always returns false.
 */
package com.tellevan.ymeng.third;

import android.app.Activity;
import android.text.TextUtils;

import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginUrlResult;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.MetaMaskLoginDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ThirdMetaMask extends BaseThird {
    public ThirdMetaMask(Activity _activity) {
        super(_activity);
    }

    @Override
    public void init(Map<String, Object> thirdConfig) {
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.METAMASK;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    /**
     * Sends an empty parameter map to the WALLETCONNECTURL endpoint and returns at once; the
     * listener is either called by the failure callback or handed to the dialog on success.
     */
    @Override
    public void login(OnLoginListener _onLoginListener) {

        Logger.d("ymengsdk","metamask...login...g");
        HashMap<String, Object> params = new HashMap<>();
        ApiRequestUtils.send(this.getActivity(), ServerConfig.ApiPath.WALLETCONNECTURL.getFullUrl(), params, new AbstractResultCallback<LoginUrlResult>(LoginUrlResult.class) {

            @Override
            public void onFailure(int errCode, String msg) {
                Logger.d("ymengsdk","metamask get url onFailure :" + msg);

                // A null or empty server message is replaced by fixed busy text, so the listener
                // always gets a non-empty reason; for example msg "" becomes "metaMask server is
                // busy".
                String errStr = TextUtils.isEmpty(msg) ? "metaMask server is busy": msg;

                _onLoginListener.onLoginFailed(ThirdChannel.METAMASK, errStr);
            }

            @Override
            public void onSuccess(LoginUrlResult result, boolean isCache) {
                // isCache is not consulted, so a cached URL opens the dialog the same way as a
                // fresh one.
                Logger.d("ymengsdk","metamask...url...success:" +result.getLoginUrl());

                DialogManager.DialogParams<String, Object> params = DialogManager.newParams()
                        .put("login_listener", _onLoginListener)
                        .put("key_overlay", true)
                        .put("loginUrl",result.getLoginUrl());

                DialogManager.show(ThirdMetaMask.this.mActivity, MetaMaskLoginDialog.class, params, false);

            }
        });
    }
}
