/*
 * Robolectric tests for dialog and pay flows. A bind tip dismissed before its timed close must not
 * close the dialog shown after it. A pay attempt whose channel list request fails must report
 * failure and leave no loading dialog showing. A selected pay-channel row must keep its name text
 * in a colour different from its background.
 */
package com.tellevan.ymeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.h.adapter.PayDialogAdapter;
import com.tellevan.ymeng.third.pay.PayChannel;
import com.tellevan.ymeng.ui.dialog.LoadingDialog;
import com.tellevan.ymeng.ui.dialog.ProtocolsDialog;
import com.tellevan.ymeng.ui.dialog.RelationTipDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The bind tip's auto-close, the pay screen when the channel list cannot be had, the pay channel dialog's rows. */
@RunWith(RobolectricTestRunner.class)
public class PayAndTipDialogsTest {

    @Test
    public void bindTipClosedBeforeItsAutoCloseLeavesTheNextDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.show(activity, RelationTipDialog.class, DialogManager.newParams());
        // The dismiss comes before the tip's timed close has run, so that close is still pending
        // when the next dialog opens.
        DialogManager.dismiss(activity);
        DialogManager.show(activity, ProtocolsDialog.class, DialogManager.newParams().put("protocol_url", "about:blank"));
        // Advancing the main looper by four seconds runs any delayed close that was posted
        // earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(DialogManager.getCurrentDialog(activity) instanceof ProtocolsDialog);
    }

    @Test
    public void payChannelListFailureHidesTheLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test package gets a signing certificate in Robolectric's package manager before init
        // runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820100a003020102020401")};
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YmengPlatform.init(game, new Config().setGameId("1001").setProductCode("p1001").setProductKey("k1001")
                .setProjectId("1").setUrlServer(new String[]{"http://127.0.0.1:1/ymeng/"})); // no server answers there
        // An empty LoginResult gives the pay call a login to go on.
        Global.getInstance().setLoginResult(new LoginResult());
        AtomicReference<Intent> result = new AtomicReference<>();
        YmengPlatform.pay(game, new OrderInfo().setGoodsId("gem_100"), result::set);
        // await is a helper from another test class that waits for the result intent; the "state"
        // extra it reads is -2 here.
        assertEquals(-2, YmengPlatformLoginTest.await(result).getIntExtra("state", 0));
        // Every dialog shown during the test is checked, so a loading dialog that was opened and
        // never hidden would fail the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void selectedPayChannelNameStaysReadable() {
        PayChannel channel = new PayChannel();
        channel.channelName = "MyCard";
        // One channel is shown with index 0 passed in; the row is then marked selected with
        // setSelectedIndex.
        PayDialogAdapter adapter = new PayDialogAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(channel), 0);
        adapter.setSelectedIndex(0);
        View row = adapter.getView(0, null, null);
        int background = ((GradientDrawable) row.findViewById(R.id.root).getBackground()).getColor().getDefaultColor();
        // getColor() gives a ColorStateList, and its default colour is compared with the name's
        // current text colour.
        assertNotEquals(background, ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
    }
}
