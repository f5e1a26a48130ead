/*
 * Gives each managed dialog its window setup, argument map, loading overlay, toast and lifecycle
 * hooks. DialogManager drives it through performCreate, performShow and performDestroy, which fix
 * the order in which the subclass hooks run. Create reads the arguments, builds the view from
 * getLayoutId and calls onCreate. Destroy runs the pause and destroy hooks, hides the overlay,
 * closes the window and reports onDismissed exactly once. Pause and resume save and restore
 * whether the loading overlay was up.
 */
package com.tellevan.ymeng.ui.dialog.manger;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tellevan.ymeng.ui.dialog.LoadingDialog;
import com.tellevan.ymeng.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog managed by DialogManager: created with its host activity, then given its arguments,
 * its layout and views, and shown; the manager forwards the activity callbacks to the top one.
 */
public abstract class BaseDialog extends ResizableDialog implements View.OnClickListener, DialogLifecycle {

    protected Activity context;
    // same value as context, under the name some dialogs use
    protected Activity activity;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    protected Handler handler;

    /**
     * Starts empty so that getArgument works before readArguments runs; readArguments replaces
     * this map and does not merge into it.
     */
    private Map<String, Object> arguments = new HashMap<>();
    private View contentView;
    private LoadingDialog loadingDialog;
    /**
     * onPause sets this from the overlay's state and onResume uses it to show the overlay again;
     * hideLoading clears it so a hidden overlay is not brought back.
     */
    private boolean loadingWasShowing = false;
    private Toast toast;
    /**
     * destroyed makes performDestroy run once. dismissedNotified makes onDismissed run once,
     * whether it is reached through the no-layout show path or through destroy.
     */
    private boolean destroyed = false;
    private boolean dismissedNotified = false;

    public BaseDialog(Activity activity) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        // Outside touches do not close the dialog and onBackPressed ignores back, so closing is
        // left to the dialog's own code.
        setCanceledOnTouchOutside(false);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Sizes and places the views once they exist.
     */
    protected void adjustLayout() {
    }

    /**
     * performCreate calls this before building the layout, so initViews and onCreate can already
     * read the arguments.
     */
    public void readArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    /**
     * Called once the window is showing.
     */
    public void onShown() {
    }

    /**
     * Called once, after the window has ended.
     */
    public void onDismissed() {
    }

    /**
     * Runs before a manual back; it does not navigate.
     */
    protected void beforeBack() {
    }

    final void performCreate(Map<String, Object> args) {
        // Arguments come first so that getLayoutId, initViews and adjustLayout may depend on them.
        readArguments(args);
        // A layout id of 0 builds no window content: contentView stays null, and performShow then
        // only runs the hooks.
        if (getLayoutId() != 0) {
            // Android rejects requestFeature once content has been added, so it must come before
            // setContentView. The default dialog background is replaced by a transparent one.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            contentView = View.inflate(context, ResUtils.id(context, getLayoutId()), null);
            setContentView(contentView);
            initViews();
            adjustLayout();
        }
        // A subclass that implements OnCancelListener receives its own cancel callback without
        // registering itself.
        if (this instanceof DialogInterface.OnCancelListener) {
            setOnCancelListener((DialogInterface.OnCancelListener) this);
        }
        // Runs last, after the views exist and before the manager shows the window. If it closes
        // the dialog, DialogManager sees isDestroyed and never pushes or shows it.
        onCreate();
    }

    final void performShow() {
        if (contentView == null) {
            // no layout: the window ends at once and only the hooks run
            onShown();
            notifyDismissed();
            return;
        }
        show();
        // Runs after show, so the window is already attached when the hook runs.
        onShown();
    }

    final void performDestroy() {
        // A second call returns at once, so close, dismiss and activity destruction can all reach
        // the same dialog without running its hooks twice.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // onPause comes first, so a dialog always sees pause before destroy, even when it was
        // already paused.
        onPause();
        onDestroy();
        hideLoading();
        // Only a showing window is dismissed; a dialog that has no layout or is already hidden
        // skips this step.
        if (isShowing()) {
            dismiss();
        }
        notifyDismissed();
    }

    final boolean isDestroyed() {
        return destroyed;
    }

    private void notifyDismissed() {
        if (!dismissedNotified) {
            dismissedNotified = true;
            onDismissed();
        }
    }

    @Override
    public void show() {
        // keeps the window size the dialog set for itself instead of the resized one
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = lp.width;
        int height = lp.height;
        super.show();
        // When both dimensions are WRAP_CONTENT nothing is reapplied. Otherwise the values read
        // before super.show are restored; for example, a width of 600 px set in adjustLayout
        // survives.
        if (width != WindowManager.LayoutParams.WRAP_CONTENT || height != WindowManager.LayoutParams.WRAP_CONTENT) {
            getWindow().setLayout(width, height);
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Ids go through ResUtils.id with the activity before the lookup, as they do in
        // performCreate and getString; findView is the same call under another name.
        return super.findViewById(ResUtils.id(context, id));
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public Activity getActivity() {
        return context;
    }

    public Object getArgument(String key) {
        return arguments.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getArgument(String key, T defaultValue) {
        Object value = arguments.get(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }

    public String getString(int stringId) {
        return context.getString(ResUtils.id(context, stringId));
    }

    public int dpToPx(float dp) {
        // Truncates toward zero: 10 dp at density 2.625 gives 26.25, which is returned as 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public void showToast(CharSequence text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Cancelling the previous toast makes a new message replace it at once instead of queuing
        // behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public void showLoading() {
        showLoading(null, false);
    }

    public void showLoading(CharSequence title, boolean cancelable) {
        showLoading(title, cancelable, null);
    }

    public void showLoading(CharSequence title, boolean cancelable, DialogInterface.OnCancelListener listener) {
        try {
            // One LoadingDialog is created lazily and reused, and each call resets its title,
            // listener and cancelable state before showing it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.setTitle(title);
            loadingDialog.setOnCancelListener(listener);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        // Cleared first so that a later onResume does not bring the overlay back.
        loadingWasShowing = false;
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void closeDialog() {
        // Removes this dialog wherever it sits in the stack; the next dialog is resumed only when
        // this one was on top.
        DialogManager.close(context, this);
    }

    public void handleBack() {
        // Closes whichever dialog is on top, which is this one only while it is the top dialog.
        DialogManager.dismiss(context);
    }

    @Override
    public void onBackPressed() {
        // back does not cancel: each dialog decides where back leads
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
        // The overlay returns only if it was up when the last onPause ran; dismissing and then
        // showing it re-adds its window.
        if (loadingWasShowing && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.show();
        }
    }

    @Override
    public void onPause() {
        // Records the overlay state on every pause, including the one that performDestroy runs.
        loadingWasShowing = loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
