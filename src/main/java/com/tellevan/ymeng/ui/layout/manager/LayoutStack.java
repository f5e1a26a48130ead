/*
 * Keeps one stack of pages per Activity in a static map and drives their lifecycle. open builds a
 * BaseLayout subclass by reflection through its public Activity constructor, pauses or destroys
 * the current top, makes the new page the activity's content view and pushes it. Activity events
 * (pause, resume, new intents, results) go to the topmost page that is not finished, and finished
 * pages met on the way are dropped lazily. goBack pops one page and restores the one below.
 * clearLayouts destroys all pages, removes the activity's entry and may pass a back press to a
 * DialogMarker activity.
 */
package com.tellevan.ymeng.ui.layout.manager;

import android.app.Activity;
import android.content.Intent;

import com.tellevan.ymeng.ui.dialog.manger.DialogMarker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * 按activity保存并调度layout栈
 */

public final class LayoutStack {

    @SuppressWarnings("serial")
    public static class ChainedMap<K, V> extends HashMap<K, V> {

        /**
         * Puts the pair and returns this map so calls can chain, e.g. createParams().with("data",
         * info).
         */
        public ChainedMap<K, V> with(K key, V value) {
            super.put(key, value);
            return this;
        }
    }

    /**
     * Entries are created only by pushLayout and removed only by clearLayouts, so an activity's
     * stack stays here until its layouts are cleared.
     */
    private static Map<Activity, Stack<ManagedLayout>> stacks = new HashMap<>();

    public static ChainedMap<String, Object> createParams() {
        return new ChainedMap<>();
    }

