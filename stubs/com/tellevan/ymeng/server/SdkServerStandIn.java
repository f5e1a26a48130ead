// Stands in for the SDK's account and pay server: answers each ServerConfig.ApiPath on 127.0.0.1, state in memory for one run.
package com.tellevan.ymeng.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig.ApiPath;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class SdkServerStandIn {
    private static final String PREFIX = "/ymeng/";
    private static final String EXIT = "code%3A%5Bsuccess%3Aexit%5D";

    static class Account {
        String suid, password, mail;
        boolean tourist, cancelling;
        long cancelAt;
        final Map<Integer, String> binds = new TreeMap<>();
    }

    static class Order {
        String num, goodsId, currency, kind;
        double amount;
        boolean paid;
    }

    private HttpServer http;
    private String base;
    private final Random random = new Random();
    private long seq = 0;
    private final Map<String, Account> accounts = new HashMap<>();     // suid -> account
    private final Map<String, String> idents = new HashMap<>();        // "userType:id" -> suid
    private final Map<String, String> tokens = new HashMap<>();        // accessToken -> suid
    private final Map<String, String> devices = new HashMap<>();       // device id -> tourist suid
    private final Map<String, String> mailCodes = new HashMap<>();     // e-mail -> last code mailed
    private final Map<String, String> gameWithTokens = new HashMap<>(); // GameWith token -> GameWith user
    private final Map<String, String> nonces = new HashMap<>();        // wallet address -> nonce
    private final Map<String, List<JSONObject>> relay = new HashMap<>(); // topic -> wallet replies waiting
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Object[]> prices = new HashMap<>();      // goodsId -> {price, currency}
    private final Map<String, Integer> control = new LinkedHashMap<>();
    private final List<Integer> payTypes = new ArrayList<>(Arrays.asList(3, 4, 5, 6, 7, 8, 9, 10, 18));
    /**
     * Has the form of an Ethereum address (0x and 40 hex digits), but it is cut from a SHA-256
     * hash of a fixed string. No private key stands behind it, so only sign() in this class makes
     * signatures that identity() accepts for it.
     */
    private final String wallet = "0x" + sha("stand-in wallet").substring(0, 40);
    private boolean walletApproves = true;
    private int touristLimit = Integer.MAX_VALUE;                       // new guest accounts the server still makes
    private String lastOrder;
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public SdkServerStandIn() {
        // the channels this code has on (its store modules for Google, Line, HMS, OPPO are absent); no agreement step
        for (String k : ("qk_login fb_login twitter_login gamewith_login wallet_login mail_login uname_login ext_login"
                + " show_login_bind show_help_dialog show_mail_bind_center google_login line_login huawei_login oppo_login"
                + " show_agr float_login_switch show_register_tip qk_switch mail_is_force_bind").split(" ")) {
            control.put(k, control.size() < 11 ? 1 : 0);
        }
    }

    /** Starts on a free port and returns the base URL to give the SDK (Config.setUrlServer / "urls"). */
    public String start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(PREFIX, this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
        return base;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public String baseUrl() {
        return base;
    }

    // ---- test hooks: what a real server learns from the outside world ----
    public synchronized String lastMailCode(String email) {
        return mailCodes.get(email);
    }

    public synchronized boolean markPaid(String hgOrderNum) {
        Order o = orders.get(hgOrderNum);
        return o != null && (o.paid = true);
    }

    public synchronized boolean hasAccount(String suid) {
        return accounts.containsKey(suid);
    }

    public synchronized String lastOrder() {
        return lastOrder;
    }

    public synchronized void setPrice(String goodsId, double price, String currency) {
        prices.put(goodsId, new Object[]{price, currency});
    }

    public synchronized void control(String key, int value) {
        control.put(key, value);
    }

    public synchronized void setPayTypes(String csv) {
        payTypes.clear();
        for (String s : csv.split(",")) {
            payTypes.add(Integer.parseInt(s.trim()));
        }
    }

    public synchronized void walletApproves(boolean approves) {
        walletApproves = approves;
    }

    public synchronized void touristLimit(int limit) {
        touristLimit = limit;
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath().substring(PREFIX.length());
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            q.putAll(form(body.hasNext() ? body.next() : ""));
            ApiPath api = null;
            for (ApiPath a : ApiPath.values()) {
                if (path.equals(a.getPath())) {
                    api = a;
                }
            }
            if (api == null) {
                synchronized (this) {
                    page(ex, path, q);
                }
                return;
            }
            JSONObject p = q.containsKey("data") ? decode(q.get("data")) : new JSONObject();
            JSONObject r;
            synchronized (this) {
                r = answer(api, p);
            }
            calls.add(api.name());
            System.out.println("[server] " + api.getPath() + " -> code " + r.optInt("code") + " " + r.optString("msg"));
            send(ex, 200, "application/json; charset=utf-8", r.toString(), null);
        } catch (Throwable e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e), null);
        }
    }

    /** Undoes ParamEncoder.encodeParams: the same char swaps (they are their own inverse), then base64url and JSON. */
    static JSONObject decode(String data) throws Exception {
        char[] c = data.toCharArray();
        if (c.length > 51) {
            int[] swaps = {1, 33, 10, 42, 18, 50, 19, 51};
            for (int i = 0; i < swaps.length; i += 2) {
                char t = c[swaps[i]];
                c[swaps[i]] = c[swaps[i + 1]];
                c[swaps[i + 1]] = t;
            }
        }
        return new JSONObject(new String(Base64.getUrlDecoder().decode(new String(c)), "UTF-8"));
    }

    private JSONObject answer(ApiPath api, JSONObject p) throws Exception {
        Account a = accounts.get(tokens.get(str(p, "accessToken", ParamKeys.ACCESS_TOKEN, ParamKeys.tokenKey)));
        switch (api) {
            case INIT:
                return ok().put("control", new JSONObject(control)).put("helpInfo", new JSONObject()
                        .put("tel", "+1-555-0100").put("email", "support@example.com")
                        .put("userAgrUrl", base + "agreement/user.html").put("privacyAgrUrl", base + "agreement/privacy.html")
                        .put("ruleAgrUrl", base + "agreement/rule.html").put("facebook", base + "agreement/fans.html")
                        .put("logoutUrl", base + "account/logout"));
            case DEVICE_REGISTER:
            case UPDATE_AGREEMENT:
                return ok();
            case TOURIST_LOGIN: {
                String device = p.optString("imei");
                Account t = accounts.get(p.optString("suid"));
                t = t == null || !t.tourist ? accounts.get(devices.get(device)) : t;
                boolean created = t == null;
                if (created && touristLimit-- <= 0) { // code 1: the tourist handlers show MoreTouristDialog
                    return fail(1, "Too many guest accounts on this device. Please log in with another way.");
                }
                t = created ? newAccount(true) : t;
                if (created && !device.isEmpty()) {
                    devices.put(device, t.suid);
                }
                return login(t, 0, created, null);
            }
            case THIRD_LOGIN:
            case CHECK_REG: {
                int type = p.optInt("userType");
                String id = identity(p);
                if (id == null) {
                    return fail(1001, "login check failed for userType " + type);
                }
                Account u = accounts.get(idents.get(type + ":" + id));
                if (api == ApiPath.CHECK_REG) {
                    return ok().put("status", u == null ? 0 : 1);
                }
                if (u == null) {
                    u = newAccount(false);
                    bind(u, type, id);
                    return login(u, type, true, null);
                }
                return login(u, type, false, null);
            }
            case UN_NAME_LOGIN:
            case ACCOUNT_PSD_LOGIN: {
                String name = api == ApiPath.UN_NAME_LOGIN ? p.optString("suid") : p.optString("loginName");
                Account u = accounts.get(name); // the suid itself
                if (api == ApiPath.ACCOUNT_PSD_LOGIN) { // or an e-mail that logs in, or the bound e-mail
                    Account m = accounts.get(idents.get("16:" + name));
                    for (Account x : accounts.values()) {
                        m = m == null && name.equals(x.mail) ? x : m;
                    }
                    u = m != null ? m : u;
                }
                if (u == null || u.password == null || !u.password.equals(p.optString("password"))) {
                    return fail(1001, "wrong account or password");
                }
                return login(u, api == ApiPath.UN_NAME_LOGIN ? 6 : 9, false, null);
            }
            case PAY_TYPE_LIST:
                return payTypeList(p.optString("propId"));
            case PAY_GP_LIST: {
                JSONArray goods = new JSONArray();
                for (String id : p.optString("propIds").replaceAll("[\\[\\]\"]", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        goods.put(new JSONObject().put("goodsId", id.trim()).put("propId", id.trim()));
                    }
                }
                return ok().put("goods", goods);
            }
            case NOTIFY_ORDER:
            case NOTIFY_HMS_ORDER:
            case NOTIFY_BAZAAR_ORDER:
            case NOTIFY_ONE_STORE_ORDER: {
                Order o = orders.get(p.optString("hgOrderNum"));
                return o != null && o.paid ? ok() : fail(1005, "payment not verified");
            }
            case EMAIL_CODE:
                return mailCode(str(p, ParamKeys.EMAIL, ParamKeys.emailKey));
            case GAMEWITH_LOGIN:
                return ok().put("loginUrl", base + "gamewith/auth?state=" + (++seq));
            case WALLETCONNECTURL:
                // Follows the WalletConnect v1 URI form wc:topic@1?bridge=...&key=..., with a
                // random UUID as the topic and the SHA-256 hex of another UUID as the 32-byte key.
                // Nothing here ever encrypts with that key, and the bridge named is this server's
                // PUSHWALLETMSG path over plain HTTP.
                return ok().put("loginUrl", "wc:" + UUID.randomUUID() + "@1?bridge="
                        + URLEncoder.encode(base + ApiPath.PUSHWALLETMSG.getPath(), "UTF-8") + "&key=" + sha(UUID.randomUUID().toString()));
            case WALLETCONNECTNONCE: {
                String nonce = String.valueOf(100000 + random.nextInt(900000));
                nonces.put(p.optString("cUid").toLowerCase(), nonce);
                return ok().put("nonce", nonce);
            }
            case PUSHWALLETMSG:
                return pushWalletMessage(new JSONObject(p.optString("extra", "{}")));
            default:
                break;
        }
        // everything below needs a signed-in account
        if (a == null) {
            return fail(1004, "accessToken invalid, please log in again");
        }
        switch (api) {
            case TOURIST_BIND: {
                Account t = accounts.get(p.optString("suid"));
                if (t == null || !t.tourist || t == a) {
                    return fail(1003, "no guest account to save");
                }
                int type = a.binds.isEmpty() ? 0 : a.binds.keySet().iterator().next();
                for (Map.Entry<Integer, String> b : new ArrayList<>(a.binds.entrySet())) {
                    bind(t, b.getKey(), b.getValue());
                }
                t.mail = t.mail == null ? a.mail : t.mail;
                t.password = t.password == null ? a.password : t.password;
                accounts.remove(a.suid);
                for (Map.Entry<String, String> e : tokens.entrySet()) {
                    e.setValue(e.getValue().equals(a.suid) ? t.suid : e.getValue());
                }
                return login(t, type, false, p.optString("accessToken"));
            }
            case THIRD_BIND: {
                int type = p.optInt("userType");
                String id = identity(p);
                if (id == null) {
                    return fail(1001, "bind check failed for userType " + type);
                }
                String owner = idents.get(type + ":" + id);
                if (owner != null && !owner.equals(a.suid)) {
                    return fail(1002, "this account is already bound to another user");
                }
                bind(a, type, id);
                return login(a, type, false, p.optString("accessToken"));
            }
            case QUERY_BIND: {
                JSONObject r = ok().put("uid", "U" + a.suid).put("mailChangeBind", "1");
                String[][] names = {{"1", "fb"}, {"2", "google"}, {"5", "twitter"}, {"8", "line"}, {"6", "huawei"},
                        {"10", "huawei"}, {"11", "oppo"}, {"14", "oppo"}, {"12", "gameWith"}};
                for (String[] n : names) {
                    String id = a.binds.get(Integer.parseInt(n[0]));
                    if (id != null) {
                        r.put(n[1] + "Bind", 1).put(n[1] + "NickName", id);
                    }
                }
                if (a.mail != null) {
                    r.put("mailBind", 1).put("mailNickName", a.mail);
                }
                if (a.binds.containsKey(16)) {
                    r.put("mailLoginBind", 1).put("mailLoginName", a.binds.get(16));
                }
                return r.put("walletBind", a.binds.containsKey(17) ? 1 : 0);
            }
            case SET_PWD:
                if (p.optString("password").isEmpty()) {
                    return fail(1003, "password is empty");
                }
                a.password = p.optString("password");
                return ok();
            case ACTION_LOGOUT:
                a.cancelling = p.optInt("type") != 1;
                return ok();
            case EMAIL_VERIFY:
                return mailCode(str(p, ParamKeys.EMAIL, ParamKeys.emailKey));
            case EMAIL_BIND: {
                String email = str(p, ParamKeys.EMAIL, ParamKeys.emailKey);
                String code = mailCodes.get(email);
                if (code == null || !code.equals(p.optString(ParamKeys.VERIFY_CODE))) {
                    return fail(1001, "wrong verification code");
                }
                a.mail = email;
                String owner = idents.get("16:" + email);
                if ("1".equals(p.optString(ParamKeys.BIND_ACCOUNT)) && (owner == null || owner.equals(a.suid))) {
                    bind(a, 16, email);
                }
                return ok();
            }
            case PAY_XSOLLA: {
                Order o = newOrder("", "xsolla");
                return ok().put("url", base + "pay/page?order=" + o.num);
            }
            case PAY_ORDER_MYCARD: {
                Order o = newOrder(p.optString("goodsId"), "mycard" + p.optInt("type"));
                return ok().put("goodsId", o.goodsId).put("amount", o.amount).put("hgOrderNum", o.num)
                        .put("goodsName", o.goodsId).put("currency", o.currency).put("orderUrl", base + "pay/page?order=" + o.num)
                        .put("callbackUrl", base + "pay/return/ok?hgOrderNum=" + o.num)
                        .put("failedCallbackUrl", base + "pay/return/failed?hgOrderNum=" + o.num);
            }
            case PAY_ORDER:
            case PAY_ORDER_HMS:
            case PAY_ORDER_VIVO:
            case PAY_ORDER_OPPO:
            case PAY_ORDER_ONE_STORE:
            case PAY_ORDER_BAZAAR:
            case PAY_MORE: {
                Order o = newOrder(p.optString("goodsId"), api.name().toLowerCase());
                return ok().put("goodsId", o.goodsId).put("amount", o.amount).put("hgOrderNum", o.num)
                        .put("goodsName", o.goodsId).put("goodsDesc", o.goodsId).put("customMsg", p.optString("customMsg"))
                        .put("suid", a.suid).put("currency", o.currency).put("orderUrl", base + "pay/page?order=" + o.num)
                        .put("expireTime", String.valueOf(System.currentTimeMillis() / 1000 + 1800))
                        .put("payFailHelpUrl", base + "agreement/payfail.html");
            }
            default:
                return fail(1003, "not served: " + api.getPath());
        }
    }

    /** The checked third-party id of a login or bind request, or null when its proof does not hold. */
    private String identity(JSONObject p) throws Exception {
        int type = p.optInt("userType");
        String token = p.optString("cToken"), uid = p.optString("cUid");
        JSONObject extra = new JSONObject(p.optString("extra").isEmpty() ? "{}" : p.optString("extra"));
        switch (type) {
            case 0: { // a guest coming back with its session
                String suid = tokens.containsKey(token) ? tokens.get(token) : uid;
                return accounts.containsKey(suid) ? suid : null;
            }
            case 16: { // e-mail: the code mailed to it, or the password set on it
                String email = extra.optString("cUid"), pw = extra.optString("password");
                Account u = accounts.get(idents.get("16:" + email));
                boolean ok = !pw.isEmpty() && (pw.equals(mailCodes.get(email)) || (u != null && pw.equals(u.password)));
                return ok ? email : null;
            }
            case 12: // GameWith: a token its login page gave out
                return gameWithTokens.get(token);
            // Wallet logins normally recover the signer's address from the signature with
            // secp256k1. This case instead compares the token with sign(address, msg), so only
            // signatures made by this class pass. For example, if WALLETCONNECTNONCE stored 123456
            // for the address, msg must be "login123456".
            case 17: { // MetaMask: the wallet's signature over "login"+nonce
                JSONArray signed = new JSONArray(extra.optString("cUid", uid));
                String msg = signed.getString(0), address = signed.getString(1).toLowerCase();
                String nonce = nonces.get(address);
                return nonce != null && msg.equals("login" + nonce) && token.equals(sign(address, msg)) ? address : null;
            }
            default: // Facebook, Twitter ...: their SDK's token for their user id
                return token.isEmpty() || uid.isEmpty() ? null : uid;
        }
    }

    /** "Mails" a new code; lastMailCode(email) shows it, as the mailbox would. */
    private JSONObject mailCode(String email) throws Exception {
        if (!email.contains("@") || email.endsWith(".invalid")) { // .invalid: a domain no mail can reach (RFC 2606)
            return fail(1003, "invalid e-mail");
        }
        mailCodes.put(email, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    private Account newAccount(boolean tourist) {
        Account a = new Account();
        a.suid = String.valueOf(20000000000L + (++seq));
        a.tourist = tourist;
        accounts.put(a.suid, a);
        if (tourist) {
            idents.put("0:" + a.suid, a.suid);
        }
        return a;
    }

    private void bind(Account a, int type, String id) {
        String old = a.binds.put(type, id);
        if (old != null) {
            idents.remove(type + ":" + old);
        }
        idents.put(type + ":" + id, a.suid);
        if (a.tourist) {
            a.tourist = false;
            idents.remove("0:" + a.suid);
            devices.values().remove(a.suid);
        }
    }

    private JSONObject login(Account a, int type, boolean created, String token) throws Exception {
        if (token == null || token.isEmpty()) {
            token = "tk" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, a.suid);
        }
        JSONObject r = ok().put("suid", a.suid).put("uid", "U" + a.suid).put("accessToken", token).put("userType", type)
                .put("status", created ? 1 : 0).put("pwdStatus", a.password == null ? 0 : 1)
                .put("bind", a.tourist ? 1 : 0).put("mailBind", a.mail == null ? 0 : 1).put("payBind", 0);
        if (a.cancelling) {
            r.put("logout", new JSONObject().put("status", 1).put("logoutCreateTime", a.cancelAt)
                    .put("logoutSubActionTime", a.cancelAt));
        }
        return r;
    }

    private JSONObject payTypeList(String goodsId) throws Exception {
        Object[] price = prices.containsKey(goodsId) ? prices.get(goodsId) : new Object[]{0.99, "USD"};
        JSONArray list = new JSONArray();
        for (int type : payTypes) {
            list.put(new JSONObject().put("payId", type).put("propId", Math.abs(goodsId.hashCode() % 100000))
                    .put("propName", goodsId).put("goodsId", goodsId).put("price", price[0])
                    .put("currency", price[1]).put("showOnWifi", 1));
        }
        return ok().put("paytypeList", list);
    }

    private Order newOrder(String goodsId, String kind) {
        Object[] price = prices.containsKey(goodsId) ? prices.get(goodsId) : new Object[]{goodsId.isEmpty() ? 0.0 : 0.99, "USD"};
        Order o = new Order();
        o.num = "YM" + (1000000 + (++seq));
        o.goodsId = goodsId;
        o.amount = (Double) price[0];
        o.currency = (String) price[1];
        o.kind = kind;
        orders.put(o.num, o);
        lastOrder = o.num;
        return o;
    }

    /** The relay between the SDK and the wallet; the stand-in wallet answers each request as it is published. */
    private JSONObject pushWalletMessage(JSONObject msg) throws Exception {
        String topic = msg.optString("topic");
        if ("pub".equals(msg.optString("type")) && !msg.optString("payload").isEmpty()) {
            // Reads the published payload as plain JSON-RPC. A WalletConnect v1 bridge carries
            // payloads encrypted with the session key as data, hmac and iv. Such a payload would
            // parse here, but rq.getLong("id") would throw, and handle() would answer 500.
            JSONObject rq = new JSONObject(msg.optString("payload"));
            JSONObject reply = new JSONObject().put("id", rq.getLong("id")).put("jsonrpc", "2.0");
            if ("wc_sessionRequest".equals(rq.optString("method"))) {
                // The approval holds only approved, chainId and accounts. A WalletConnect v1
                // wallet's approval also carries its peerId and peerMeta, so code that reads those
                // finds nothing here.
                reply.put("result", new JSONObject().put("approved", walletApproves).put("chainId", 1)
                        .put("accounts", walletApproves ? new JSONArray().put(wallet) : new JSONArray()));
            } else if ("personal_sign".equals(rq.optString("method"))) {
                JSONArray params = rq.getJSONArray("params");
                reply.put("result", sign(params.getString(1).toLowerCase(), params.getString(0)));
            }
            relay.computeIfAbsent(topic, k -> new ArrayList<>()).add(new JSONObject().put("topic", topic).put("payload", reply.toString()));
        }
        List<JSONObject> waiting = relay.remove(topic);
        return ok().put("msg", waiting == null ? "" : new JSONArray(waiting).toString());
    }

    private void page(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        Order o = orders.get(q.containsKey("order") ? q.get("order") : "");
        if (path.equals("gamewith/auth")) {
            String token = "gw" + UUID.randomUUID().toString().replace("-", "");
            gameWithTokens.put(token, q.containsKey("user") ? q.get("user") : "gamewith_user_1");
            redirect(ex, base + "gamewith/done?" + EXIT + "&access_token=" + token);
        } else if (path.equals("pay/page") && o != null && o.paid) {
            redirect(ex, o.kind.startsWith("mycard") ? base + "pay/return/ok?hgOrderNum=" + o.num
                    : base + "pay/exit?" + EXIT + "&status=done&hgOrderNum=" + o.num);
        } else if (path.equals("pay/cancel") && o != null) {
            redirect(ex, o.kind.startsWith("mycard") ? base + "pay/return/failed?hgOrderNum=" + o.num + "&error=cancelled"
                    : base + "pay/exit?" + EXIT + "&status=cancel&hgOrderNum=" + o.num);
        } else if (path.equals("pay/page") && o != null) {
            html(ex, "Order " + o.num + ": " + o.amount + " " + o.currency + ", waiting for payment."
                    + " <a href=\"" + base + "pay/cancel?order=" + o.num + "\">Cancel</a>");
        } else if (path.equals("account/logout/confirm") && accounts.containsKey(tokens.get(q.get("accessToken")))) {
            Account a = accounts.get(tokens.get(q.get("accessToken")));
            a.cancelling = true;
            a.cancelAt = System.currentTimeMillis();
            html(ex, "Account " + a.suid + " will be deleted. <script src=\"heroJsBridge.js\"></script>" // the SDK's bridge
                    + "<script>heroJsBridge.invokeSdkMethod('cancelSuccess')</script>"
                    + "<button onclick=\"heroJsBridge.invokeSdkMethod('close')\">Close</button>");
        } else if (path.equals("account/logout")) {
            html(ex, "Delete this account? <a href=\"" + base + "account/logout/confirm?accessToken="
                    + q.get("accessToken") + "\">Confirm</a>");
        } else if (path.startsWith("agreement/") || path.startsWith("gamewith/done") || path.startsWith("pay/")) {
            html(ex, path);
        } else {
            send(ex, 404, "text/plain", "not found: " + path, null);
        }
    }

    // ---- helpers ----
    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0).put("msg", "");
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String str(JSONObject p, String... keys) {
        for (String k : keys) {
            if (k != null && !p.optString(k).isEmpty()) {
                return p.optString(k);
            }
        }
        return "";
    }

    /**
     * This is not an Ethereum signature. Two SHA-256 hex digests and "1b" give the 65-byte length
     * of one: 0x, then 64 + 64 + 2 hex digits, with 1b as the v value 27. No secp256k1 key is
     * involved, so no wallet or library can make or check it. It also always ends in 1b, while a
     * real v may be 27 or 28.
     */
    private static String sign(String address, String msg) {
        return "0x" + sha(address + "\n" + msg) + sha(msg + "\n" + address) + "1b";
    }

    private static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private void html(HttpExchange ex, String body) {
        send(ex, 200, "text/html; charset=utf-8", "<html><body><p>" + body + "</p></body></html>", null);
    }

    private void redirect(HttpExchange ex, String location) {
        send(ex, 302, "text/html; charset=utf-8", "<a href=\"" + location + "\">continue</a>", location);
    }

    private static void send(HttpExchange ex, int status, String type, String body, String location) {
        try {
            byte[] bytes = body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", type);
            if (location != null) {
                ex.getResponseHeaders().set("Location", location);
            }
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
