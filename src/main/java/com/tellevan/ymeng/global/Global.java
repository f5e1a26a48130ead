/*
 * Lazily created singleton holding SDK session state: the current login result, the application
 * context, login-screen flags, help and agreement strings, and the result listeners the host
 * registers for login, pay, bind and password flows. Config values are delegated to ConfigHolder.
 * A flow registers a listener through a setter, and a notice method later builds an Intent
 * carrying a "state" extra, forwards it, and for login and pay records analytics through
 * DataAnalyzeUtils and resets the matching ThrottleUtils key in a finally block. A successful
 * login also persists the suid and login type to SharedPreferences and merges the user into the
 * cached account-switch history.
 */
package com.tellevan.ymeng.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tellevan.ymeng.Config;
import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.domain.RoleInfo;
import com.tellevan.ymeng.listener.IStatusListener;
import com.tellevan.ymeng.listener.LoginDlgShowListener;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.utils.CacheStore;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.ErrorUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.MarketUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.utils.ThrottleUtils;

import java.util.ArrayList;
import java.util.Map;

public class Global {

	private static Global instance;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static Global getInstance() {
		if (instance == null) {
			synchronized (Global.class) {
				if (instance == null) {
					instance = new Global();
				}
			}
		}
		return instance;
	}

	//以下参数要等Config信息提交后才可以使用
	public Config getConfig() {
		return ConfigHolder.getConfig();
	}

	/**
	 * These delegates return "" (or an empty map) rather than null when no Config is set, because
	 * ConfigHolder substitutes the fallback.
	 */
	public String getGameId() {
		return ConfigHolder.getGameId();
	}

	public String getProductCode() {
		return ConfigHolder.getProductCode();
	}

	public String getProductKey() {
		return ConfigHolder.getProductKey();
	}

	public String getProjectId() {
		return ConfigHolder.getProjectId();
	}

	public Map<String, Object> getThirdConfig() {
		return ConfigHolder.getThirdConfig();
	}

	/**
	 * Non-null means logged in, as isLogin tests. It is cleared by logout and by
	 * resetForStartLogin.
	 */
	private LoginResult loginResult;
	private RoleInfo roleInfoResult;
	private com.tellevan.ymeng.third.domain.LoginResult unRegLoginResult;
	/**
	 * Holds the application-level context from setApplicationContext. The notice methods use it
	 * for analytics and SharedPreferences, so it must be set before they run. resetForStartLogin
	 * sets it.
	 */
	private Context applicationContext;
	private String logoutUrl;
	/**
	 * Only the pay, bind, bind-email and suid-password listeners are cleared after firing by their
	 * notice methods. The login, account-password, delete-account and pre-token listeners stay set
	 * until replaced.
	 */
	private OnResultListener onLoginListener;
	private OnResultListener onPayListener;
	private OnResultListener onPreTokenListener;
	private OnResultListener onBindListener;
	private OnResultListener onBindEmailListener;
	private OnResultListener onAccountPasswordListener;
	private OnResultListener onSuidPasswordListener;
	private OnResultListener onDeleteAccountListener;
	private LoginDlgShowListener loginDlgShowListener;

	/**
	 * Plain flags written by setters and read by getters. Of the flags, this class itself reads
	 * only showTouristButton, in noticeLoginResult.
	 */
	private boolean showGp;
	private boolean showFb;
	private boolean showLine;
	private boolean showQk;
	private boolean showTwitter;
	private boolean showHmsLogin;
	private boolean showOPPOLogin;
	private boolean showGameWith;
	private boolean showAccount;
	private boolean showRegister;
	private boolean showUname;
	private boolean showEmail;

	private boolean showTouristButton = false;
	private boolean forceBindEmail = false;
	private boolean showProtocol;
	private boolean showLoginBind;
	private boolean loginQuickly;
	private boolean showHelpDialog;
	private boolean showMetaMask;
	private boolean showLoginSwitch;
	private boolean showMailBindCenter = false;

	private String helpTell;
	private String helpEmail;
	private String fbFansPage;

	private String userAgrUrl;
	private String ruleAgrUrl;
	private String privacyAgrUrl;

