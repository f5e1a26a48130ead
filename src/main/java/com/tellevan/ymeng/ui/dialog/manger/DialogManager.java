/*
 * Keeps one stack of BaseDialog per activity and moves each dialog through its lifecycle as
 * dialogs are opened, closed and cleared. Only the top dialog is resumed and receives activity
 * results, permission results and new intents. show, dismiss, close and clearDialogs repost
 * themselves to the main thread when called from elsewhere, so those callers return before
 * anything has changed. Activities report pause, resume and destroy here so that resumes match the
 * host's state. When the last dialog of a DialogMarker activity goes, the activity takes one back
 * step.
 */
package com.tellevan.ymeng.ui.dialog.manger;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * 按activity保存并调度dialog栈, in the same way LayoutStack does for the pay layouts.
 */
public final class DialogManager {

    /**
     * Values put here are copied into a new map when the dialog is created, so later changes to
     * the params do not reach that dialog.
     */
    public static class DialogParams<K, V> {
        private final Map<K, V> values = new HashMap<>();

        public DialogParams<K, V> put(K key, V value) {
            values.put(key, value);
            return this;
        }
    }

    /**
     * Keyed by the activity object. An entry exists while that activity has dialogs, and is
     * removed when its stack empties or is cleared.
     */
    private static final Map<Activity, Stack<BaseDialog>> stacks = new HashMap<>();
    /**
     * Consulted only for DialogMarker activities; see isResumed.
     */
    private static final Set<Activity> resumedActivities = new HashSet<>();
    private static Handler mainHandler;

    private DialogManager() {
    }

    public static DialogParams<String, Object> newParams() {
        return new DialogParams<>();
    }

    public static void show(Activity activity, Class<? extends BaseDialog> clazz, DialogParams<String, Object> params) {
        show(activity, clazz, params, false);
    }

