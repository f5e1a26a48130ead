/*
 * Acts as an invisible entry step whose real work happens on dismissal: it makes sure the login
 * configuration is loaded and then opens the login dialog. When the config init step is not ready,
 * it requests init again, applies the returned flags and shows the login dialog only if the
 * response is non-null. When config is already loaded, it opens the login dialog straight away.
 * Before the login dialog opens, it logs the enabled login types and registers the device, which
 * happens once per install through a stored flag.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tellevan.ymeng.analyze.AnalyzeLogger;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.HelpInfo;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.global.InitStepTracker;
import com.tellevan.ymeng.http.InitRequester;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexDialog extends BaseDialog {
    /**
     * Read from dialog_back with a default of false, and passed unchanged to the login dialog.
     */
    private boolean canGoBack;

    public IndexDialog(Activity context) {
        super(context);
        // Logs the start event on construction; onDismissed logs the matching end event with the
        // back setting.
        AnalyzeLogger.log(context, "g_l_getlogtype", "v_start", new Object[0]);
    }

    @Override
    public void readArguments(Map<String, Object> dataMap) {
        super.readArguments(dataMap);
        canGoBack = getArgument("dialog_back", Boolean.FALSE).booleanValue();
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        AnalyzeLogger.log(context, "g_l_getlogtype", "v_end", new Object[]{"can_back", canGoBack});
        // The login dialog is opened from here, only after this dialog has been dismissed.
        bootLogin();
    }

    /**
     * Builds a comma-separated list of enabled login types in a fixed order, e.g. with only the
     * account and quick flags set the result is "account,tourist"; with no flags set it is an
     * empty string.
     */
    private String getLoginTypes() {
        final Global global = Global.getInstance();
        List<String> loginTypes = new ArrayList<>();
        if (global.isShowGp()) {
            loginTypes.add("google");
        }
        if (global.isShowFb()) {
            loginTypes.add("facebook");
        }
        if (global.isShowTwitter()) {
            loginTypes.add("twitter");
        }
        if (global.isShowLine()) {
            loginTypes.add("line");
        }
        if (global.isShowHmsLogin()) {
            loginTypes.add("hms");
        }
        if (global.isShowOPPOLogin()) {
            loginTypes.add("oppo");
        }
        if (global.isShowAccount()) {
            loginTypes.add("account");
        }
        if (global.isShowQk()) {
            loginTypes.add("tourist");
        }
        if (global.isShowGameWith()) {
            loginTypes.add("gamewith");
        }
        return TextUtils.join(",", loginTypes);
    }


    @Override
    protected int getLayoutId() {
        // No layout id is supplied and initViews is empty, so this dialog adds no views of its
        // own.
        return 0;
    }

    @Override
    protected void initViews() {
    }


    private void bootLogin() {
        // Init is requested again only when the Config step is not yet ready; otherwise the loaded
        // values are reused.
        if (!InitStepTracker.isReady(InitStepTracker.InitStep.Config)) {
            Log.i("IndexDialog", "re request init url to boot login dialog");
            showLoading();

            InitRequester.getInstance().requestInit(context, new ResultCallback<HelpInfo>() {
                @Override
                public HelpInfo getResponseResultObject() {
                    return new HelpInfo();
                }

                @Override
                public void onSuccess(HelpInfo result, boolean isCache) {
                    // A null result returns after logging, before hideLoading runs and before any
                    // dialog is shown.
                    if (result == null) {
                        AnalyzeLogger.log(context, "g_l_getlogtype", "req_null", new Object[0]);
                        return;
                    }
                    // Applies the returned flags before getLoginTypes reads them, so the logged
                    // list reflects this response.
                    CommonUtils.setInitFlags(result);
                    AnalyzeLogger.log(context, "g_l_getlogtype", new Object[]{"login_list", getLoginTypes()});
                    registerDevice();
                    hideLoading();
                    // The login dialog opens as an overlay and inherits this dialog's back
                    // setting.
                    DialogManager.DialogParams<String, Object> params = DialogManager.newParams().put("key_overlay", Boolean.TRUE).put("dialog_back", canGoBack);
                    DialogManager.show(context, LoginDialog.class, params, true);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    // On failure the error is shown in a toast and every dialog is dismissed, so
                    // no login dialog appears.
                    AnalyzeLogger.log(context, "g_l_getlogtype", "req_err", new Object[]{"req_err", error, "req_code", statusCode});
                    hideLoading();
                    showToast(error);
                    DialogManager.dismissAll(context);
                }
            });
        } else {
            Log.i("IndexDialog", "user cache to boot login dialog");
            AnalyzeLogger.log(context, "g_l_getlogtype", new Object[]{"login_list", getLoginTypes()});
            registerDevice();
            DialogManager.DialogParams<String, Object> params = DialogManager.newParams().put("key_overlay", Boolean.TRUE).put("dialog_back", canGoBack);
            DialogManager.show(context, LoginDialog.class, params, true);
        }
    }

    private void registerDevice() {
        try {
            // A stored "register" value of 1 marks an earlier successful registration; the default
            // 0 lets the request go out.
            int registered = ConfigUtil.readConfigFromSharedPreferences(context, "register", 0);
            if (registered == 1) {//已经注册过了
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            String url = ServerConfig.ApiPath.DEVICE_REGISTER.getFullUrl();
            // Sends an empty parameter map. Only success writes the flag, so after a failed
            // attempt the next bootLogin call tries again.
            ApiRequestUtils.send(context, url, params, new ResultCallback<Result>() {
                @Override
                public Result getResponseResultObject() {
                    return new Result();
                }

                @Override
                public void onFailure(int statusCode, String error) {
                }

                @Override
                public void onSuccess(Result result, boolean isCache) {
                    ConfigUtil.writeConfig2SharedPreferences(context, "register", 1);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
