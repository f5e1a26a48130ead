/*
 * Drives the outside SDK paths the way a Unity game reaches them. A Facebook login must still
 * answer after a photo share signs in on its own, and a screen's destroy must drop it from
 * ThirdController's static map. A registered ironSource offerwall listener must acknowledge a
 * credit and forward it to Unity as a message. Both tests start from the same init JSON with their
 * own extra fields.
 */
package com.tellevan.ymeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.tellevan.ymeng.android.support.YmengSDKUnityPlayerActivity;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The outside SDKs as the game reaches them through the Unity activity: Facebook share and login, ironSource. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSdkTest {
    /**
     * The closing brace is left off on purpose so that unity() can add extra fields before closing
     * the object.
     */
    private static final String INIT = "{\"gameId\":\"1001\",\"productCode\":\"p1001\",\"productKey\":\"k1001\","
            + "\"projectId\":\"1\",\"urls\":\"http://127.0.0.1:1/ymeng/\",\"facebookID\":\"fb-1001\"";

    private static YmengSDKUnityPlayerActivity unity(String extra) {
        YmengSDKUnityPlayerActivity unity = Robolectric.buildActivity(YmengSDKUnityPlayerActivity.class).setup().get();
        unity.ymengRequestInitWithConfig(INIT + extra + "}");
        // Idling finishes the init work queued on the main looper before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return unity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a device: scaling a decoded picture to its own size gives it back
    public void facebookLoginAfterAPhotoShareAndTheScreensEnd() throws Exception {
        YmengSDKUnityPlayerActivity unity = unity("");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> logins = new ArrayList<>();
        OnLoginListener listener = new OnLoginListener() {
            // Each outcome is recorded as text, so the two logins can be compared as plain
            // strings.
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) { logins.add("ok " + result.getOpenId()); }
            public void onLoginCancel(ThirdChannel channel) { logins.add("cancel"); }
            public void onLoginFailed(ThirdChannel channel, String error) { logins.add("failed " + error); }
        };
        ThirdController.loginThird(screen, ThirdChannel.FB, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // a picture already 150x150 is posted as it is; the share's sign-in keeps its token
        unity.ymengRequestShare("{\"shareType\":0,\"sharePlatform\":20003,"
                + "\"shareImagePath\":\"src/test/resources/screenshot150.png\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The last recorded Facebook event must be a photo post at the picture's own 150x150 size.
        assertTrue(FacebookSdk.events.get(FacebookSdk.events.size() - 1).startsWith("ShareApi photos [photo 150x150]"));

        // the next login on the same screen still answers
        ThirdController.loginThird(screen, ThirdChannel.FB, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logins.size());
        // Both logins must give the same recorded outcome; a second login that never answered
        // would leave only one entry.
        assertEquals(logins.get(0), logins.get(1));

        // a screen that ends lets go of its channels
        Field controllers = ThirdController.class.getDeclaredField("thirdControllerHashMap");
        controllers.setAccessible(true);
        ThirdController.onDestroy(screen);
        // thirdControllerHashMap is private and static, so reflection reads it with a null
        // receiver.
        assertFalse(((Map<?, ?>) controllers.get(null)).containsKey(screen));
    }

    @Test
    public void offerwallCreditsAreAcknowledged() throws Exception {
        unity(",\"ironSourceAppKey\":\"is-app-1\"");
        // The private static field holds the listener that init registered with IronSource; the
        // test calls that listener directly.
        Field registered = IronSource.class.getDeclaredField("offerwallListener");
        registered.setAccessible(true);
        assertTrue(((OfferwallListener) registered.get(null)).onOfferwallAdCredited(10, 30, false));
        // Each Unity message is an array; entry 1 is the method name and entry 2 is the JSON
        // payload.
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("onYmengOfferwallCallBack", last[1]);
        // The credited amounts 10 and 30 passed above come back as value1 and value2, along with
        // state 4.
        assertTrue(last[2].contains("\"state\":4,\"value1\":10,\"value2\":30"));
    }
}
