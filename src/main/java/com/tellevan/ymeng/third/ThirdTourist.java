/*
 * Logs a player in as a tourist: login reads the stored suid for the current game id, adds the
 * configured cpUid when one is set, and posts both to the tourist login endpoint. The server reply
 * is wrapped in a channel-tagged third-party LoginResult under the "login_result" extra and handed
 * to the listener. A server failure with code 1 takes the same path with a substitute result, and
 * any other failure goes to onLoginFailed. After each successful callback, the hgIsFirstLaunch
 * preference is set to 1 if it was still 0.
 */
package com.tellevan.ymeng.third;

import android.app.Activity;
import android.text.TextUtils;

import com.tellevan.ymeng.Config;
import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Module:ThirdTourist -
 * <p>
 * <p>
 * 游客登录.
 */
public class ThirdTourist extends BaseThird {

    /**
     * Request parameter keys sent to the tourist login endpoint.
     */
    private static final String K_SUID = "suid";
    private static final String K_CP_UID = "cpUid";

    public ThirdTourist(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.TOURIST;
    }

    @Override
    public void init(Map<String, Object> params) {
        /* no-op */
    }

    @Override
    public void login(final OnLoginListener loginListener) {
        String code = ConfigUtil.getSuid(mActivity, Global.getInstance().getGameId());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(K_SUID, code);
        Config config = YmengPlatform.getConfig();
        // cpUid is sent only when a config exists and its value is non-empty; otherwise the
        // request carries suid alone.
        if (config != null && !TextUtils.isEmpty(config.getCpUid())) {
            params.put(K_CP_UID, config.getCpUid());
        }

        ApiRequestUtils.send(getActivity(), ServerConfig.ApiPath.TOURIST_LOGIN.getFullUrl(),
                params, new AbstractResultCallback<LoginResult>(LoginResult.class) {
                    @Override
                    public void onFailure(int code, String msg) {
                        Logger.d("ymengsdk", "login onFailure");
                        if (code == 1) { // "too many tourists": the tourist handlers read code 1 from login_result
                            // Routing through onSuccess means the listener sees onLoginSucceed
                            // rather than onLoginFailed, and the first-launch flag is still
                            // written.
                            onSuccess((LoginResult) new LoginResult().setCode(1).setMsg(msg), false);
                            return;
                        }
                        loginListener.onLoginFailed(ThirdChannel.TOURIST, msg);
                    }

                    @Override
                    public void onSuccess(LoginResult result, boolean isFrom) {
                        Logger.d("ymengsdk", "login onSuccess");
                        com.tellevan.ymeng.third.domain.LoginResult res = new com.tellevan.ymeng.third.domain.LoginResult(
                                ThirdTourist.this.getChannel());
                        // The raw server reply travels only as an extra, so consumers must read it
                        // with getExtra("login_result") and cast it back to the domain LoginResult
                        // type.
                        res.putExtra("login_result", result);
                        loginListener.onLoginSucceed(ThirdChannel.TOURIST, res);

                        //游客登录完毕后，记录标志,
                        int hasRegister = ConfigUtil.readConfigFromSharedPreferences(
                                ThirdTourist.this.getActivity(), "hgIsFirstLaunch", 0);
                        // The flag only moves from 0 to 1; an already-set value is left untouched,
                        // so later logins write nothing.
                        if (hasRegister == 0) {
                            ConfigUtil.writeConfig2SharedPreferences(ThirdTourist.this.getActivity(),
                                    "hgIsFirstLaunch", 1);
                        }
                    }
                });
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }
}
