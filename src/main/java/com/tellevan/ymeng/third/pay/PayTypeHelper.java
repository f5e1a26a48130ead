/*
 * Maps a payment type to the server endpoint and response class used to charge an order, and to an
 * icon resource. For a channel, it builds the request parameters and checks whether the channel
 * may be shown; it also turns a few currency codes into display text. Types not named in the
 * charge switches fall back to their parent type, so sub-types of MY_CARD share the MY_CARD
 * endpoint and MyCardResult class. Any other unmatched type gets a null endpoint and the plain
 * Result class. All members are static and keep no state.
 */
package com.tellevan.ymeng.third.pay;

import android.util.Log;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.MyCardResult;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;

import java.util.HashMap;

public class PayTypeHelper {
    /**
     * payType must be non-null, since switching on a null enum throws. MY_CARD itself is not a
     * top-level case: it reaches the default branch with no parent and so maps to itself. For
     * example, a sub-type whose parent is MY_CARD returns PAY_ORDER_MYCARD, while an unlisted type
     * with no parent returns null, which callers must handle.
     */
    public static ServerConfig.ApiPath getChargeAction(PayType payType) {
        ServerConfig.ApiPath action;
        switch (payType) {
            case GOOGLE_PLAY:
                action = ServerConfig.ApiPath.PAY_ORDER;
                break;
            case HMS:
                action = ServerConfig.ApiPath.PAY_ORDER_HMS;
                break;
            case VIVO:
                action = ServerConfig.ApiPath.PAY_ORDER_VIVO;
                break;
            case OPPO:
                action = ServerConfig.ApiPath.PAY_ORDER_OPPO;
                break;
            case ONE_STORE:
                action = ServerConfig.ApiPath.PAY_ORDER_ONE_STORE;
                break;
            case BAZAAR:
                action = ServerConfig.ApiPath.PAY_ORDER_BAZAAR;
                break;
            case MORE:
                action = ServerConfig.ApiPath.PAY_MORE;
                break;
            default:
                PayType payTypeParent = payType.getParent() != null ? payType.getParent() : payType;
                switch (payTypeParent) {
                    case MY_CARD:
                        action = ServerConfig.ApiPath.PAY_ORDER_MYCARD;
                        break;
                    default:
                        action = null;
                        break;
                }
                break;
        }

        return action;
    }

    /**
     * Mirrors getChargeAction case for case, so a type's endpoint and the class that parses its
     * response stay paired; keep both switches in step when adding a type. Unmatched types get the
     * base Result class rather than null.
     */
    public static Class<? extends Result> getChargeResultClass(PayType payType) {
        Class<? extends Result> resultClass;
        switch (payType) {
            case GOOGLE_PLAY:
            case HMS:
            case VIVO:
            case OPPO:
            case ONE_STORE:
            case BAZAAR:
            case MORE:
                resultClass = OrderResult.class;
                break;
            default:
                PayType payTypeParent = payType.getParent() != null ? payType.getParent() : payType;
                switch (payTypeParent) {
                    case MY_CARD:
                        resultClass = MyCardResult.class;
                        break;
                    default:
                        resultClass = Result.class;
                        break;
                }
                break;
        }

        return resultClass;
    }

    /**
     * currencyName must be non-null because equals is called on it. Matching is exact and
     * case-sensitive: the five listed codes become local display text, and any other value,
     * lower-case codes included, is returned unchanged.
     */
    public static String getCurrencyName(String currencyName) {
        if (currencyName.equals("KRW")) {
            currencyName = "원";
        } else if (currencyName.equals("TWD")) {
            currencyName = "臺幣";
        } else if (currencyName.equals("THB")) {
            currencyName = "บาท";
        } else if (currencyName.equals("HKD")) {
            currencyName = "港幣";
        } else if (currencyName.equals("USD")) {
            currencyName = "$";
        }

        return currencyName;
    }

    /**
     * Returns 0 for a null or invalid type and for any type not named below, such as a sub-type of
     * MY_CARD, so callers should treat 0 as no icon. The null check must come first because
     * switching on null throws.
     */
    public static int getPayTypeIcon(PayType payType) {
        int resId = 0;
        if (payType != null && payType.isValid()) {
            switch (payType) {
                case GOOGLE_PLAY:
                    resId = R.drawable.hg_sdk_icon_pay_google;
                    break;
                case HMS:
                    resId = R.drawable.hg_sdk_icon_pay_hms;
                    break;
                case VIVO:
                    resId = R.drawable.hg_sdk_icon_pay_vivo;
                    break;
                case OPPO:
                    resId = R.drawable.hg_sdk_icon_pay_oppo;
                    break;
                case MY_CARD:
                    resId = R.drawable.hg_sdk_icon_pay_mycard;
                    break;
                case ONE_STORE:
                    resId = R.drawable.hg_sdk_icon_pay_onestore;
                    break;
                case BAZAAR:
                    resId = R.drawable.hg_sdk_icon_pay_bazaar;
                    break;
                case MORE:
                    resId = R.drawable.hg_sdk_icon_pay_more;
                    break;
            }
        }

        return resId;
    }

    /**
     * Requires a logged-in session, as the access token is read from the global login result.
     * Order fields are copied as given, null values included. Only a sub-type of MY_CARD adds its
     * own type value under "type"; a top-level type, MY_CARD itself included, sends no type key.
     */
    public static HashMap<String, Object> getRequestParams(PayChannel payChannel, OrderInfo orderInfo) {
        PayType payType = payChannel.getType();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("customMsg", orderInfo.getCustomMsg());
        params.put("cpOrder", orderInfo.getCpOrder());
        params.put("roleId", orderInfo.getRoleId());
        params.put("serverId", orderInfo.getServerId());
        params.put("roleName", orderInfo.getRoleName());
        params.put("serverName", orderInfo.getServerName());
        params.put("goodsId", orderInfo.getGoodsId());
        params.put("callbackUrl", orderInfo.getCallbackUrl());

        PayType parent = payType.getParent();
        if (parent != null) {
            switch (parent) {
                case MY_CARD:
                    params.put("type", payType.getType());
                    break;
            }
        }

        return params;
    }

    /**
     * Only a null or invalid type is logged. With networkType equal to 1, a channel whose
     * showOnWifi is false is rejected without a log line.
     */
    public static boolean isValid(int networkType, PayChannel payChannel) {
        String reason = null;
        PayType payType = payChannel.getType();
        if (payType == null) {
            reason = "payType==null";
        } else if (!payType.isValid()) {
            reason = "payType.isValid()==false";
        } else if (networkType == 1 && !payChannel.showOnWifi) {
            return false;
        } else {
            return true;
        }

        Log.i("hgsdk", reason);
        return false;
    }

}
