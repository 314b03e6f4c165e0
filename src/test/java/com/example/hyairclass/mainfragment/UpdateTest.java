/*
 * Tests the update check that MainActivity makes at start. The installed versionName is rewritten
 * in the shadow package manager, the version is compared with the server's, and a differing
 * version starts ShiFouGengXing with the extras "mes" (the text, beginning with the new version)
 * and "isup" (forced or not). The prompt's button either sends the user to the unknown-sources
 * setting or enqueues a DownloadManager request. The static MainActivity.isDownding marks a
 * download in progress, and a completion broadcast must yield one install intent. The helpers
 * drain the activity's queue of started intents up to the first match, and catch System.exit
 * through a SecurityManager that stays in place only for one click.
 */
package com.example.hyairclass.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.provider.Settings;

import com.example.hyairclass.AppTest;
import com.example.hyairclass.R;
import com.example.hyairclass.myselfpackage.ShiFouGengXing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.security.Permission;

/** The update prompt: the server's latest version 1.0.1, min_version 1.0.0 (stubs/server/data.json). */
public class UpdateTest extends AppTest {

    /**
     * A differing version opens the prompt; "update" asks for the install permission first and, once it is
     * allowed in the settings, enqueues the download; its completion installs once, however many main windows
     * are open, and re-arms.
     */
    @Test
    public void updateDownloadsAndInstalls() {
        // 1.0.0 is older than 1.0.1 but not older than min_version 1.0.0, so the prompt opens but
        // is not forced (isup false).
        setVersion("1.0.0");
        // The static field outlives each test, so it is set to the value it must be back at once
        // the download has completed.
        MainActivity.isDownding = 1;
        MainActivity main = start(MainActivity.class);
        Intent prompt = waitPrompt(main);
        assertTrue(prompt.getStringExtra("mes").startsWith("1.0.1："));
        assertFalse(prompt.getBooleanExtra("isup", true));
        // With installs from unknown sources disallowed, the first tap must go to the settings
        // instead of downloading.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        ShiFouGengXing up = start(prompt, ShiFouGengXing.class);
        assertEquals("立即更新", text(up, R.id.lijishenji));
        click(up, R.id.lijishenji);
        assertEquals("请打开安装未知来源应用的权限", lastToast());
        ShadowActivity.IntentForResult settings;
        // Other activities may have been started for a result first, so results are taken until
        // the settings one comes up.
        do {
            settings = shadowOf(up).getNextStartedActivityForResult();
        } while (!Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(settings.intent.getAction()));
        assertEquals(8, settings.requestCode);
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // The result is RESULT_CANCELED, yet the next tap downloads, because the permission now
        // reads as granted.
        shadowOf(up).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        click(up, R.id.lijishenji);
        assertTrue(up.isFinishing());
        ShadowDownloadManager dm = shadowOf(up.getSystemService(DownloadManager.class));
        assertEquals(1, dm.getRequestCount());
        // The download id is not known, so ids are tried from 0 up; with exactly one request
        // queued the loop ends at its id.
        long id = 0;
        while (dm.getRequest(id) == null) {
            id++;
        }
        assertEquals("https://img.classroom.example/appdownload/app.apk", shadowOf(dm.getRequest(id)).getUri().toString());

        // A second prompt while the download runs only shows the toast and queues no second
        // request.
        ShiFouGengXing again = start(prompt, ShiFouGengXing.class);
        click(again, R.id.lijishenji);
        assertEquals("正在下载中", lastToast());
        assertEquals(1, dm.getRequestCount());

        // two more main windows, as later logins open them; the newest is closed again
        start(MainActivity.class);
        // This window is created and fully destroyed, so it must give up its completion receiver;
        // the first window and the one started above leave 2.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        assertEquals("the closed window let go of its receiver", 2, shadowOf(up.getApplication()).getReceiversForIntent(complete).size());
        // One broadcast reaches both receivers, yet only one install intent may come of it.
        main.sendBroadcast(complete);
        idle();
        Intent install = nextWithAction(main, Intent.ACTION_VIEW);
        assertNull("one install per download", nextWithAction(main, Intent.ACTION_VIEW));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content Uri with this authority, with read permission
        // granted to the installer.
        assertEquals("com.example.hyairclass.myselfpackage", install.getData().getAuthority());
        assertTrue("the installer may read it", (install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(1, MainActivity.isDownding);
    }

    /** Equal version: no prompt. Older than min_version: forced, and declining it ends the app; else "later" just closes. */
    @Test
    public void versionComparisonAndForcedFlag() {
        setVersion("1.0.1");
        // The count before starting tells the new version request apart from earlier ones.
        int asked = requests("/version?version=1.0.1").size();
        MainActivity same = start(MainActivity.class);
        waitFor("the version check", () -> requests("/version?version=1.0.1").size() > asked);
        // About 20 × 25 ms of looper turns and real time give the reply a chance to arrive and
        // start a prompt, which must not happen.
        for (int i = 0; i < 20; i++) {
            idle();
            sleep(25);
        }
        assertNull(nextWithComponent(same, ShiFouGengXing.class.getName()));

        // 0.9.0 is older than min_version 1.0.0, so the prompt is forced.
        setVersion("0.9.0");
        Intent forced = waitPrompt(start(MainActivity.class));
        assertTrue(forced.getBooleanExtra("isup", false));
        ShiFouGengXing up = start(forced, ShiFouGengXing.class);
        assertEquals("强制更新", text(up, R.id.lijishenji));
        // Declining a forced update exits with status 0.
        assertEquals(0, exitStatusOfClick(up, R.id.say_again));

        // The same prompt with isup false shows the optional path, where "later" only finishes the
        // screen.
        Intent optional = new Intent(forced).putExtra("isup", false);
        ShiFouGengXing later = start(optional, ShiFouGengXing.class);
        click(later, R.id.say_again);
        assertTrue(later.isFinishing());
    }

    static void setVersion(String v) {
        Application app = RuntimeEnvironment.getApplication();
        // The change is made where PackageManager reads it, so the app sees v as its own
        // versionName.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = v;
    }

    static Intent waitPrompt(MainActivity main) {
        // A one-element array lets the lambda hand the found intent out.
        final Intent[] got = new Intent[1];
        waitFor("the update prompt", () -> (got[0] = nextWithComponent(main, ShiFouGengXing.class.getName())) != null);
        return got[0];
    }

    static Intent nextWithComponent(MainActivity main, String cls) {
        Intent i;
        // Each intent read is taken off the queue, including those that don't match, so a later
        // call sees only intents started after the match.
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls)) {
                return i;
            }
        }
        return null;
    }

    static Intent nextWithAction(MainActivity main, String action) {
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** Clicks the view and returns the status the app passed to System.exit (which is stopped); -1 when none. */
    static int exitStatusOfClick(ShiFouGengXing a, int id) {
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // The replacement allows every permission check, so the click runs as before, and only
        // System.exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // The status is recorded before the throw, which keeps the JVM running the test.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            a.findViewById(id).performClick();
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // The previous manager is restored even when the click throws something else.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /**
     * InterruptedException is rethrown unchecked so callers need no throws clause.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
