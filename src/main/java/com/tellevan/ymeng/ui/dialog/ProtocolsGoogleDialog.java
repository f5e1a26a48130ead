package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;

import com.tellevan.ymeng.login.LoginFlow;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;

import java.util.Map;

/**
 * It has no layout and an empty initViews. Its work is done in readArguments, which starts a
 * third-channel login with K_THIRD.
 */
public class ProtocolsGoogleDialog extends BaseDialog {

    private int thirdType;

    public ProtocolsGoogleDialog(Activity context) {
        super(context);
    }


    @Override
    public void readArguments(Map<String, Object> args) {
        try {
            super.readArguments(args);
            // A missing K_THIRD or any exception from the login is caught and printed here.
            thirdType = (Integer)args.get("K_THIRD");
            LoginFlow.loginWithThirdChannel(context, thirdType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }
}
