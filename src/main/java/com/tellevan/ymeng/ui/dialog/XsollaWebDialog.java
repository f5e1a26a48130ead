/*
 * Shows the Xsolla payment page in a web dialog, with the URL taken from the "xsollaUrl" argument
 * and an optional OnPayListener from "pay_listener". When onResultUrl receives a URL, the listener
 * work runs on the main thread. The URL's status query parameter chooses the success or the
 * failure callback, then paymentDone is set and the dialog dismissed. onDestroy reports a cancel
 * only when no result URL was handled.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.net.Uri;

import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ErrorUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.Map;

public class XsollaWebDialog extends BaseWebDialog {

    private OnPayListener payListener;
    /**
     * Set once a result URL is handled, with or without a listener, so onDestroy does not add a
     * cancel after a success or failure.
     */
    private boolean paymentDone;

    public XsollaWebDialog(Activity context) {
        super(context);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        this.url = (String) getArgument("xsollaUrl");
        payListener = (OnPayListener) getArgument("pay_listener");
        Logger.d("xsolla:" + url);
    }

    @Override
    protected void onResultUrl(final String url) {
        CommonUtils.runOnMainThread(this.context, new Runnable() {
            @Override
            public void run() {
                try {
                    if (XsollaWebDialog.this.payListener != null) {
                        Uri uri = Uri.parse(url);
                        String status = uri.getQueryParameter("status");
                        // Only the exact value "done" counts as success: "?status=done" succeeds,
                        // while any other status or none at all reports failure.
                        if ("done".equals(status)) {
                            XsollaWebDialog.this.payListener.onPaySucceed(null, null);
                        } else {
                            Logger.d("xsolla exit failed.");
                            XsollaWebDialog.this.payListener.onPayFailed(null, null);
                        }
                    }

                    // If a listener call above throws, this flag and the dismiss are skipped, so a
                    // later destroy also reports a cancel.
                    XsollaWebDialog.this.paymentDone = true;
                    DialogManager.dismiss(XsollaWebDialog.this.context);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((this.payListener != null) && (!this.paymentDone)) {
            this.payListener.onPayCancel(null);
        }
    }

}
