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

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: Robolectric hosts the app, the stand-in server (stubs/server) answers its calls.
 * The app calls the server on its own threads and posts the results to the main looper, so the tests
 * wait by running the main looper until what they expect has happened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PWD = "123456";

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

    /** Logs a seeded or registered user in on the password login screen, as a user does. */
    protected static void login(String phone) {
        APLogin login = start(APLogin.class);
        type(login, R.id.ap_login_inputohone, phone);
        type(login, R.id.ap_login_pwd, PWD);
        click(login, R.id.ap_login_login);
        Intent main = waitStarted(login);
        if (!MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            fail("login of " + phone + " failed: " + lastToast());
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
