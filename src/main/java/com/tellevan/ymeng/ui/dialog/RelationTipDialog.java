/*
 * Shows a short binding tip that closes itself. initViews schedules a 3000 ms auto-close on the
 * dialog's own Handler, and a manual close cancels it. Both ways out call syncLoginCache, which
 * copies Global's current login result into an SdkUser and stores it with updateSdkUserCache. Both
 * also route the same way: the pay-layout entry dismisses every dialog, and any other entry
 * dismisses one. In the login or bind scene, onShown syncs the cache, cancels the timer and opens
 * EmailBindDialog.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;

import java.util.Map;

public class RelationTipDialog extends BaseDialog {

    private ImageView closeView;
    /**
     * new Handler() uses the looper of the thread that constructs the dialog, so the delayed close
     * runs on that thread.
     */
    private Handler handler = new Handler();
    private String entryType;
    private String scene;

    public RelationTipDialog(Activity context) {
        super(context);
    }

    @Override
    public void readArguments(Map<String, Object> params) {
        super.readArguments(params);
        entryType = getArgument("type", "");
        scene = getArgument(ParamKeys.SOURCE_SCENE, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate_tip;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeView) {
            // 已手动关闭, 取消延迟的自动关闭
            handler.removeCallbacksAndMessages(null);
            syncLoginCache();
            if (entryType.equals("pay_layout")) {
                DialogManager.dismissAll(activity);
            } else {
                // Only the manual close that is not from the pay layout calls beforeBack; the
                // timed close skips it.
                beforeBack();
                DialogManager.dismiss(activity);
            }
        }
    }

    @Override
    protected void initViews() {
        closeView = findView(R.id.img_close);
        closeView.setOnClickListener(this);
        // Auto-close after 3000 ms, saving the login cache first and routing the same way as a
        // manual close. A tip already closed another way leaves the routing to that way.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncLoginCache();
                if (!isShowing()) {
                    return;
                }
                if (entryType.equals("pay_layout")) {
                    DialogManager.dismissAll(activity);
                } else {
                    DialogManager.dismiss(activity);
                }
            }
        }, 3000);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        View rootLayout = findView(R.id.layout_root);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        rootLayoutParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootLayoutParams);
    }

    private void syncLoginCache() {
        LoginResult loginResult = Global.getInstance().getLoginResult();
        // When there is no login result, nothing is cached. Without third-party login data,
        // thirdToken and openid keep their defaults.
        if (loginResult != null) {
            SdkUser sdkUser = new SdkUser();
            sdkUser.sdkUserId = loginResult.getSuid();
            sdkUser.accessToken = loginResult.getAccessToken();
            sdkUser.loginType = loginResult.getLoginType();
            sdkUser.loginName = loginResult.getUsername();
            if(loginResult.getThirdLoginRet() != null){
                sdkUser.thirdToken = loginResult.getThirdLoginRet().getAccessToken();
                sdkUser.openid = loginResult.getThirdLoginRet().getOpenId();
            }
            sdkUser.extra = loginResult.getExtra();
            Global.getInstance().updateSdkUserCache(sdkUser);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        boolean isLogin = ParamKeys.SCENE_LOGIN.equals(scene);
        // In the login scene IS_BIND is true; in the bind scene it is false. Other scenes keep the
        // auto-close.
        if ((isLogin || ParamKeys.SCENE_BIND.equals(scene))) {
            syncLoginCache();
            // The timer is cancelled so that the auto-close does not dismiss anything after the
            // email bind dialog has opened.
            handler.removeCallbacksAndMessages(null);
            DialogManager.DialogParams<String, Object> params = DialogManager.newParams().put("key_overlay", true)
                    .put(ParamKeys.IS_BIND, isLogin);
            DialogManager.show(getActivity(), EmailBindDialog.class, params);
        }
    }
}