	private IStatusListener statusListener;
	/**
	 * Only tested for emptiness, by hasPreToken.
	 */
	private String preToken;
	private Bitmap bitmap;

	public Context getApplicationContext() {
		return applicationContext;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getFbFansPage() {
		return fbFansPage;
	}

	public String getHelpEmail() {
		return helpEmail;
	}

	public String getHelpTell() {
		return helpTell;
	}

	public OnResultListener getLoginListener() {
		return onLoginListener;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public OnResultListener getOnBindEmailListener() {
		return onBindEmailListener;
	}

	public String getPrivacyAgrUrl() {
		return privacyAgrUrl;
	}

	public RoleInfo getRoleInfoResult() {
		return roleInfoResult;
	}

	public String getRuleAgrUrl() {
		return ruleAgrUrl;
	}

	public IStatusListener getStatusListener() {
		return statusListener;
	}

	public com.tellevan.ymeng.third.domain.LoginResult getUnRegLoginResult() {
		return unRegLoginResult;
	}

	public String getUserAgrUrl() {
		return userAgrUrl;
	}

	public boolean hasPreToken() {
		return !TextUtils.isEmpty(preToken);
	}

	public boolean isForceBindEmail() {
		return forceBindEmail;
	}

	public boolean isLogin() {
		return (loginResult != null);
	}

	public boolean isLoginQuickly() {
		return loginQuickly;
	}

	public boolean isShowAccount() {
		return showAccount;
	}

	public boolean isShowEmail() {
		return showEmail;
	}

	public boolean isShowFb() {
		return showFb;
	}

	public boolean isShowGameWith() {
		return showGameWith;
	}

	public boolean isShowGp() {
		return showGp;
	}

	public boolean isShowHelpDialog() {
		return showHelpDialog;
	}

	public boolean isShowHmsLogin() {
		return showHmsLogin;
	}

	public boolean isShowLine() {
		return showLine;
	}

	public boolean isShowLoginBind() {
		return showLoginBind;
	}

	public boolean isShowLoginSwitch() {
		return showLoginSwitch;
	}

	public boolean isShowMailBindCenter() {
		return showMailBindCenter;
	}

	public boolean isShowMetaMask() {
		return showMetaMask;
	}

	public boolean isShowOPPOLogin() {
		return showOPPOLogin;
	}

	public boolean isShowProtocol() {
		return showProtocol;
	}

	public boolean isShowQk() {
		return showQk;
	}

	public boolean isShowRegister() {
		return showRegister;
	}

	public boolean isShowTouristButton() {
		return showTouristButton;
	}

	public boolean isShowTwitter() {
		return showTwitter;
	}

	public boolean isShowUname() {
		return showUname;
	}

	/**
	 * Clears the stored account type for the current login type before dropping the login. For
	 * example, login type 3 clears key "hg.account.type.3". When not logged in, only the in-memory
	 * result is reset and activity is not touched.
	 */
	public void logout(Activity activity) {
		if(isLogin()){
			String key = "hg.account.type." + loginResult.getLoginType();
			ConfigUtil.writeConfig2SharedPreferences(activity.getApplication(), key, null);
		}
		this.loginResult = null;
	}

	/**
	 * Passes the Intent through unchanged. Unlike the suid-password variant, the listener is kept
	 * after it fires.
	 */
	public void noticeAccountPasswordResult(Intent data) {
		if (onAccountPasswordListener != null) {
			onAccountPasswordListener.onResult(data);
		}
	}

	/**
	 * The finally clears the listener even when onResult throws, so each registered bind-email
	 * callback fires at most once.
	 */
	public void noticeBindEmailResult(int state, String msg) {
		try {
			if (onBindEmailListener != null) {
				Intent intent = new Intent();
				intent.putExtra("state", state);
				intent.putExtra("msg", msg);
				onBindEmailListener.onResult(intent);
			}
		} finally {
			onBindEmailListener = null;
		}
	}

	/**
	 * Delivers state, msg and userType. On state 0 the tourist entry is hidden after the callback.
	 * The finally always clears the listener, so a second result needs a new setOnBindListener.
	 */
	public void noticeBindResult(int state, String msg, int userType) {
		try {
			if (onBindListener != null) {
				Intent intent = new Intent();
				intent.putExtra("state", state);
				intent.putExtra("msg", msg);
				intent.putExtra("userType", userType);
				onBindListener.onResult(intent);
				if (state == 0) {
					Logger.d("ymengsdk", "noticeBindResult...success");
					CommonUtils.setHideTourist();
				}
			}
		} finally {
			onBindListener = null;
		}
	}

	public void noticeLoginDialogShow(Boolean show) {
		if (loginDlgShowListener != null) {
			loginDlgShowListener.onResult(show);
		}
	}

	/**
	 * Derives the outcome from loginResult alone. Null sends state -1 and records a "cancel"
	 * analytics entry; otherwise it sends state 0 with uid, token, type, password status and
	 * logout status. Resetting the LOGIN throttle in finally lets another login start even when no
	 * listener is set or the listener throws.
	 */
	public void noticeLoginResult() {
		try {
			Logger.d("hgsdk", "noticeLoginResult");
			if (onLoginListener != null) {
				Intent data = new Intent();
				String loginType;
				String status;
				String reason;
				if (loginResult == null) {
					data.putExtra("state", -1);
					loginType = "";
					status = "0";
					reason = "cancel";
				} else {
					data.putExtra("state", 0);
					data.putExtra("uid", loginResult.getSuid());
					data.putExtra("token", loginResult.getAccessToken());
					data.putExtra("userType", loginResult.getLoginType());
					data.putExtra("pwdStatus", loginResult.getPwdStatus());
					data.putExtra("logoutStatus", loginResult.getLogoutStatus());
					loginType = ThirdChannel.getLoginType(loginResult.getLoginType());
					status = "1";
					reason = "success";
				}
				// The login type is mapped through ThirdChannel.getLoginType for analytics, and it
				// is empty for the cancel case.
				DataAnalyzeUtils.loginUserAccount(applicationContext,"1",loginType,"0",status,reason);//登录用户账号
				onLoginListener.onResult(data);
			}
		} finally {
			ThrottleUtils.reset(ThrottleUtils.DefaultThrottleKey.LOGIN);
		}
	}

	/**
	 * The caller supplies state and msg. User fields, persistence and analytics happen only when
	 * loginResult is set, and with no result just state and msg reach the listener. The listener
	 * is not cleared here.
	 */
	public void noticeLoginResult(int state, String msg) {
		try {
			if (onLoginListener != null) {
				Intent data = new Intent();
				data.putExtra("state", state);
				data.putExtra("msg", msg);
				if (loginResult != null) {
					data.putExtra("uid", loginResult.getSuid());
					data.putExtra("token", loginResult.getAccessToken());
					data.putExtra("userType", loginResult.getLoginType());
					data.putExtra("pwdStatus", loginResult.getPwdStatus());
					Logger.d("ymengsdk","noticeLoginResult status:"+state+",loginType:"+loginResult.getLoginType());
					if(state == 0){
						//保存ymengsuid
						ConfigUtil.saveLoginSuid(applicationContext,getInstance().getGameId(),loginResult.getSuid());
						// Persists type and suid so later launches can read the last login.
						ConfigUtil.writeConfig2SharedPreferences(applicationContext,ParamKeys.KEY_LOGIN_TYPE, loginResult.getLoginType());
						ConfigUtil.writeConfig2SharedPreferences(applicationContext,ParamKeys.KEY_LOGIN_SUID, loginResult.getSuid());
						//登录成功时，缓存用户信息，供切换账号使用
						SdkUser sdkUser =  new SdkUser();
						// The same SdkUser is built in updateLoginUserCache, except that this path
						// leaves the password unset.
						sdkUser.sdkUserId = loginResult.getSuid();
						sdkUser.accessToken = loginResult.getAccessToken();
						sdkUser.loginType = loginResult.getLoginType();
						sdkUser.loginName = loginResult.getUsername();
						if(loginResult.getThirdLoginRet() != null){
							sdkUser.thirdToken = loginResult.getThirdLoginRet().getAccessToken();
							sdkUser.openid = loginResult.getThirdLoginRet().getOpenId();
						}
						sdkUser.extra = loginResult.getExtra();
						updateSdkUserCache(sdkUser);
						String gameId = getInstance().getGameId();
						String loginSuid = ConfigUtil.getSuid(applicationContext, gameId);
						// The first-launch check runs only when the tourist button is hidden, and
						// only once: hgIsFirstLaunch defaults to 0 and is written as 1 after the
						// first successful login.
						if(!getInstance().isShowTouristButton()){
							int isFirstLaunch = ConfigUtil.readConfigFromSharedPreferences(applicationContext, "hgIsFirstLaunch", 0);
							Logger.d("ymengsdk","noticeLoginResult isFirstLaunch:"+isFirstLaunch);
							if(isFirstLaunch == 0){
								// Hides the tourist entry only when that first login is not a
								// tourist login and no suid is read back for this game id.
								if(loginResult.getLoginType() != ThirdChannel.TOURIST.getValueInt() && TextUtils.isEmpty(loginSuid)){//首次登陆
									//且第三方登陆不是游客登陆
									Logger.d("ymengsdk","isFirstLaunch if write and set");
									CommonUtils.setHideTourist();
								}
								ConfigUtil.writeConfig2SharedPreferences(applicationContext, "hgIsFirstLaunch", 1);
							}
						}
					}
					// Analytics status is "1" for state 0 and "0" otherwise. The reason is msg, or
					// the status string when msg is null; for example, state -2 with a null msg
					// gives reason "0".
					String status = "0";
					if(state == 0){
						status = "1";
					}
					DataAnalyzeUtils.loginUserAccount(applicationContext,"1",ThirdChannel.getLoginType(loginResult.getLoginType()),"0",status,msg != null ? msg : status);//登录用户账号
				}
				onLoginListener.onResult(data);
			}
		} finally {
			ThrottleUtils.reset(ThrottleUtils.DefaultThrottleKey.LOGIN);
		}
	}

	public void noticeOnDeleteAccountListener() {
		if (onDeleteAccountListener != null) {
			onDeleteAccountListener.onResult(new Intent());
		} else {
			Logger.d("null onDeleteAccountListener");
		}
	}


	/**
	 * States 0 and 1 carry msg under "order"; any other state carries it under "msg".
	 */
	public void noticePayResult(int state, String msg) {
		try {
			if (onPayListener != null) {
				Intent data = new Intent();
				data.putExtra("state", state);
				if (state == 1 || state == 0) {
					data.putExtra("order", msg);
				} else {
					data.putExtra("msg", msg);
				}
				onPayListener.onResult(data);
			}
		} finally {
			ThrottleUtils.reset(ThrottleUtils.DefaultThrottleKey.PAY);
			// Only 0 (success), -2 (failure with msg) and -1 (cancel) are logged to analytics.
			// State 1 and other values produce no pay-result record.
			if (state == 0) {
                DataAnalyzeUtils.cpPayResult(applicationContext,null,null,null,"1","success");
            }else if (state == -2) {
                DataAnalyzeUtils.cpPayResult(applicationContext,null,null,null,"0",msg);
            } else if (state == -1) {
			    DataAnalyzeUtils.cpPayResult(applicationContext,null,null,null,"0","cancel");
            }
			// state 1 means the payment is still in progress, so the listener is kept
			if (state != 1) {
				onPayListener = null;
			}
		}
	}

	/**
	 * Always reports success: the product code goes out as the order with state 0. The purchase
	 * report and analytics run only when a listener exists, while the throttle reset and listener
	 * clear always run.
	 */
	public void noticePaySuccess(String productCode,double price,String currencyCode) {
		try {
			if (onPayListener != null) {
				Intent data = new Intent();
				data.putExtra("state", 0);
				data.putExtra("order", productCode);
				onPayListener.onResult(data);
				MarketUtils.getInstance().reportPurchaseSuccess(productCode,price,currencyCode);
				DataAnalyzeUtils.cpPayResult(applicationContext,null,null,null,"1","success");
			}
		}finally {
			ThrottleUtils.reset(ThrottleUtils.DefaultThrottleKey.PAY);
			onPayListener = null;
		}
	}

	/**
	 * Forwards the Intent once, then clears the listener in finally even if the callback throws.
	 */
	public void noticeSuidPasswordResult(Intent data) {
		try {
			if (onSuidPasswordListener != null) {
				onSuidPasswordListener.onResult(data);
			}
		} finally {
			onSuidPasswordListener = null;
		}
	}

	/**
	 * Maps strId through ResUtils.id to a resource id and sends that string. This needs
	 * applicationContext to be set, or getString fails.
	 */
	public void notifyResult(OnResultListener listener, int state, int strId) {
		final int id = ResUtils.id(applicationContext, strId);
		notifyResult(listener, state, applicationContext.getString(id));
	}

	/**
	 * listener must be non-null. Unlike the notice methods, nothing here checks it, clears it or
	 * resets a throttle.
	 */
	public void notifyResult(OnResultListener listener, int state, String msg) {
		Intent data = new Intent();
		data.putExtra("state", state);
		data.putExtra("msg", msg);
		listener.onResult(data);
	}

	/**
	 * Clears any previous login, then stores the context and the new login listener for a fresh
	 * attempt. Because the result is null, setLoginResult records no analytics.
	 */
	public Global resetForStartLogin(Context applicationContext, OnResultListener onLoginListener) {
		setLoginResult(null);
		setApplicationContext(applicationContext);
		setOnLoginListener(onLoginListener);
		return this;
	}

	public Global setAccountPasswordListener(OnResultListener onAccountPasswordListener) {
		this.onAccountPasswordListener = onAccountPasswordListener;
		return this;
	}

	/**
	 * A null context is ignored so an earlier one stays. Storing getApplicationContext() keeps the
	 * application-level context rather than the object passed in, such as an Activity.
	 */
	public Global setApplicationContext(Context applicationContext) {
		if (applicationContext == null) {
			return this;
		}
		this.applicationContext = applicationContext.getApplicationContext();
		return this;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Global setConfig(Config config) {
		ConfigHolder.setConfig(config);
		return this;
	}

	public void setFbFansPage(String fbFansPage) {
		this.fbFansPage = fbFansPage;
	}

	public void setForceBindEmail(boolean forceBindEmail) {
		this.forceBindEmail = forceBindEmail;
	}

	public void setHelpEmail(String helpEmail) {
		this.helpEmail = helpEmail;
	}

	public void setHelpTell(String helpTell) {
		this.helpTell = helpTell;
	}

	public Global setLoginDlgShowListener(LoginDlgShowListener loginDlgShowListener) {
		this.loginDlgShowListener = loginDlgShowListener;
		return this;
	}

	public void setLoginQuickly(boolean loginQuickly) {
		this.loginQuickly = loginQuickly;
	}

	/**
	 * Besides storing the result, it records whether the account is in its cancellation period
	 * ("1" yes, "0" no). This happens only when a context is set and the result is non-null, so
	 * clearing with null logs nothing.
	 */
	public Global setLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
		if (applicationContext != null && loginResult != null){
			if (loginResult.isAccountCancellation()){
				DataAnalyzeUtils.buriedPoint(applicationContext, "g_judge_isclose_account", "0","1","");//游戏判断账号是否处在注销期
			}else {
				DataAnalyzeUtils.buriedPoint(applicationContext, "g_judge_isclose_account", "0","0","");//游戏判断账号是否处在注销期
			}
		}
		return this;
	}

	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}

	public void setOnBindEmailListener(OnResultListener onBindEmailListener) {
		this.onBindEmailListener = onBindEmailListener;
	}

	public Global setOnBindListener(OnResultListener onBindListener) {
		this.onBindListener = onBindListener;
		return this;
	}

	public Global setOnDeleteAccountListener(OnResultListener onDeleteAccountListener) {
		this.onDeleteAccountListener = onDeleteAccountListener;
		return this;
	}

	public Global setOnLoginListener(OnResultListener onLoginListener) {
		this.onLoginListener = onLoginListener;
		return this;
	}

	public Global setOnPayListener(OnResultListener onPayListener) {
		this.onPayListener = onPayListener;
		return this;
	}

	public Global setOnPreTokenListener(OnResultListener onPreTokenListener) {
		this.onPreTokenListener = onPreTokenListener;
		return this;
	}

	public void setPreToken(String preToken) {
		this.preToken = preToken;
	}

	public void setPrivacyAgrUrl(String privacyAgrUrl) {
		this.privacyAgrUrl = privacyAgrUrl;
	}

	public Global setRoleInfoResult(RoleInfo roleInfoResult) {
		this.roleInfoResult = roleInfoResult;
		return this;
	}

	public void setRuleAgrUrl(String ruleAgrUrl) {
		this.ruleAgrUrl = ruleAgrUrl;
	}

	public Global setShowAccount(boolean showAccount) {
		this.showAccount = showAccount;
		return this;
	}

	public void setShowEmail(boolean showEmail) {
		this.showEmail = showEmail;
	}

	public Global setShowFb(boolean showFb) {
		this.showFb = showFb;
		return this;
	}

	public void setShowGameWith(boolean showGameWith) {
		this.showGameWith = showGameWith;
	}

	public Global setShowGp(boolean showGp) {
		this.showGp = showGp;
		return this;
	}


	public Global setShowHelpDialog(boolean showHelpDialog) {
		this.showHelpDialog = showHelpDialog;
		return this;
	}

	public Global setShowHmsLogin(boolean showHmsLogin) {
		this.showHmsLogin = showHmsLogin;
		return this;
	}

	public Global setShowLine(boolean showLine) {
		this.showLine = showLine;
		return this;
	}

	public Global setShowLoginBind(boolean showLoginBind) {
		this.showLoginBind = showLoginBind;
		return this;
	}

	public void setShowLoginSwitch(boolean showLoginSwitch) {
		this.showLoginSwitch = showLoginSwitch;
	}

	public void setShowMailBindCenter(boolean showMailBindCenter) {
		this.showMailBindCenter = showMailBindCenter;
	}

	public void setShowMetaMask(boolean showMetaMask) {
		this.showMetaMask = showMetaMask;
	}

	public Global setShowOPPOLogin(boolean showOPPOLogin) {
		this.showOPPOLogin = showOPPOLogin;
		return this;
	}

	public Global setShowProtocol(boolean showProtocol) {
		this.showProtocol = showProtocol;
		return this;
	}

	public Global setShowQk(boolean showQk) {
		this.showQk = showQk;
		return this;
	}

	public Global setShowRegister(boolean showRegister) {
		this.showRegister = showRegister;
		return this;
	}

	public Global setShowTouristButton(boolean isShown) {
		this.showTouristButton = isShown;
		return this;
	}

	public Global setShowTwitter(boolean showTwitter) {
		this.showTwitter = showTwitter;
		return this;
	}

	public Global setShowUname(boolean showUname) {
		this.showUname = showUname;
		return this;
	}

	public Global setStatusListener(IStatusListener statusListener) {
		this.statusListener = statusListener;
		return this;
	}

	public Global setSuidPasswordListener(OnResultListener onSuidPasswordListener) {
		this.onSuidPasswordListener = onSuidPasswordListener;
		return this;
	}

	public Global  setUnRegLoginResult(com.tellevan.ymeng.third.domain.LoginResult unRegLoginResult) {
		this.unRegLoginResult = unRegLoginResult;
		return this;
	}

	public void setUserAgrUrl(String userAgrUrl) {
		this.userAgrUrl = userAgrUrl;
	}

	/**
	 * Copies type, uid, suid, pay binding and the third-party result onto the existing
	 * loginResult. The access token and other fields are left as they were. A non-null argument
	 * requires a current login, since this.loginResult is dereferenced, and extra overwrites only
	 * when it is non-empty.
	 */
	public void updateLoginResult(LoginResult loginResult,String extra) {
		if (loginResult != null) {
			this.loginResult.setLoginType(loginResult.getLoginType());
			this.loginResult.setUid(loginResult.getUid());
			this.loginResult.setSuid(loginResult.getSuid());
			this.loginResult.setPayBind(loginResult.getPayBind());
			this.loginResult.setThirdLoginRet(loginResult.getThirdLoginRet());
			if(!TextUtils.isEmpty(extra)){
				this.loginResult.setExtra(extra);
			}
		}
	}

	/**
	 * Re-caches the current user, including the password, into the switch-account history. It does
	 * nothing when not logged in.
	 */
	public void updateLoginUserCache(){
		if (loginResult != null) {
			SdkUser sdkUser =  new SdkUser();
			sdkUser.sdkUserId = loginResult.getSuid();
			sdkUser.accessToken = loginResult.getAccessToken();
			sdkUser.loginType = loginResult.getLoginType();
			sdkUser.loginName = loginResult.getUsername();
			sdkUser.password = loginResult.getPassWord();
			if(loginResult.getThirdLoginRet() != null){
				sdkUser.thirdToken = loginResult.getThirdLoginRet().getAccessToken();
				sdkUser.openid = loginResult.getThirdLoginRet().getOpenId();
			}
			sdkUser.extra = loginResult.getExtra();
			updateSdkUserCache(sdkUser);
		}
	}

	/**
	 * Merges one user into the history list stored under "loginSwitchAccount". An entry matches on
	 * equal loginType and sdkUserId; the match gets the latest flag and the current time, and
	 * every other entry loses the flag. A user with no match is appended as latest. For example,
	 * with cache [A type 1, B type 2], logging in B with type 2 updates B and unflags A, while
	 * logging in C appends C and unflags both. Exceptions are printed and reported, not thrown, so
	 * a cache failure does not abort the caller's login callback.
	 */
	public void updateSdkUserCache(SdkUser sdkUser){
		try {
			Logger.d("hgsdk","updateSdkUserCache suid:"+sdkUser.sdkUserId);
			//登录成功时，缓存用户信息，供切换账号使用
			ArrayList<SdkUser> sdkUserCache = CommonUtils.getHistoryUserList(getApplicationContext());
			if(sdkUserCache == null){
				sdkUserCache = new ArrayList<SdkUser>();
			}
			//更新缓存用户数据
			boolean isUpdate = false;
			for (int i = 0; i < sdkUserCache.size(); i++) {
				if (sdkUserCache.get(i).loginType == sdkUser.loginType && sdkUserCache.get(i).sdkUserId.equals(sdkUser.sdkUserId)) {
					//更新用户信息
					Logger.i("this user is exist, so update this user info.");
					isUpdate = true;
					sdkUserCache.get(i).isLatestLoginUser = true;
					sdkUserCache.get(i).lastLoginTime = System.currentTimeMillis();
					// Empty accessToken, thirdToken, openid and extra never overwrite stored values.
					// The stored loginName is not updated.
					if(!StringUtils.isEmpty(sdkUser.accessToken)){
						sdkUserCache.get(i).accessToken = sdkUser.accessToken;
					}
					if(!StringUtils.isEmpty(sdkUser.thirdToken)){
						sdkUserCache.get(i).thirdToken = sdkUser.thirdToken;
					}
					if(!StringUtils.isEmpty(sdkUser.openid)){
						sdkUserCache.get(i).openid = sdkUser.openid;
					}
					if(!StringUtils.isEmpty(sdkUser.extra)){
						sdkUserCache.get(i).extra = sdkUser.extra;
					}
				} else {
					sdkUserCache.get(i).isLatestLoginUser = false;
				}
			}
			if (!isUpdate) {
				Logger.i("this user is not exist, so add this user to user list.");
				sdkUser.isLatestLoginUser = true;
				sdkUser.lastLoginTime = System.currentTimeMillis();
				sdkUserCache.add(sdkUser);
			}
			//保存用户数据
			CacheStore.getInstance(getApplicationContext()).put("loginSwitchAccount", sdkUserCache);//记录登录信息
			// The display name is saved per suid only when a login name is present. A matched
			// entry keeps its old loginName in the list.
			if(!TextUtils.isEmpty(sdkUser.loginName)){
				ConfigUtil.saveThirdDisplayName(getApplicationContext(),sdkUser.sdkUserId,sdkUser.loginName);
			}
		}catch (Exception e){
			e.printStackTrace();
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
