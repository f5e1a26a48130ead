/*
 * Base class for the full-screen pages that LayoutStack swaps into an Activity's content view. The
 * constructor inflates a shared frame with toolbar and content containers. LayoutStack.open then
 * calls initData with the caller's params, followed by initLayout. initLayout fills the toolbar
 * and the subclass's getLayoutId content, applies the title, and calls setupViews and then
 * onLayoutReady. Subclasses read params through getParam, show toasts and one reusable loading
 * dialog, and open further pages that inherit orderInfo. They report pay results to Global, after
 * which every layout of the activity is closed.
 */
package com.tellevan.ymeng.ui.layout.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.ui.dialog.LoadingDialog;
import com.tellevan.ymeng.utils.ResUtils;

import java.util.Map;

/**
 * Implements ManagedLayout with mostly empty callbacks. Only finish, onPause, onResume and
 * onBackPressed do work here.
 */
public abstract class BaseLayout extends LinearLayout implements ManagedLayout {

    /**
     * Host activity, set in inflateRoot during construction, so it is available before any
     * subclass code runs.
     */
    protected Activity activity;

    private TextView titleView; // 标题
    private ImageView backButton; // 返回键
    private FrameLayout toolbarContainer; // 导航容器
    private FrameLayout contentContainer; // 内容

    private Map<String, Object> params;

    /**
     * Set by finish and never cleared. Once it is true, showToast does nothing and LayoutStack
     * treats the layout as gone.
     */
    private boolean finished = false;
    /**
     * Remembers across a pause whether the loading dialog was up, so onResume can bring it back.
     * dismissLoading clears it.
     */
    private boolean dialogWasShowing = false;

    private CharSequence title;

    private Toast toast;
    private LoadingDialog loadingDialog;

    /**
     * Read from the data param in initData and forwarded to every layout opened through
     * createParams.
     */
    protected OrderInfo orderInfo;

    public BaseLayout(Activity activity) {
        this(activity, null);
    }

