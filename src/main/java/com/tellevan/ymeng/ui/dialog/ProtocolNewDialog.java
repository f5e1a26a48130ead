/*
 * Asks the user to consent to the agreements. The accept button stays disabled until the checkbox
 * is ticked. Refuse opens a confirmation that can finish the activity and end the process. Accept
 * sends an UPDATE_AGREEMENT request; on success it removes the PAGE_PROTOCOL record that initViews
 * added, saves the acceptance time, and routes onward according to the "type" argument. Links in
 * the checkbox text open ProtocolsDialog with the clicked URL. They are bound right away when the
 * Config init step is ready, otherwise only after an init request succeeds with data.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.YmengActivity;
import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.HelpInfo;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.page.PageKey;
import com.tellevan.ymeng.page.PageRecorder;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.global.InitStepTracker;
import com.tellevan.ymeng.http.InitRequester;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ProtocolStorage;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.utils.ThrottleUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProtocolNewDialog extends BaseDialog {

    /**
     * Routing key from the "type" argument. "ui", "login_history" and "exit_dialog" each have
     * their own branch after a successful accept; every other value leads to the third-channel
     * login dialog.
     */
    private String type;
    private CheckBox agreeCheckBox;
    private FancyButton refuseButton;
    private FancyButton acceptButton;
    /**
     * Forwarded as K_THIRD to ProtocolsGoogleDialog in the fallback route.
     */
    private int thirdType;

    public ProtocolNewDialog(Activity context) {
        super(context);
    }

    /**
     * Its signature matches the confirm-button callback. It finishes the host activity, then
     * System.exit(0) ends the whole process.
     */
    private void exitApp(DialogInterface dialogInterface, int i) {
        context.finish();
        System.exit(0);
    }

    /**
     * Its signature matches the link-click callback. The clicked span's URL becomes the
     * "protocol_url" argument that ProtocolsDialog loads.
     */
    private void openProtocolLink(View view, URLSpan span) {
        DialogManager.show(context, ProtocolsDialog.class, DialogManager.newParams().put("protocol_url", span.getURL()));
    }

    /**
     * Keeps the accept button in step with the checkbox. Ticking enables it and applies the normal
     * and pressed colors; unticking disables it and restores the disabled colors set in initViews.
     */
    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            acceptButton.setEnabled(true);
            acceptButton.setBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
            acceptButton.setBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
            acceptButton.setFocusBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_pressed)));
        } else {
            acceptButton.setEnabled(false);
            acceptButton.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
            acceptButton.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        }
    }

    /**
     * Runs only when the Config init step is not ready. On success it stores the three agreement
     * URLs in Global before binding link clicks on the checkbox text. On failure it only hides the
     * loading.
     */
    private void requestProtocolInfo() {

        // The catch only covers exceptions thrown out of the requestInit call itself, not failures
        // reported through the callback.
        try {
            InitRequester.getInstance().requestInit(context, new ResultCallback<HelpInfo>() {
                @Override
                public HelpInfo getResponseResultObject() {
                    return new HelpInfo();
                }

                @Override
                public void onSuccess(HelpInfo data, boolean fromCache) {
                    // Loading is hidden before the null check, so an empty response still clears
                    // the spinner, but it leaves the links unbound.
                    hideLoading();
                    if (data == null) {
                        return;
                    }
                    Global.getInstance().setUserAgrUrl(data.getUserAgrUrl());
                    Global.getInstance().setPrivacyAgrUrl(data.getPrivacyAgrUrl());
                    Global.getInstance().setRuleAgrUrl(data.getRuleAgrUrl());

                    StringUtils.setCommonLinkClick(context,agreeCheckBox,ResUtils.id(context, R.string.hg_sdk_protocol_and_policy_pre),
                            ProtocolNewDialog.this::openProtocolLink);
                }

                @Override
                public void onFailure(int code, String message) {
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void readArguments(Map<String, Object> args) {
        super.readArguments(args);
        type = (String) args.get("type");
        // The value is unboxed to int, so the caller must supply K_THIRD as an Integer.
        thirdType = (int) args.get("K_THIRD");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocol_new;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == refuseButton) {
            // "Continue" has a null listener and only dismisses the prompt; "exit" calls exitApp.
            CustomDialog customDialog = new CustomDialog(context)
                    .hideTitle()
                    .setMessage(getString(R.string.hg_str_protocol_refuse_prompt))
                    .setCancelButton(getString(R.string.hg_str_protocol_continue), null)
                    .setConfirmButton(getString(R.string.hg_str_protocol_exit),this::exitApp);
            customDialog.show();
        }else if(view == acceptButton){
            // Both callbacks hide this loading indicator.
            showLoading("", true);
            HashMap<String, Object> params = new HashMap<>();
            // The request is sent with an empty parameter map.
            ApiRequestUtils.send(context, ServerConfig.ApiPath.UPDATE_AGREEMENT.getFullUrl(), params,
                    new ResultCallback<Result>() {
                        @Override
                        public Result getResponseResultObject() {
                            return new Result();
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            hideLoading();
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Result result, boolean fromCache) {
                            // The page record is removed before routing, so later checks no longer
                            // see this consent page as open.
                            PageRecorder.getInstance().remove(PageKey.PAGE_PROTOCOL);
                            hideLoading();
                            // The current time is formatted with this date-time pattern and stored
                            // as the acceptance time.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                            Date date = new Date(System.currentTimeMillis());
                            ProtocolStorage.saveProtocolsTime(context, sdf.format(date)+"");

                            if (type.equals("ui")) {
                                // Opens IndexDialog; this dialog is not closed explicitly in this
                                // branch.
                                DialogManager.show(context, IndexDialog.class, DialogManager.newParams());
                            } else if (type.equals("login_history")){
                                closeDialog();
                                // Closes this dialog first, then launches YmengActivity with 10.
                                YmengActivity.launch(context, 10);
                            } else if(type.equals("exit_dialog")){
                                // All dialogs are dismissed. Login restarts only if START_LOGIN is
                                // recorded, and its throttle is reset first so the new attempt is
                                // not held back.
                                DialogManager.dismissAll(context);
                                if(PageRecorder.getInstance().contains(PageKey.START_LOGIN)){
                                    ThrottleUtils.reset(ThrottleUtils.DefaultThrottleKey.LOGIN);
                                    YmengPlatform.login(context, Global.getInstance().getLoginListener());
                                }
                            } else {
                                // ProtocolsGoogleDialog starts the third-channel login from its
                                // readArguments, using K_THIRD together with the overlay flag.
                                DialogManager.show(context, ProtocolsGoogleDialog.class, DialogManager.newParams().put("key_overlay", true).put("K_THIRD", thirdType), true);
                            }
                        }
                    });

        }
    }

    @Override
    protected void initViews() {
        // Paired with the remove in the accept success callback.
        PageRecorder.getInstance().record(PageKey.PAGE_PROTOCOL);
        agreeCheckBox = findView(R.id.cb_protocol_and_policy);
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChanged);

        refuseButton = findView(R.id.btn_refuse);
        refuseButton.setOnClickListener(this);

        acceptButton = findView(R.id.btn_accept);
        // Accept starts disabled with the disabled colors, matching the unticked checkbox.
        acceptButton.setEnabled(false);
        acceptButton.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        acceptButton.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        acceptButton.setOnClickListener(this);

        // Loading is hidden right away in the ready branch, or later by the init callbacks.
        showLoading("", true);
        if (!InitStepTracker.isReady(InitStepTracker.InitStep.Config)){
            requestProtocolInfo();
        }else{
            hideLoading();
            StringUtils.setCommonLinkClick(context,agreeCheckBox,ResUtils.id(context, R.string.hg_sdk_protocol_and_policy_pre),
                    this::openProtocolLink);
        }
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // The root view is sized to the base dialog width and height and centered inside the
        // full-screen window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Same full-screen window setup as the other protocol dialogs.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

}