    /**
     * 移除已经完成的layout
     *
     * @param activity act
     */
    public static void removeFinished(Activity activity) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);

            if (stack == null) {
                return;
            }

            if (stack.empty()) {
                return;
            }

            // Walks the whole stack from bottom to top, not just the top, removing every finished
            // page. Null entries are kept.
            Iterator<ManagedLayout> iterator = stack.iterator();
            ManagedLayout layout;
            while (iterator.hasNext()) {
                layout = iterator.next();
                if (layout != null && layout.isFinished()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            // Failures here and in the other methods, including reflection and callback errors,
            // are rethrown wrapped in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            // Finished pages on top are removed until an unfinished one receives the result. For
            // example, with [A, B] where B is finished, B is dropped and A receives it. A null top
            // stops delivery.
            while (!stack.empty()) {
                ManagedLayout el = stack.peek();

                if (el == null) {
                    return;
                }

                if (!el.isFinished()) {
                    el.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                stack.remove(el);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void dispatchPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            // Same top-down delivery as for activity results: finished pages on top are dropped,
            // and only the first unfinished one is called.
            while (!stack.empty()) {
                ManagedLayout el = stack.peek();

                if (el == null) {
                    return;
                }

                if (!el.isFinished()) {
                    el.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
                stack.remove(el);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            // Same top-down delivery: only the first unfinished page from the top gets the intent.
            while (!stack.empty()) {
                ManagedLayout el = stack.peek();

                if (el == null) {
                    return;
                }

                if (!el.isFinished()) {
                    el.onNewIntent(intent);
                    return;
                }
                stack.remove(el);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized static void pushLayout(Activity activity, ManagedLayout layout) {
        try {
            Stack<ManagedLayout> stack = getOrCreateStack(activity, true);
            if (stack == null) {
                return;
            }

            // A null layout or one already in the stack is ignored, so a page is never pushed
            // twice.
            if (layout != null && !stack.contains(layout)) {
                stack.push(layout);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void open(Activity activity, Class<? extends BaseLayout> clazz, Map<String, Object> data) {
        // Without hide, the current page is only paused and stays on the stack.
        open(activity,clazz,data,false);
    }



    /**
     * 打开一个新的layout
     *
     * @param activity act
     * @param clazz    layout类
     * @param data     传参
     * @param hide     为true时销毁当前layout，否则暂停当前layout
     */
    public static void open(Activity activity, Class<? extends BaseLayout> clazz, Map<String, Object> data, boolean hide) {
        try {
            // Finished pages anywhere in the stack are purged before a new one goes on top.
            removeFinished(activity);
            // Requires a public constructor taking only an Activity. A missing one surfaces as a
            // RuntimeException.
            BaseLayout layout = clazz.getConstructor(Activity.class).newInstance(activity);

            // initData must precede initLayout, because layout setup reads the title and other
            // params.
            layout.initData(data);
            layout.initLayout();

            // A page opened while the activity is resumed gets onResume at once, since the
            // activity's own resume has already been dispatched.
            if (resumed) {
                layout.onResume();
            }

            // Peeked before the push, so this is the previous top. After removeFinished it is
            // either unfinished or null.
            ManagedLayout current = peekLayout(activity);

            if (current != null) {
                if (hide) {
                    // hide destroys the previous page and marks it finished, so later sweeps drop
                    // it. Otherwise it is paused and kept for goBack.
                    destroyLayout(current);
                } else {
                    current.onPause();
                }
            }

            layout.show();
            // The new page replaces the previous one as the whole content view. onAttached runs
            // only after the page is on the stack.
            activity.setContentView(layout);

            pushLayout(activity, layout);

            layout.onAttached();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized static void backOrFinish(Activity activity, boolean goBack) {
        try {
            //退出可见的dialog
            if (goBack && !activity.isFinishing() && activity instanceof DialogMarker) {
                activity.onBackPressed();
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void destroyLayout(ManagedLayout current) {
        try {
            // finish runs first, so isFinished is already true during onPause and onDestroy and
            // the stack will skip this page.
            current.finish();
            current.onPause();
            current.onDestroy();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 关闭act
     *
     * @param activity act
     */
    public synchronized static void finishActivity(Activity activity) {
        clearLayouts(activity, true);
    }

    public synchronized static void clearLayouts(Activity activity, boolean goBack) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);
            if (stack == null) {
                // Even with no stack, the activity still gets the back-press handling.
                backOrFinish(activity, goBack);
                return;
            }

            // Destroys every unfinished page from bottom to top and empties the stack. Pages
            // already finished are just removed.
            Iterator<ManagedLayout> iterator = stack.iterator();
            ManagedLayout layout;
            while (iterator.hasNext()) {
                layout = iterator.next();

                if (layout != null && !layout.isFinished()) {
                    destroyLayout(layout);
                }

                iterator.remove();
            }

            // Dropping the entry means later dispatches for this activity find no stack and return
            // at once.
            stacks.remove(activity);
            backOrFinish(activity, goBack);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Stack<ManagedLayout> getOrCreateStack(Activity activity, boolean create) {
        try {
            Stack<ManagedLayout> stack = stacks.get(activity);
            // With create false, an unknown activity yields null, so lookups never add map
            // entries.
            if (stack == null && create) {
                stack = new Stack<>();
                stacks.put(activity, stack);
            }

            return stack;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void popLayout(Activity activity) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);

            if (stack == null) {
                return;
            }

            // Pops until one unfinished page has been popped and destroyed, and finished pages
            // above it go silently. For example, [A, B, C] with C finished pops C, destroys B and
            // leaves A.
            for (; ; ) {
                if (stack.empty()) {
                    break;
                }

                ManagedLayout el = stack.pop();
                if (el == null) {
                    break;
                }

                if (!el.isFinished()) {
                    destroyLayout(el);
                    break;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static ManagedLayout peekLayout(Activity activity) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);
            if (stack == null) {
                return null;
            }
            if (stack.empty()) {
                return null;
            }

            // Returns the top as it is, which may be a finished page. open purges finished pages
            // before peeking.
            return stack.peek();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Stack<ManagedLayout> getStack(Activity activity) {
        return getOrCreateStack(activity, false);
    }

    public static void goBack(Activity activity) {
        try {
            popLayout(activity);
            // restoreTop then resumes and displays whatever unfinished page is now on top.
            restoreTop(activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean handleBack(Activity activity) {
        ManagedLayout layout = peekLayout(activity);
        // With no page the result is false, leaving back handling to the caller.
        if (layout != null) {
            return layout.onBackPressed();
        }

        return false;
    }

    public static void closeActivity(Activity activity) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);
            // Unlike finishActivity, this does nothing for an activity with no stack, so no back
            // press is sent.
            if (stack == null) {
                return;
            }
            finishActivity(activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One flag shared by all activities. The last onActivityPaused or onActivityResumed call
     * decides whether open resumes a new page.
     */
    private static boolean resumed = false;

    public static void onActivityPaused(Activity activity) {
        resumed = false;
        dispatchPause(activity);
    }

    public static void onActivityResumed(Activity activity) {
        try {
            // Set before the stack check, so it updates even for an activity with no pages.
            resumed = true;
            Stack<ManagedLayout> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            // Only the first unfinished page from the top is resumed. Finished pages above it are
            // dropped.
            while (!stack.empty()) {
                ManagedLayout el = stack.peek();

                if (el == null) {
                    return;
                }

                if (!el.isFinished()) {
                    el.onResume();
                    return;
                }
                stack.remove(el);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void dispatchPause(Activity activity) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            while (!stack.empty()) {
                ManagedLayout el = stack.peek();

                if (el == null) {
                    break;
                }

                if (!el.isFinished()) {
                    el.onPause();
                    return;
                }
                stack.remove(el);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void restoreTop(Activity activity) {
        try {
            Stack<ManagedLayout> stack = getStack(activity);
            if (stack == null) {
                return;
            }

            // The first unfinished page from the top is resumed, shown and made the content view
            // again. The cast requires every stacked page to be a BaseLayout.
            while (!stack.empty()) {
                ManagedLayout el = stack.peek();

                if (el == null) {
                    break;
                }

                if (!el.isFinished()) {
                    el.onResume();
                    el.show();
                    activity.setContentView((BaseLayout) el);
                    return;
                }
                stack.remove(el);
            }

            //退出可见的dialog
            if (activity instanceof DialogMarker) {
                activity.onBackPressed();
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
