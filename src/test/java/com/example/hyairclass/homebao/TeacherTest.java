/*
 * Robolectric tests that drive the teacher list, a teacher's profile and its "all" screens through
 * synthetic touches, clicks and clock advances, then wait on adapter counts, labels and the
 * counted requests returned by the inherited helpers. pull builds a drag gesture on the refresh
 * layout, and count reads the RecyclerView's row count, so the paging tests can wait on each page.
 * One test holds back answers whose URL contains a given fragment, so they arrive after the user
 * has changed tabs, and it releases them in a finally block. Other tests rebuild the profile from
 * the same intent to see where its follow label comes from, and set lesson data directly to
 * compare the profile's row cap with the full "all" list.
 */
package com.example.hyairclass.homebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** All teachers (TeacherDetailList), a teacher's profile (TeacherRealDetail) and its "all" screens. */
public class TeacherTest extends ClassesBase {

    /** Pulls the refresh layout: down (dir 1) to refresh, up (dir -1) to load more. */
    static void pull(View layout, int dir) {
        // Every event shares the down time t, and each move comes 10 ms after the last and 100 px
        // further along dir: with dir -1 the finger goes from y 200 to 100, 0, -100, -200 and
        // lifts at -200, and with dir 1 it ends at 600.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 200 + dir * 100 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200 + dir * 400, 0));
        idle();
    }

