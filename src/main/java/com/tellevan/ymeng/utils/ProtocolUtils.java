/*
 * Builds agreement entries (id, URL, display name) from URLs held in Global, shows one in a
 * dialog, and hands the list to listeners. showProtocol resolves an id through getProtocolUrl and
 * opens ProtocolsDialog on the main thread. fetchProtocols uses Global directly once the Config
 * init step is ready. Otherwise it first requests init, copies the returned URLs into Global and
 * then builds the list. Listeners are always called on the main thread, with null when no list
 * could be obtained.
 */
package com.tellevan.ymeng.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.domain.HelpInfo;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.global.InitStepTracker;
import com.tellevan.ymeng.http.InitRequester;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.listener.IProtocolListener;
import com.tellevan.ymeng.ui.dialog.ProtocolsDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议协助类。
 */
public class ProtocolUtils {

    /**
     * Returns true once the dialog is scheduled, before it appears; returns false when the id is
     * unknown or its URL is null or empty.
     */
    public static boolean showProtocol(final Activity activity, final String protocolId) {
        final Context context = activity;
        final String url = getProtocolUrl(context, protocolId);
        if (TextUtils.isEmpty(url)) {
            Logger.e("hgsdk.pu", "url is empty");
            return false;
        }
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                showProtocolDialog(activity, url);
            }
        });
        return true;
    }

    private static void showProtocolDialog(Activity activity, String content) {
        DialogManager.show(activity, ProtocolsDialog.class, DialogManager.newParams()
                .put("protocol_url", content));
    }

    public static String getProtocolUrl(Context context, String protocolId) {
        List<Map<String, String>> list = buildProtocolList(context);
        for (Map<String, String> map : list) {
            // Every entry sets p_key_id, so equals is never called on null; a null protocolId
            // simply matches nothing.
            if (map.get("p_key_id").equals(protocolId)) {
                return map.get("p_key_url");
            }
        }
        // "" for an unknown id, which showProtocol treats the same as a missing URL.
        return "";
    }

    public static void fetchProtocols(final Context context, final IProtocolListener listener) {
        if (listener == null) {
            return;
        }
        List<Map<String, String>> protocols = null;
        boolean ready = InitStepTracker.isReady(InitStepTracker.InitStep.Config);
        if (ready) {
            protocols = buildProtocolList(context);
        } else {
            try {
                // The method returns right after starting this request, and the listener is called
                // later from one of these callbacks.
                InitRequester.getInstance().requestInit(context, new ResultCallback<HelpInfo>() {
                    @Override
                    public HelpInfo getResponseResultObject() {
                        return new HelpInfo();
                    }

                    @Override
                    public void onSuccess(HelpInfo result, boolean isFromCache) {
                        List<Map<String, String>> protocols;
                        // A null result is reported to the listener as a null list, the same as a
                        // failure.
                        if (result == null) {
                            protocols = null;
                        } else {
                            Global global = Global.getInstance();
                            // URLs are stored in Global first because buildProtocolList reads them
                            // back from there.
                            global.setUserAgrUrl(result.getUserAgrUrl());
                            global.setPrivacyAgrUrl(result.getPrivacyAgrUrl());
                            global.setRuleAgrUrl(result.getRuleAgrUrl());
                            protocols = buildProtocolList(context);
                        }
                        notifyOnMainThread(context, listener, protocols);
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        notifyOnMainThread(context, listener, null);
                    }
                });
                return;
            } catch (Exception e) {
                // If starting the request throws, control falls through and the listener receives
                // null.
                e.printStackTrace();
            }
        }
        notifyOnMainThread(context, listener, protocols);
    }

    /**
     * Posting here keeps every listener call on the main thread, whichever path produced the list.
     */
    private static void notifyOnMainThread(Context context, final IProtocolListener listener, final List<Map<String, String>> protocols) {
        CommonUtils.runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                notifyListener(listener, protocols);
            }
        });
    }

    private static void notifyListener(IProtocolListener listener, List<Map<String, String>> protocols) {
        if (listener != null) {
            listener.onResult(protocols);
        }
    }

    /**
     * User and privacy entries are always present, in that order, even when their URLs are null;
     * the rule entry is added only when its URL is non-empty, so the list has two or three maps.
     */
    private static List<Map<String, String>> buildProtocolList(Context context) {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> m = new HashMap<>();
        m.put("p_key_id", "p_type_user");
        Global global = Global.getInstance();
        m.put("p_key_url", global.getUserAgrUrl());
        int hg_str_user_agreement = ResUtils.id(context, R.string.hg_str_user_agreement);
        m.put("p_key_name", context.getString(hg_str_user_agreement));
        list.add(m);

        m = new HashMap<>();
        m.put("p_key_id", "p_type_privacy");
        global = Global.getInstance();
        m.put("p_key_url", global.getPrivacyAgrUrl());

        int hg_str_personnel_agreement = ResUtils.id(context, R.string.hg_str_personnel_agreement);
        m.put("p_key_name", context.getString(hg_str_personnel_agreement));
        list.add(m);

        String agreeRule = Global.getInstance().getRuleAgrUrl();
        if (!TextUtils.isEmpty(agreeRule)) {
            m = new HashMap<>();
            m.put("p_key_id", "p_type_rule");
            m.put("p_key_url", Global.getInstance().getRuleAgrUrl());

            int hg_str_rule_agreement = ResUtils.id(context, R.string.hg_str_rule_agreement);
            m.put("p_key_name", context.getString(hg_str_rule_agreement));
            list.add(m);
        }
        return list;
    }
}
