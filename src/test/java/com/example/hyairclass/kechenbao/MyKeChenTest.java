package com.example.hyairclass.kechenbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hyairclass.AppTest;
import com.example.hyairclass.R;
import com.example.hyairclass.homebao.LiveDetail;
import com.example.hyairclass.loginandregister.APLogin;
import com.example.hyairclass.mainfragment.MainActivity;
import com.example.hyairclass.mainfragment.SaveData;

import org.junit.Test;

/** The "my courses" tab. The seeded user 13800000001 is signed up for room 116 (ended, with 10007), and here for 109 (upcoming). */
public class MyKeChenTest extends AppTest {

    /** Logged in: the upcoming and ended sub-tabs list the user's rooms, and a row opens that room's detail. */
    @Test
    public void listsUpcomingAndEndedRooms() {
        signUp("10001", "109");
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.frg_diankechen);
        ListView lv = main.findViewById(R.id.kc_lv);
        waitFor("upcoming rooms", () -> "高一政治：经济生活".equals(row(lv, R.id.kc_name)));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("政治", row(lv, R.id.kc_sub));
        assertTrue(row(lv, R.id.kc_teacher).matches("名师： \\S+"));
        assertTrue(row(lv, R.id.kc_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, main.findViewById(R.id.kc_biao1).getVisibility());

        click(main, R.id.kc_yijiesu);
        waitFor("ended rooms", () -> "一年级数学：20以内加法".equals(row(lv, R.id.kc_name)));
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        while (detail.getComponent().getClassName().endsWith("ShiFouGengXing")) {
            detail = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LiveDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("116", detail.getStringExtra("roomid"));
        assertEquals("2", detail.getStringExtra("zhong"));
        assertEquals("30", detail.getStringExtra("limitNum"));
        assertEquals("signed up: 10001 and 10007", "2", detail.getStringExtra("yibaomin"));
    }

    /** Logged out, the tab and both sub-tabs send the user to the password login and ask the server nothing. */
    @Test
    public void loggedOutGoesToLogin() {
        assertEquals("", new SaveData(org.robolectric.RuntimeEnvironment.getApplication()).getUid());
        int asked = requests("/UserCenter/myCourse").size();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.frg_diankechen);
        assertEquals(APLogin.class.getName(), nextNonUpdate(main));
        click(main, R.id.kc_daikaishi);
        assertEquals(APLogin.class.getName(), nextNonUpdate(main));
        click(main, R.id.kc_yijiesu);
        assertEquals(APLogin.class.getName(), nextNonUpdate(main));
        assertEquals(asked, requests("/UserCenter/myCourse").size());
    }

    /**
     * 13800000007 has one ended room and no upcoming one. Sub-tab taps in quick succession show the
     * last chosen tab's rooms, and the rows change only on the main thread, with the list's notice.
     */
    @Test
    public void switchingSubTabsWhileLoading() throws Exception {
        login("13800000007");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.frg_diankechen);
        ListView lv = main.findViewById(R.id.kc_lv);
        click(main, R.id.kc_yijiesu);
        waitFor("ended rooms", () -> "一年级数学：20以内加法".equals(row(lv, R.id.kc_name)));

        int future = requests("id=10007&time=future").size(), history = requests("id=10007&time=history").size();
        click(main, R.id.kc_daikaishi);
        click(main, R.id.kc_yijiesu);
        awaitReplies("id=10007&time=future", future + 1);
        awaitReplies("id=10007&time=history", history + 1);
        assertEquals(lv.getCount(), lv.getAdapter().getCount());
        idle();
        assertEquals("一年级数学：20以内加法", row(lv, R.id.kc_name));

        click(main, R.id.kc_daikaishi);
        awaitReplies("id=10007&time=future", future + 2);
        // a list whose adapter's count changed without a notice throws at its next layout
        assertEquals(lv.getCount(), lv.getAdapter().getCount());
        idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.kc_biao1).getVisibility());
    }

    /** Waits, without running the main looper, until the server has n requests with part and their replies are read. */
    static void awaitReplies(String part, int n) throws InterruptedException {
        waitWithoutLooper(n + " requests with " + part, () -> requests(part).size() >= n);
        Thread.sleep(500);
    }

    static String row(ListView lv, int id) {
        ListAdapter a = lv.getAdapter();
        return a == null || a.getCount() == 0 ? null
                : ((TextView) a.getView(0, null, lv).findViewById(id)).getText().toString();
    }

    static String nextNonUpdate(MainActivity main) {
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            if (!i.getComponent().getClassName().endsWith("ShiFouGengXing")) {
                return i.getComponent().getClassName();
            }
        }
        return null;
    }
}