    /**
     * Gives 0 while no adapter has been set, so a wait can poll before the first answer arrives
     * without a null check.
     */
    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The main and assistant tabs, pull to refresh, and loading more up to the last page. */
    @Test
    public void allTeachersTabsRefreshAndPaging() {
        TeacherDetailList l = start(TeacherDetailList.class);
        RecyclerView rv = l.findViewById(R.id.tea_d_l_recyle);
        View refresh = l.findViewById(R.id.tea_refreshLayout);
        waitFor("the first page", () -> count(rv) == 10);   // 12 main teachers in the city, 10 a page
        // The list is scrolled to its last loaded row before the upward pull, and the short
        // advance lets that scroll settle before the gesture starts.
        rv.scrollToPosition(9);
        advance(100);
        pull(refresh, -1);
        waitFor("the second page", () -> count(rv) == 12);
        advance(100);
        // Paging must not reset the scroll: after rows 10 and 11 are appended, the first visible
        // row is still past 0.
        assertTrue("the list stays at the rows it showed", ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        advance(2000);
        rv.scrollToPosition(11);
        advance(100);
        pull(refresh, -1);
        // With 12 main teachers and 10 a page, a third page has nothing, so the toast shows and
        // the count stays at 12.
        waitToast("暂无更多数据");
        assertEquals(12, count(rv));
        advance(2100);
        rv.scrollToPosition(0);
        advance(100);
        // A downward pull from the top replaces the list with the first page again, so the count
        // drops from 12 to 10.
        pull(refresh, 1);
        waitToast("已是最新数据");
        waitFor("back to the first page", () -> count(rv) == 10);
        advance(2100);

        click(l, R.id.tdl_fu);
        waitFor("the assistants", () -> count(rv) == 3);
        TextView fu = l.findViewById(R.id.tdl_fu);
        // The selected look is checked through the resource id each background drawable was
        // created from, which the shadow keeps; the right tab turns red with white text, and the
        // left tab turns white.
        assertEquals(R.drawable.rightred, shadowOf(fu.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, fu.getCurrentTextColor());
        assertEquals(R.drawable.leftwhite, shadowOf(l.findViewById(R.id.tdl_main).getBackground()).getCreatedFromResId());
        clickRow(rv, 0);
        TeacherRealDetail t = next(l, TeacherRealDetail.class);
        assertEquals("何静", text(t, R.id.tea_r_name));
        assertEquals(View.GONE, t.findViewById(R.id.tea_r_guanzhu).getVisibility());   // assistants can't be followed
    }

    /**
     * An answer that comes after the user left its tab is dropped: the assistants' first page after the
     * main tab was chosen again, and the main list's second page after the assistant tab was chosen.
     */
    @Test
    public void lateAnswersStayOutOfTheOtherTab() {
        TeacherDetailList l = start(TeacherDetailList.class);
        RecyclerView rv = l.findViewById(R.id.tea_d_l_recyle);
        waitFor("the first page", () -> count(rv) == 10);
        try {
            // While a fragment is held, answers to requests whose URL contains it are kept back
            // until hold is called again with false.
            hold("role=assistant", true);
            click(l, R.id.tdl_fu);
            // The adapter is kept before the main tab is chosen again, so the wait below can tell
            // when the main tab's answer has replaced it.
            RecyclerView.Adapter<?> before = rv.getAdapter();
            click(l, R.id.tdl_main);
            waitFor("the main tab's answer", () -> rv.getAdapter() != before);
            hold("role=assistant", false);
            // fuzongpage reaching 1 shows that the late assistants' answer was handled, and the 10
            // rows show it was not put on screen.
            waitFor("the assistants' answer", () -> l.fuzongpage == 1);
            assertEquals(10, count(rv));

            rv.scrollToPosition(9);
            advance(100);
            // In the second case the main list's page-2 answer is held, the user switches to
            // assistants, and page 2 is then released and must not replace the 3 assistant rows.
            hold("page=2&role=teacher", true);
            pull(l.findViewById(R.id.tea_refreshLayout), -1);
            click(l, R.id.tdl_fu);
            waitFor("the assistants", () -> count(rv) == 3);
            hold("page=2&role=teacher", false);
            waitFor("the main list's second page", () -> l.presentpage == 2);
            assertEquals(3, count(rv));
        } finally {
            hold("role=assistant", false);
            hold("page=2&role=teacher", false);
        }
    }

    /**
     * A teacher's profile from the list: grades 10-12 read whole (高一、高二、高三), follow and unfollow state,
     * the rooms and lessons, and the "all" screens, which list every row where the profile shows two.
     */
    @Test
    public void profileFollowAndAllScreens() {
        login(MEMBER);
        TeacherDetailList l = start(TeacherDetailList.class);
        RecyclerView rv = l.findViewById(R.id.tea_d_l_recyle);
        waitFor("the first page", () -> count(rv) == 10);
        clickRow(rv, 1);
        TeacherRealDetail t = next(l, TeacherRealDetail.class);
        assertEquals("李建国", text(t, R.id.tea_r_name));
        assertEquals("年级：高一、高二、高三", text(t, R.id.tea_r_grade));
        assertEquals("学科：英语", text(t, R.id.tea_r_subject));
        assertEquals("教龄：15", text(t, R.id.tea_r_jiaolin));
        ListView live = t.findViewById(R.id.tea_r_live);
        ListView dian = t.findViewById(R.id.tea_r_dianbo);
        waitFor("rooms and lessons", () -> live.getAdapter() != null && dian.getAdapter() != null);
        assertEquals(2, live.getAdapter().getCount());
        assertEquals(1, dian.getAdapter().getCount());
        assertEquals("高一英语：完形填空（回放）", ((TextView) dian.getAdapter().getView(0, null, dian).findViewById(R.id.kc_name)).getText().toString());

        assertEquals("关注", text(t, R.id.tea_r_guanzhu));
        click(t, R.id.tea_r_guanzhu);
        waitFor("followed", () -> text(t, R.id.tea_r_guanzhu).equals("已关注"));
        // A new profile built from the same intent must read the follow state again, so "已关注"
        // there comes from the follow check, not from the first screen.
        TeacherRealDetail again = Robolectric.buildActivity(TeacherRealDetail.class, t.getIntent()).setup().get();
        waitFor("still followed", () -> text(again, R.id.tea_r_guanzhu).equals("已关注"));
        int follows = requests("/UserCenter/focus").size();
        click(again, R.id.tea_r_guanzhu);
        // Tapping the button while followed must not send another follow request.
        assertEquals("no second follow", follows, requests("/UserCenter/focus").size());
        // The unfollow goes straight to the API and bypasses the app, so only the next screen's
        // check can show the change.
        call("https://api.school-app.example/UserCenter/unfocus", "{\"uid\":\"" + MEMBER_UID + "\",\"teacher_id\":\"2002\"}");
        int checks = requests("/UserCenter/checkFocus").size();
        TeacherRealDetail after = Robolectric.buildActivity(TeacherRealDetail.class, t.getIntent()).setup().get();
        waitFor("the follow check", () -> requests("/UserCenter/checkFocus").size() > checks);
        // The looper is run repeatedly for half a second of real time, so an answer that arrives
        // after the check was counted is still applied before the label is read.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("关注", text(after, R.id.tea_r_guanzhu));

        click(t, R.id.tea_toalllive);
        TeacherAllLiveKeChen allLive = next(t, TeacherAllLiveKeChen.class);
        ListView allRooms = allLive.findViewById(R.id.t_al_kc_lv);
        waitFor("all rooms", () -> allRooms.getAdapter() != null);
        assertEquals(2, allRooms.getAdapter().getCount());
        assertEquals(View.GONE, allLive.findViewById(R.id.tea_alkc_nodata).getVisibility());
        allRooms.performItemClick(null, 0, 0);
        Intent room = shadowOf(allLive).getNextStartedActivity();
        assertEquals("2", room.getStringExtra("zhong"));

        click(t, R.id.tea_rtodian);
        TeacherAllDianKeChen allDian = next(t, TeacherAllDianKeChen.class);
        ListView allLessons = allDian.findViewById(R.id.t_al_kc_dian);
        waitFor("all lessons", () -> allLessons.getAdapter() != null);
        assertEquals(1, allLessons.getAdapter().getCount());
        // No seeded teacher has more than two lessons: three records through both adapters.
        DianBoInfo three = new Gson().fromJson("{\"records\":[{\"class_name\":\"一\"},{\"class_name\":\"二\"},{\"class_name\":\"三\"}]}",
                DianBoInfo.class);
        // Both screens get the same three records and new adapters: the "all" screen counts 3, and
        // the profile caps its list at 2.
        allDian.dianbodata = three;
        t.dianbodata = three;
        assertEquals(3, allDian.new MyDianAdapter().getCount());
        assertEquals(2, t.new MyDianAdapter().getCount());
    }

    /** A teacher with no rooms and no lessons: the "all" screens show their no-data pictures. */
    @Test
    public void allScreensWithoutRowsShowNoData() {
        // The same extra is copied into each screen's own intent, and the teacher used here has no
        // rooms or lessons.
        Intent i = new Intent().putExtra("whatida", "2012");
        TeacherAllLiveKeChen live = Robolectric.buildActivity(TeacherAllLiveKeChen.class,
                new Intent(i).setClass(RuntimeEnvironment.getApplication(), TeacherAllLiveKeChen.class)).setup().get();
        TeacherAllDianKeChen dian = Robolectric.buildActivity(TeacherAllDianKeChen.class,
                new Intent(i).setClass(RuntimeEnvironment.getApplication(), TeacherAllDianKeChen.class)).setup().get();
        waitFor("no rooms", () -> live.findViewById(R.id.tea_alkc_nodata).getVisibility() == View.VISIBLE);
        waitFor("no lessons", () -> dian.findViewById(R.id.tea_alkc_nodatadian).getVisibility() == View.VISIBLE);
        // With no rooms, the room list never gets an adapter, not even an empty one.
        assertNull(((ListView) live.findViewById(R.id.t_al_kc_lv)).getAdapter());
    }
}
