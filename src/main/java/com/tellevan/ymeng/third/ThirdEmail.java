/*
 * Email login channel: it takes no config and never reports a valid session, and login hands the
 * whole flow to an email login dialog.
 */
package com.tellevan.ymeng.third;

import android.app.Activity;

import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.EmailLoginDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.Logger;

import java.util.Map;

public class ThirdEmail extends BaseThird {

    public ThirdEmail(Activity _activity) {
        super(_activity);
    }

    @Override
    public void init(Map<String, Object> thirdConfig) {

    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.EMAIL;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    /**
     * Nothing here calls the listener; it is passed to the dialog under "login_listener" together
     * with the overlay flag, and the dialog is shown with false as the last argument.
     */
    @Override
    public void login(OnLoginListener _onLoginListener) {

        Logger.d("ymengsdk","email....login....start");
        DialogManager.DialogParams<String, Object> params = DialogManager.newParams()
                .put("login_listener", _onLoginListener)
                .put("key_overlay", true);

        DialogManager.show(this.mActivity, EmailLoginDialog.class, params, false);

    }

}
