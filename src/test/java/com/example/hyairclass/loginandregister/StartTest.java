/*
 * Drives the app's start-up under Robolectric, moving the clock by hand: the splash hands over to
 * the guide pager, whose last page shows an "enter" button, and "enter" starts the main window
 * only once all four permissions in PERMS are held. The main window swaps one page into its frame
 * per tab. The int "isfirst" in the "hyguide" shared preferences carries the first-run state: it
 * stays 0 while the guide has not been passed and becomes 1 when all permissions are granted, and
 * a 1 makes the guide go straight on. The helpers drain started intents past the permission
 * request and check the tab labels' colours.
 */
package com.example.hyairclass.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.AppTest;
import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.MainActivity;

import org.junit.Test;

/** The start: splash, first-run guide with its permission gate, the main window and its four tabs. */
public class StartTest extends AppTest {
    /**
     * The order matters: guideNeedsAllFourPermissions answers in this order, so its {g, d, g, g}
     * denies WRITE_EXTERNAL_STORAGE alone.
     */
    static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** MyLaunch, 1.5 s later the guide's three pages, "enter" with the permissions, then the main window's tabs. */
    @Test
    public void launchReachesMainWithFourTabs() {
        MyLaunch launch = start(MyLaunch.class);
        // At 1 s nothing has been started yet, and by 1.6 s the splash is finishing, so its delay
        // falls between the two.
        advance(1000);
        assertNull("splash still showing at 1 s", shadowOf(launch).peekNextStartedActivity());
        advance(600);
        assertTrue(launch.isFinishing());
        GuidePager guide = next(launch, GuidePager.class);
        ViewPager pages = guide.findViewById(R.id.gp_vp);
        assertEquals(3, pages.getAdapter().getCount());
        // The enter button stays hidden until the last page, index 2 of the three, is shown.
        assertEquals(View.GONE, guide.findViewById(R.id.gp_tomainac).getVisibility());
        pages.setCurrentItem(2, false);
        advance(100);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.gp_tomainac).getVisibility());
        // Granting all four before the click lets "enter" go straight to the main window without a
        // permission request.
        shadowOf(guide.getApplication()).grantPermissions(PERMS);
        click(guide, R.id.gp_tomainac);
        MainActivity main = next(guide, MainActivity.class);

        // One page is in the frame before any tab is tapped, and each tab switch must replace it
        // rather than add to it.
        FrameLayout frame = main.findViewById(R.id.fir_frg_fram);
        assertEquals(1, frame.getChildCount());
        // Each row holds the tab's button, its label and a view id that only that tab's page
        // contains; the list ends on home, so going back to a tab after the others is checked too.
        int[][] tabs = {{R.id.frg_diankechen, R.id.kechen_tv, R.id.kc_lv},
                {R.id.frg_dianwode, R.id.wode_tv, R.id.ms_nick},
                {R.id.frg_studyyuandi, R.id.study_tv, R.id.tablayout},
                {R.id.frg_dianhome, R.id.home_tv, R.id.home_recyclerview}};
        for (int[] tab : tabs) {
            click(main, tab[0]);
            assertTab(main, frame, tab[1], tab[2]);
        }
    }

    /** After the first run, the guide goes straight on to the main window. */
    @Test
    public void laterRunsSkipTheGuide() {
        // Set before the guide starts, because the guide reads the flag as it is created.
        guideFlag(1);
        GuidePager guide = start(GuidePager.class);
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** The gate: without all four permissions "enter" asks for them; a refusal keeps the guide and the first-run state. */
    @Test
    public void guideNeedsAllFourPermissions() {
        GuidePager guide = start(GuidePager.class);
        ((ViewPager) guide.findViewById(R.id.gp_vp)).setCurrentItem(2, false);
        advance(100);
        // Only CAMERA is held, so three permissions are still missing and the click must ask for
        // them.
        shadowOf(guide.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(guide, R.id.gp_tomainac);
        // The guide asks with request code 1, which the calls below reuse when they answer in
        // place of the system.
        assertEquals(1, shadowOf(guide).getLastRequestedPermission().requestCode);
        assertFalse(guide.isFinishing());
        int g = PackageManager.PERMISSION_GRANTED, d = PackageManager.PERMISSION_DENIED;
        guide.onRequestPermissionsResult(1, PERMS, new int[]{g, d, g, g});
        assertEquals("请允许获得以上所有权限", lastToast());
        assertFalse(guide.isFinishing());
        // The refusal must leave isfirst at 0, so the guide shows again on the next run.
        assertEquals(0, guide.getSharedPreferences("hyguide", Context.MODE_PRIVATE).getInt("isfirst", 0));
        guide.onRequestPermissionsResult(1, PERMS, new int[]{g, g, g, g});
        assertTrue(guide.isFinishing());
        // nextComponent is needed because the permission request was also queued as a started
        // intent.
        assertEquals(MainActivity.class.getName(), nextComponent(guide));
        assertEquals(1, guide.getSharedPreferences("hyguide", Context.MODE_PRIVATE).getInt("isfirst", 0));
    }

    /** The next started activity's class, past the system's permission request. */
    static String nextComponent(GuidePager guide) {
        android.content.Intent i;
        // Skips queued intents that have no component, such as the system's permission request,
        // and stops at the first one that names a class; when the queue runs dry it gives null.
        while ((i = shadowOf(guide).getNextStartedActivity()) != null && i.getComponent() == null) {
        }
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * commit writes synchronously, so the value is there when a guide started right after reads
     * it.
     */
    static void guideFlag(int v) {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("hyguide", Context.MODE_PRIVATE)
                .edit().putInt("isfirst", v).commit();
    }

    /** The frame shows exactly the tab's page (holding view id) and only that tab's label is red. */
    static void assertTab(MainActivity main, FrameLayout frame, int label, int pageView) {
        assertEquals(1, frame.getChildCount());
        assertNotNull(frame.getChildAt(0).findViewById(pageView));
        for (int l : new int[]{R.id.home_tv, R.id.kechen_tv, R.id.wode_tv, R.id.study_tv}) {
            // The chosen tab's label must be #F22F32 and the other three #999999.
            assertEquals(l == label ? Color.parseColor("#F22F32") : Color.parseColor("#999999"),
                    ((TextView) main.findViewById(l)).getCurrentTextColor());
        }
    }
}

