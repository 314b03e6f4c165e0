package com.example.hyairclass.homebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.AppTest;
import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.FirstFragment;
import com.example.hyairclass.mainfragment.MainActivity;
import com.zyyoona7.wheel.WheelView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home tab and what it opens: city, one subject's rooms, all live rooms, all recorded lessons, search.
 * Seed (stubs/server/data.json): 孝感 (xg) has 16 rooms, 7 recorded lessons and 12 teachers; 武汉 (wh) 2 rooms
 * (201 数学, 202 英语); 黄冈 (hg) nothing.
 */
public class HomeBrowseTest extends AppTest {
    static final String USER = "13800000002", UID = "10002";
    /** sb_1..sb_9 of subject_pop, and the subject id each sends. */
    static final String[] SB_IDS = {"1", "2", "3", "8", "7", "6", "9", "4", "5"};
    static final int[] SB = {R.id.sb_1, R.id.sb_2, R.id.sb_3, R.id.sb_4, R.id.sb_5, R.id.sb_6, R.id.sb_7, R.id.sb_8, R.id.sb_9};
    static final int[] GRADES = {R.id.grade_1, R.id.grade_2, R.id.grade_3, R.id.grade_4, R.id.grade_5, R.id.grade_6,
            R.id.grade_7, R.id.grade_8, R.id.grade_9, R.id.grade_10, R.id.grade_11, R.id.grade_12};

    @Before
    @After
    public void homeCity() {
        // HomePager keeps the chosen city in statics, which outlive one test
        HomePager.whatmylocation = "xg";
        HomePager.dizhi = "孝感";
    }

    /** Job 1: banner, the three rows, and every screen the home tab opens. */
    @Test
    public void homeTabShowsRowsAndOpensItsScreens() throws Exception {
        login(USER);
        MainActivity main = home();
        ViewPager vp = main.findViewById(R.id.hp_vp);
        RecyclerView live = main.findViewById(R.id.home_recyclerview);
        RecyclerView vod = main.findViewById(R.id.home_dianbo_recyclerview);
        RecyclerView teachers = main.findViewById(R.id.home_rcteacher);
        waitFor("home rows", () -> vp.getAdapter() != null && live.getAdapter() != null
                && vod.getAdapter() != null && teachers.getAdapter() != null);
        assertEquals(4, live.getAdapter().getItemCount());
        assertEquals(4, vod.getAdapter().getItemCount());
        assertEquals(6, teachers.getAdapter().getItemCount());

        // the banner moves on by itself; a tap on each of its four pages opens the link of the server's entry
        // at that place, a page whose bridge knows the user
        int page = vp.getCurrentItem();
        waitFor("the banner to move on", () -> vp.getCurrentItem() != page);
        JSONArray banners = call("https://api.school.example/banner/bannerList", "{}").getJSONObject("data").getJSONArray("app");
        Intent web = null;
        for (int i = 0; i < 4; i++) {
            vp.setCurrentItem(i, false);
            idle();
            web = tapAndGet(main, homePager(main).lunimg.get(i));
            assertEquals(FirstAction.class.getName(), web.getComponent().getClassName());
            assertEquals(banners.getJSONObject(i).getString("banner_link"), web.getStringExtra("whaturl"));
        }
        FirstAction fa = start(web, FirstAction.class);
        assertEquals(UID, fa.androidId());
        // a link to another site opens in the browser, not in this page and its bridge; a banner
        // page of another site gets no bridge
        WebView wv = fa.findViewById(R.id.fa_webview);
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://other.example/a.html"));
        assertEquals(web.getStringExtra("whaturl"), shadowOf(wv).getLastLoadedUrl());
        assertEquals("https://other.example/a.html", shadowOf(fa).getNextStartedActivity().getDataString());
        FirstAction other = start(new Intent(web).putExtra("whaturl", "https://other.example/a.html"), FirstAction.class);
        assertNull(shadowOf((WebView) other.findViewById(R.id.fa_webview)).getJavascriptInterface("android"));

        // each row opens its detail screen with what that screen reads
        View room = row(live, 0);
        Intent detail = tapAndGet(main, room);
        assertEquals(LiveDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("zhong"));
        assertNotNull(detail.getStringExtra("roomid"));
        assertNotNull(detail.getStringExtra("limitNum"));
        detail = tapAndGet(main, row(vod, 0));
        assertEquals("1", detail.getStringExtra("zhong"));
        assertTrue(detail.getStringExtra("videourl").startsWith("https://"));
        assertNotNull(detail.getStringExtra("yiguankan"));
        Intent teacher = tapAndGet(main, row(teachers, 1));
        assertEquals(TeacherRealDetail.class.getName(), teacher.getComponent().getClassName());
        assertEquals(1, teacher.getIntExtra("weizhi", -1));
        assertEquals(HomePager.it.data.get(1).teacher_id, teacher.getStringExtra("whatid"));

        // "more" of each row, the subject icons and the search bar
        assertEquals(zhiboliebiao.class.getName(), tapAndGet(main, main.findViewById(R.id.hp_tomore)).getComponent().getClassName());
        assertEquals(DianBoList.class.getName(), tapAndGet(main, main.findViewById(R.id.hp_dianbo_tomore)).getComponent().getClassName());
        assertEquals(TeacherDetailList.class.getName(), tapAndGet(main, main.findViewById(R.id.hp_toteacher)).getComponent().getClassName());
        int[] icons = {R.id.home_img_china, R.id.home_img_math, R.id.home_img_eng, R.id.home_img_wuli, R.id.home_img_huaxue};
        String[][] subjects = {{"1", "语文"}, {"2", "数学"}, {"3", "英语"}, {"8", "物理"}, {"7", "化学"}};
        for (int i = 0; i < icons.length; i++) {
            Intent sub = tapAndGet(main, main.findViewById(icons[i]));
            assertEquals(SubList.class.getName(), sub.getComponent().getClassName());
            assertEquals(subjects[i][0], sub.getStringExtra("what"));
            assertEquals(subjects[i][1], sub.getStringExtra("it"));
        }
        assertEquals(HpSearch.class.getName(), tapAndGet(main, main.findViewById(R.id.hp_tosearch)).getComponent().getClassName());
    }

