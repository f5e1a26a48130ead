/*
 * Plays a script line by line against YmengSDKUnityPlayerActivity, acting as both the Unity game
 * and the user, with a new SdkServerStandIn for each script. Each line is expanded with server
 * values, dispatched by step, and followed by settle, which drives the main looper until the app,
 * the server and the SDK's request pool go quiet. Started activities are built and stacked in
 * activities, and finished ones are torn down with their results passed back. Intents whose class
 * isn't loadable are kept in outside.
 */
package com.tellevan.ymeng.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellevan.ymeng.android.support.YmengSDKUnityPlayerActivity;
import com.tellevan.ymeng.server.SdkServerStandIn;
import com.tellevan.ymeng.utils.TaskExecutor;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs a script against YmengSDKUnityPlayerActivity as a Unity game would, with the SDK pointed at the
 * server stand-in. mvn -B -q test -Dtest=Start -Dscript=examples/NAME.txt (default examples/login_tourist.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The activity stack, bottom first. Index 0 is always the Unity activity that unrecognised
     * lines are called on, and the last entry is the one on top.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<String> outside = new ArrayList<>(); // intents started for apps outside this one
    /**
     * Replaced in each play, so every script starts with an empty server.
     */
    private SdkServerStandIn server;
    /**
     * Toasts already printed, so settle logs each new toast only once.
     */
    private int toasts;
    private String page = ""; // the last page web loaded

    @Test
    public void run() throws Exception {
        // An empty property selects the guest login script, and only then is the extra check run:
        // the last onLoginSuccess payload must carry a suid the server has an account for.
        String name = System.getProperty("script", "");
        play(new File(name.isEmpty() ? "examples/login_tourist.txt" : name));
        if (name.isEmpty()) {
            String login = sent("onLoginSuccess");
            assertTrue("onLoginSuccess with a suid the stand-in gave: " + login,
                    login != null && server.hasAccount(new JSONObject(login).optString("suid")));
        }
    }

    /** Runs one script; its expect lines are its checks. */
    public void play(File script) throws Exception {
        // Cleared so that expect and sent see only messages from this script.
        UnityPlayer.messages.clear();
        server = new SdkServerStandIn();
        server.start();
        try {
            // an installed app always carries its signing certificate; Robolectric's package has none
            Context app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature("30820100a003020102020401")};
            // The Unity activity becomes the bottom of the stack, and settle lets its startup work
            // finish before the first line runs.
            activities.add(Robolectric.buildActivity(YmengSDKUnityPlayerActivity.class).setup());
            settle();
            // Blank lines and lines starting with # are skipped. Each line is expanded just before
            // it runs, so ${...} reflects what the earlier lines left on the server.
            for (String raw : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    step(expand(line));
                    settle();
                }
            }
        } finally {
            // The server is stopped even when a step throws.
            server.stop();
        }
    }

    private void step(String line) throws Exception {
        // The line splits into at most three parts, and the last keeps its spaces. For example,
        // "type name Alice Smith" gives arg "name" and rest "Alice Smith".
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "", rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "click":
                click(find(arg));
                break;
            case "type":
                ((TextView) find(arg)).setText(rest);
                break;
            case "back":
                // roots() lists the top window first, so the back key goes to the frontmost
                // window, which is a dialog if one is shown.
                View top = roots().get(0);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "web":
                web(arg);
                break;
            case "wait":
                // Advances looper time and real time together in 100 ms steps; "wait 3500" takes
                // about 35 rounds.
                long until = SystemClock.uptimeMillis() + Long.parseLong(arg);
                while (SystemClock.uptimeMillis() < until) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100); // the wall clock too: the SDK times its throttles with System.currentTimeMillis
                }
                break;
            case "views":
                for (View root : roots()) {
                    dump(root, "");
                }
                break;
            case "expect":
                // Only the last message to that Unity method is checked, and it passes if it
                // contains rest.
                String got = sent(arg);
                if (got == null || !got.contains(rest)) {
                    throw new AssertionError("no UnitySendMessage " + arg + " with '" + rest + "', last: " + got);
                }
                break;
            case "toast":
                String shown = String.valueOf(ShadowToast.getTextOfLatestToast());
                // substring(6) drops "toast ", so the whole remainder, spaces included, is the
                // expected text.
                if (!shown.contains(line.substring(6).trim())) {
                    throw new AssertionError("last toast is '" + shown + "', not '" + line.substring(6).trim() + "'");
                }
                break;
            case "sdk": // a stand-in keeps what it was given in its static events list
                // Reads the public static events field of the named class by reflection; the
                // list's elements are compared through String.valueOf.
                List<?> events = (List<?>) Class.forName(arg).getField("events").get(null);
                if (events.stream().noneMatch(e -> String.valueOf(e).contains(rest))) {
                    throw new AssertionError(arg + ".events holds no '" + rest + "': " + events);
                }
                break;
            case "grant": // the user allows what the top activity asked for in the system's permission prompt
                Activity asker = activities.get(activities.size() - 1).get();
                ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
                // Calls the activity's own callback directly, with the same request code and
                // permissions, as the framework would after the prompt.
                asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                break;
            case "js": // the shown page calls an object the app gave it with addJavascriptInterface
                // call picks a public method on that interface object by its name and argument
                // count.
                System.out.println("[js] " + arg + " = " + call(shadowOf(webView()).getJavascriptInterface(arg), rest));
                break;
            case "clip": // the clipboard holds text
                android.content.ClipData clip = ((android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                // Only the first clip item is read, and an empty clipboard fails the check.
                String copied = clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
                if (copied == null || !copied.contains(line.substring(4).trim())) {
                    throw new AssertionError("clipboard holds '" + copied + "', not '" + line.substring(4).trim() + "'");
                }
                break;
            case "see": // a shown view's text holds text
                if (roots().stream().noneMatch(r -> shows(r, line.substring(3).trim()))) {
                    throw new AssertionError("no shown view with text '" + line.substring(3).trim() + "'");
                }
                break;
            case "app": // an outside app installed on the device: PACKAGE VERSION [ACTIVITY]
                // rest holds the version name and, optionally, an activity class name.
                String[] version = rest.split("\\s+");
                PackageInfo info = new PackageInfo();
                info.packageName = arg;
                info.versionName = version[0];
                ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
                pm.installPackage(info);
                if (version.length > 1) {
                    // The optional activity is registered under the installed package.
                    pm.addActivityIfNotPresent(new ComponentName(arg, version[1]));
                }
                break;
            case "sent": // an intent the SDK started for an app outside this one holds text
                if (outside.stream().noneMatch(i -> i.contains(line.substring(4).trim()))) {
                    throw new AssertionError("no intent to an outside app with '" + line.substring(4).trim() + "': " + outside);
                }
                break;
            case "server":
                // substring(7) drops "server ", leaving "METHOD args" for call on the server
                // object.
                System.out.println("[server hook] " + arg + " = " + call(server, line.substring(7).trim()));
                break;
            default: // a method of the Unity activity, as the game calls it
                // The whole line, command word included, names a public method of the Unity
                // activity and its arguments.
                call(activities.get(0).get(), line);
        }
    }

    /** ${server} is the stand-in's base URL, ${mail:ADDRESS} the code it last mailed there, ${order} its last order. */
    private String expand(String line) {
        // Runs for each line, so ${order} gives the last order recorded at that moment.
        line = line.replace("${server}", server.baseUrl()).replace("${order}", String.valueOf(server.lastOrder()));
        int i;
        // Each ${mail:X} is replaced from left to right by the server's last code for X, taken
        // from between "${mail:" and the next closing brace.
        while ((i = line.indexOf("${mail:")) >= 0) {
            int end = line.indexOf('}', i);
            line = line.substring(0, i) + server.lastMailCode(line.substring(i + 7, end)) + line.substring(end + 1);
        }
        return line;
    }

    /** Calls a public method by name; its last String argument takes the rest of the line ("" is an empty one). */
    private static Object call(Object target, String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        // The first public method in getMethods order with the right name and count wins;
        // overloads with the same count are not told apart.
        for (Method m : target.getClass().getMethods()) {
            int n = m.getParameterCount();
            // The argument text is split into exactly as many pieces as the method takes, so the
            // last piece keeps the remaining spaces. For example, "pay 3 gold coins" gives a
            // two-parameter pay "3" and "gold coins". With no argument text, only zero-parameter
            // methods match.
            String[] args = n == 0 || w.length < 2 ? new String[0] : w[1].split("\\s+", n);
            if (!m.getName().equals(w[0]) || args.length != n) {
                continue;
            }
            Object[] values = new Object[n];
            for (int i = 0; i < n; i++) {
                // An empty word can't be written on a script line, so two quote marks stand for
                // one.
                String s = args[i].equals("\"\"") ? "" : args[i];
                Class<?> t = m.getParameterTypes()[i];
                // Only int, long, double and boolean parameters are converted; any other type
                // receives the String as written.
                values[i] = t == int.class ? Integer.valueOf(s) : t == long.class ? Long.valueOf(s)
                        : t == double.class ? Double.valueOf(s) : t == boolean.class ? Boolean.valueOf(s) : s;
            }
            return m.invoke(target, values);
        }
        throw new IllegalArgumentException("no public method for: " + line);
    }

    /** The last message sent to Unity's METHOD, or null. */
    private static String sent(String method) {
        String last = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // m[1] is compared with the method name and m[2] is taken as the payload; the loop
                // leaves the last match.
                last = m[1].equals(method) ? m[2] : last;
            }
        }
        return last;
    }

    /** Idles the main looper, starts what the app started and waits for the server's answers (bounded). */
    private void settle() throws Exception {
        // quiet is the last time anything changed, stop caps the call at 20 s of wall time, and
        // skipped counts the simulated time jumped ahead to timers.
        long quiet = System.currentTimeMillis(), stop = quiet + 20000, skipped = 0;
        int state = -1;
        while (System.currentTimeMillis() < stop) {
            shadowOf(Looper.getMainLooper()).idle();
            launchAndFinish();
            // A progress fingerprint built from server calls, Unity messages, live activities and
            // toasts, each weighted differently so a change usually alters the sum; one new server
            // call, for instance, adds 31.
            int now = server.calls.size() * 31 + UnityPlayer.messages.size() * 7 + activities.size()
                    + ShadowToast.shownToastCount() * 131;
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            // HTTP work still queued or running in the SDK's pool resets the quiet clock even when
            // no count has changed yet.
            if (now != state || requestsRunning()) {
                state = now;
                quiet = System.currentTimeMillis();
            }
            // Polling continues in 10 ms steps until 400 ms of wall time pass without change.
            if (System.currentTimeMillis() - quiet < 400) {
                Thread.sleep(10);
                continue;
            }
            // nothing moved for a while: let simulated time run to the next timer, up to 5 s per line
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            // Stops when no task is scheduled, or when the next one would take skipped past 5000
            // ms; with 4000 ms skipped, a timer 1500 ms away ends settling.
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero() || skipped + next > 5000) {
                return;
            }
            // A task that is already due gives a negative next, which is clamped to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(next, 0)));
            skipped += Math.max(next, 0);
            // After the jump, quiet restarts, so whatever the timer set off gets its own 400 ms to
            // show.
            quiet = System.currentTimeMillis();
        }
    }

    /** True while the SDK's background pool (its HTTP requests) still has work. */
    private static boolean requestsRunning() {
        // Reads the private executor field of TaskExecutor's singleton by reflection, so that
        // field must stay a ThreadPoolExecutor named executor.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(TaskExecutor.getInstance(), "executor");
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    private void launchAndFinish() {
        Intent intent;
        // Drains every intent started since the last call, in the order they were started.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = null;
            try {
                // A class that can't be loaded here, or isn't an Activity, is recorded as an
                // intent for an outside app.
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (Exception e) {
                outside.add(intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
                System.out.println("[start] outside app: " + outside.get(outside.size() - 1));
            }
            if (cls != null) {
                System.out.println("[start] " + cls.getSimpleName());
                activities.get(activities.size() - 1).pause(); // as Android does with the activity a new one covers
                activities.add(Robolectric.buildActivity(cls, intent).setup());
            }
        }
        // Walks from the top down to index 1 and never reaches 0, so the Unity activity stays.
        // Going downward means a removal never shifts an index still to be visited.
        for (int i = activities.size() - 1; i > 0; i--) {
            Activity a = activities.get(i).get();
            if (a.isFinishing()) {
                ShadowActivity s = shadowOf(a);
                activities.remove(i).pause().stop().destroy();
                System.out.println("[finish] " + a.getClass().getSimpleName());
                // A result goes to the activity just beneath when one was set or the code isn't
                // RESULT_CANCELED.
                if (s.getResultIntent() != null || s.getResultCode() != Activity.RESULT_CANCELED) {
                    try {
                        shadowOf(activities.get(i - 1).get()).receiveResult(a.getIntent(), s.getResultCode(), s.getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without startActivityForResult
                    }
                }
                // i equals the new size only when the removed activity was on top, so only then is
                // the one below resumed, and only if it isn't finishing itself.
                if (i == activities.size() && !activities.get(i - 1).get().isFinishing()) {
                    activities.get(i - 1).resume(); // the activity it uncovers comes back to the front
                }
            }
        }
    }

    /** Window roots, top first (dialogs and popups over activities). */
    private static List<View> roots() throws Exception {
        // WindowManagerGlobal is hidden API reached by reflection. Its mViews list is in the order
        // windows were added, so reading it backwards puts the newest first.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        List<View> shown = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) {
                shown.add(roots.get(i));
            }
        }
        return shown;
    }

    /** The shown view whose id name, text, or text of the string resource of that name is NAME, topmost window first. */
    private View find(String name) throws Exception {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // If a string resource has this name, that resource's text is matched; otherwise the name
        // itself is matched as text.
        int str = res.getIdentifier(name, "string", RuntimeEnvironment.getApplication().getPackageName());
        String text = str != 0 ? res.getString(str) : name;
        for (View root : roots()) {
            View v = find(root, name, text);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalStateException("no shown view " + name);
    }

    private static View find(View v, String name, String text) {
        if (!v.isShown()) {
            return null;
        }
        // The view itself is tested before its children, depth first, with an exact id name or
        // exact text match, so an outer match wins over an inner one.
        if (name.equals(idName(v)) || (v instanceof TextView && text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), name, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps V as a finger would: the nearest view that listens for clicks, or the list item holding it. */
    private static void click(View v) {
        // Walks up from v through its parents. The first one with a click listener is clicked,
        // unless it is disabled, which fails the step.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                if (!p.isEnabled()) {
                    throw new IllegalStateException("a tap on a disabled view does nothing: " + idName(p));
                }
                p.performClick();
                return;
            }
            // A view whose parent is an AdapterView is a list item, so the list's item click fires
            // with that view's position and id.
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // If nothing up the chain listens or is a list item, v's own performClick is still called.
        v.performClick();
    }

    private static String idName(View v) {
        try {
            // Looking up an id that has no resource entry, such as a generated id, throws, and the
            // view then has no name.
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Prints the shown tree with two spaces per level, giving the class, id name and any text;
     * hidden subtrees are skipped.
     */
    private static void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + (idName(v) != null ? " " + idName(v) : "") + text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** Plays the shown WebView's page (or URL, as a tapped link): follows the server's redirects through its client. */
    private void web(String url) throws Exception {
        WebView view = null;
        for (View root : roots()) {
            // Keeps the first WebView found, searching the roots from the top window down.
            view = view != null ? view : findWebView(root);
        }
        if (view == null) {
            throw new IllegalStateException("no shown WebView");
        }
        WebViewClient client = shadowOf(view).getWebViewClient();
        // An argument without "://" is the text of a link. The last fetched page is searched for
        // an exact <a href="...">TEXT</a> and its href is used.
        if (!url.isEmpty() && !url.contains("://")) { // the text of a link on the shown page
            java.util.regex.Matcher a = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">"
                    + java.util.regex.Pattern.quote(url) + "</a>").matcher(page);
            if (!a.find()) {
                throw new IllegalStateException("no link '" + url + "' on the shown page");
            }
            url = a.group(1);
        }
        // An empty argument replays the URL the view loaded last. A given URL goes first to
        // shouldOverrideUrlLoading, and if the app takes it over, the step ends.
        if (url.isEmpty()) {
            url = shadowOf(view).getLastLoadedUrl();
        } else if (client.shouldOverrideUrlLoading(view, url)) {
            return;
        }
        // At most 5 hops. Each URL is recorded in the view with loadUrl and fetched here with
        // HttpURLConnection, whose body becomes page.
        for (int hops = 0; url != null && hops < 5; hops++) {
            view.loadUrl(url);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed automatically, so every Location can be offered to the
            // app's client first.
            c.setInstanceFollowRedirects(false);
            int code = c.getResponseCode();
            String next = c.getHeaderField("Location");
            // Only a 200 body is kept, read whole by the \A delimiter; any other code leaves page
            // empty.
            java.util.Scanner body = code == 200 ? new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A") : null;
            page = body != null && body.hasNext() ? body.next() : "";
            c.disconnect();
            System.out.println("[web] " + url + " -> " + code);
            // A non-3xx code, or a 3xx without Location, ends the chain with onPageFinished.
            if (code / 100 != 3 || next == null) {
                client.onPageFinished(view, url);
                return;
            }
            // If the client claims the redirect target, url becomes null and the loop ends without
            // onPageFinished.
            url = client.shouldOverrideUrlLoading(view, next) ? null : next;
        }
    }

    private static boolean shows(View v, String text) {
        // Matches a substring, unlike find's exact match; a hidden view and its children are never
        // searched.
        boolean found = v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().contains(text);
        for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = found || shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Same top-first search as in web; used by the js command, and throws when no WebView is
     * shown.
     */
    private static WebView webView() throws Exception {
        for (View root : roots()) {
            if (findWebView(root) != null) {
                return findWebView(root);
            }
        }
        throw new IllegalStateException("no shown WebView");
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        WebView found = null;
        // Depth first; once a WebView is found, the remaining children are not searched.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = found != null ? found : findWebView(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }
}
