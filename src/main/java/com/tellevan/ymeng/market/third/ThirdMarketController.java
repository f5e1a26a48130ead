/*
 * Routes calls from the host app to per-channel IThird implementations kept in one static map
 * keyed by ThirdMarketChannel. getThirdChannels picks the channels whose config extras are all
 * present, and init turns the supported ones among them into IThird instances through
 * ThirdMarketFactory, replacing any earlier set. Data, URL and lifecycle calls reach only
 * instances already in the map. The purchase and event methods instead create and cache an
 * instance the first time they see a channel that is not mapped yet. Most entry points return
 * early when MarketGlobal has no context, and most catch and log Exception and
 * NoClassDefFoundError so one failing channel does not stop the rest.
 */
package com.tellevan.ymeng.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellevan.ymeng.market.MkConfig;
import com.tellevan.ymeng.market.interfaces.IThird;
import com.tellevan.ymeng.market.interfaces.OnResultListener;
import com.tellevan.ymeng.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdMarketController {

    /**
     * Shared by every static method: init clears and refills it, and the purchase and event
     * methods add entries on demand. As a HashMap it has no iteration order, so the lifecycle
     * forwards reach channels in no fixed order.
     */
    private static final Map<ThirdMarketChannel, IThird> thirdChannelIThirdMap = new HashMap<>();
    /**
     * Holds the instance last used by a logPurchase or sendEventThird call. Each such call
     * overwrites it, and no other method in this class reads it.
     */
    private static IThird curIThird = null;

    /**
     * 获取第三方数据
     *
     * @param activity Activity
     * @param channel ThirdMarketChannel
     * @return Bundle 数据包
     */
    public static Bundle getData(Activity activity, ThirdMarketChannel channel) {
        // A null context from MarketGlobal makes this return null before any IThird code runs.
        if (MarketGlobal.getInstance().getContext() == null) {
            return null;
        }
        // An empty map, meaning init has not run or no channel was supported, gives null at once.
        // A channel missing from a non-empty map falls through to the final null instead.
        if (thirdChannelIThirdMap.size() <= 0) {
            return null;
        }
        try {
            IThird iThird = thirdChannelIThirdMap.get(channel);
            if (iThird != null) {
                return iThird.getData(activity);
            }
        } catch (Exception e) {
            Logger.e("getData exception(ignore):" + e.toString());
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Logger.e("getData error(ignore):" + noClassDefFoundError.toString());
        }
        return null;
    }

    /**
     * 获取可用第三方渠道
     *
     * @param config MkConfig
     * @return 第三方渠道列表
     */
    public static List<ThirdMarketChannel> getThirdChannels(MkConfig config) {
        Logger.d("check channels");
        List<ThirdMarketChannel> list = new ArrayList<>();
        try {
            // Each enum constant is checked in declaration order, so the returned list keeps that
            // order. isSupport is not checked here; init applies that filter later.
            for (ThirdMarketChannel channel : ThirdMarketChannel.values()) {
                String[] params = channel.getParams();
                // a channel without params is never enabled
                boolean isEnable = params.length > 0;
                for (String param : params) {
                    Logger.d("check channels third extra: " + config.getThirdExtra(param));
                    // One missing extra disables the whole channel. For example, a channel that
                    // needs two params, with only the first set in config, is left out of the
                    // list.
                    if (config.getThirdExtra(param) == null) {
                        isEnable = false;
                        break;
                    }
                }
                if (isEnable) {
                    Logger.d(channel.getTag() + " is enable");
                    list.add(channel);
                }
            }
        } catch (Exception e) {
            // An exception ends the scan, but the channels already added are still returned.
            Logger.e("check channel error:" + e.toString());
        }
        return list;
    }

    /**
     * 获取所有的第三方接口
     *
     * @return 所有的第三方接口
     */
    protected static Collection<IThird> getThirds() {
        if (thirdChannelIThirdMap != null) {
            return thirdChannelIThirdMap.values();
        }
        return null;
    }

    /**
     * 获取地址
     *
     * @param activity Activity
     * @param channel ThirdMarketChannel
     * @param requestBundle Bundle
     * @param onResultListener OnResultListener
     */
    public static void getUrl(Activity activity, ThirdMarketChannel channel, Bundle requestBundle,
        OnResultListener onResultListener) {
        // Results reach the caller only through onResultListener. On an early return, or when the
        // channel is not mapped, this method never calls the listener.
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        try {
            IThird iThird = thirdChannelIThirdMap.get(channel);
            if (iThird != null) {
                iThird.getUrl(activity, requestBundle, onResultListener);
            }
        } catch (Exception e) {
            Logger.e("getUrl exception(ignore):" + e.toString());
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Logger.e("getUrl error(ignore):" + noClassDefFoundError.toString());
        }
    }

    /**
     * 初始化可用的第三方渠道
     *
     * @param context Context
     * @param mkConfig MkConfig
     */
    public static void init(Context context, MkConfig mkConfig, List<ThirdMarketChannel> list) {
        // Clearing first makes each init call replace the whole set. Channels from an earlier
        // call, and ones added on demand by the event methods, are dropped unless they appear in
        // list again.
        thirdChannelIThirdMap.clear();
        for (int i = 0; i < list.size(); i++) {
            try {
                ThirdMarketChannel channel = list.get(i);
                // Channels whose isSupport is false never enter the map here. The purchase and
                // event methods do not check isSupport, so they may still create such a channel on
                // demand.
                if (channel.isSupport()) {
                    Logger.d("init third channel: " + channel.getTag());
                    // The factory may return null, and that null is still stored. Later lifecycle
                    // forwards skip it through their null checks.
                    IThird iThird = ThirdMarketFactory.createThird(context, channel, mkConfig.getThirdConfig());
                    thirdChannelIThirdMap.put(channel, iThird);
                }
            } catch (Exception e) {
                // The try sits inside the loop, so a failure on one channel is logged and the
                // remaining channels still initialise.
                Logger.e("init exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("init error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * 上报购买事件
     *
     * @param channel 渠道
     * @param orderId 订单id
     * @param price 价格
     * @param currency 货币
     */
    public static void logPurchase(ThirdMarketChannel channel, String orderId, double price, String currency) {
        // There is no try/catch in this method, so an exception thrown by the instance's
        // logPurchase reaches the caller, unlike in logPurchaseThird.
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        // containsKey is used rather than a null check on get. A channel stored with a null value
        // counts as present, so no new instance is built for it and nothing is logged.
        if (thirdChannelIThirdMap.containsKey(channel)) {
            curIThird = thirdChannelIThirdMap.get(channel);
            if (curIThird != null) {
                curIThird.logPurchase(orderId, price, currency);
            }
        } else {
            // A channel that init did not set up is built on demand, using the context and third
            // config held by MarketGlobal. It goes through the same factory path that init uses.
            curIThird = ThirdMarketFactory.createThird(MarketGlobal.getInstance().getContext(), channel,
                MarketGlobal.getInstance().getConfig().getThirdConfig());
            if (curIThird != null) {
                curIThird.logPurchase(orderId, price, currency);
            }
            // The result is stored even when it is null, so the next call for this channel takes
            // the cached branch instead of building it again.
            thirdChannelIThirdMap.put(channel, curIThird);
        }
    }

    /**
     * 上报购买事件(三方)
     *
     * @param orderId 订单id
     * @param price 价格
     * @param currency 货币
     * @param channelList 渠道数组
     */
    public static void logPurchaseThird(String orderId, double price, String currency,
        List<ThirdMarketChannel> channelList) {
        // Does the same lookup-or-create as logPurchase for each channel in channelList, in list
        // order.
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        for (int i = 0; i < channelList.size(); i++) {
            // Each channel has its own try, so a failure on one still lets later channels log the
            // purchase. A channel listed twice logs the purchase twice.
            try {
                ThirdMarketChannel channel = channelList.get(i);
                if (thirdChannelIThirdMap.containsKey(channel)) {
                    curIThird = thirdChannelIThirdMap.get(channel);
                    if (curIThird != null) {
                        curIThird.logPurchase(orderId, price, currency);
                    }
                } else {
                    curIThird = ThirdMarketFactory.createThird(MarketGlobal.getInstance().getContext(), channel,
                        MarketGlobal.getInstance().getConfig().getThirdConfig());
                    if (curIThird != null) {
                        curIThird.logPurchase(orderId, price, currency);
                    }
                    thirdChannelIThirdMap.put(channel, curIThird);
                }
            } catch (Exception e) {
                Logger.e("logPurchaseThird exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("logPurchaseThird error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * 上报购买事件 带事件名
     *
     * @param channel 渠道
     * @param eventName 事件名称
     * @param orderId 订单id
     * @param price 价格
     * @param currency 货币
     */
    public static void logPurchaseWithEventName(ThirdMarketChannel channel, String eventName, String orderId,
        double price, String currency) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.containsKey(channel)) {
            curIThird = thirdChannelIThirdMap.get(channel);
            if (curIThird != null) {
                // Uses the IThird logPurchase overload that also takes the event name. The
                // lookup-or-create steps match logPurchase, including having no try/catch.
                curIThird.logPurchase(eventName, orderId, price, currency);
            }
        } else {
            curIThird = ThirdMarketFactory.createThird(MarketGlobal.getInstance().getContext(), channel,
                MarketGlobal.getInstance().getConfig().getThirdConfig());
            if (curIThird != null) {
                curIThird.logPurchase(eventName, orderId, price, currency);
            }
            thirdChannelIThirdMap.put(channel, curIThird);
        }
    }

    /**
     * 结果回调
     *
     * @param activity Activity
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every mapped instance receives every result. No filtering by requestCode happens here.
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        // Each entry has its own try, so an instance that throws does not keep the others from
        // getting the callback.
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                Logger.e("onActivityResult exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onActivityResult error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * Forwards the host activity's onCreate to each mapped instance. Instances that the event
     * methods create after this call do not receive it.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onCreate(activity, savedInstanceState);
                }
            } catch (Exception e) {
                Logger.e("onCreate exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onCreate error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * The map is not cleared here, so the instances stay cached after the activity is destroyed
     * and are reused by later calls.
     */
    public static void onDestroy(Activity activity) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onDestroy(activity);
                }
            } catch (Exception e) {
                Logger.e("onDestroy exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onDestroy error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * The same Intent object is passed to each instance in turn.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onNewIntent(activity, intent);
                }
            } catch (Exception e) {
                Logger.e("onNewIntent exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onNewIntent error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * Same guard-and-broadcast pattern as the other lifecycle forwards: a missing context or an
     * empty map returns early.
     */
    public static void onPause(Activity activity) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onPause(activity);
                }
            } catch (Exception e) {
                Logger.e("onPause exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onPause error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * The same permissions and grantResults arrays are passed to each instance in turn.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
        int[] grantResults) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                Logger.e("onRequestPermissionsResult exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onRequestPermissionsResult error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * Reaches only instances already in the map when the call is made.
     */
    public static void onRestart(Activity activity) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onRestart(activity);
                }
            } catch (Exception e) {
                Logger.e("onRestart exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onRestart error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * A per-entry try means an instance that throws is logged and skipped while the rest still
     * resume.
     */
    public static void onResume(Activity activity) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onResume(activity);
                }
            } catch (Exception e) {
                Logger.e("onResume exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onResume error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * Early-return guards match onStop and the other lifecycle forwards.
     */
    public static void onStart(Activity activity) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onStart(activity);
                }
            } catch (Exception e) {
                Logger.e("onStart exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onStart error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * As in the other forwards, nothing here checks which channel an instance belongs to. Every
     * mapped non-null instance is called.
     */
    public static void onStop(Activity activity) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.size() <= 0) {
            return;
        }
        for (ThirdMarketChannel channel : thirdChannelIThirdMap.keySet()) {
            try {
                IThird iThird = thirdChannelIThirdMap.get(channel);
                if (iThird != null) {
                    iThird.onStop(activity);
                }
            } catch (Exception e) {
                Logger.e("onStop exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("onStop error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }

    /**
     * 上报自定义事件
     *
     * @param channel 渠道
     * @param eventName 事件名称
     * @param bundle Bundle
     */
    public static void sendEventThird(ThirdMarketChannel channel, String eventName, Bundle bundle) {
        // There is no try/catch here, so an exception from the instance's sendEvent reaches the
        // caller, unlike in the list overload.
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.containsKey(channel)) {
            curIThird = thirdChannelIThirdMap.get(channel);
            if (curIThird != null) {
                curIThird.sendEvent(eventName, bundle);
            }
        } else {
            // An unmapped channel is created from MarketGlobal's context and third config, then
            // cached even when it is null.
            curIThird = ThirdMarketFactory.createThird(MarketGlobal.getInstance().getContext(), channel,
                MarketGlobal.getInstance().getConfig().getThirdConfig());
            if (curIThird != null) {
                curIThird.sendEvent(eventName, bundle);
            }
            thirdChannelIThirdMap.put(channel, curIThird);
        }
    }

    /**
     * 上报自定义事件，带金额
     *
     * @param channel 渠道
     * @param eventName 事件名称
     * @param value 金额
     * @param bundle Bundle
     */
    public static void sendEventThird(ThirdMarketChannel channel, String eventName, Double value, Bundle bundle) {
        // value is a boxed Double passed on as it is, so a null value reaches the instance
        // unchanged.
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        if (thirdChannelIThirdMap.containsKey(channel)) {
            curIThird = thirdChannelIThirdMap.get(channel);
            if (curIThird != null) {
                // Calls the three-argument sendEvent overload that carries the amount. Otherwise
                // this method matches the two-argument sendEventThird.
                curIThird.sendEvent(eventName, value, bundle);
            }
        } else {
            curIThird = ThirdMarketFactory.createThird(MarketGlobal.getInstance().getContext(), channel,
                MarketGlobal.getInstance().getConfig().getThirdConfig());
            if (curIThird != null) {
                curIThird.sendEvent(eventName, value, bundle);
            }
            thirdChannelIThirdMap.put(channel, curIThird);
        }
    }

    /**
     * 上报自定义事件
     *
     * @param eventName 事件名称
     * @param bundle Bundle
     * @param channelList 渠道数组
     */
    public static void sendEventThird(String eventName, Bundle bundle, List<ThirdMarketChannel> channelList) {
        if (MarketGlobal.getInstance().getContext() == null) {
            return;
        }
        // Channels are handled in list order, each inside its own try. A duplicate channel sends
        // the event once for each time it occurs.
        for (int i = 0; i < channelList.size(); i++) {
            try {
                ThirdMarketChannel channel = channelList.get(i);
                if (thirdChannelIThirdMap.containsKey(channel)) {
                    curIThird = thirdChannelIThirdMap.get(channel);
                    if (curIThird != null) {
                        curIThird.sendEvent(eventName, bundle);
                    }
                } else {
                    curIThird = ThirdMarketFactory.createThird(MarketGlobal.getInstance().getContext(), channel,
                        MarketGlobal.getInstance().getConfig().getThirdConfig());
                    if (curIThird != null) {
                        curIThird.sendEvent(eventName, bundle);
                    }
                    thirdChannelIThirdMap.put(channel, curIThird);
                }
            } catch (Exception e) {
                Logger.e("sendEventThird exception(ignore):" + e.toString());
            } catch (NoClassDefFoundError noClassDefFoundError) {
                Logger.e("sendEventThird error(ignore):" + noClassDefFoundError.toString());
            }
        }
    }
}