    /** A banner of two entries shows two pages and moves between them; its thread ends with its window. */
    @Test
    public void twoBannersAndTheBannerThreadEndsWithItsWindow() throws Exception {
        Object store = store(), banners = field(store, "banners");
        List<Object> cut = new ArrayList<>();
        synchronized (store) {
            for (int n = (int) banners.getClass().getMethod("size").invoke(banners); n > 2; n--) {
                cut.add(banners.getClass().getMethod("remove", int.class).invoke(banners, 2));
            }
        }
        try {
            Set<Thread> before = running(HomePager.class);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            click(c.get(), R.id.frg_dianhome);
            ViewPager vp = c.get().findViewById(R.id.hp_vp);
            waitFor("the banner", () -> vp.getAdapter() != null);
            assertEquals(2, vp.getAdapter().getCount());
            waitFor("the second page", () -> vp.getCurrentItem() == 1);
            waitFor("the first page again", () -> vp.getCurrentItem() == 0);
            vp.setCurrentItem(1, false);
            idle();
            assertTrue(tapAndGet(c.get(), homePager(c.get()).lunimg.get(1)).getStringExtra("whaturl").endsWith("/banner/2.html"));

            Set<Thread> mine = running(HomePager.class);
            mine.removeAll(before);
            assertFalse(mine.isEmpty());
            c.pause().stop().destroy();
            waitFor("the banner's thread to end", () -> mine.stream().noneMatch(Thread::isAlive));
        } finally {
            synchronized (store) {
                for (Method m : banners.getClass().getMethods()) {
                    if (m.getName().equals("add") && m.getParameterTypes()[0].getSimpleName().equals("JsonElement")) {
                        for (Object b : cut) {
                            m.invoke(banners, b);
                        }
                    }
                }
            }
        }
    }