    public BaseLayout(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    public BaseLayout(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        inflateRoot(activity);
    }

    /**
     * Needs initData to have run first, because the title and whatever setupViews reads come from
     * the params. LayoutStack.open keeps that order.
     */
    protected final void initLayout() {
        //初始化标题栏
        LinearLayout root = findTypedView(R.id.root);
        toolbarContainer = findTypedView(R.id.toolbar);
        contentContainer = findTypedView(R.id.contentview);

        View toolbarView = inflateToolbar();
        if (toolbarView != null) {
            toolbarContainer.addView(toolbarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        //初始化内容部分
        View contentView = inflateContent();
        if (contentView != null) {
            contentContainer.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // The title is applied only after the toolbar is bound. With no toolbar, titleView stays
        // null and this call does nothing.
        setTitleText(title);

        setupViews();

        onLayoutReady();
    }

    protected void onLayoutReady() {
    }

    private void inflateRoot(Activity activity) {
        this.activity = activity;
        try {
            // Any inflate failure is only printed. The layout is then left without its root,
            // toolbar or content containers.
            View root = View.inflate(activity, ResUtils.id(activity, R.layout.hg_sdk_layout_pay_layout), null);
            if (root != null) {
                addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected View inflateContent() {
        View root = null;
        try {
            // A failed inflate is swallowed and returns null, in which case initLayout adds no
            // content.
            root = View.inflate(activity, ResUtils.id(activity, getLayoutId()), null);
        } catch (Exception e) {
        }
        return root;
    }

    private View inflateToolbar() {
        try {
            // bindToolbar runs inside this try. A toolbar layout lacking the back view makes
            // setOnClickListener throw, and the whole toolbar is then dropped as null.
            View root = View.inflate(activity, ResUtils.id(activity, getToolbarLayoutId()), null);
            if (root != null) {
                bindToolbar(root);
            }
            return root;
        } catch (Exception e) {
            return null;
        }
    }

    private void bindToolbar(View toolbar) {
        backButton = toolbar.findViewById(ResUtils.id(activity, R.id.back));
        titleView = toolbar.findViewById(ResUtils.id(activity, R.id.title));

        // Routes the toolbar back button through onBackPressed, so a subclass override applies to
        // it too.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected abstract void setupViews();

    protected abstract int getLayoutId();

    protected int getToolbarLayoutId() {
        return R.layout.hg_sdk_layout_pay_toolbar;
    }

    /**
     * Resolves the id through ResUtils.id, then stores the id as passed in a tag keyed by the
     * resolved id, which getIdTag reads back. The view must exist, since a miss makes setTag
     * throw. The unchecked cast fails with ClassCastException at the caller when T is the wrong
     * type.
     */
    public <T extends View> T findTypedView(int id) {
        int rid = ResUtils.id(activity, id);
        View view = super.findViewById(rid);
        view.setTag(rid, id);
        return (T) view;
    }

    protected void setTitleText(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(CharSequence text, int duration) {
        showToast(text, duration, false);
    }

    public void showToast(CharSequence text, int duration, boolean keepPrevious) {

        if (finished) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        Toast temp;
        // Kept toasts are not tracked, so a later replacing call cannot cancel them. Otherwise the
        // previous tracked toast is cancelled and the new one is tracked.
        if (keepPrevious) {
            temp = Toast.makeText(activity, text, duration);
        } else {
            if (toast != null) {
                toast.cancel();
            }
            temp = Toast.makeText(activity, text, duration);
            toast = temp;
        }
        temp.show();
    }

    public int getIdTag(View view) {
        // The key is the view's own id, matching what findTypedView stored. An untagged view
        // returns 0, as does a tag that does not parse as an int.
        Object tag = view.getTag(view.getId());
        if (tag == null) {
            return 0;
        }

        int id = 0;
        try {
            id = Integer.parseInt("" + tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public Dialog showDefaultLoading() {
        return showLoading(null);
    }

    public Dialog showLoading(CharSequence title) {
        return showLoading(title, false);
    }

    public Dialog showLoading(CharSequence loadingTitle, boolean cancelable) {
        try {
            // One dialog is created lazily and reused. Listeners are reset on every call, so ones
            // an earlier caller set on the returned Dialog do not fire for this one.
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(activity);
            }
            this.loadingDialog.setTitle(loadingTitle);

            loadingDialog.setOnCancelListener(null);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setCancelable(cancelable);
            // Touching outside never dismisses it, and back cancels it only when cancelable is
            // true.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when showing failed. It is null only if construction threw.
        return this.loadingDialog;
    }

    public void dismissLoading() {
        // Cleared first, so a dismissal between onPause and onResume keeps onResume from reopening
        // the dialog.
        dialogWasShowing = false;

        if (this.loadingDialog != null) {
            try {
                this.loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getStringById(int stringId) {
        return activity.getString(ResUtils.id(activity, stringId));
    }

    protected void openLayout(Class<? extends BaseLayout> layout, Map<String, Object> data, boolean hide) {
        LayoutStack.open(activity, layout, data, hide);
    }

    protected void openLayout(Class<? extends BaseLayout> layout, boolean hide) {
        openLayout(layout, createParams(), hide);
    }

    public LayoutStack.ChainedMap<String, Object> createParams() {
        // Every page opened from this one receives the same orderInfo under data, which its
        // initData reads back.
        return LayoutStack.createParams().with("data", orderInfo);
    }

    protected void closeAllLayouts() {
        LayoutStack.finishActivity(this.activity);
    }

    /**
     * Reports first, then tears down every layout of the activity through
     * LayoutStack.finishActivity. notifyPayResult on its own only reports.
     */
    protected void onPayResult(int reason, String description) {
        notifyPayResult(reason, description);
        closeAllLayouts();
    }

    protected void notifyPayResult(int reason, String description) {
        Global.getInstance().noticePayResult(reason, description);
    }

    protected void onPaySuccess(String orderNum, double amount, String currency) {
        Global.getInstance().noticePaySuccess(orderNum, amount, currency);
        closeAllLayouts();
    }

    public <T> T getParam(String key) {
        return getParamOr(key, null);
    }

    /**
     * Returns defaultValue when params is null or when the key is missing or maps to null. The
     * cast is unchecked, so a value of another type fails only where the caller assigns it.
     */
    public <T> T getParamOr(String key, T defaultValue) {
        if (params == null) return defaultValue;

        Object value = params.get(key);
        if (value == null) return defaultValue;

        return (T) value;
    }

    public void initData(Map<String, Object> params) {
        this.params = params;

        // The title defaults to an empty string. data is the OrderInfo passed along by
        // createParams.
        title = getParamOr("key_title", "");
        orderInfo = getParam("data");
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void finish() {
        finished = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause() {
        dialogWasShowing = this.loadingDialog != null && this.loadingDialog.isShowing();
    }

    @Override
    public void onResume() {
        if (dialogWasShowing) {
            if (this.loadingDialog != null) {
                // Dismissing before showing again re-displays the dialog that was up when onPause
                // ran.
                this.loadingDialog.dismiss();
                this.loadingDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        // The default back action pops this layout and shows the next unfinished one below it.
        // Returning true marks the key as handled.
        LayoutStack.goBack(this.activity);
        return true;
    }

    @Override
    public void show() {
    }

    public void onAttached() {
    }
}
