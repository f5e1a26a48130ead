/*
 * Exercises YmengPlatform's static entry points under Robolectric against one SdkServerStandIn,
 * which is shared by every test and by the SDK's static state. Before each test, the application
 * package is given a signing certificate, a new Activity is built, and YmengPlatform.init is
 * pointed at the server's base URL. Each test then makes an asynchronous SDK call whose callback
 * fills an AtomicReference, and waits in await until that reference is set. The login helpers
 * clear the login throttle first, so several logins in one test are not turned away.
 */
package com.tellevan.ymeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.tellevan.ymeng.listener.IProtocolListener;
import com.tellevan.ymeng.server.SdkServerStandIn;
import com.tellevan.ymeng.ui.dialog.ProtocolsDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ThrottleUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The YmengPlatform calls no Unity method reaches: agreements, login by type, the password logins' input checks. */
@RunWith(RobolectricTestRunner.class)
public class YmengPlatformLoginTest {
    /**
     * Started once in startServer and stopped in stopServer, so accounts and limits set by one
     * test stay on the server for the next unless that test sets its own.
     */
    private static final SdkServerStandIn server = new SdkServerStandIn(); // one per process, as the SDK's statics are
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initAgainstTheStandIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before init below, so the package info already holds a certificate when the SDK is
        // initialised; Robolectric leaves the signatures empty.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820100a003020102020401")};
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before every test against the same server; the single base URL is the prefix that
        // the agreement URLs below are expected to start with.
        YmengPlatform.init(activity, new Config().setGameId("1001").setProductCode("p1001").setProductKey("k1001")
                .setProjectId("1").setUrlServer(new String[]{server.baseUrl()}));
    }

    @Test
    public void agreementsComeFromInit() throws Exception {
        AtomicReference<List<Map<String, String>>> protocols = new AtomicReference<>();
        // The list arrives through the listener, not as a return value, so await drives the looper
        // until protocols::set has run.
        YmengPlatform.getProtocolInfo(activity, protocols::set);
        List<Map<String, String>> list = await(protocols);
        // Three agreements are expected, with the user agreement at index 0 and privacy at index
        // 1; the rule URL is checked through its getter.
        assertEquals(3, list.size());
        assertEquals(server.baseUrl() + "agreement/user.html", list.get(0).get(IProtocolListener.KEY_URL));
        assertEquals(IProtocolListener.PROTOCOL_TYPE_PRIVACY, list.get(1).get(IProtocolListener.KEY_ID));
        // The getters return the same URLs the listener reported, so both read what init received
        // from the server.
        assertEquals(list.get(1).get(IProtocolListener.KEY_URL), YmengPlatform.getPrivacyAgreement());
        assertEquals(list.get(0).get(IProtocolListener.KEY_URL), YmengPlatform.getUserAgreement());
        assertEquals(server.baseUrl() + "agreement/rule.html", YmengPlatform.getGameManagementAgreement());

        // A known type returns true; the dialog appears only after the main looper runs, so it is
        // idled before DialogManager is asked.
        assertTrue(YmengPlatform.ShowProtocolDialog(activity, IProtocolListener.PROTOCOL_TYPE_RULE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialogManager.getCurrentDialog(activity) instanceof ProtocolsDialog);
        // An unknown type is refused with false.
        assertFalse(YmengPlatform.ShowProtocolDialog(activity, "p_type_unknown"));
    }

    @Test
    public void loginByTypeGivesTheGuestOrTheServersRefusal() throws Exception {
        // A limit of 0 makes the server refuse a new guest; the SDK passes this on as state -2
        // with the server's message.
        server.touristLimit(0);
        Intent refused = loginByType(0);
        assertEquals(-2, refused.getIntExtra("state", 0));
        assertTrue(refused.getStringExtra("msg").startsWith("Too many guest accounts"));

        // With room for one guest, type 0 yields state 0, userType 0, a uid the server holds and a
        // non-empty token.
        server.touristLimit(1);
        Intent guest = loginByType(0);
        assertEquals(0, guest.getIntExtra("state", -1));
        assertEquals(0, guest.getIntExtra("userType", -1));
        assertTrue(server.hasAccount(guest.getStringExtra("uid")));
        assertFalse(guest.getStringExtra("token").isEmpty());

        // the same guest again: the history that switching accounts uses keeps the new token
        Intent again = loginByType(0);
        // The second guest login keeps the uid, and index 0 of the history list holds the token
        // from the newer login.
        assertEquals(guest.getStringExtra("uid"), again.getStringExtra("uid"));
        assertEquals(again.getStringExtra("token"), CommonUtils.getHistoryUserList(activity).get(0).accessToken);
    }

    @Test
    public void passwordLoginsAnswerEmptyInputWithTheHints() throws Exception {
        // On the suid path an empty uid is answered with state -2 and the hint, and the same hint
        // is also shown as a toast.
        Intent noUid = passwordLogin(true, "", "secret123");
        assertEquals(-2, noUid.getIntExtra("state", 0));
        assertEquals("Enter your UID", noUid.getStringExtra("msg"));
        assertEquals("Enter your UID", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter your password", passwordLogin(true, "20000000001", "").getStringExtra("msg"));

        // The toast count is noted here so the assertion at the end can show that the account path
        // shows none.
        int toasts = ShadowToast.shownToastCount();
        Intent noPassword = passwordLogin(false, "player@example.com", "");
        assertEquals(-2, noPassword.getIntExtra("state", 0));
        assertEquals("Enter your password", noPassword.getStringExtra("msg"));
        // The account path checks the name too, with the same UID hint.
        assertEquals("Enter your UID", passwordLogin(false, "", "secret123").getStringExtra("msg"));
        assertEquals("the account way reports to its listener only", toasts, ShadowToast.shownToastCount());
    }

    private Intent loginByType(int type) throws Exception {
        AtomicReference<Intent> result = new AtomicReference<>();
        ThrottleUtils.reset(ThrottleUtils.DefaultThrottleKey.LOGIN); // the 3.5 s between two logins have passed
        // Type 0 is the guest login in the tests above.
        YmengPlatform.login(activity, type, result::set);
        return await(result);
    }

    private Intent passwordLogin(boolean suid, String name, String password) throws Exception {
        AtomicReference<Intent> result = new AtomicReference<>();
        ThrottleUtils.reset(ThrottleUtils.DefaultThrottleKey.LOGIN); // the 3.5 s between two logins have passed
        if (suid) {
            YmengPlatform.startLoginWithSuid(activity, name, password, result::set);
        } else {
            YmengPlatform.startLoginWithAccount(activity, name, password, result::set);
        }
        return await(result);
    }

    /** Runs the main looper and the activities the SDK starts until the answer is in (the server answers on its threads). */
    static <T> T await(AtomicReference<T> answer) throws Exception {
        // At most 1000 rounds of about 10 ms each, so roughly ten seconds before "no answer"
        // fails. Each round idles the main looper and builds any activity the SDK started, because
        // Robolectric only records startActivity intents.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                // The class comes from the intent's component, and the intent is passed in so the
                // built activity sees its extras.
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                        started).setup();
            }
            Thread.sleep(10);
        }
        assertTrue("no answer", answer.get() != null);
        return answer.get();
    }
}