    /**
     * Under native graphics, as on a device, the banner's pictures attach and ask for their image with all of
     * Fresco's runtime parts (its native decoding parts can't run on this host, so no image is shown).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerPicturesAttach() {
        int asked = requests("/banner/1.png").size();
        home();
        waitFor("the banner's first picture asked for", () -> requests("/banner/1.png").size() > asked);
    }

    /**
     * Job 2: a quick pick and a row of the full list come back to MainActivity, which shows the city and
     * reloads the home tab for it; the city's code reaches the lists the home tab opens; an empty city shows
     * each row's empty state.
     */
    @Test
    public void cityChoiceReloadsTheHomeTab() {
        MainActivity main = home();
        RecyclerView live = main.findViewById(R.id.home_recyclerview);
        waitFor("home rooms", () -> live.getAdapter() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.hp_xiala).getVisibility());
        assertEquals("孝感", text(main, R.id.hp_dislocation));

        DetailLocation dl = chooseCity(main);
        assertEquals("孝感", text(dl, R.id.dl_present));
        assertEquals("孝感", text(dl, R.id.dl_first));
        assertEquals("武汉", text(dl, R.id.dl_second));
        assertEquals("随州", text(dl, R.id.dl_third));
        assertEquals(0xFFFFFFFF, ((TextView) dl.findViewById(R.id.dl_first)).getCurrentTextColor());
        assertEquals(4, ((ListView) dl.findViewById(R.id.de_lv)).getAdapter().getCount());
        click(dl, R.id.dl_second);
        returnResult(main, dl);
        assertEquals("武汉", text(main, R.id.hp_dislocation));
        waitFor("武汉's two rooms", () -> live.getAdapter().getItemCount() == 2 && ((TextView) row(live, 1)
                .findViewById(R.id.hz_desc)).getText().toString().startsWith("高二英语"));
        // the subject list the home tab opens asks for the chosen city too: 武汉 has one 数学 room
        SubList sub = start(tapAndGet(main, main.findViewById(R.id.home_img_math)), SubList.class);
        RecyclerView subRooms = sub.findViewById(R.id.sublist_recyclerview);
        waitFor("武汉's 数学 rooms", () -> subRooms.getAdapter() != null);
        assertEquals(1, subRooms.getAdapter().getItemCount());
        assertEquals("初一数学：有理数", ((TextView) row(subRooms, 0).findViewById(R.id.hlz_desc)).getText().toString());

