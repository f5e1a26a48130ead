/*
 * Shows the most recently used saved account and lets the user log in with it, pick or delete
 * another saved account from a drop-down list, add a new account or open help. initViews ends with
 * refreshData, which loads the saved history into the static sdkUsers list, picks the entry
 * flagged as latest login and builds the list adapter through loadAccountList. The login button
 * runs doLogin, which chooses password, saved-token or interactive third-party login by loginType.
 * Third-party results come back through the OnLoginListener callbacks, which check them with the
 * server before handleLoginSuccess. loginPending and refreshTask link a started login to the
 * delayed loading hide in refreshData.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.login.LoginFlow;
import com.tellevan.ymeng.oversea.DateFormatter;
import com.tellevan.ymeng.session.SessionManager;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CacheStore;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.h.adapter.LoginHistoryAdapter;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHistoryDialog extends BaseDialog implements OnLoginListener {

    protected ImageView accountIcon;
    protected TextView userNameView;
    protected TextView lastLoginView;
    protected TextView commonMarkView;
    protected FrameLayout itemRoot;
    protected LinearLayout moreAccountLayout;
    protected LinearLayout helpButton;
    protected FancyButton loginButton;
    protected LinearLayout addAccountLayout;

    /**
     * Account shown in the header and used by the login button; set only through setCurrentUser.
     * While it is null, delete confirmations and removeAccount do nothing.
     */
    private SdkUser currentUser;

    /**
     * Rebuilt by every loadAccountList call; createAccountPopup and onAccountItemClick read it, so
     * loadAccountList must have run before the popup is opened.
     */
    private LoginHistoryAdapter userAdapter;

    /**
     * Set when a login is started through LoginFlow or ThirdController; refreshData consumes it to
     * post refreshTask, and each listener callback clears it.
     */
    private boolean loginPending = false;

    /**
     * Static, so shared by every instance. findLoginAccount replaces it with the saved history,
     * loadAccountList reorders it and removeAccount shrinks it.
     */
    static ArrayList<SdkUser> sdkUsers = new ArrayList<>();

    /**
     * Newest first: with u1 at 100 and u2 at 200 the result is 100, positive, so u2 sorts ahead of
     * u1.
     */
    private static int compareByLastLogin(SdkUser u1, SdkUser u2) {
        return (int) (u2.lastLoginTime - u1.lastLoginTime);
    }


    /**
     * Created anew on each click of the more-accounts row; dismissed when a list item is chosen.
     */
    private PopupWindow popupWindow = null;

    /**
     * Only hides the loading indicator. refreshData posts it with a delay, and the cancel, fail
     * and succeed callbacks remove it.
     */
    private Runnable refreshTask = this::dismissAfterDelay;

    public LoginHistoryDialog(Activity context) {
        super(context);
        DataAnalyzeUtils.showLoginWindow(this.context);
    }

    private void dismissAfterDelay() {
        hideLoading();
    }

    /**
     * If a login was in flight, the loading indicator is hidden 1000 ms later unless a login
     * callback removes the task first.
     */
    private void refreshData() {
        Logger.d("hgsdk.LoginHistoryDialog", "refreshData");
        loadAccountData();
        ThirdController.onResume(context);
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(refreshTask, 1000);
        }
    }

    /**
     * The popup is dismissed before either branch. A null item opens LoginDialog with back
     * navigation; any other item becomes the current account.
     */
    private void onAccountItemClick(AdapterView<?> parent, View view, int position, long id) {
        SdkUser clickSdkUser = userAdapter.getItem(position);
        popupWindow.dismiss();
        if (clickSdkUser == null) {
            DialogManager.show(this.context,
                    LoginDialog.class,
                    DialogManager.newParams().put("key_overlay", true).put("dialog_back", true)
            );
        } else {
            // Only re-sorts the list and shows the clicked user in the header; logging in still
            // needs the login button.
            loadAccountList(clickSdkUser);
        }
    }

    /**
     * A null user shows an invalid-account toast and opens IndexDialog. Otherwise the branch is
     * chosen by user.loginType, and every started login sets loginPending and shows loading.
     */
    private void doLogin(SdkUser user) {
        if (user == null) {
            Logger.d("hgsdk", "doLogin loginType:null");
            showToast(getString(ResUtils.id(context, R.string.hg_str_login_account_invalid)));
            DialogManager.show(getActivity(), IndexDialog.class, DialogManager.newParams().put("key_overlay", true));
            return;
        }

        int loginType = user.loginType;
        Logger.d("hgsdk", "doLogin loginType:" + loginType);
        // Used only by the generic third-party branch; when it is null and no earlier branch
        // matches, the call just logs and shows no loading.
        ThirdChannel thirdChannel = ThirdChannel.create(loginType);
        if (loginType == ThirdChannel.ACCOUNT_PSD_LOGIN) {
            loginPending = true;
            showLoading();
            LoginFlow.loginWithAccount(context, user.loginName, user.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    // The password login result goes to CommonUtils.onLoginBack with the tag
                    // "acount"; the SUID branch below passes "suid".
                    LoginHistoryDialog.this.hideLoading();
                    CommonUtils.onLoginBack(context, data, "acount");
                }
            });
        } else if (loginType == ThirdChannel.SUID_PSD_LOGIN) {
            loginPending = true;
            showLoading();
            LoginFlow.loginWithSuid(context, user.sdkUserId, user.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    LoginHistoryDialog.this.hideLoading();
                    CommonUtils.onLoginBack(context, data, "suid");
                }
            });
        } else if (loginType == 11) {
            showLoading();
            loginPending = true;
            ThirdController.loginThird(context, ThirdChannel.OPPO_LOGIN, this);
        } else if (thirdChannel != null) {
            showLoading();
            // True means a server request with the saved token is under way and its callbacks
            // finish the flow; false means no token was found, so the interactive login below
            // runs.
            if (tryThirdAutoLogin(user, thirdChannel)) {
                return;
            }

            loginPending = true;
            ThirdController.loginThird(context, thirdChannel, this);
        } else {
            Logger.d("hgsdk", "doLogin thirdChannel is null");
        }
    }

    /**
     * Common end point for server-checked third-party logins; hides loading before passing the
     * result on with the flag true.
     */
    private void handleLoginSuccess(String channel, LoginResult result) {
        hideLoading();
        CommonUtils.onLoginSuccess(getActivity(), channel, result, true);
    }

    /**
     * Returns true as soon as the THIRD_LOGIN request is sent; the outcome arrives later in the
     * callback. The token, openid and extra come from the saved history entry with the same
     * sdkUserId and loginType, or from user itself when none matches.
     */
    private boolean tryThirdAutoLogin(SdkUser user, ThirdChannel thirdChannel) {
        DataAnalyzeUtils.track(context, "thirdAutoLogin");
        String cToken = "";
        String cUid = "";
        String extra = "";
        ArrayList<SdkUser> userArrayList = CommonUtils.getHistoryUserList(context);
        // With no saved history, cToken stays empty and the method returns false without sending
        // anything.
        if (userArrayList != null) {
            SdkUser sdkUser = null;
            for (int i = 0; i < userArrayList.size(); i++) {
                SdkUser u = userArrayList.get(i);
                // Matches on sdkUserId and loginType, as removal does.
                if (u.sdkUserId.equals(user.sdkUserId) && u.loginType == user.loginType) {
                    sdkUser = u;
                    break;
                }
            }
            // falls back to the given user itself when no saved entry matches
            if (sdkUser == null) {
                sdkUser = user;
            }
            cToken = sdkUser.thirdToken;
            cUid = sdkUser.openid;
            extra = sdkUser.extra;
        }

        if (StringUtils.isEmpty(cToken)) {
            return false;
        }

        DataAnalyzeUtils.chooseLoginType(context, "0", thirdChannel.getTag(), "0");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", thirdChannel.getValueInt());
        params.put("cToken", cToken);
        params.put("cUid", cUid);
        params.put("extra", extra);

        // The callback hands this object out through getResponseResultObject, with the channel's
        // login type already set.
        LoginResult result = new LoginResult();
        result.setLoginType(thirdChannel.getValueInt());
        ApiRequestUtils.send(getActivity(), ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), params, new ResultCallback<LoginResult>() {
            @Override
            public LoginResult getResponseResultObject() {
                return result;
            }

            @Override
            public void onSuccess(LoginResult loginResult, boolean isCache) {
                handleLoginSuccess(thirdChannel.getTag(), loginResult);
            }

            @Override
            public void onFailure(int code, String message) {
                DataAnalyzeUtils.loginCheckCallBack(context, "1", thirdChannel.getTag(), "0", "0", message);
                // go ahead to third login
                loginPending = true;
                showLoading();
                ThirdController.loginThird(context, thirdChannel, LoginHistoryDialog.this);
            }
        });
        return true;
    }

    /**
     * Sorts sdkUsers newest first, flags the first entry as common use and builds a new adapter
     * with that entry first and the rest newest first. Example: A at 300, B at 100 and C at 200
     * give A, C, B with A marked common. Ends by showing currentUser in the header when it is not
     * null.
     */
    private void loadAccountList(SdkUser currentUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "handleData");
        Collections.sort(sdkUsers, (u1, u2) -> compareByLastLogin(u1, u2));
        Logger.d("hgsdk.LoginHistoryDialog", "handleData sdkUsers.size：" + sdkUsers.size());

        if (sdkUsers.size() != 0) {
            // The flag is only ever set here, never cleared.
            sdkUsers.get(0).isCommonUse = true;
        }
        ArrayList<SdkUser> arrayList = new ArrayList<>();
        for (int i = 0; i < sdkUsers.size(); i++) {
            // Compared by toString and only at index 0, so the flag reaches currentUser even when
            // it is a different object from the list entry.
            if (currentUser != null && sdkUsers.get(i).toString().equals(currentUser.toString()) && i == 0) {
                currentUser.isCommonUse = true;
            }
            arrayList.add(sdkUsers.get(i));
        }
        if (arrayList.size() != 0) {
            if (arrayList.get(0).isCommonUse) {
                ArrayList<SdkUser> commonUserList = new ArrayList<>();
                // Keeps only entries not flagged isCommonUse, then re-sorts them.
                for (SdkUser user : arrayList) {
                    if (user.isCommonUse) continue;
                    commonUserList.add(user);
                }
                Collections.sort(commonUserList, new Comparator<SdkUser>() {
                    @Override
                    public int compare(SdkUser u1, SdkUser u2) {
                        return (int) (u2.lastLoginTime - u1.lastLoginTime);
                    }
                });
                // Puts the former first entry back at the head, so the common-use account always
                // leads the list.
                commonUserList.add(0, arrayList.get(0));
                arrayList.clear();
                arrayList.addAll(commonUserList);
            } else {
                Collections.sort(arrayList, new Comparator<SdkUser>() {
                    @Override
                    public int compare(SdkUser u1, SdkUser u2) {
                        return (int) (u2.lastLoginTime - u1.lastLoginTime);
                    }
                });
            }
        }
        userAdapter = new LoginHistoryAdapter(context, arrayList);
        // With a null currentUser the header keeps whatever it showed before.
        if (currentUser != null) {
            setCurrentUser(currentUser);
        }
    }

    /**
     * Runs from the DeleteTipDialog callback. The saved cache is updated first, then the in-memory
     * list and the view.
     */
    private void onDeleteConfirmed(SdkUser user) {
        if (this.currentUser == null) {
            return;
        }
        if (user != null) {
            removeFromHistoryCache(user);
            removeAccount(user);
        }
    }


    private void showDeleteTip(SdkUser user) {
        DialogManager.show(context, DeleteTipDialog.class,
                DialogManager.newParams().put("callback", (DeleteTipDialog.DeleteCallback) () -> onDeleteConfirmed(user)));
    }

    /**
     * Removes the first entry with the same sdkUserId and loginType from sdkUsers. If none remain,
     * IndexDialog opens instead of a rebuild; otherwise the list is rebuilt around the next
     * account to show.
     */
    private void removeAccount(SdkUser user) {
        Logger.d("hgsdk.LoginHistoryDialog", "remove");
        SdkUser sdkUser4NextTime = null;

        if (currentUser == null) {
            return;
        }

        for (int i = 0; i < sdkUsers.size(); i++) {
            SdkUser u = sdkUsers.get(i);
            if (u.sdkUserId.equals(user.sdkUserId) && u.loginType == user.loginType) {
                Logger.d("hgsdk", "remove");
                sdkUsers.remove(i);
                break;
            }
        }

        if (sdkUsers.size() == 0) {
            DialogManager.show(getActivity(), IndexDialog.class, DialogManager.newParams().put("key_overlay", true));
            return;
        }

        sdkUser4NextTime = currentUser;
        // Deleting the account on show switches the header to index 0, which after the last sort
        // is the most recent remaining login; deleting any other account keeps the current one.
        if (user.sdkUserId.equals(currentUser.sdkUserId) && user.loginType == currentUser.loginType) {
            sdkUser4NextTime = sdkUsers.get(0);
        }
        loadAccountList(sdkUser4NextTime);
    }

    /**
     * Reloads the saved history, drops the first entry matching sdkUserId and loginType, and
     * writes the list back under "loginSwitchAccount" only when something was removed. A null
     * history leaves the cache unchanged.
     */
    private void removeFromHistoryCache(SdkUser sdkUser) {
        Logger.d("hgsdk", "removeSdkUserCache suid:" + sdkUser.sdkUserId);
        boolean hasRemoveUser = false;

        ArrayList<SdkUser> userArrayList = CommonUtils.getHistoryUserList(getActivity());
        if (userArrayList == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            return;
        }

        Logger.d("hgsdk", "removeSdkUserCache userArrayList size:" + userArrayList.size());
        for (int i = 0; i < userArrayList.size(); i++) {
            SdkUser savedSdkUser = userArrayList.get(i);
            if (savedSdkUser.sdkUserId.equals(sdkUser.sdkUserId) && savedSdkUser.loginType == sdkUser.loginType) {
                Logger.d("hgsdk", "removeSdkUserCache return");
                hasRemoveUser = true;
                userArrayList.remove(i);
                break;
            }
        }

        if (hasRemoveUser == true) {
            CacheStore.getInstance(context).put("loginSwitchAccount", userArrayList);
        }
    }

    /**
     * Fills the header from sdkUser. INVISIBLE keeps the mark's space in the layout, and an empty
     * formatted time clears the previous last-login text.
     */
    private void setCurrentUser(SdkUser sdkUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "setCurSdkUser");
        currentUser = sdkUser;
        CommonUtils.setUserTypeName(this.context, userNameView, sdkUser);
        CommonUtils.setUserTypeDrawable(accountIcon, sdkUser.loginType);
        commonMarkView.setVisibility(sdkUser.isCommonUse ? View.VISIBLE : View.INVISIBLE);
        String mTime = DateFormatter.formatTime(this.context, sdkUser.lastLoginTime);
        if (!TextUtils.isEmpty(mTime)) {
            lastLoginView.setText(this.context.getString((ResUtils.id(context, R.string.hg_str_last_login))) + "：" + mTime);
        } else {
            lastLoginView.setText("");
        }

    }

    /**
     * If findLoginAccount finds no entry flagged as latest login, or no history at all,
     * IndexDialog opens and the header is not filled.
     */
    private void loadAccountData() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountData");
        sdkUsers.clear();
        SdkUser user = findLoginAccount();
        if (user != null) {
            setCurrentUser(user);
            // loadAccountList calls setCurrentUser again after setting isCommonUse, so the common
            // mark reflects the flag set during sorting.
            loadAccountList(currentUser);
        } else {
            DialogManager.show(getActivity(), IndexDialog.class, DialogManager.newParams().put("key_overlay", true));
        }
    }

    /**
     * With more than two accounts the height is 2.5 item rows, for example 300 px for an item row
     * of 120 px; otherwise it wraps its content. The width matches the header row, and the content
     * passed in is replaced by the inflated list layout.
     */
    private PopupWindow createAccountPopup() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountPopupWindow");
        int mHeight = sdkUsers.size() > 2 ? ((int) (itemRoot.getMeasuredHeight() * 2.5)) : ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new DropDownPopupWindow(this, itemRoot, itemRoot.getMeasuredWidth(), mHeight, true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A BitmapDrawable with no bitmap gives the window a background, which PopupWindow needs
        // on older platform versions for outside touches to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), (Bitmap) null));
        View mView = View.inflate(this.context, ResUtils.id(this.context, R.layout.hg_sdk_layout_login_history_popwindow), null);
        popupWindow.setContentView(mView);
        ListView listView = mView.findViewById(ResUtils.id(this.context, R.id.listView));
        listView.setOnItemClickListener((parent, view, position, id) -> onAccountItemClick(parent, view, position, id));
        // Deletion goes through DeleteTipDialog for confirmation before any account is removed.
        this.userAdapter.setOnDeleteListener(user -> showDeleteTip(user));
        listView.setAdapter(userAdapter);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * Replaces sdkUsers with the saved history, or with an empty list when there is none, and
     * returns the first entry flagged isLatestLoginUser, or null.
     */
    private SdkUser findLoginAccount() {
        ArrayList<SdkUser> userArrayList = CommonUtils.getHistoryUserList(context);
        if (userArrayList == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            this.sdkUsers = new ArrayList<>();
            return null;
        }
        this.sdkUsers = userArrayList;
        for (int i = 0; i < this.sdkUsers.size(); i++) {
            SdkUser u = this.sdkUsers.get(i);
            if (u.isLatestLoginUser) {
                return u;
            }
        }
        return null;
    }

    @Override
    public void readArguments(Map<String, Object> argument) {
        super.readArguments(argument);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_layout_login_history;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Does nothing with an empty list. The y offset of minus the row height moves the popup up
        // so it covers the header row; for a row of 120 px the offset is -120.
        if (v == moreAccountLayout) {
            if (sdkUsers.size() < 1) {
                return;
            }
            this.popupWindow = createAccountPopup();
            popupWindow.showAsDropDown(itemRoot, 0, -(itemRoot.getMeasuredHeight()));
            return;
        }
        if (v == loginButton) {
            // A null currentUser is handled in doLogin by opening IndexDialog.
            doLogin(currentUser);
            return;
        }
        if (v == addAccountLayout) {
            DialogManager.show(
                    getActivity(),
                    IndexDialog.class,
                    DialogManager.newParams()
                            .put("key_overlay", true)
                            .put("dialog_back", true)
            );
            return;
        }
        if (v == helpButton) {
            DialogManager.show(context, HelpSupportDialog.class, DialogManager.newParams().put("key_overlay", true));
        }

    }

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.loginCallBack(context, "1", thirdChannel.getTag(), "0", "0", "cancel");
        loginPending = false;
        handler.removeCallbacks(refreshTask);
        showToast(getString(R.string.hg_str_login_cancle));
        hideLoading();
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String error) {
        DataAnalyzeUtils.loginCallBack(context, "1", thirdChannel.getTag(), "0", "0", error);
        loginPending = false;
        handler.removeCallbacks(refreshTask);
        showToast(error);
        hideLoading();
    }

    @Override
    public void onLoginSucceed(ThirdChannel thirdChannel, com.tellevan.ymeng.third.domain.LoginResult thirdResult) {
        DataAnalyzeUtils.loginCallBack(context, "1", thirdChannel.getTag(), "0", "1", "success");
        loginPending = false;
        handler.removeCallbacks(refreshTask);
        SessionManager.getInstance(context).refresh();
        if (thirdChannel == ThirdChannel.TOURIST) {
            LoginResult mLoginResult = (LoginResult) thirdResult.getExtra("login_result");
            if (mLoginResult.getCode() == 1) {
                hideLoading();
                DialogManager.show(getActivity(), MoreTouristDialog.class,
                        DialogManager.newParams().put("key_overlay", true).put("more_tourist", mLoginResult.getMsg()),
                        true);
            } else {
                DataAnalyzeUtils.track(context, "g_l_callcheck");
                LoginResult loginResult = (LoginResult) thirdResult.getExtra("login_result");
                String suid = loginResult.getSuid();
                ConfigUtil.saveConfigInfo(context, Global.getInstance().getGameId(), suid);
                loginResult.setLoginType(thirdChannel.getValueInt());
                handleLoginSuccess(thirdChannel.getTag(), loginResult);
            }
        } else {
            JSONObject extraJsonObject = new JSONObject();
            // Extras are copied into JSON one by one; an entry that put rejects is only printed
            // and left out.
            for (Map.Entry<String, Object> entry : thirdResult.getExtra().entrySet()) {
                try {
                    extraJsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // For a channel value of 5 the keys are "hg.account.type.5", "hg.account.type.5openid"
            // and "hg.account.type.5extra".
            String key = "hg.account.type." + thirdChannel.getValueInt();
            ConfigUtil.writeConfig2SharedPreferences(context, key, thirdResult.getAccessToken());
            ConfigUtil.writeConfig2SharedPreferences(context, key + "openid", thirdResult.getOpenId());
            ConfigUtil.writeConfig2SharedPreferences(context, key + "extra", extraJsonObject.toString());

            HashMap<String, Object> params = new HashMap<>();
            params.put("userType", thirdChannel.getValueInt());
            params.put("cToken", thirdResult.getAccessToken());
            params.put("cUid", thirdResult.getOpenId());
            params.put("extra", extraJsonObject.toString());

            LoginResult loginResult = new LoginResult();
            loginResult.setLoginType(thirdChannel.getValueInt());

            DataAnalyzeUtils.track(context, "g_l_callcheck");
            ApiRequestUtils.send(getActivity(), ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), params, new ResultCallback<LoginResult>() {
                @Override
                public LoginResult getResponseResultObject() {
                    return loginResult;
                }

                @Override
                public void onSuccess(LoginResult result, boolean isCache) {
                    // The server result gets the third-party username, the raw third-party result
                    // and the extras JSON before handleLoginSuccess.
                    result.setUsername(thirdResult.getUsername());
                    result.setThirdLoginRet(thirdResult);
                    result.setExtra(extraJsonObject.toString());
                    handleLoginSuccess(thirdChannel.getTag(), result);
                }

                @Override
                public void onFailure(int code, String message) {
                    DataAnalyzeUtils.loginCheckCallBack(context, "1", thirdChannel.getTag(), "0", "0", message);
                    showToast(message);
                    hideLoading();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        Logger.d("hgsdk.LoginHistoryDialog", "initView");
        this.itemRoot = findViewById(R.id.item_root);

        helpButton = findView(R.id.img_help);
        helpButton.setOnClickListener(this);
        if (!Global.getInstance().isShowHelpDialog()) {
            helpButton.setVisibility(View.GONE);
        }

        accountIcon = findView(R.id.imgAcIcon);
        userNameView = findView(R.id.txtName);
        lastLoginView = findView(R.id.txtTime);
        commonMarkView = findView(R.id.txtCommon);

        moreAccountLayout = findView(R.id.layout_more_account);
        moreAccountLayout.setVisibility(View.VISIBLE);
        moreAccountLayout.setOnClickListener(this);

        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);

        addAccountLayout = findView(R.id.layout_add_new_account);
        addAccountLayout.setOnClickListener(this);

        ImageView mImg = findView(R.id.img_logo);
        CommonUtils.setImageLogo(this.context, mImg);

        refreshData();
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Example: a dialog height of 600 gives 646 px, since 600 × 1.077 = 646.2 is cut to an
        // int.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), (int) (getDialogHeight() * 1.077));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    /**
     * The window fills the screen and is centered. The visible size comes from layout_root in
     * adjustLayout.
     */
    @Override
    public void setContentView(View view) {
        // Calls the two-argument overload, not this method, so there is no recursion; the window
        // attributes are then set after the content.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
