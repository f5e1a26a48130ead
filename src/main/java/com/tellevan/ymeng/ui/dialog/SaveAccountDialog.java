/*
 * Asks a guest player whether to keep their progress by linking the guest account, reusing the
 * shared public tips layout with this dialog's own texts. Confirm shows the loading indicator and
 * sends the stored suid and the current access token to the tourist bind endpoint. On success it
 * stores the returned login result and opens RelationTipDialog, and on failure it opens
 * RelationFailedDialog with the server message. Cancel, the close icon and the back key all go
 * through closeOrBindEmail, whose choice depends on the source argument. The window is stretched
 * to full screen while the visible root is sized and centered inside it.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class SaveAccountDialog extends BaseDialog {

    /**
     * Defaults to an empty string when the argument is absent, so closeOrBindEmail then takes the
     * dismiss-all branch.
     */
    private String source;

    public SaveAccountDialog(Activity context) {
        super(context);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        source = getArgument(ParamKeys.SOURCE, "");
    }

    /**
     * Both success and failure hide the loading indicator first, pairing with the showLoading call
     * made in onClick before this request.
     */
    private void bindTourist(String deviceId, String accessToken){
        HashMap<String, Object> map = new HashMap<>();
        map.put("suid",deviceId);
        map.put("accessToken",accessToken);

        ApiRequestUtils.send(getActivity(),
                ServerConfig.ApiPath.TOURIST_BIND.getFullUrl(),
                map,
                new AbstractResultCallback<LoginResult>(LoginResult.class) {
                    @Override
                    public void onSuccess(LoginResult result, boolean fromCache) {
                        hideLoading();
                        // The per-game config is cleared before the new login result is stored and
                        // before the guest cache is removed using the suid from the server
                        // response, not the one that was sent.
                        ConfigUtil.clear(context, Global.getInstance().getGameId());
                        CommonUtils.setHideTourist();
                        Global.getInstance().updateLoginResult(result,"");
                        CommonUtils.removeTouristCacheAfterBind(getActivity(), result.getSuid());
                        // The source value is passed on unchanged to the tip dialog.
                        DialogManager.show(context, RelationTipDialog.class, DialogManager.newParams()
                                .put("key_overlay", true)
                                .put(ParamKeys.SOURCE,source),true);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideLoading();
                        // The failure dialog receives the server's message under the "error_msg"
                        // key; the error code is not passed on.
                        DialogManager.show(context, RelationFailedDialog.class, DialogManager.newParams()
                                .put("key_overlay", true)
                                .put("error_msg",errorMsg));
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }


    private TextView txtTitle;
    private TextView txtContent;
    private LinearLayout imgClose;
    private FancyButton btnCancel;
    private FancyButton btnConfirm;
    private TextView txtUserAgreement;

    @Override
    public void onBackPressed() {
        // Runs before the base back handling, so the email bind dialog or the dismiss-all is
        // requested first.
        closeOrBindEmail();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnCancel || v == imgClose) {
            closeOrBindEmail();
        } else if (v == btnConfirm) {
            showLoading();
            // Expects a login result to be stored already, since its access token is read without
            // a null check.
            bindTourist(ConfigUtil.getSuid(context, Global.getInstance().getGameId()),Global.getInstance().getLoginResult().getAccessToken());
        }
    }

    private void closeOrBindEmail() {
        // Calling equals on the constant keeps a null source from throwing.
        if (ParamKeys.SOURCE_EMAIL.equals(source)) {
            //绑定邮箱时走这里
            DialogManager.show(getActivity(), EmailBindDialog.class,
                    DialogManager.newParams().put("key_overlay", true).put(ParamKeys.FORCE_BIND, true));
        } else {
            DialogManager.dismissAll(context);
        }
    }

    @Override
    protected void initViews() {
        txtTitle = findView(R.id.txt_title);
        txtTitle.setText(getString(R.string.hg_str_save_account));
        txtContent = findView(R.id.txt_content_gravity_left_default);
        txtContent.setText(getString(R.string.hg_str_save_content));

        imgClose = findView(R.id.img_close);
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        imgClose.setVisibility(View.INVISIBLE);
        imgClose.setOnClickListener(this);

        btnCancel = this.findView(R.id.btn_cancel);
        // The layout's generic buttons get this dialog's own labels from string resources.
        btnCancel.setText(getString(R.string.hg_str_new_game));
        btnCancel.setOnClickListener(this);

        btnConfirm = this.findView(R.id.btn_confirm);
        btnConfirm.setText(getString(R.string.hg_str_relation));
        btnConfirm.setOnClickListener(this);

        txtUserAgreement = findView(R.id.txt_user_agreement);

        StringUtils.setLinkClick(context, txtUserAgreement);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // The root takes the dialog's base width and height and is centered in the full-screen
        // window set up by setContentView.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getDialogWidth(),
                getDialogHeight());
        lp.gravity = Gravity.CENTER;
        View layoutRoot = this.findView(R.id.layout_root);
        layoutRoot.setLayoutParams(lp);
    }

    /***
     * 仅适用于全屏展示的页面
     *
     * @param view
     *            View
     */
    @Override
    public void setContentView(View view) {
        setContentView(
                view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // Making the window itself match the parent is what lets the centered root sit in the
        // middle of the screen.
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(attr);
    }

}
