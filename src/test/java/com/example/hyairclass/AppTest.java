package com.example.hyairclass;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.hyairclass.loginandregister.APLogin;
import com.example.hyairclass.mainfragment.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: Robolectric hosts the app, the stand-in server (stubs/server) answers its calls.
 * The app calls the server on its own threads and posts the results to the main looper, so the tests
 * wait by running the main looper until what they expect has happened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PWD = "123456";
    private static final Random RANDOM = new Random();

    /** Robolectric gives each test new storage folders, but FileProvider keeps the first ones it saw in a static. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until cond holds, for 15 s at most. */
    protected static void waitFor(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            boolean met = false;
            try {
                met = Boolean.TRUE.equals(cond.call());
            } catch (Exception ignored) {
                // not there yet
            }
            if (!met && System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // once met, a worker thread may still be posting what goes with the change it has made
                Thread.sleep(met ? 100 : 25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (met) {
                idle();
                return;
            }
        }
    }

    /** Waits until cond holds without running the main looper, as if its thread were busy, for 15 s at most. */
    protected static void waitWithoutLooper(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!cond.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on (count-down timers, delayed posts). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that from started, asserted to be of the given type, started for real. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until from starts an activity and returns its intent. */
    protected static Intent waitStarted(Activity from) {
        final Intent[] got = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        return got[0];
    }

    /** The text of the latest toast, plain or MyToast's custom view; null when none. */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            TextView tv = t.getView().findViewById(R.id.cttt);
            if (tv != null) {
                return tv.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(lastToast()));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The intent of the activity of the given type that from started. Started activities are queued app-wide,
     * so others before it (e.g. the update prompt an earlier main window opened) are passed over.
     */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " not started", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Logs a seeded or registered user in on the password login screen, as a user does. */
    protected static void login(String phone) {
        login(phone, PWD);
    }

    protected static void login(String phone, String pwd) {
        APLogin login = start(APLogin.class);
        type(login, R.id.ap_login_inputohone, phone);
        type(login, R.id.ap_login_pwd, pwd);
        click(login, R.id.ap_login_login);
        final Intent[] main = new Intent[1];
        waitFor("login of " + phone, () -> (main[0] = shadowOf(login).getNextStartedActivity()) != null
                && main[0].getComponent().getClassName().equals(MainActivity.class.getName()));
    }

    /** A phone number that no one has registered yet. */
    protected static String freshPhone() {
        return "1370" + String.format("%07d", RANDOM.nextInt(10000000));
    }

    /** Calls the stand-in server directly, as another client would (null body: GET). */
    protected static JSONObject call(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestProperty("PLATFORM-LOC", "xg");
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes a user a member for 180 days in the running stand-in server, whose seed has no member. */
    protected static void member(String uid) {
        memberships("member", uid, 180L);
    }

    /** Adds a paid order of the goods for the user, placed minutesAgo, in the running stand-in server. */
    protected static void paidOrder(String uid, String goodsId, long minutesAgo) {
        memberships("paidOrder", uid, goodsId, minutesAgo);
    }

    /** Signs a user up for a room in the running stand-in server, whose seed signs nobody up for a class that has not ended. */
    protected static void signUp(String uid, String roomId) {
        memberships("signUp", uid, roomId);
    }

    /** Calls stubserver.Memberships (src/test) in the class loader that runs the server, not Robolectric's. */
    private static void memberships(String method, Object... args) {
        try {
            for (Method m : ClassLoader.getSystemClassLoader().loadClass("stubserver.Memberships").getMethods()) {
                if (m.getName().equals(method)) {
                    m.invoke(null, args);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The server's log: its SMS lines ("SMS phone action code") and request lines ("REQ method path"). */
    protected static List<String> serverLog() {
        try {
            return Files.readAllLines(Paths.get(System.getProperty("stubserver.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** The last code the server would have sent to phone for action. */
    protected static String smsCode(String phone, String action) {
        String code = null;
        for (String line : serverLog()) {
            String[] p = line.split(" ");
            if (p.length == 4 && p[0].equals("SMS") && p[1].equals(phone) && p[2].equals(action)) {
                code = p[3];
            }
        }
        return code;
    }

    /** The paths (with queries) of the requests the server has seen so far that contain part. */
    protected static List<String> requests(String part) {
        List<String> out = new ArrayList<>();
        for (String line : serverLog()) {
            if (line.startsWith("REQ ") && line.contains(part)) {
                out.add(line.substring(line.indexOf(' ', 4) + 1));
            }
        }
        return out;
    }
}