    /**
     * 打开一个新的dialog
     *
     * @param hide 为true时销毁当前dialog，否则暂停当前dialog
     */
    public static void show(final Activity activity, final Class<? extends BaseDialog> clazz,
                            final DialogParams<String, Object> params, final boolean hide) {
        // Off the main thread the same call is posted, and this call returns before any dialog
        // exists.
        if (postToMain(new Runnable() {
            @Override
            public void run() {
                show(activity, clazz, params, hide);
            }
        })) {
            return;
        }
        try {
            // The dialog class needs a public constructor that takes one Activity. Any failure
            // here or later in this block is rethrown wrapped in a RuntimeException.
            BaseDialog dialog = clazz.getConstructor(Activity.class).newInstance(activity);
            Map<String, Object> args = new HashMap<>();
            if (params != null) {
                args.putAll(params.values);
            }
            // The new dialog is built before the current one is touched, so a failing create
            // leaves the current dialog as it was.
            dialog.performCreate(args);
            if (dialog.isDestroyed()) {
                // it closed itself while reading its arguments
                return;
            }

            BaseDialog current = peek(activity);
            if (current != null) {
                // With hide, the current dialog leaves the stack and is destroyed; otherwise it is
                // only paused and keeps its window under the new one. For example, from [A],
                // show(B, false) gives [A, B] with A paused, while show(B, true) gives [B].
                if (hide) {
                    getStack(activity).remove(current);
                    current.performDestroy();
                } else {
                    current.onPause();
                }
            }

            Stack<BaseDialog> stack = stacks.get(activity);
            if (stack == null) {
                stack = new Stack<>();
                stacks.put(activity, stack);
            }
            stack.push(dialog);

            dialog.performShow();
            // The top check matters because onShown may already have opened another dialog above
            // this one; in that case that dialog, not this one, is the active one.
            if (isResumed(activity) && peek(activity) == dialog) {
                dialog.onResume();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 关闭最上层的dialog, 恢复下一层; 没有dialog剩下时退出DialogMarker activity
     */
    public static void dismiss(final Activity activity) {
        if (postToMain(new Runnable() {
            @Override
            public void run() {
                dismiss(activity);
            }
        })) {
            return;
        }
        Stack<BaseDialog> stack = getStack(activity);
        if (stack != null && !stack.empty()) {
            // Only the top dialog is removed; restoreTop then resumes the next one or, when none
            // is left, takes the back step.
            stack.pop().performDestroy();
        }
        restoreTop(activity);
    }

    static void close(final Activity activity, final BaseDialog dialog) {
        if (postToMain(new Runnable() {
            @Override
            public void run() {
                close(activity, dialog);
            }
        })) {
            return;
        }
        Stack<BaseDialog> stack = getStack(activity);
        // Closing a dialog below the top leaves the visible one untouched, and a dialog that was
        // never pushed is still destroyed.
        boolean wasTop = stack != null && !stack.empty() && stack.peek() == dialog;
        if (stack != null) {
            stack.remove(dialog);
        }
        dialog.performDestroy();
        if (wasTop) {
            restoreTop(activity);
        }
    }

    public static void dismissAll(Activity activity) {
        clearDialogs(activity, true);
    }

    /**
     * Closes every dialog but leaves the activity, and the pay layouts under the dialogs, open.
     */
    public static void closePayDialogs(Activity activity) {
        clearDialogs(activity, false);
    }

    public static DialogLifecycle getCurrentDialog(Activity activity) {
        return peek(activity);
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BaseDialog top = peek(activity);
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void dispatchPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BaseDialog top = peek(activity);
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        BaseDialog top = peek(activity);
        if (top != null) {
            top.onNewIntent(intent);
        }
    }

    public static void dispatchConfigurationChanged(Activity activity, Configuration newConfig) {
        Stack<BaseDialog> stack = getStack(activity);
        if (stack == null) {
            return;
        }
        // every dialog window stays on screen, so each one gets the new configuration
        for (BaseDialog dialog : new ArrayList<>(stack)) {
            dialog.onConfigurationChanged(newConfig);
        }
    }

    public static void onActivityPaused(Activity activity) {
        // The activity is marked not resumed before its top dialog pauses; the dialogs below it
        // were already paused when they were covered.
        resumedActivities.remove(activity);
        BaseDialog top = peek(activity);
        if (top != null) {
            top.onPause();
        }
    }

    public static void onActivityResumed(Activity activity) {
        resumedActivities.add(activity);
        BaseDialog top = peek(activity);
        if (top != null) {
            top.onResume();
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        resumedActivities.remove(activity);
        // Destroys every dialog but, unlike dismissAll, takes no back step.
        destroyAll(activity);
    }

    private static void clearDialogs(final Activity activity, final boolean goBack) {
        if (postToMain(new Runnable() {
            @Override
            public void run() {
                clearDialogs(activity, goBack);
            }
        })) {
            return;
        }
        destroyAll(activity);
        if (goBack) {
            backOrFinish(activity);
        }
    }

    private static void destroyAll(Activity activity) {
        // The entry is removed and the stack emptied before any hook runs, so a dialog that closes
        // itself from onDestroy finds nothing left to remove.
        Stack<BaseDialog> stack = stacks.remove(activity);
        if (stack == null) {
            return;
        }
        List<BaseDialog> dialogs = new ArrayList<>(stack);
        stack.clear();
        // Destroys from the top down: for [A, B, C] the order is C, B, A.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            dialogs.get(i).performDestroy();
        }
    }

    private static void restoreTop(Activity activity) {
        BaseDialog top = peek(activity);
        if (top != null) {
            // The next dialog resumes only while its activity is resumed; otherwise
            // onActivityResumed resumes it later.
            if (isResumed(activity)) {
                top.onResume();
            }
            return;
        }
        // With the stack empty, the entry is dropped and a DialogMarker host is sent back.
        stacks.remove(activity);
        backOrFinish(activity);
    }

    private static void backOrFinish(final Activity activity) {
        if (!(activity instanceof DialogMarker)) {
            return;
        }
        // checked on the next turn of the main loop, so a dialog that closes itself and then
        // opens the next step of its flow does not end the activity in between
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //退出可见的dialog
                if (peek(activity) == null && !activity.isFinishing()) {
                    activity.onBackPressed();
                    // Passing zero for both animations makes the host leave without a transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    private static boolean isResumed(Activity activity) {
        // only DialogMarker activities forward their lifecycle; any other host counts as resumed
        return !(activity instanceof DialogMarker) || resumedActivities.contains(activity);
    }

    private static BaseDialog peek(Activity activity) {
        Stack<BaseDialog> stack = getStack(activity);
        if (stack == null || stack.empty()) {
            return null;
        }
        return stack.peek();
    }

    private static Stack<BaseDialog> getStack(Activity activity) {
        return stacks.get(activity);
    }

    private static boolean postToMain(Runnable task) {
        // On the main thread the caller carries on directly; elsewhere the task is queued and the
        // caller must return.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        getMainHandler().post(task);
        return true;
    }

    /**
     * Synchronized because postToMain and backOrFinish can reach it from different threads before
     * the handler exists.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
