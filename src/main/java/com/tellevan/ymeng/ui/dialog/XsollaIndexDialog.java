/*
 * Runs a Xsolla payment without a layout of its own: getLayoutId returns 0 and initViews is empty.
 * readArguments takes the order, the isOut flag and the cpUid and calls startPayment at once,
 * which sends the order's server, role and custom message fields with the cpUid and the access
 * token to the Xsolla pay endpoint. isOut decides whether a returned URL is shown in
 * XsollaWebDialog or in an external browser. A missing login, an empty URL or a request failure
 * ends with a toast and the dismissal of all dialogs, and each outcome is logged through
 * AnalyzeLogger.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.analyze.AnalyzeLogger;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.domain.XsollaResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ErrorUtils;

import java.util.HashMap;
import java.util.Map;

public class XsollaIndexDialog extends BaseDialog {

    private OrderInfo orderInfo;
    //true:以浏览器的形式打开,false:显示在WebView中
    private boolean isOut;
    private String cpUid;

    public XsollaIndexDialog(Activity context) {
        super(context);
        AnalyzeLogger.log(context, "g_xsolla_indexdialog_start");
    }

    /**
     * The loading indicator is shown before the login check, so the early return below must hide
     * it again.
     */
    private void startPayment() {
        showLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put(ParamKeys.SERVER_ID, orderInfo.getServerId());
        map.put(ParamKeys.ROLE_NAME, orderInfo.getRoleName());
        map.put(ParamKeys.ROLE_ID, orderInfo.getRoleId());
        map.put(ParamKeys.CUSTOM_MSG, orderInfo.getCustomMsg());
        map.put(ParamKeys.CP_UID,cpUid);
        LoginResult loginResult=Global.getInstance().getLoginResult();
        // Without a stored login result the request is never sent and every dialog is closed.
        if(loginResult==null){
            hideLoading();
            CommonUtils.showToast(context, "Please login first!!!", Toast.LENGTH_SHORT);
            DialogManager.dismissAll(context);
            return;
        }
        map.put("accessToken",loginResult.getAccessToken());




        ApiRequestUtils.send(context, ServerConfig.ApiPath.PAY_XSOLLA.getFullUrl(), map,
                new AbstractResultCallback<XsollaResult>(XsollaResult.class) {

                    @Override
                    public void onSuccess(XsollaResult pResult, boolean pFromCache) {
                        hideLoading();
                        // A null result and an empty URL are handled like a request failure and
                        // logged under the same failed event.
                        if (pResult == null || TextUtils.isEmpty(pResult.getXsollaUrl())) {
                            AnalyzeLogger.log(context, "g_xsolla_geturl_failed", new Object[]{"xsollaUrl is null"});
                            CommonUtils.showToast(context, "xsollaUrl is null", Toast.LENGTH_SHORT);
                            DialogManager.dismissAll(context);
                        } else {
                            AnalyzeLogger.log(context, "g_xsolla_geturl_succ", new Object[]{pResult.getXsollaUrl()});
                            // In-app path: the web dialog opens over this one with the URL, while
                            // only the browser path dismisses everything here.
                            if(!isOut){
                                //不是以浏览器的形式展示
                                DialogManager.show(context, XsollaWebDialog.class, DialogManager.newParams().put("key_overlay", true).put(ParamKeys.XSOLLA_URL, pResult.getXsollaUrl()), true);
                            }else{
                                //以浏览器形式打开
                                openUrl(context, pResult.getXsollaUrl());
                                // Runs even if openUrl caught an exception, so a failed browser
                                // launch still closes all dialogs, with only the logged error
                                // left.
                                DialogManager.dismissAll(context);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int pErrorCode, String pErrorMsg) {
                        hideLoading();
                        AnalyzeLogger.log(context, "g_xsolla_geturl_failed", new Object[]{"code:" + pErrorCode + " msg:" + pErrorMsg});
                        // For example, code 401 with message "expired" shows "code:401
                        // msg:expired".
                        CommonUtils.showToast(context, "code:" + pErrorCode + " msg:" + pErrorMsg, Toast.LENGTH_SHORT);
                        DialogManager.dismissAll(context);
                    }

                });
    }

    /**
     * ACTION_VIEW lets the system pick an app for the URL; if the launch throws, for example
     * because no app can handle it, the exception is logged, not rethrown.
     */
    public void openUrl(Context context, String url){
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }catch(Exception e){
            ErrorUtils.printExceptionInfo(e);
        }

    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        orderInfo = (OrderInfo) getArgument("data");
        // "isOut" must be present, since a missing value fails when unboxed to boolean; "data" and
        // "cpUid" are cast without checks, and a null cpUid is sent as is.
        isOut=(boolean) getArgument("isOut");
        cpUid=(String)getArgument("cpUid");
        // The payment request starts as soon as the arguments are read, before any view work.
        startPayment();
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }
}
