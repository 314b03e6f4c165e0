// Part of the host stand-in: Robolectric runs the app here in place of a device (see README).
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.R;
import com.example.hyairclass.loginandregister.MyLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's host here, a stand-in for a device: Robolectric runs the app as a launcher would start it,
 * with the stand-in server (stubs/server) behind it. It starts MyLaunch, follows the screens that it opens
 * (the splash, the first-run guide, the main window) and prints what the main window shows.
 * Run by scripts/start.sh, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(MyLaunch.class).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName() + " (splash)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Activity guide = open(shadowOf(app).getNextStartedActivity());
        System.out.println("== " + guide.getClass().getSimpleName() + " (first-run guide)");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ViewPager pager = guide.findViewById(R.id.gp_vp);
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.gp_tomainac).performClick();

        Activity main = open(shadowOf(app).getNextStartedActivity());
        System.out.println("== " + main.getClass().getSimpleName() + " (main window)");
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Intent other = shadowOf(app).getNextStartedActivity();
        if (other != null) {
            System.out.println("   it opened " + other.getComponent().getShortClassName() + " " + other.getExtras());
        }
        print(main.getWindow().getDecorView(), "   ");
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the visible text of the window, a line per text view, indented by nesting. */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), g.getChildCount() > 1 ? indent + " " : indent);
            }
        }
    }
}
