/*
 * Runs the game's init and logo setup through the Unity activity, then checks YmengPlatform's
 * simple calls one after another. It covers the project id, the logo resource, a stable device id,
 * a GAID lookup that fails, and clearData. All of these share the state left by the one init.
 */
package com.tellevan.ymeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.tellevan.ymeng.android.support.YmengSDKUnityPlayerActivity;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** YmengPlatform's plain calls after the game's init through the Unity activity. */
@RunWith(RobolectricTestRunner.class)
public class PlainCallsTest {

    @Test
    public void plainCallsAfterUnityInit() throws Exception {
        YmengSDKUnityPlayerActivity unity = Robolectric.buildActivity(YmengSDKUnityPlayerActivity.class).setup().get();
        unity.ymengRequestInitWithConfig("{\"gameId\":\"1001\",\"productCode\":\"p1001\",\"productKey\":\"k1001\","
                + "\"projectId\":\"7\",\"urls\":\"http://127.0.0.1:1/ymeng/\"}");
        unity.ymengRequestSetLogoWithName("hg_sdk_icon_tourist_big.png");
        // Idling runs the init and logo work queued on the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", YmengPlatform.getProjectId());

        // the game's logo name, extension cut, replaces the SDK logo on the login screens
        ImageView logo = new ImageView(unity);
        // setImageLogo should show the drawable whose name matches the game's logo file name
        // without its extension.
        CommonUtils.setImageLogo(unity, logo);
        assertEquals(R.drawable.hg_sdk_icon_tourist_big, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // the device id (ANDROID_ID, or one made once and kept) stays the same
        String id = YmengPlatform.getDeviceID(unity);
        assertFalse(id.isEmpty());
        assertEquals(id, YmengPlatform.getDeviceID(unity));

        // Play services are absent: the lookup fails and the listener gets "" on the main thread
        final BlockingQueue<String> gaid = new ArrayBlockingQueue<>(1);
        YmengPlatform.getGAID(unity, result -> gaid.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off main"));
        // The loop polls for up to 200 × 25 ms = 5 s, idling the main looper on each pass so a
        // result posted from a background thread gets delivered.
        for (int i = 0; i < 200 && gaid.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", gaid.poll());

        // clearData forgets the game's saved and last-login account
        ConfigUtil.saveConfigInfo(unity, "1001", "u42");
        // Global's game id is the "1001" set by the init above, so this reads back what was just
        // saved.
        assertEquals("u42", ConfigUtil.getSuid(unity, Global.getInstance().getGameId()));
        // Both the saved suid and the last-login suid are expected to read back as "".
        YmengPlatform.clearData(unity);
        assertEquals("", ConfigUtil.getSuid(unity, "1001"));
        assertEquals("", ConfigUtil.getLoginSuid(unity, "1001"));
    }
}
