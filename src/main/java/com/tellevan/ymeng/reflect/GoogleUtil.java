/*
 * Connects Google Play billing flows to the server and to an optional Google module loaded by
 * name. getSkuDetailsList asks the server which store product entries match the given ids and
 * hands them to the module's querySku. queryTicket and startQueryTimer forward to the module the
 * same way. verifyGoogleReceipts posts a receipt to the server and reports success or fail.
 * isGooglePlayValid checks Play services availability once and caches the answer, and
 * showTicketResultDialog shows the order status dialog on the main thread.
 */
package com.tellevan.ymeng.reflect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.bean.GoodsIdBean;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.domain.GpGoodsPropResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.listener.IResultListener;
import com.tellevan.ymeng.listener.ISkuDetailsListener;
import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.ui.dialog.QueryTicketDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ApiRequestUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class GoogleUtil {
    private static final String TAG = "ymengsdk." + GoogleUtil.class.getSimpleName();
    /**
     * null until the check succeeds or reports a status; an exception during the check leaves it
     * null, so the next call tries again.
     */
    private static volatile Boolean isGpValid = null;

    /**
     * 查询商品
     *
     * @param context  当前的activity
     * @param goodsId  商品id(sku)
     */
    public static void getSkuDetailsList(final Activity context, List<String> goodsId, final ISkuDetailsListener listener) {
        try {
            HashMap<String, Object> parmas = new HashMap<>();
            // The id list is sent as-is under propIds; the server result, not this list, decides
            // what is queried.
            parmas.put("propIds", goodsId);
            ApiRequestUtils.send(context, ServerConfig.ApiPath.PAY_GP_LIST.getFullUrl(), parmas, new AbstractResultCallback<GpGoodsPropResult>(GpGoodsPropResult.class) {
                @Override
                public void onSuccess(GpGoodsPropResult result, boolean type) {
                    // Passes the caller's listener on; when the module class is missing, querySku
                    // returns and the listener is never called.
                    querySku(context, result.getGameGoogleGoodsList(), listener);
                }

                @Override
                public void onFailure(int retCode, String errMsg) {
                    Intent data = new Intent();
                    data.putExtra("state", -2);
                    data.putExtra("msg", errMsg);
                    // A null listener makes a server failure silent.
                    if (null != listener) {
                        listener.onFailed("getSkuDetailsList ERROR:" + retCode + "," + errMsg);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast; the class is not verified to extend BaseThird here.
     */
    public static Class<? extends BaseThird> getThirdGoogle() {
        Class<? extends BaseThird> curClass = null;
        try {
            Logger.d(TAG, "getThirdGoogle");
            curClass = (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.google.ThirdGoogle");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdGoogle...return null");
            return null;
        } catch (Exception e) {
        }
        return curClass;
    }

    public static Class<?> getThirdGoogleUtil() {
        Class<?> utilClass = null;
        try {
            Logger.d(TAG, "getThirdGoogleUtil");
            // Returns straight from the try, so utilClass stays null and only matters when a
            // non-ClassNotFound exception is caught.
            return Class.forName("com.tellevan.ymeng.third.google.ThirdGoogleUtil");
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, "getThirdGoogleUtil...return null");
            return null;
        } catch (Exception e) {
        }
        return utilClass;
    }

    /**
     * 检测谷歌play是否可用
     */
    public static boolean isGooglePlayValid(Context appCtx) {
        if(isGpValid == null) {
            synchronized (GoogleUtil.class) {
                if (isGpValid == null) {
                    try {
                        // Any status other than SUCCESS, such as a missing Play services install,
                        // is cached as invalid.
                        int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(appCtx);
                        if (status != ConnectionResult.SUCCESS) {
                            Logger.w(TAG, "googlePlay invalid: status=" + status);
                            isGpValid = false;
                        } else {
                            isGpValid = true;
                        }
                    } catch (Exception e) {
                        Logger.w(TAG, "googlePlay invalid: " + e.getMessage());
                    }
                }
            }
        }
        // Null, left by a failed check, reads as false without being cached.
        return Boolean.TRUE.equals(isGpValid);
    }

    private static void querySku(Activity context, List<GoodsIdBean> goodsIdList, ISkuDetailsListener listener) {
        try {
            Logger.d(TAG, "querySku");
            Class<?> curClass = getThirdGoogleUtil();
            if (curClass == null) {
                return;
            }
            // The parameter types must match the module's querySku exactly: Activity, List, then
            // the listener interface loaded by name.
            Method func = curClass.getDeclaredMethod("querySku", Activity.class, List.class, Class.forName("com.tellevan.ymeng.listener.ISkuDetailsListener"));

            // Static call, so invoke ignores the receiver argument. Failures below are only
            // printed, so the listener gets no callback.
            func.invoke(curClass, context, goodsIdList, listener);

        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单
     */
    public static void queryTicket(Context context) {
        // The module class is looked up afresh on every call.
        try {
            Logger.d(TAG, "queryTicket");
            Class<?> curClass = getThirdGoogleUtil();
            if (curClass == null) {
                return;
            }
            // Requires a static queryTicket(Context) in the module.
            Method func = curClass.getDeclaredMethod("queryTicket", Context.class);

            func.invoke(curClass, context);

        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出订单查询结果弹框
     */
    public static void showTicketResultDialog(final Context context, final int orderStatus) {
        Logger.d(TAG, "showTicketResultDialog");
        CommonUtils.runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                // The context is cast to Activity, so callers must pass an Activity; the params
                // set an overlay flag and the order status for the dialog.
                DialogManager.show((Activity) context, QueryTicketDialog.class,
                        DialogManager.newParams().put("key_overlay", Boolean.TRUE).put("order_status", Integer.valueOf(orderStatus)));
            }
        });
    }

    /**
     * 查询订单
     */
    public static void startQueryTimer(Context context) {
        try {
            Logger.d(TAG, "startQueryTimer");
            Class<?> curClass = getThirdGoogleUtil();
            if (curClass == null) {
                return;
            }
            // Requires a static startQueryTimer(Context) in the module; a missing module makes
            // this a no-op.
            Method func = curClass.getDeclaredMethod("startQueryTimer", Context.class);

            func.invoke(curClass, context);

        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resultListener must be non-null; it receives the string success or fail.
     */
    public static void verifyGoogleReceipts(Context context, HashMap<String, Object> param, final IResultListener resultListener) {
        // Posts the caller's params to the order notification endpoint.
        ApiRequestUtils.send(context, ServerConfig.ApiPath.NOTIFY_ORDER.getFullUrl(), param, new ResultCallback<Result>() {
            @Override
            public Result getResponseResultObject() {
                return new Result();
            }

            @Override
            public void onSuccess(Result response, boolean type) {
                Logger.d(TAG, "verifyGoogleReceipts...notifyOrder onSuccess code=" + response.getCode() + ", msg=" + response.getMsg());
                // Only result code 0 counts as success; any other code reports fail.
                resultListener.onRet(response.getCode() == 0 ? "success" : "fail");
            }

            @Override
            public void onFailure(int retCode, String errMsg) {
                Logger.d(TAG, "handleConsumeSuccess...notifyOrder onFailure code=" + retCode + ", err=" + errMsg);
                // Transport or server failures also report fail, so the listener cannot tell them
                // from a rejected receipt.
                resultListener.onRet("fail");
            }
        });
    }
}
