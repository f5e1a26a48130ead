/*
 * Runs the SDK's login, account-binding, password and startup-configuration flows. Each public
 * entry point builds a parameter map and sends it through ApiRequestUtils.send. Its callback then
 * does the rest: it writes the outcome into Global's shared login state, saves credentials or
 * channel tokens to SharedPreferences, reports analytics and closes the dialog through
 * DialogManager. Third-party login first tries a silent server login with the tokens saved under
 * the "hg.account.type." keys. If that is not possible or fails, it falls back to the channel's
 * own login, followed by a registration check in ThirdCheckCallback. Binding and password changes
 * need a LoginResult already held by Global, so a login must finish first. init takes its
 * configuration from the first source that works: a cache file, then a bundled asset, then a live
 * request.
 */
package com.tellevan.ymeng.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.AnalyzeLogger;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.BindStatus;
import com.tellevan.ymeng.domain.HelpInfo;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.global.InitStepTracker;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.http.InitRequester;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.http.StreamUtils;
import com.tellevan.ymeng.page.PageKey;
import com.tellevan.ymeng.page.PageRecorder;
import com.tellevan.ymeng.session.SessionManager;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.ProtocolNewDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CacheStore;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.ObjectUtils;
import com.tellevan.ymeng.utils.ProtocolStorage;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.utils.ThrottleUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlow {
    /**
     * Log tag used by the init helpers and the auto-login fallback, built from the fully qualified
     * class name.
     */
    private static final String logTag = "hgsdk." + LoginFlow.class.getName();


    /**
     * Called after a non-tourist channel login succeeds. It turns the channel's extra map into
     * JSON and asks CHECK_REG whether this third-party identity is already registered.
     * ThirdCheckCallback receives the same extraJson object, so the extras it stores and sends
     * later match the ones checked here.
     */
    private static void checkThirdAccount(final Activity activity, ThirdChannel thirdChannel,
                                          com.tellevan.ymeng.third.domain.LoginResult data) {
        JSONObject extraJson = new JSONObject();
        for (Map.Entry<String, Object> entry : data.getExtra().entrySet()) {
            // If JSONObject rejects one entry (put throws JSONException, for example on a
            // non-finite number), that entry is logged and skipped and the others are still
            // copied.
            try {
                extraJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, Object> map = new HashMap<>();
        // userType is the channel's int value, cToken and cUid are the channel's access token and
        // open id, and extra is the JSON string. The auto-login and bind requests use the same
        // names.
        map.put("userType", thirdChannel.getValueInt());
        map.put("cToken", data.getAccessToken());
        map.put("cUid", data.getOpenId());
        map.put("extra", extraJson.toString());
        DataAnalyzeUtils.track(activity, "g_l_callcheck");
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.CHECK_REG.getFullUrl(), map, new ThirdCheckCallback(data, activity, thirdChannel, extraJson));
    }

    /**
     * 帐号登录
     */
    public static void loginWithAccount(final Activity activity, final String account,
                                        final String password, final OnResultListener listener) {
        // The analytics events are sent before the request, so the attempt is recorded even when
        // the request fails.
        DataAnalyzeUtils.track(activity, "startLoginWithAccount");
        DataAnalyzeUtils.chooseLoginType(activity, "0", "account", "0");
        HashMap<String, Object> param = new HashMap<>();
        param.put("loginName", account);
        param.put("password", password);
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.ACCOUNT_PSD_LOGIN.getFullUrl(), param,
                new AbstractResultCallback<LoginResult>(LoginResult.class) {
                    @Override
                    public void onSuccess(LoginResult data, boolean isCache) {
                        // Nothing is saved and Global's session is not set when the listener is
                        // null, because onLoginSuccess is skipped as well; a successful login with
                        // no listener is dropped entirely.
                        if (null != listener) {
                            ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.LOGIN_TYPE, ThirdChannel.ACCOUNT_PSD_LOGIN);
                            ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.ACCOUNT_NAME, account);
                            ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.ACCOUNT_PASSWORD, password);
                            // The tag "acount" matches the one used on the failure path, so both
                            // analytics events carry the same tag.
                            onLoginSuccess(activity, data, ThirdChannel.ACCOUNT_PSD_LOGIN, "acount", account, password, listener);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure is always reported as state -2 with the server message;
                        // notifyResult already tolerates a null listener.
                        notifyResult(listener, -2, msg);
                        DataAnalyzeUtils.loginCallBack(activity, "0",
                                "acount", "0", "0", msg);
                    }
                });
    }

    /**
     * suid 登录
     */
    public static void loginWithSuid(final Activity activity, final String suid,
                                     final String password, final OnResultListener listener) {
        // Same flow as loginWithAccount, but it posts suid and password to UN_NAME_LOGIN, stores
        // them under LOGIN_SUID and SUID_PASSWORD, and sends no start-of-login analytics events.
        HashMap<String, Object> param = new HashMap<>();
        param.put("suid", suid);
        param.put("password", password);
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.UN_NAME_LOGIN.getFullUrl(), param,
                new AbstractResultCallback<LoginResult>(LoginResult.class) {
                    @Override
                    public void onFailure(int code, String msg) {
                        notifyResult(listener, -2, msg);
                        DataAnalyzeUtils.loginCallBack(activity, "0",
                                "suid", "0", "0", msg);
                    }

                    @Override
                    public void onSuccess(LoginResult data, boolean isCache) {
                        if (null != listener) {
                            ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.LOGIN_TYPE, ThirdChannel.SUID_PSD_LOGIN);
                            ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.LOGIN_SUID, suid);
                            ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.SUID_PASSWORD, password);
                            onLoginSuccess(activity, data, ThirdChannel.SUID_PSD_LOGIN, "suid", suid, password, listener);
                        }
                    }
                });
    }

    /**
     * 关联第三方账号，需登录以后才可以调用
     */
    public static void bindThirdChannel(final Activity activity, final int userType) {
        // A bind needs the current session's access token. With no LoginResult it reports bind
        // state -2 with the login-first string and closes the dialog. Bind outcomes go through
        // Global.noticeBindResult, not through a listener.
        LoginResult data = Global.getInstance().getLoginResult();
        if (data == null) {
            Global.getInstance().noticeBindResult(-2,
                    activity.getString(ResUtils.id(activity, R.string.hg_str_login_before)
                    ), 0);
            DialogManager.dismiss(activity);
            return;
        }

        final ThirdChannel thirdChannel = ThirdChannel.create(userType);
        if (null == thirdChannel) {
            // checkArgument is called with a condition already known to be false; the return after
            // it makes sure startThirdBind never receives null, whatever checkArgument does.
            ObjectUtils.checkArgument(null != thirdChannel, "userType is not support!");
            return;
        }

        // startThirdBind runs the channel's own login UI and, only if that succeeds, calls
        // bindThirdAccount.
        startThirdBind(activity, thirdChannel);
    }

    /**
     * 查询用户绑定 第三方账号列表
     */
    public static void queryBindStatus(final Activity activity,
                                       final OnResultListener listener) {
        // 未登录
        if (null == Global.getInstance().getLoginResult()) {
            // Not-logged-in reply built inline with the same state -2 and message that
            // notifyResult would produce.
            Intent data = new Intent();
            data.putExtra("state", -2);
            data.putExtra("msg", activity.getString(ResUtils
                    .id(activity, R.string.hg_str_login_before)));
            if (null != listener) {
                listener.onResult(data);
            }
            return;
        }
        // The bind-status query is authenticated only by the session access token.
        String accessToken = Global.getInstance().getLoginResult().getAccessToken();
        final HashMap<String, Object> map = new HashMap<>();
        map.put("accessToken", accessToken);
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.QUERY_BIND.getFullUrl(), map, new ResultCallback<BindStatus>() {
            @Override
            public BindStatus getResponseResultObject() {
                // A new BindStatus is made for every request, so results from earlier queries
                // cannot carry over.
                return new BindStatus();
            }

            @Override
            public void onSuccess(BindStatus data, boolean isCache) {
                Intent intent = new Intent();
                intent.putExtra("state", 0);
                intent.putExtra("msg", data.getMsg());
                // bindState carries the raw JSON string from BindStatus; the listener gets it
                // unparsed.
                intent.putExtra("bindState", data.getJsonStr());
                if (null != listener) {
                    listener.onResult(intent);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Intent intent = new Intent();
                intent.putExtra("state", -2);
                intent.putExtra("msg", msg);
                if (null != listener) {
                    listener.onResult(intent);
                }
            }
        });
    }

    /**
     * Sets a password on the logged-in account, identified by its access token. Without a session
     * it answers state -2 at once and sends nothing.
     */
    public static void setPassword(final Activity activity, final String password, final OnResultListener listener) {
        if (null == Global.getInstance().getLoginResult()) {
            notifyResult(listener, -2, activity.getString(ResUtils
                    .id(activity, R.string.hg_str_login_before
                    )));
            return;
        }

        String accessToken = Global.getInstance().getLoginResult().getAccessToken();
        final HashMap<String, Object> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("password", password);
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.SET_PWD.getFullUrl(), map, new ResultCallback<Result>() {
            @Override
            public Result getResponseResultObject() {
                return new Result();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (null != listener) {
                    Intent intent = new Intent();
                    intent.putExtra("state", -2);
                    intent.putExtra("msg", msg);
                    listener.onResult(intent);
                }
            }

            @Override
            public void onSuccess(Result data, boolean isCache) {
                // On success the in-memory session gets pwdStatus 1. The password is stored under
                // ACCOUNT_PASSWORD for account logins and under SUID_PASSWORD for every other
                // login type, including third-party ones.
                if (null != listener) {
                    LoginResult loginResult = Global.getInstance().getLoginResult();
                    if (loginResult != null) {
                        loginResult.setPwdStatus(1);
                        if (loginResult.getLoginType() == ThirdChannel.ACCOUNT_PSD_LOGIN) {
                            ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.ACCOUNT_PASSWORD, password);
                        } else {
                            ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.SUID_PASSWORD, password);
                        }
                    }
                    // This runs even when Global holds no LoginResult, because it finds the
                    // history entry by the stored suid rather than by the session.
                    updateHistoryLoginType(activity, password);
                    Intent intent = new Intent();
                    intent.putExtra("state", 0);
                    intent.putExtra("msg", data.getMsg());
                    listener.onResult(intent);
                }
            }
        });
    }

    /**
     * Shared reply helper that puts state and msg into an Intent; with a null listener it does
     * nothing. States used in this class: 0 success, -1 cancel, -2 failure, 3 account
     * cancellation.
     */
    public static void notifyResult(OnResultListener listener, int state, String msg) {
        if (listener != null) {
            Intent intent = new Intent();
            intent.putExtra("state", state);
            intent.putExtra("msg", msg);
            listener.onResult(intent);
        }
    }

    /**
     * Entry point for third-party login. Results go to Global.noticeLoginResult, not to a
     * listener.
     */
    public static void loginWithThirdChannel(final Activity activity, final int userType) {
        final ThirdChannel channel = ThirdChannel.create(userType);
        if (null == channel) {
            ObjectUtils.checkArgument(null != channel, "userType is not support!");
            return;
        }

        // true means an auto-login request has been sent and its callback now owns the outcome,
        // including the fallback to thirdLogin. Returning here keeps two logins from running at
        // once.
        if (tryThirdAutoLogin(activity, channel)) {
            return;
        }

        thirdLogin(activity, channel);
    }

    /**
     * Reads the token, open id and extra saved by an earlier successful channel login or bind. If
     * a token exists it posts them to THIRD_LOGIN without showing the channel's UI and returns
     * true. It returns false, with no request sent, for OPPO or when no token is stored.
     */
    private static boolean tryThirdAutoLogin(final Activity activity, final ThirdChannel channel) {
        if (channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            return false;
        }

        // For example, a channel whose value is 3 uses "hg.account.type.3",
        // "hg.account.type.3openid" and "hg.account.type.3extra". ThirdCheckCallback and
        // bindThirdAccount write these same three keys.
        String key = "hg.account.type." + channel.getValueInt();
        final String accessToken = ConfigUtil.readConfigFromSharedPreferences(activity, key);
        final String openId = ConfigUtil.readConfigFromSharedPreferences(activity, key + "openid");
        String extra = ConfigUtil.readConfigFromSharedPreferences(activity, key + "extra");
        // Only the token decides whether auto-login is tried; a missing open id or extra is still
        // sent as read.
        if (StringUtils.isEmpty(accessToken)) {
            return false;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userType", channel.getValueInt());
        map.put("cToken", accessToken);
        map.put("cUid", openId);
        map.put("extra", extra);

        // Created with this channel's login type and returned from getResponseResultObject,
        // because onSuccess below stores the result in Global without setting a type itself.
        final LoginResult cached = new LoginResult();
        cached.setLoginType(channel.getValueInt());
        DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
        // 第一次走自动登陆
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), map, new ResultCallback<LoginResult>() {
            @Override
            public LoginResult getResponseResultObject() {
                return cached;
            }

            @Override
            public void onSuccess(LoginResult data, boolean isCache) {
                // A cancelled account gets state 3 and is not stored as the session. Otherwise the
                // session is refreshed, the result is stored and state 0 is reported.
                if (data.isAccountCancellation()) {
                    Global.getInstance().noticeLoginResult(3, data.getMsg());
                } else {
                    SessionManager.getInstance(activity).refresh();
                    Global.getInstance().setLoginResult(data);
                    Global.getInstance().noticeLoginResult(0, data.getMsg());
                }
                // The dialog is dismissed on both success branches. On failure, dismissing is left
                // to the listeners in thirdLogin.
                DialogManager.dismiss(activity);
            }

            @Override
            public void onFailure(int code, String msg) {
                // 自动登陆失败,尝试第三方登陆
                Log.d(logTag, "thirdAutoLogin failed start third login");
                // A rejected saved token leads to the interactive channel login, which then goes
                // through checkThirdAccount as a fresh login. The saved keys are not cleared here;
                // they are overwritten only if ThirdCheckCallback reaches its login branch.
                thirdLogin(activity, channel);
            }
        });
        return true;
    }

    /**
     * Posts the session token together with the channel credentials to THIRD_BIND. On success the
     * returned LoginResult replaces the session and tourist state is hidden and removed for the
     * bound suid. Login type and suid are saved, the channel token goes under the auto-login keys
     * so later loginWithThirdChannel calls can log in silently, and the SdkUser cache is updated.
     */
    private static void bindThirdAccount(final Activity activity, final int userType,
                                         final String token, final com.tellevan.ymeng.third.domain.LoginResult thirdResult) {
        JSONObject extraJson = new JSONObject();
        for (Map.Entry<String, Object> entry : thirdResult.getExtra().entrySet()) {
            try {
                extraJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("userType", userType);
        map.put("accessToken", token);
        map.put("cToken", thirdResult.getAccessToken());
        map.put("cUid", thirdResult.getOpenId());
        map.put("extra", extraJson.toString());
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.THIRD_BIND.getFullUrl(), map, new ResultCallback<LoginResult>() {
            @Override
            public LoginResult getResponseResultObject() {
                return new LoginResult();
            }

            @Override
            public void onSuccess(LoginResult data, boolean isCache) {
                // Game-scoped config is cleared first and then filled again by the writes that
                // follow.
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                Global.getInstance().updateLoginResult(data, extraJson.toString());
                // Success reports the channel's userType; every failure path in the bind flow
                // reports type 0.
                Global.getInstance().noticeBindResult(0, data.getMsg(), userType);
                CommonUtils.setHideTourist();
                CommonUtils.removeTouristCacheAfterBind(activity, data.getSuid());
                ConfigUtil.saveLoginSuid(activity, Global.getInstance().getGameId(), data.getSuid());
                ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.LOGIN_TYPE, data.getLoginType());
                ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.LOGIN_SUID, data.getSuid());
                String key = "hg.account.type." + userType;
                ConfigUtil.writeConfig2SharedPreferences(activity, key, thirdResult.getAccessToken());
                ConfigUtil.writeConfig2SharedPreferences(activity, key + "openid", thirdResult.getOpenId());
                ConfigUtil.writeConfig2SharedPreferences(activity, key + "extra", extraJson.toString());
                SdkUser cache = new SdkUser();
                cache.sdkUserId = data.getSuid();
                // The cached user keeps the session token passed in, not a token from the bind
                // response.
                cache.accessToken = token;
                cache.loginType = userType;
                cache.loginName = data.getUsername();
                cache.thirdToken = thirdResult.getAccessToken();
                cache.openid = thirdResult.getOpenId();
                cache.extra = extraJson.toString();
                Global.getInstance().updateSdkUserCache(cache);
                DialogManager.dismiss(activity);
            }

            @Override
            public void onFailure(int code, String msg) {
                Global.getInstance().noticeBindResult(-2, msg, 0);
                DialogManager.dismiss(activity);
            }
        });
    }


    /**
     * Cancel reports bind state -1 and failure reports -2, both with type 0 and both closing the
     * dialog. On success the access token is read from Global again when the callback runs, not
     * when the bind was requested.
     */
    private static void startThirdBind(final Activity activity, final ThirdChannel thirdChannel) {
        ThirdController.loginThird(activity, thirdChannel, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                Global.getInstance().noticeBindResult(-1, null, 0);
                DialogManager.dismiss(activity);
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String msg) {
                Global.getInstance().noticeBindResult(-2, msg, 0);
                DialogManager.dismiss(activity);
            }

            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel,
                                       com.tellevan.ymeng.third.domain.LoginResult thirdResult) {
                bindThirdAccount(activity,
                        thirdChannel.getValueInt(),
                        Global.getInstance().getLoginResult().getAccessToken(),
                        thirdResult);
            }
        });
    }

    /**
     * Shared ending for account and suid logins. The reply Intent is filled from the server data
     * before type, password and username are overwritten on that same object. So userType in the
     * Intent is the server's value, while Global keeps the type passed in.
     */
    private static void onLoginSuccess(Context activity, LoginResult data, int type, String loginTag, String userName, String password, OnResultListener listener) {
        Intent ret = new Intent();
        ret.putExtra("state", 0);
        ret.putExtra("msg", data.getMsg());
        ret.putExtra("uid", data.getSuid());
        ret.putExtra("token", data.getAccessToken());
        ret.putExtra("userType", data.getLoginType());
        ret.putExtra("pwdStatus", data.getPwdStatus());

        String accountId = data.getSuid();
        ConfigUtil.saveLoginSuid(activity, Global.getInstance().getGameId(), accountId);

        // Locks the LOGIN throttle key as soon as a login has succeeded, before the outcome is
        // reported.
        ThrottleUtils.lock(ThrottleUtils.DefaultThrottleKey.LOGIN);
        data.setLoginType(type);
        data.setPassWord(password);
        data.setUsername(userName);
        Global.getInstance().setLoginResult(data);
        String analysis;
        String status;
        // Unlike the third-party paths, a cancelled account is still stored in Global here. The
        // listener gets state 3 with the server message and analytics gets status "0". Otherwise
        // the full Intent with uid, token and pwdStatus is delivered.
        if (data.isAccountCancellation()) {
            notifyResult(listener, 3, data.getMsg());
            analysis = data.getMsg();
            status = "0";
        } else {
            // listener is non-null here because both callers check it before calling
            // onLoginSuccess.
            listener.onResult(ret);
            status = "1";
            analysis = "success";
        }
        DataAnalyzeUtils.loginCallBack(activity, "0", loginTag, "0", status, analysis);
    }

    /**
     * Finds history entries whose sdkUserId equals this game's stored login suid and sets their
     * password. It then writes the whole list back under "loginSwitchAccount". A null list writes
     * nothing; if no entry matches, the list is written back unchanged.
     */
    private static void updateHistoryLoginType(Context activity, String password) {
        ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(activity.getApplicationContext());
        if (users != null) {
            String suid = ConfigUtil.getLoginSuid(activity, Global.getInstance().getGameId());
            for (int i = 0; i < users.size(); i++) {
                SdkUser user = users.get(i);
                if (user.sdkUserId.equals(suid)) {
                    user.password = password;
                }
                users.set(i, user);
            }
            CacheStore.getInstance(activity.getApplicationContext()).put("loginSwitchAccount", users);
        }
    }

    /**
     * Sends an init request whose callbacks do nothing, so this class ignores its result. It is
     * called only after init has already been satisfied from the cache file or the asset.
     */
    private static void requestInitCache(Context activity) {
        Log.i(logTag, "do init request only for cache result");
        InitRequester.getInstance().requestInit(activity, new ResultCallback<HelpInfo>() {
            @Override
            public HelpInfo getResponseResultObject() {
                return new HelpInfo();
            }

            @Override
            public void onSuccess(HelpInfo data, boolean isCache) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private static void showProtocolDialog(Context activity) {
        // The dialog is shown only when the server flag asks for it, the protocols have not been
        // accepted, and no protocol page is already recorded, which keeps the dialog from opening
        // twice. The cast means the Context passed to init must be an Activity whenever this
        // branch runs.
        if (Global.getInstance().isShowProtocol() &&
                !ProtocolStorage.hasAcceptedProtocols(activity) &&
                !PageRecorder.getInstance().contains(PageKey.PAGE_PROTOCOL)) {
            DialogManager.show((Activity) activity, ProtocolNewDialog.class,
                    DialogManager.newParams().put("type", "exit_dialog").put("K_THIRD", 0), false);
        }
    }

    // 依次尝试本地缓存、默认配置，都不可用时请求服务器初始化
    public static void init(final Context context) {
        // Short-circuit order: the asset is read only if the cache fails, and the network is used
        // only if both fail. Each local success also starts requestInitCache.
        if (!initFromLocalCache(context) && !initFromDefaultConfig(context)) {
            // Computed before the request so the failure log can include it.
            final String signMd5 = CommonUtils.getSignMd5Str(context);
            Log.i(logTag, "use http request init start");
            InitRequester.getInstance().requestInit(context, new ResultCallback<HelpInfo>() {
                @Override
                public HelpInfo getResponseResultObject() {
                    return new HelpInfo();
                }

                @Override
                public void onSuccess(HelpInfo data, boolean isCache) {
                    AnalyzeLogger.log(context, "g_init_start", "req_succ");
                    // The same three steps as the local paths: set the flags, mark the Config step
                    // ready, and maybe show the protocol dialog.
                    CommonUtils.setInitFlags(data);
                    InitStepTracker.markReady(InitStepTracker.InitStep.Config);
                    showProtocolDialog(context);
                    Log.i(logTag, "use http request init suc");
                }

                @Override
                public void onFailure(int code, String msg) {
                    Log.i(logTag, "use http request init failed:" + msg);
                    // Failure is only logged: the Config step is not marked ready and nothing here
                    // retries.
                    AnalyzeLogger.log(context, "g_init_start", "req_err",
                            "req_hash", signMd5, "req_code", code, "req_err", msg);
                }
            });
        }
    }

    /**
     * Decodes the bundled asset as Base64 (NO_WRAP), parses the text as JSON and builds a
     * HelpInfo. A missing asset, empty text, bad Base64, bad JSON or a null parse result all
     * return false, so init moves on to the network.
     */
    private static boolean initFromDefaultConfig(Context activity) {
        Log.i(logTag, "use default config start");
        // try-with-resources closes the asset stream on every return path.
        try (InputStream inputStream = activity.getAssets().open("global_init_default_config.txt")) {
            String encodeCache = StreamUtils.readText(inputStream);
            Log.i(logTag, "encode cache:" + encodeCache);
            if (encodeCache.isEmpty()) {
                Log.i(logTag, "default config is empty return false");
                return false;
            }
            // Base64.decode throws IllegalArgumentException on malformed input, which the general
            // Exception catch turns into false.
            String realString = new String(Base64.decode(encodeCache, Base64.NO_WRAP));
            Log.i(logTag, "real content:" + realString);
            JSONObject realJson = new JSONObject(realString);
            HelpInfo helpInfo = HelpInfo.parse(realJson);
            if (helpInfo != null) {
                Log.i(logTag, helpInfo.toString());
            } else {
                Log.i(logTag, "default config helpInfo is null, return false");
                return false;
            }
            AnalyzeLogger.log(activity, "g_init_start", "req_succ");
            CommonUtils.setInitFlags(helpInfo);
            InitStepTracker.markReady(InitStepTracker.InitStep.Config);
            showProtocolDialog(activity);
            requestInitCache(activity);
        } catch (JSONException e) {
            Log.i(logTag, "default config parse failed, return false");
            return false;
        } catch (Exception e) {
            Log.i(logTag, "default config cause exception, return false");
            return false;
        }
        Log.i(logTag, "use default config suc");
        return true;
    }


    /**
     * Same decoding steps as initFromDefaultConfig, but reading a file in the app cache directory.
     * A missing file returns false before anything is read.
     */
    private static boolean initFromLocalCache(Context activity) {
        Log.i(logTag, "use local init cache start");
        File cacheFile = new File(activity.getCacheDir(), "global_init_result_cache.txt");
        if (!cacheFile.exists()) {
            Log.i(logTag, "cache file is not exist, return false");
            return false;
        }
        try {
            String encodeCache = StreamUtils.readText(new FileInputStream(cacheFile));
            Log.i(logTag, "encode cache:" + encodeCache);
            if (encodeCache.isEmpty()) {
                Log.i(logTag, "local cache is empty return false");
                return false;
            }
            String realString = new String(Base64.decode(encodeCache, Base64.NO_WRAP));
            Log.i(logTag, "real content:" + realString);
            JSONObject realJson = new JSONObject(realString);
            HelpInfo helpInfo = HelpInfo.parse(realJson);
            if (helpInfo != null) {
                Log.i(logTag, helpInfo.toString());
            } else {
                Log.i(logTag, "local cache helpInfo is null, return false");
                return false;
            }
            AnalyzeLogger.log(activity, "g_init_start", "req_succ");
            CommonUtils.setInitFlags(helpInfo);
            InitStepTracker.markReady(InitStepTracker.InitStep.Config);
            showProtocolDialog(activity);
            requestInitCache(activity);
        } catch (Exception e) {
            Log.i(logTag, "local cache json parse failed return false");
            return false;
        }
        Log.i(logTag, "use local init cache suc");
        return true;
    }


    /**
     * Interactive channel login. Cancel reports -1 and failure reports -2; for LINE a failure also
     * clears its stored token. On success a tourist login is finished here from the "login_result"
     * extra, and other channels go on to checkThirdAccount.
     */
    private static void thirdLogin(final Activity activity, final ThirdChannel thirdChannel) {
        DataAnalyzeUtils.callChooseLoginType(activity, "0",
                thirdChannel.getTag(), "0");
        ThirdController.loginThird(activity, thirdChannel, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel channel) {
                DataAnalyzeUtils.loginCallBack(activity, "0",
                        channel.getTag(), "0", "0", "cancel");
                Global.getInstance().noticeLoginResult(-1, null);
                DialogManager.dismiss(activity);
            }

            @Override
            public void onLoginFailed(ThirdChannel channel, String msg) {
                DataAnalyzeUtils.loginCallBack(activity, "0",
                        channel.getTag(), "0", "0", msg);
                if (channel == ThirdChannel.LINE) {
                    ConfigUtil.clearLineToken(activity, Global.getInstance().getGameId());
                }
                Global.getInstance().noticeLoginResult(-2, msg);
                DialogManager.dismiss(activity);
            }

            @Override
            public void onLoginSucceed(final ThirdChannel thirdChannel, final com.tellevan.ymeng
                    .third.domain.LoginResult data) {
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(),
                        "0", "1", "success");
                // The session is refreshed before the branch, so even a tourist result rejected
                // below, and the registration check, run on a refreshed session.
                SessionManager.getInstance(activity).refresh();
                if (thirdChannel == ThirdChannel.TOURIST) {
                    LoginResult result = (LoginResult) data.getExtra("login_result");
                    // A tourist login already carries an SDK LoginResult in its extras. Code 1 is
                    // reported as failure -2 and account cancellation as 3; neither is stored as
                    // the session.
                    if (result.getCode() == 1) {
                        Global.getInstance().noticeLoginResult(-2, result.getMsg());
                        DialogManager.dismiss(activity);
                        return;
                    }
                    if (result.isAccountCancellation()) {
                        Global.getInstance().noticeLoginResult(3, result.getMsg());
                        DialogManager.dismiss(activity);
                        return;
                    }
                    DataAnalyzeUtils.track(activity, "g_l_callcheck");
                    final LoginResult loginResult = (LoginResult) data.getExtra("login_result");
                    String accountId = loginResult.getSuid();
                    // The tourist path saves its suid with saveConfigInfo, while the account and
                    // suid paths use saveLoginSuid.
                    ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), accountId);
                    loginResult.setLoginType(thirdChannel.getValueInt());
                    Global.getInstance().setLoginResult(loginResult);
                    Global.getInstance().noticeLoginResult(0, loginResult.getMsg());
                    DataAnalyzeUtils.loginCheckCallBack(activity, "0",
                            thirdChannel.getTag(), "0", "1",
                            "success");
                    DialogManager.dismiss(activity);
                } else {
                    // Non-tourist channels only have channel credentials at this point; the SDK
                    // session is created after the server confirms registration.
                    checkThirdAccount(activity, thirdChannel, data);
                }
            }
        });
    }
}