        dl = chooseCity(main);
        assertEquals("武汉", text(dl, R.id.dl_present));
        ListView all = dl.findViewById(R.id.de_lv);
        all.performItemClick(all.getAdapter().getView(3, null, all), 3, 0);
        returnResult(main, dl);
        assertEquals("黄冈", text(main, R.id.hp_dislocation));
        waitFor("黄冈's empty rows", () -> main.findViewById(R.id.home_live_nodata).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.home_dian_nodata).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.home_tea_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, live.getVisibility());
    }

    /** Before the cities come, or when they failed, a quick pick does nothing; with none served, none shows. */
    @Test
    @SuppressWarnings("unchecked")
    public void cityQuickPicksWithoutCities() throws Exception {
        Object store = store();
        Map<String, Object> cities = (Map<String, Object>) field(store, "cities"), all = new LinkedHashMap<>(cities);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailLocation.class).putExtra("whatdizhi", "孝感");
        try {
            synchronized (store) {
                cities.put("broken", "the server's answer fails");
            }
            int asked = requests("GET /location").size();
            DetailLocation failed = start(i, DetailLocation.class);
            waitFor("the cities to fail", () -> requests("GET /location").size() > asked && running(DetailLocation.class).isEmpty());
            click(failed, R.id.dl_first);
            assertFalse(failed.isFinishing());

            synchronized (store) {
                cities.clear();
            }
            DetailLocation none = start(i, DetailLocation.class);
            waitFor("no cities", () -> ((ListView) none.findViewById(R.id.de_lv)).getAdapter() != null);
            for (int slot : new int[]{R.id.dl_first, R.id.dl_second, R.id.dl_third}) {
                assertEquals(View.INVISIBLE, none.findViewById(slot).getVisibility());
            }
        } finally {
            synchronized (store) {
                cities.clear();
                cities.putAll(all);
            }
        }
    }

    /** Job 3 and the 生物 slip: a subject's rooms, each with its subject's picture; an empty city shows the empty view. */
    @Test
    public void subjectListShowsItsRoomsWithTheirPicture() {
        SubList math = start(subList("2", "数学"), SubList.class);
        RecyclerView rooms = math.findViewById(R.id.sublist_recyclerview);
        waitFor("数学 rooms", () -> rooms.getAdapter() != null);
        assertEquals("数学", text(math, R.id.sub_top));
        assertEquals(3, rooms.getAdapter().getItemCount());
        assertTrue(last("/room/roomList?").endsWith("/room/roomList?filter_bySubject=2"));
        for (int i = 0; i < 3; i++) {
            assertEquals(R.mipmap.xinshuxue630, picture(row(rooms, i)));
        }
        Intent detail = tapAndGet(math, row(rooms, 0));
        assertEquals(LiveDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("zhong"));

        SubList bio = start(subList("6", "生物"), SubList.class);
        RecyclerView bioRooms = bio.findViewById(R.id.sublist_recyclerview);
        waitFor("生物 rooms", () -> bioRooms.getAdapter() != null);
        assertEquals(R.mipmap.xinshenwu630, picture(row(bioRooms, 0)));

        HomePager.whatmylocation = "hg";
        SubList none = start(subList("2", "数学"), SubList.class);
        waitFor("the empty view", () -> none.findViewById(R.id.sb_tv_no).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.sb_iv_no).getVisibility());
        assertEquals(View.INVISIBLE, none.findViewById(R.id.sublist_recyclerview).getVisibility());
    }

    /** Job 4: pages of five up to the last, pull to refresh, the grade and subject filters, and back. */
    @Test
    public void liveListPagesRefreshesAndFilters() throws Exception {
        zhiboliebiao zb = start(zhiboliebiao.class);
        RecyclerView rooms = zb.findViewById(R.id.livelist_recyclerview);
        View pull = zb.findViewById(R.id.refreshLayout);
        waitFor("page 1", () -> rooms.getAdapter() != null);
        assertEquals(5, rooms.getAdapter().getItemCount());
        assertTrue(last("/room/roomList?").endsWith("?listRows=5&page=1"));
        for (int page = 2; page <= 4; page++) {
            pullUp(rooms, pull);
            int shown = Math.min(16, page * 5);
            int asked = page;
            // the worker thread appends the rooms before it sets the page and posts the new list to the screen
            waitFor("page " + page, () -> rooms.getAdapter().getItemCount() == shown && zb.presentpage == asked);
            Thread.sleep(300);
            idle();
            assertTrue(last("/room/roomList?").endsWith("?listRows=5&page=" + page));
            advance(2100); // the footer closes
        }
        noMorePages(rooms, pull);
        // a refresh whose total is unchanged keeps the list shown and its paging: the next pull-up adds nothing
        rooms.scrollToPosition(0);
        advance(50);
        ShadowToast.reset();
        drag(pull, 400);
        waitFor("the refresh answered", () -> "暂无更多数据".equals(lastToast()));
        advance(2100);
        noMorePages(rooms, pull);
        assertEquals(16, rooms.getAdapter().getItemCount());

        // grade 八年级: rooms 101, 104, 110, 113
        popupTap(zb, R.id.zhibo_grade, R.id.grade_8);
        waitFor("八年级 rooms", () -> last("/room/roomList?").endsWith("?filter_byGrade=8") && rooms.getAdapter().getItemCount() == 4);
        // subject 物理 (fourth tile): rooms 104, 113
        popupTap(zb, R.id.zhibo_subject, R.id.sb_4);
        waitFor("物理 rooms", () -> last("/room/roomList?").endsWith("?filter_bySubject=8") && rooms.getAdapter().getItemCount() == 2);
        assertEquals("初二物理：光的折射", ((TextView) row(rooms, 0).findViewById(R.id.hlz_desc)).getText().toString());
        assertEquals(R.mipmap.xinwuli630, picture(row(rooms, 1)));
        // pulling down goes back to the first page of all rooms
        drag(pull, 400);
        waitFor("page 1 again", () -> rooms.getAdapter().getItemCount() == 5);
        assertTrue(last("/room/roomList?").endsWith("?listRows=5&page=1"));
        advance(2100); // the header closes
        // a list filtered while more pages were left is not continued with unfiltered rooms
        popupTap(zb, R.id.zhibo_subject, R.id.sb_4);
        waitFor("物理 rooms again", () -> last("/room/roomList?").endsWith("?filter_bySubject=8") && rooms.getAdapter().getItemCount() == 2);
        noMorePages(rooms, pull);
        assertEquals(2, rooms.getAdapter().getItemCount());
    }

    /** Pulling up shows "暂无更多数据" and asks for nothing. */
    static void noMorePages(RecyclerView rooms, View pull) {
        int asked = requests("/room/roomList?").size();
        ShadowToast.reset();
        pullUp(rooms, pull);
        assertEquals("暂无更多数据", lastToast());
        advance(2100);
        assertEquals(asked, requests("/room/roomList?").size());
    }

    /** Job 5: all recorded lessons, then the subject and grade filters. */
    @Test
    public void recordListFilters() {
        DianBoList db = start(DianBoList.class);
        RecyclerView list = db.findViewById(R.id.dianlist_recyclerview);
        waitFor("records", () -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(last("/vod/recordList?").endsWith("?listRows=99&page=1"));
        Intent detail = tapAndGet(db, row(list, 0));
        assertEquals("1", detail.getStringExtra("zhong"));
        assertTrue(detail.getStringExtra("videourl").startsWith("https://"));

        // 英语 (third tile): 502
        popupTap(db, R.id.dianbo_subject, R.id.sb_3);
        waitFor("英语 records", () -> last("/vod/recordList?").endsWith("?subject_id=3&listRows=99&page=1")
                && list.getAdapter().getItemCount() == 1);
        View r = row(list, 0);
        assertEquals("高一英语：完形填空（回放）", ((TextView) r.findViewById(R.id.hlz_desc)).getText().toString());
        assertEquals(R.mipmap.xinyinyu630, shadowOf(r.findViewById(R.id.hlz_tu).getBackground()).getCreatedFromResId());
        // 八年级: 501, 504
        popupTap(db, R.id.dianbo_grade, R.id.grade_8);
        waitFor("八年级 records", () -> last("/vod/recordList?").endsWith("?grade_id=8&listRows=99&page=1")
                && list.getAdapter().getItemCount() == 2);
    }

    /** A filter picked after the list's first load failed shows its results. */
    @Test
    @SuppressWarnings("unchecked")
    public void filterAfterAFailedFirstLoad() throws Exception {
        Object store = store();
        Object[][] cases = {{DianBoList.class, "records", R.id.dianlist_recyclerview, R.id.dianbo_subject, R.id.sb_3, 1},
                {DianBoList.class, "records", R.id.dianlist_recyclerview, R.id.dianbo_grade, R.id.grade_8, 2},
                {zhiboliebiao.class, "rooms", R.id.livelist_recyclerview, R.id.zhibo_subject, R.id.sb_4, 2},
                {zhiboliebiao.class, "rooms", R.id.livelist_recyclerview, R.id.zhibo_grade, R.id.grade_8, 4}};
        for (Object[] f : cases) {
            Class<? extends Activity> type = (Class<? extends Activity>) f[0];
            Map<String, Object> data = (Map<String, Object>) field(store, (String) f[1]);
            String path = type == DianBoList.class ? "/vod/recordList?" : "/room/roomList?";
            int asked = requests(path).size();
            Activity a;
            try {
                synchronized (store) {
                    data.put("broken", "the server's answer fails");
                }
                a = start(type);
                waitFor("the first load to fail", () -> requests(path).size() > asked && running(type).isEmpty());
            } finally {
                synchronized (store) {
                    data.remove("broken");
                }
            }
            RecyclerView list = a.findViewById((int) f[2]);
            assertNull(list.getAdapter());
            popupTap(a, (int) f[3], (int) f[4]);
            waitFor("the filtered list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == (int) f[5]);
        }
    }

    /** A closed list of all live rooms or all recorded lessons is not kept alive by its adapter. */
    @Test
    public void closedListsAreFreed() {
        for (WeakReference<Activity> closed : new WeakReference[]{openAndClose(zhiboliebiao.class, R.id.livelist_recyclerview),
                openAndClose(DianBoList.class, R.id.dianlist_recyclerview)}) {
            idle();
            waitFor("the closed list freed", () -> {
                System.gc();
                return closed.get() == null;
            });
        }
    }

    static WeakReference<Activity> openAndClose(Class<? extends Activity> type, int listId) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type).setup();
        RecyclerView list = c.get().findViewById(listId);
        waitFor("the list", () -> list.getAdapter() != null);
        return new WeakReference<>(c.pause().stop().destroy().get());
    }

    /** Job 6: live or recorded, by teacher, name keyword or date, narrowed by subject and grade; an empty condition is refused. */
    @Test
    public void searchByTeacherKeywordAndDate() throws Exception {
        HpSearch s = start(HpSearch.class);
        ListView results = s.findViewById(R.id.hp_lv);
        int asked = requests("/search?").size();
        click(s, R.id.hp_filter);
        assertEquals("请输入查询条件", lastToast());
        assertEquals(asked, requests("/search?").size());

        // a teacher's full name, live (the defaults)
        type(s, R.id.hp_s_input, "王丽华");
        click(s, R.id.hp_filter);
        waitFor("王丽华's rooms", () -> results.getAdapter() != null);
        assertTrue(last("/search?").endsWith("?keyword=%E7%8E%8B%E4%B8%BD%E5%8D%8E&condition=teacherName&type=live&grade_id=&subject_id="));
        assertEquals(2, results.getAdapter().getCount());
        View first = results.getAdapter().getView(0, null, results);
        assertEquals("名师： 王丽华", ((TextView) first.findViewById(R.id.kc_teacher)).getText().toString());
        String when = ((TextView) first.findViewById(R.id.kc_time)).getText().toString();

        // a name keyword, recorded, 英语 and 高一
        click(s, R.id.hp_s_dian);
        click(s, R.id.hp_s_kemin);
        click(s, R.id.subject_english);
        click(s, R.id.grade_new10);
        type(s, R.id.hp_s_input, "英语");
        results.setAdapter(null);
        click(s, R.id.hp_filter);
        waitFor("recorded 英语 lessons", () -> results.getAdapter() != null);
        assertTrue(last("/search?").endsWith("?keyword=%E8%8B%B1%E8%AF%AD&condition=roomName&type=record&grade_id=10&subject_id=3"));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("高一英语：完形填空（回放）", ((TextView) results.getAdapter().getView(0, null, results)
                .findViewById(R.id.kc_name)).getText().toString());

        // February of the year that the wheel shows, moved or not: 2019 has no 29th
        click(s, R.id.hp_s_date);
        Dialog feb = ShadowDialog.getLatestDialog();
        wheel(feb, R.id.ct_yue).setSelectedItemPosition(1);
        wheel(feb, R.id.ct_ri).setSelectedItemPosition(28);
        feb.findViewById(R.id.ct_certain).performClick();
        assertEquals("2019-2-28", text(s, R.id.hp_s_input));
        // a later dialog opens on August's 31 days and keeps them when only the year moves;
        // February still follows the year
        click(s, R.id.hp_s_date);
        Dialog later = ShadowDialog.getLatestDialog();
        wheel(later, R.id.ct_ri).setSelectedItemPosition(30);
        wheel(later, R.id.ct_nian).setSelectedItemPosition(1);
        assertEquals(31, wheel(later, R.id.ct_ri).getSelectedItemData());
        wheel(later, R.id.ct_yue).setSelectedItemPosition(1);
        assertEquals(29, wheel(later, R.id.ct_ri).getSelectedItemData());
        wheel(later, R.id.ct_nian).setSelectedItemPosition(2);
        assertEquals(28, wheel(later, R.id.ct_ri).getSelectedItemData());
        later.findViewById(R.id.ct_cancle).performClick();

        // the day of 王丽华's first room, chosen on the wheels: live, any subject and grade again
        click(s, R.id.hp_s_live);
        click(s, R.id.subject_all);
        click(s, R.id.grade_new0);
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(when));
        click(s, R.id.hp_s_date);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        wheel(d, R.id.ct_nian).setSelectedItemPosition(day.get(Calendar.YEAR) - 2019);
        wheel(d, R.id.ct_yue).setSelectedItemPosition(day.get(Calendar.MONTH));
        wheel(d, R.id.ct_ri).setSelectedItemPosition(day.get(Calendar.DAY_OF_MONTH) - 1);
        d.findViewById(R.id.ct_certain).performClick();
        String ymd = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        assertEquals(ymd, text(s, R.id.hp_s_input));
        long midnight = new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime() / 1000;
        results.setAdapter(null);
        click(s, R.id.hp_filter);
        waitFor("that day's rooms", () -> results.getAdapter() != null);
        assertTrue(last("/search?").endsWith("?keyword=" + midnight + "&condition=date&type=live&grade_id=&subject_id="));
        boolean found = false;
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View v = results.getAdapter().getView(i, null, results);
            assertTrue(((TextView) v.findViewById(R.id.kc_time)).getText().toString().startsWith(
                    new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
            found |= ((TextView) v.findViewById(R.id.kc_teacher)).getText().toString().equals("名师： 王丽华");
        }
        assertTrue(found);
    }

    /** The ids behind every subject and grade tile of both lists and every chip of the search. */
    @Test
    public void subjectAndGradeIdsEachScreenSends() {
        zhiboliebiao zb = start(zhiboliebiao.class);
        waitFor("page 1", () -> ((RecyclerView) zb.findViewById(R.id.livelist_recyclerview)).getAdapter() != null);
        DianBoList db = start(DianBoList.class);
        waitFor("records", () -> ((RecyclerView) db.findViewById(R.id.dianlist_recyclerview)).getAdapter() != null);
        // each subject tile names the subject of the rooms it lists (the rows' pictures say which)
        String[] words = {"语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理"};
        int[] pictures = {R.mipmap.xinyuwen630, R.mipmap.xinshuxue630, R.mipmap.xinyinyu630, R.mipmap.xinwuli630,
                R.mipmap.xinhuaxue630, R.mipmap.xinshenwu630, R.mipmap.xinzhenzhi630, R.mipmap.xinlishi630, R.mipmap.xindili630};
        RecyclerView rooms = zb.findViewById(R.id.livelist_recyclerview);
        for (int i = 0; i < SB.length; i++) {
            int n = i, zbAsked = requests("/room/roomList?").size(), dbAsked = requests("/vod/recordList?").size();
            assertEquals(words[i], ((TextView) popupTap(zb, R.id.zhibo_subject, SB[i]).findViewById(SB[i])).getText().toString());
            assertEquals("/room/roomList?filter_bySubject=" + SB_IDS[i], sentAfter(zbAsked, "/room/roomList?"));
            waitFor(words[i] + " rooms", () -> picture(row(rooms, 0)) == pictures[n]);
            popupTap(db, R.id.dianbo_subject, SB[i]);
            assertEquals("/vod/recordList?subject_id=" + SB_IDS[i] + "&listRows=99&page=1", sentAfter(dbAsked, "/vod/recordList?"));
        }
        for (int g = 1; g <= 12; g++) {
            int zbAsked = requests("/room/roomList?").size(), dbAsked = requests("/vod/recordList?").size();
            popupTap(zb, R.id.zhibo_grade, GRADES[g - 1]);
            assertEquals("/room/roomList?filter_byGrade=" + g, sentAfter(zbAsked, "/room/roomList?"));
            View tiles = popupTap(db, R.id.dianbo_grade, GRADES[g - 1]);
            assertEquals("the tapped tile greys", 0xFFEEEEEE, ((ColorDrawable) tiles.findViewById(GRADES[g - 1]).getBackground()).getColor());
            assertEquals("/vod/recordList?grade_id=" + g + "&listRows=99&page=1", sentAfter(dbAsked, "/vod/recordList?"));
        }

        HpSearch s = start(HpSearch.class);
        type(s, R.id.hp_s_input, "王");
        int[] chips = {R.id.subject_all, R.id.subject_chinese, R.id.subject_math, R.id.subject_english, R.id.subject_wuli,
                R.id.subject_huaxue, R.id.subject_shenwu, R.id.subject_zhenzhi, R.id.subject_lishi, R.id.subject_dili};
        String[] ids = {"", "1", "2", "3", "8", "7", "6", "9", "4", "5"};
        for (int i = 0; i < chips.length; i++) {
            int asked = requests("/search?").size();
            click(s, chips[i]);
            click(s, R.id.hp_filter);
            assertTrue(sentAfter(asked, "/search?").endsWith("&grade_id=&subject_id=" + ids[i]));
        }
        int[] grades = {R.id.grade_new0, R.id.grade_new1, R.id.grade_new2, R.id.grade_new3, R.id.grade_new4, R.id.grade_new5,
                R.id.grade_new6, R.id.grade_new7, R.id.grade_new8, R.id.grade_new9, R.id.grade_new10, R.id.grade_new11,
                R.id.grade_new12};
        for (int g = 0; g < grades.length; g++) {
            int asked = requests("/search?").size();
            click(s, grades[g]);
            click(s, R.id.hp_filter);
            assertTrue(sentAfter(asked, "/search?").endsWith("&grade_id=" + (g == 0 ? "" : String.valueOf(g)) + "&subject_id=5"));
        }
    }

    // ---- helpers ----

    /** The threads now running code of the given class or its inner classes. */
    static Set<Thread> running(Class<?> type) {
        Set<Thread> out = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (e.getClassName().startsWith(type.getName())) {
                    out.add(t.getKey());
                }
            }
        }
        return out;
    }

    /** The running stand-in server's store, in the class loader that runs the server; it answers holding its lock. */
    static Object store() throws Exception {
        ClassLoader l = ClassLoader.getSystemClassLoader();
        Object server = field(l.loadClass("stubserver.StubServer"), null, "server");
        return field(l.loadClass("stubserver.Router"), server.getClass().getMethod("getDispatcher").invoke(server), "store");
    }

    static Object field(Object store, String name) throws Exception {
        return field(store.getClass(), store, name);
    }

    static Object field(Class<?> type, Object of, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** MainActivity with its home tab tapped (the tab shown first is the one last chosen in this process). */
    static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.frg_dianhome);
        return main;
    }

    static HomePager homePager(MainActivity main) {
        return ((FirstFragment) main.getFragmentManager().findFragmentByTag("fragment_content")).hpp;
    }

    static Intent subList(String what, String it) {
        return new Intent(RuntimeEnvironment.getApplication(), SubList.class).putExtra("what", what).putExtra("it", it);
    }

    /** Taps the home tab's city and opens the city screen it asks for, once its cities are there. */
    static DetailLocation chooseCity(MainActivity main) {
        Intent i = tapAndGet(main, main.findViewById(R.id.hp_location));
        assertEquals(DetailLocation.class.getName(), i.getComponent().getClassName());
        DetailLocation dl = start(i, DetailLocation.class);
        waitFor("cities", () -> ((ListView) dl.findViewById(R.id.de_lv)).getAdapter() != null);
        return dl;
    }

    /** Hands the city screen's result back to MainActivity, as the system does when it finishes. */
    static void returnResult(MainActivity main, DetailLocation dl) {
        assertTrue(dl.isFinishing());
        Intent request = new Intent(main, DetailLocation.class).putExtra("whatdizhi", dl.getIntent().getStringExtra("whatdizhi"));
        shadowOf(main).receiveResult(request, shadowOf(dl).getResultCode(), shadowOf(dl).getResultIntent());
        idle();
    }

    /** Clicks v and returns the activity that it started (the update prompt MainActivity may start aside). */
    static Intent tapAndGet(Activity from, View v) {
        v.performClick();
        idle();
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (!i.getComponent().getClassName().endsWith("ShiFouGengXing")) {
                return i;
            }
        }
        throw new AssertionError("nothing started");
    }

    /** The view of one list row, bound by the screen's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    static int picture(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.hlz_tu)).getDrawable()).getCreatedFromResId();
    }

    /** Opens a filter popup with its bar button and taps one of its tiles. */
    static View popupTap(Activity a, int opener, int tile) {
        click(a, opener);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(tile).performClick();
        idle();
        assertTrue(!p.isShowing());
        return p.getContentView();
    }

    /** Scrolls the list to its end and pulls up there. */
    static void pullUp(RecyclerView list, View pull) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(50);
        drag(pull, -400);
    }

    /** A finger drag on v by dy pixels (down > 0), from near its top or bottom edge. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    static WheelView<?> wheel(Dialog d, int id) {
        return d.findViewById(id);
    }

    /** The last request seen whose path contains part. */
    static String last(String part) {
        List<String> r = requests(part);
        assertTrue("no request " + part, !r.isEmpty());
        return r.get(r.size() - 1);
    }

    /** Waits for more than before requests containing part and returns the last of them. */
    static String sentAfter(int before, String part) {
        waitFor("a request " + part, () -> requests(part).size() > before);
        return last(part);
    }
}
