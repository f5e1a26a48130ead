/*
 * Shows a floating auto-login banner in the login activity's window through its WindowManager,
 * with the login-type icon, the account name and optional personal-center and switch-account
 * buttons. show() fills and measures the view, adds it and slides it down. When the slide-in ends,
 * it starts two tasks on the shared handler: one checks every 500 ms which dialog is on top and
 * rebinds the window token, and one hides the banner after 2 s. dismiss() stops the polling,
 * slides the banner up, removes it and records or clears the SHOW_LOGIN_TIP page key. isDismissing
 * makes every close path run at most once per instance.
 */
package com.tellevan.ymeng.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.YmengActivity;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.page.PageKey;
import com.tellevan.ymeng.page.PageRecorder;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.ui.dialog.manger.DialogLifecycle;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConstantUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.ArrayList;

/**
 * 功能：
 * 自动登录浮标
 */
public class AutoLoginPopup {

    /**
     * 登录上下文
     */
    private Activity context;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the popup must be
     * built on a thread that has one; both tasks and all reposts run there.
     */
    private Handler handler = new Handler();


    /**
     * Holds the dialog whose window token the banner is currently attached to; null means the
     * activity's decor view is used.
     */
    private DialogLifecycle currentDialog = null;
    /**
     * 是否是正在关闭，防止关闭两次
     */
    private boolean isDismissing = false;

    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            onAutoHideTimeout();
        }
    };
    /**
     * Keeps the banner layered above whatever is on top. When DialogManager reports a different
     * top dialog, it copies that dialog's content-view token, or the decor view's token, into
     * layoutParams and reapplies it. It then reposts itself until dismiss() removes it. An
     * exception before the repost ends the polling.
     */
    private Runnable windowTokenTask = new Runnable() {
        @Override
        public void run() {
            try {
                //获取当先的dialog对象
                DialogLifecycle topDialog = DialogManager.getCurrentDialog(context);
                if (currentDialog != topDialog) {//有变化，则更新一下窗口
                    try {
                        currentDialog = topDialog;
                        View contentView = null;
                        if (currentDialog != null) {//试图获取当前dialog的contentview
                            contentView = currentDialog.getContentView();
                        }
                        if (contentView == null) {//当前没有得到dialog，则获取当前activity的根view
                            contentView = context.getWindow().getDecorView();
                        }
                        if (contentView != null) {
                            layoutParams.token = contentView.getWindowToken();
                        }
                        windowManager.updateViewLayout(dialogView, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reschedules on every tick, including ticks where nothing changed.
                handler.postDelayed(windowTokenTask, 500);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Reads the context from ConstantUtils.sLoginContext, so that value must be set first.
     * initView() swallows its own failures, and show() then handles the missing views.
     */
    public AutoLoginPopup() {
        context = ConstantUtils.sLoginContext;
        initView();
    }

    private View dialogView;
    private View contentLayout;
    private ImageView avatarView;
    private TextView accountNameView;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private DisplayMetrics displayMetrics;

    /**
     * Truncates toward zero. For example, 450 dp at density 1.5 gives 675 px, and at density 2.0
     * it gives 900 px. This needs displayMetrics, so it only works after initView has set it.
     */
    private int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Resolves the resource id at runtime through ResUtils. The generic return is unchecked, so a
     * view of the wrong type fails with ClassCastException at the caller's assignment.
     */
    private <T extends View> T findViewByResId(View view, int id) {
        return view.findViewById(ResUtils.id(context, id));
    }


    /**
     * Returns the first history user flagged isLatestLoginUser. It returns null if the list is
     * null or empty, or if no user is flagged, and show() passes that null on to getUserTypeName.
     */
    private SdkUser findAutoLoginUser() {
        SdkUser autoUser = null;
        ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(context);
        if (users != null) {
            for (SdkUser user : users) {
                if (user.isLatestLoginUser) {
                    autoUser = user;
                    break;
                }
            }
        }
        return autoUser;
    }

    /**
     * In auto-login mode the passed loginType is only used when the history list is null.
     * Otherwise the icon follows the latest user. Outside auto-login, the chain maps the channel
     * to a drawable, and unmatched values fall through to the tourist icon. Any exception leaves
     * the icon unchanged.
     */
    public static void setLoginTypeIcon(Context context, ImageView iv, int loginType) {
        try {
            if (ConstantUtils.sIsAutoLogin) {
                int curLoginType = loginType;
                ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(context);
                if (users != null) {
                    // Resets to 0 so that a list with no flagged user does not keep the caller's
                    // type. For example, two users with neither flagged yields 0.
                    curLoginType = 0;
                    for (SdkUser user : users) {
                        if (user.isLatestLoginUser) {
                            curLoginType = user.loginType;
                            break;
                        }
                    }
                }
                CommonUtils.setUserTypeDrawable(iv, curLoginType);
            } else {
                iv.setImageResource(ResUtils.id(iv.getContext(),
                        loginType == ThirdChannel.FB.getValueInt() ? R.drawable.hg_sdk_icon_facebook
                                : loginType == ThirdChannel.GOOGLE.getValueInt() ? R.drawable.hg_sdk_icon_google
                                : loginType == ThirdChannel.LINE.getValueInt() ? R.drawable.hg_sdk_icon_line
                                : loginType == ThirdChannel.TWITTER.getValueInt() ? R.drawable.hg_sdk_icon_twitter
                                : loginType == ThirdChannel.ACCOUNT_PSD_LOGIN ? R.drawable.hg_sdk_icon_account
                                : loginType == ThirdChannel.HMS_LOGIN.getValueInt() ? R.drawable.hg_sdk_icon_login_hms
                                : loginType == ThirdChannel.OPPO_LOGIN.getValueInt() ? R.drawable.hg_sdk_icon_login_oppo
                                : loginType == ThirdChannel.GAMEWITH.getValueInt() ? R.drawable.hg_sdk_icon_gamewith
                                : loginType == ThirdChannel.METAMASK.getValueInt() ? R.drawable.hg_sdk_icon_metamask
                                : loginType == ThirdChannel.EMAIL.getValueInt() ? R.drawable.hg_sdk_icon_email_login
                                : loginType == ThirdChannel.SUID_PSD_LOGIN ? R.drawable.hg_sdk_icon_suid
                                : R.drawable.hg_sdk_icon_tourist));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Everything sits in one try, so a failure partway leaves the later fields null and show()
     * then lands in its catch.
     */
    private void initView() {
        try {
            displayMetrics = context.getResources().getDisplayMetrics();

            dialogView = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_dialog_auto_login), null);
            contentLayout = findViewByResId(dialogView, R.id.layoutContent);
            TextView txtWelcome = findViewByResId(dialogView, R.id.txt_welcome);
            // The welcome text shows only when the orientation is not portrait.
            if (AppInfoUtils.getScreenOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                txtWelcome.setVisibility(View.GONE);
            } else {
                txtWelcome.setVisibility(View.VISIBLE);
            }
            avatarView = findViewByResId(dialogView, R.id.imgHead);
            accountNameView = findViewByResId(dialogView, R.id.txt_account_name);
            FancyButton btnPersonalCenter = findViewByResId(dialogView, R.id.btnPersonalCenter);
            //如果不是显示登录绑定，隐藏登录绑定入口
            if (!Global.getInstance().isShowLoginBind()) {
                btnPersonalCenter.setVisibility(View.GONE);
            }
            btnPersonalCenter.setOnClickListener(v -> onPersonalCenterClick(v));
            FancyButton btnSwitch = findViewByResId(dialogView, R.id.btnSwitch);
            //如果不是显示登录切换，隐藏登录切换入口
            if (!Global.getInstance().isShowLoginSwitch()) {
                btnSwitch.setVisibility(View.GONE);
            }
            btnSwitch.setOnClickListener(v -> onSwitchAccountClick(v));

            windowManager = context.getWindowManager();
            // In portrait the banner spans the full width; otherwise it is a fixed 450 dp wide,
            // converted with dpToPx.
            if (AppInfoUtils.getScreenOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                layoutParams = new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(
                        dpToPx(450),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);
            }
            // Replaces the flags given to the constructor. FLAG_NOT_TOUCH_MODAL lets touches
            // outside reach the windows behind, and FLAG_WATCH_OUTSIDE_TOUCH delivers the
            // ACTION_OUTSIDE events handled in show().
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
        } catch (Exception e) {

        }
    }

    /**
     * Disables the button against repeat taps and cancels the pending auto-hide, so the timeout
     * cannot close the banner as a success.
     */
    private void onPersonalCenterClick(View v) {
        v.setEnabled(false);
        handler.removeCallbacks(autoHideTask);
        openPersonalCenter();
    }

    private void onSwitchAccountClick(View v) {
        // The analytics event is sent on every tap, before the isDismissing check inside
        // openLoginPage.
        DataAnalyzeUtils.switchAccount(context);
        v.setEnabled(false);
        handler.removeCallbacks(autoHideTask);
        openLoginPage();
    }

    /**
     * Both button paths call dismiss(false), which records SHOW_LOGIN_TIP, and then launch
     * YmengActivity with their own code.
     */
    private void openPersonalCenter() {
        if (isDismissing) {
            return;
        }
        dismiss(false);
        YmengActivity.launch(context, 11);
    }

    private void openLoginPage() {
        if (isDismissing) {
            return;
        }
        dismiss(false);
        YmengActivity.launch(context, 10);
    }

    /**
     * A timeout counts as a successful auto-login and is passed to dismiss as true.
     */
    private void onAutoHideTimeout() {
        if (isDismissing) {
            return;
        }
        dismiss(true);
    }

    private void dismiss(final boolean isTimeOut) {
        try {
            // Set first and never reset, so each instance can be dismissed only once and is not
            // reused after that.
            isDismissing = true;
            handler.removeCallbacks(windowTokenTask);
            // If setup never obtained a WindowManager, nothing is animated or removed, but
            // isDismissing stays set.
            if (windowManager != null) {
                //隐藏
                final ObjectAnimator anim = ObjectAnimator.ofFloat(contentLayout, "translationY",
                        new float[]{0.0F, -dialogView.getMeasuredHeight()});
                // The slide-up distance is the height measured in show(), which moves
                // contentLayout fully out of view.
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(200);
                anim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // The view is removed only after the 200 ms slide-up, so the banner
                            // stays attached while it animates.
                            windowManager.removeView(dialogView);
                            // A timeout or outside touch clears the page record and notifies the
                            // login result. A button press records the key instead.
                            if (isTimeOut) {//只有倒计时结束才成功
                                PageRecorder.getInstance().remove(PageKey.SHOW_LOGIN_TIP);
                                //通知界面更新
                                Global.getInstance().noticeLoginResult();
                            } else {
                                PageRecorder.getInstance().record(PageKey.SHOW_LOGIN_TIP);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                anim.start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示浮标
     */
    public void show() {
        try {
            // The icon starts from the last clicked login type, which setLoginTypeIcon may
            // override in auto-login mode.
            setLoginTypeIcon(context, avatarView, ConstantUtils.sClickedLoginType);
            SdkUser autoUser = findAutoLoginUser();
            accountNameView.setText(CommonUtils.getUserTypeName(context, autoUser));
            // Measuring before addView makes getMeasuredHeight available for the slide offsets.
            // For example, a height of 300 px starts contentLayout at translationY -300 and moves
            // it to 0.
            dialogView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The window token is not set at this point; windowTokenTask fills it in after the
            // slide-in.
            windowManager.addView(dialogView, layoutParams);
            dialogView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE reaches this listener only because of
                    // FLAG_WATCH_OUTSIDE_TOUCH, and it is handled the same way as a timeout.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (isDismissing) {
                            return false;
                        }
                        //如果点击外面,按倒计时结束处理
                        dismiss(true);
                    }
                    //返回false 让外面也能点到
                    return false;
                }
            });
            //显示
            final ObjectAnimator anim = ObjectAnimator.ofFloat(contentLayout, "translationY",
                    new float[]{-dialogView.getMeasuredHeight(), 0.0F});
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(200);
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                // currentDialog is refreshed here so the first polling tick only rebinds if the
                // dialog changes later. The popup then stays up about 2 s after its 200 ms
                // slide-in before auto-hiding. A dismiss begun during the slide-in schedules
                // nothing.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isDismissing) {
                        return;
                    }
                    //如果显示的时候,当前dialog已经找到了，冗余一遍
                    currentDialog = DialogManager.getCurrentDialog(context);
                    //显示之后就定时刷新windowtoken
                    handler.postDelayed(windowTokenTask, 500);
                    handler.postDelayed(autoHideTask, 2 * 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            anim.start();
        } catch (Exception e) {
            // If any step fails, the auto-hide is still scheduled, so the timeout path runs after
            // 2 s.
            Logger.d("添加浮标出错");
            handler.postDelayed(autoHideTask, 2 * 1000);
        }
    }

}
