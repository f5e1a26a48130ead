/*
 * Robolectric tests for the SDK's core rules. They cover character swapping in encoded parameters
 * and the signed query built from them, throttling, parsing of the host list and of request URLs,
 * how HTTP failures reach callbacks, the AES-GCM layout of the encrypted ad id, and removing a
 * sync-invoke function from the JS bridge script. Several tests change static state (ConfigHolder,
 * ServerConfig, DomainMatcher, HttpRequestManager); the HTTP test clears the host entries again in
 * finally.
 */
package com.tellevan.ymeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.ConfigHolder;
import com.tellevan.ymeng.host.DomainMatcher;
import com.tellevan.ymeng.host.HostSuffixPair;
import com.tellevan.ymeng.host.ParsedHost;
import com.tellevan.ymeng.http.HttpConfig;
import com.tellevan.ymeng.http.HttpHeaders;
import com.tellevan.ymeng.http.HttpRequestManager;
import com.tellevan.ymeng.http.RequestCallback;
import com.tellevan.ymeng.jsbridge.JsBridge;
import com.tellevan.ymeng.jsbridge.JsBridgeInjector;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ConstantUtils;
import com.tellevan.ymeng.utils.CryptoUtils;
import com.tellevan.ymeng.utils.ParamEncoder;
import com.tellevan.ymeng.utils.SignUtils;
import com.tellevan.ymeng.utils.ThrottleUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    /**
     * Entries are taken in pairs of positions that ParamEncoder swaps in long payloads. Swapping
     * the same pairs again restores the original string.
     */
    private static final int[] SWAPS = {1, 33, 10, 42, 18, 50, 19, 51};

    private static JSONObject decode(String data) throws Exception {
        char[] c = data.toCharArray();
        // 51 is the largest position listed, so the length check makes sure every position exists.
        // Shorter strings are decoded as they are.
        for (int i = 0; c.length > 51 && i < SWAPS.length; i += 2) {
            char t = c[SWAPS[i]];
            c[SWAPS[i]] = c[SWAPS[i + 1]];
            c[SWAPS[i + 1]] = t;
        }
        // The decode flags match the encoder's URL-safe, unpadded, unwrapped Base64, and the bytes
        // are read as UTF-8 JSON.
        return new JSONObject(new String(Base64.decode(new String(c), FLAGS), "UTF-8"));
    }

    @Test
    public void paramEncoderSwapsCharsOfLongPayloadsOnly() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userType", 16);
        params.put("cUid", "someone@example.com");
        params.put("extra", "{\"password\":\"1234\"}");
        // The expected plain form is the unswapped Base64 of the same map's JSON. A LinkedHashMap
        // keeps the keys in one order, so both strings are built from the same text.
        String plain = Base64.encodeToString(new JSONObject(params).toString().getBytes("UTF-8"), FLAGS);
        String enc = ParamEncoder.encodeParams(params);
        for (int i = 0; i < SWAPS.length; i += 2) {
            assertEquals(plain.charAt(SWAPS[i]), enc.charAt(SWAPS[i + 1]));
            assertEquals(plain.charAt(SWAPS[i + 1]), enc.charAt(SWAPS[i]));
        }
        assertEquals(new JSONObject(params).toString(), decode(enc).toString());

        Map<String, Object> small = new HashMap<>();
        small.put("a", "b");
        // The JSON {"a":"b"} is 9 bytes, which gives only 12 Base64 characters, too few for any
        // swap, so the encoded string equals the plain Base64.
        assertEquals(Base64.encodeToString("{\"a\":\"b\"}".getBytes("UTF-8"), FLAGS), ParamEncoder.encodeParams(small));
    }

    @Test
    public void signedQueryCarriesEncodedDataAndSign() throws Exception {
        ConfigHolder.setConfig(new Config().setGameId("g1").setProductCode("pc").setProductKey("pk").setProjectId("p1"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("suid", "u1");
        // buildSignedQuery is private, so it is reached through reflection and invoked with a null
        // receiver because it is static.
        Method m = ApiRequestUtils.class.getDeclaredMethod("buildSignedQuery", HashMap.class);
        m.setAccessible(true);
        // Splitting on '&' works because the data value is URL-safe Base64, which has no '&' or
        // '=' characters.
        String[] parts = ((String) m.invoke(null, params)).split("&");
        assertEquals(4, parts.length);
        // substring(5) drops "data=" and substring(10) drops "timestamp=", leaving just the
        // values.
        String data = parts[0].substring(5), ts = parts[3].substring(10);
        // The query lists its fields as data, pcode, sign, timestamp. The signature is computed
        // over pcode, data and timestamp in that order, with the product key "pk".
        assertEquals(Arrays.asList("data=" + data, "pcode=pc",
                "sign=" + SignUtils.sign("pk", new String[]{"pcode", "pc", "data", data, "timestamp", ts}),
                "timestamp=" + ts), Arrays.asList(parts));
        JSONObject json = decode(data);
        assertEquals("u1", json.getString("suid"));
        // The encoded data carries the caller's suid plus gid and projectId filled in from the
        // config set above.
        assertEquals("g1", json.getString("gid"));
        assertEquals("p1", json.getString("projectId"));
    }

    @Test
    public void throttleBlocksWithinIntervalUntilReset() {
        ThrottleUtils.DefaultThrottleKey key = new ThrottleUtils.DefaultThrottleKey("test", 3500);
        // The first check within the interval is not throttled, the second is. reset clears the
        // record.
        assertFalse(ThrottleUtils.isThrottled(key));
        assertTrue(ThrottleUtils.isThrottled(key));
        ThrottleUtils.reset(key);
        assertFalse(ThrottleUtils.isThrottled(key));
        ThrottleUtils.reset(key);
        // lock marks the key as throttled without a previous check.
        ThrottleUtils.lock(key);
        assertTrue(ThrottleUtils.isThrottled(key));
        // A key with the same name and an interval of 0 is not reported as throttled, even after
        // the lock above.
        assertFalse(ThrottleUtils.isThrottled(new ThrottleUtils.DefaultThrottleKey("test", 0)));
    }

    @Test
    public void parseEntriesKeepsHostLinesOnceInOrder() {
        // Inputs in order: "a.com" becomes a host with no suffix, the empty line is skipped, "
        // s.com;h.com \r" is trimmed into suffix s.com and host h.com. "x.com;" becomes a host
        // with no suffix, and ";h2" gives an empty suffix. "a;b;c" has too many parts and is
        // dropped, and the repeated lines are kept only once.
        ServerConfig.parseEntries("a.com\n\n s.com;h.com \r\nx.com;\n;h2\na;b;c\na.com\ns.com;h.com");
        List<HostSuffixPair> list = ServerConfig.getEntries();
        assertEquals(4, list.size());
        String[][] want = {{null, "a.com"}, {"s.com", "h.com"}, {null, "x.com"}, {"", "h2"}};
        for (int i = 0; i < want.length; i++) {
            assertEquals(want[i][0], list.get(i).getSuffix());
            assertEquals(want[i][1], list.get(i).getHost());
        }
        // Passing null empties the entry list, which the HTTP test also relies on to clean up.
        ServerConfig.parseEntries(null);
        assertTrue(ServerConfig.getEntries().isEmpty());
    }

    @Test
    public void parseHostSplitsHostAndApiPath() {
        ServerConfig.setServerUrls(new String[]{"http://a/ymeng/", "http://b/ymeng/"});
        // A URL that starts with a known server URL is split into that server URL as the host and
        // the rest up to the query as the API path.
        ParsedHost host = DomainMatcher.getInstance().parseHost("http://a/ymeng/v1/login/lgn.lg?data=x");
        assertEquals("http://a/ymeng/", host.getHost());
        assertEquals("v1/login/lgn.lg", host.getSuffix());
        // The other server URLs become alternates, and a matched host gets a 9000 ms timeout and 3
        // retries.
        assertEquals(Arrays.asList("http://b/ymeng/"), host.getAlternates());
        assertEquals(9000L, host.getTimeout());
        assertEquals(3, host.getRetries());
        // A URL under no known server gets no host and no alternates.
        ParsedHost none = DomainMatcher.getInstance().parseHost("http://a/other");
        assertNull(none.getHost());
        assertNull(none.getAlternates());
        // without the snapshot of server URLs taken at getInstance, the current ones still match
        ReflectionHelpers.setStaticField(DomainMatcher.class, "knownHosts", null);
        assertTrue(DomainMatcher.matchesKnownHost("b"));
    }

    @Test
    public void requestFailuresReachTheCallbackWithTheirCause() throws Exception {
        Map<String, List<String>> cookies = new HashMap<>();
        cookies.put("Set-Cookie", Arrays.asList("a=1", "b=2", "c=3"));
        // Several Set-Cookie values are joined with ';' and no spaces.
        assertEquals("a=1;b=2;c=3", new HttpHeaders.Builder().addHeaders(cookies).build().getHeader("Set-Cookie"));

        Context app = RuntimeEnvironment.getApplication();
        HttpRequestManager.getInstance().init(new HttpConfig.Builder(app).build());
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A length of -1 sends the 204 with no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        http.start();
        try {
            // an answer other than 200 reports its HTTP status with the connection-failed text
            assertEquals("204 " + app.getString(R.string.network_connection_fails),
                    request(app, "http://127.0.0.1:" + http.getAddress().getPort() + "/x"));
            // a URL with no API path has no fallback URL: an unknown host stays the error reported
            ServerConfig.parseEntries("127.0.0.1;http://sdk.invalid:1/");
            assertEquals("-1007 UnknownHostException", request(app, "http://sdk.invalid/x"));
        } finally {
            http.stop(0);
            // Stopping the server and clearing the host entries keeps this test's state from
            // reaching the others.
            ServerConfig.parseEntries(null);
        }
    }

    private static String request(Context context, String url) {
        AtomicReference<String> out = new AtomicReference<>();
        // Any callback that runs stores a short text: "success" or the error code and message. If
        // none ran, the result stays null.
        HttpRequestManager.getInstance().doRequest(context, url, "a=1", new RequestCallback<Result>() {
            @Override
            public void onSuccess(Result result, boolean cached) {
                out.set("success");
            }

            @Override
            public Result getResponseResultObject() {
                return new Result();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                out.set(errorCode + " " + message);
            }
        });
        // Running the queued main-looper tasks lets callbacks posted to the main thread run before
        // the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return out.get();
    }

    @Test
    public void encryptedAdIdCarriesItsIv() throws Exception {
        // The Base64 output decodes to a 12-byte IV followed by the ciphertext and its 128-bit GCM
        // tag.
        byte[] sealed = Base64.decode(CryptoUtils.aesEncrypt("38400000-8cf0-11bd-b23e-10b96e40000d",
                ConstantUtils.AES_ENC_KEY), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ConstantUtils.AES_ENC_KEY.getBytes(), "AES"),
                new GCMParameterSpec(128, sealed, 0, 12));
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", new String(cipher.doFinal(sealed, 12, sealed.length - 12), "UTF-8"));
    }

    @Test
    public void removedSyncInvokeLeavesTheBridgeScript() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        JsBridge bridge = new JsBridge(activity, activity, web).setup().removeSyncInvoke("ios");
        // The "\\A" delimiter makes Scanner return the whole stream as one token, so the script is
        // read as a single string.
        String script = new Scanner(JsBridgeInjector.resourceInterceptor.shouldInterceptRequest(bridge, web,
                "https://sdk.example/heroJsBridge.js").getData(), "UTF-8").useDelimiter("\\A").next();
        // Only the function named in removeSyncInvoke is gone from the served script; the other
        // one is still there.
        assertFalse(script.contains("__j000_invoke_func_ios"));
        assertTrue(script.contains("__j000_invoke_func_android"));
    }
}
