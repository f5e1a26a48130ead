/*
 * Handles the server's answer to the registration check for a third-party identity. Status 0 means
 * the identity is not registered: the channel result is kept in Global as an unregistered login
 * and state 2 is reported. Any other status saves the channel token under the auto-login keys and
 * posts THIRD_LOGIN. The nested ThirdLoginCallback then reports 0 or 3, or -2 on failure. Failure
 * of either request clears the stored LINE token when the channel is LINE.
 */
package com.tellevan.ymeng.login;

import android.app.Activity;

import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.CheckResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ConfigUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 判断三方账号是否注册过
 */
class ThirdCheckCallback implements ResultCallback<CheckResult> {
    /**
     * Kept so the nested login callback can reach them through outer. extraJson is the same object
     * sent in the check request.
     */
    final LoginResult thirdResult;
    final Activity activity;
    final ThirdChannel thirdChannel;
    final JSONObject extraJson;

    ThirdCheckCallback(LoginResult thirdResult, Activity activity, ThirdChannel thirdChannel, JSONObject extraJson) {
        this.thirdResult = thirdResult;
        this.activity = activity;
        this.thirdChannel = thirdChannel;
        this.extraJson = extraJson;
    }

    @Override
    public CheckResult getResponseResultObject() {
        return new CheckResult();
    }

    @Override
    public void onSuccess(CheckResult data, boolean isCache) {
        // Only status 0 counts as a new user; every other value, including unexpected ones, takes
        // the login path.
        if (data.getStatus() == 0) {
            // 新用户
            Global.getInstance().setUnRegLoginResult(thirdResult);
            Global.getInstance().noticeLoginResult(2, data.getMsg());
            DataAnalyzeUtils.loginCheckCallBack(activity, "0",
                    thirdChannel.getTag(), "0", "1", "success");
            DialogManager.dismiss(activity);
        } else {
            // 老用户登录
            String key = "hg.account.type." + thirdChannel.getValueInt();
            // The token is stored before the login request is sent, whatever that request's
            // outcome turns out to be.
            ConfigUtil.writeConfig2SharedPreferences(activity, key, thirdResult.getAccessToken());
            ConfigUtil.writeConfig2SharedPreferences(activity, key + "openid", thirdResult.getOpenId());
            ConfigUtil.writeConfig2SharedPreferences(activity, key + "extra", extraJson.toString());
            HashMap<String, Object> map = new HashMap<>();
            map.put("userType", thirdChannel.getValueInt());
            map.put("cToken", thirdResult.getAccessToken());
            map.put("cUid", thirdResult.getOpenId());
            map.put("extra", extraJson.toString());
            DataAnalyzeUtils.chooseLoginType(activity, "0",
                    thirdChannel.getTag(), "0");
            // The result object carries the login type before the request starts, the same pattern
            // as the auto-login in LoginFlow.
            final com.tellevan.ymeng.domain.LoginResult loginResult = new com.tellevan.ymeng.domain.LoginResult();
            loginResult.setLoginType(thirdChannel.getValueInt());
            ApiRequestUtils.send(activity, ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), map, new ThirdLoginCallback(this, loginResult));
        }
    }

    /**
     * Static nested class that reaches the check callback's state through the explicit outer
     * reference.
     */
    static class ThirdLoginCallback implements ResultCallback<com.tellevan.ymeng.domain.LoginResult> {
        final ThirdCheckCallback outer;
        final com.tellevan.ymeng.domain.LoginResult cached;

        ThirdLoginCallback(ThirdCheckCallback outer, com.tellevan.ymeng.domain.LoginResult cached) {
            this.outer = outer;
            this.cached = cached;
        }

        @Override
        public com.tellevan.ymeng.domain.LoginResult getResponseResultObject() {
            return cached;
        }

        @Override
        public void onSuccess(com.tellevan.ymeng.domain.LoginResult data, boolean isCache) {
            if (data.isAccountCancellation()) {
                Global.getInstance().noticeLoginResult(3, data.getMsg());
            } else {
                // Attaches the channel result and extras so the stored session carries the channel
                // credentials.
                data.setThirdLoginRet(outer.thirdResult);
                data.setExtra(outer.extraJson.toString());
                Global.getInstance().setLoginResult(data);
                Global.getInstance().noticeLoginResult(0, data.getMsg());
                DataAnalyzeUtils.loginCheckCallBack(outer.activity, "0",
                        outer.thirdChannel.getTag(), "0", "1",
                        "success");
            }
            DialogManager.dismiss(outer.activity);
        }

        @Override
        public void onFailure(int code, String msg) {
            // For LINE, a failed THIRD_LOGIN also clears the stored LINE token before -2 is
            // reported.
            if (outer.thirdChannel == ThirdChannel.LINE) {
                ConfigUtil.clearLineToken(outer.activity, Global.getInstance().getGameId());
            }
            Global.getInstance().noticeLoginResult(-2, msg);
            DialogManager.dismiss(outer.activity);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // A failed check is logged to analytics with status "0" and then reported as -2, the same
        // as a failed login.
        DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(),
                "0", "0", msg);
        if (thirdChannel == ThirdChannel.LINE) {
            ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
        }
        Global.getInstance().noticeLoginResult(-2, msg);
        DialogManager.dismiss(activity);
    }
}
