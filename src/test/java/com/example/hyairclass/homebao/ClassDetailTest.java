package com.example.hyairclass.homebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.example.hyairclass.loginandregister.APLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A class's detail page (LiveDetail): what it shows, signing up, and entering the live room. */
public class ClassDetailTest extends ClassesBase {

    /** A live room's page shows the room, its teacher, its outline and the sign-up count; a recorded lesson's its views. */
    @Test
    public void detailOfLiveRoomAndRecordedLesson() {
        LiveDetail d = detail(liveRoom(LIVE)).get();
        waitFor("teacher", () -> text(d, R.id.c_d_i_nian).equals("教龄12"));
        assertEquals("初二数学：一次函数与图像", text(d, R.id.c_d_iname));
        assertTrue(text(d, R.id.c_d_itime).matches("授课时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("授课老师：王丽华", text(d, R.id.c_d_i_tea));
        assertEquals("授课学科：数学", text(d, R.id.c_d_isubject));
        assertEquals("年级：初二", text(d, R.id.c_d_i_grade));
        assertEquals("1/30", text(d, R.id.c_d_renshu));
        assertEquals(View.VISIBLE, d.findViewById(R.id.c_d_baomin).getVisibility());
        assertEquals(R.mipmap.shuxue720, shadowOf(d.findViewById(R.id.cd_bg).getBackground()).getCreatedFromResId());

        click(d, R.id.dianji_content);
        assertEquals(View.VISIBLE, d.findViewById(R.id.c_d_content_di).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.c_d_introdi).getVisibility());
        ListView outline = d.findViewById(R.id.c_d_lv);
        assertEquals(7, outline.getAdapter().getCount());   // two titles, five lines
        TextView title = (TextView) outline.getAdapter().getView(3, null, outline);
        assertEquals("   函数图像", title.getText().toString());
        assertEquals(20f, title.getTextSize() / d.getResources().getDisplayMetrics().scaledDensity, 0.01);

        LiveDetail rec = detail(new Intent(RuntimeEnvironment.getApplication(), LiveDetail.class).putExtra("zhong", "1")
                .putExtra("roomid", ENDED).putExtra("videourl", "https://img.classroom.example/vod/501.mp4")
                .putExtra("yiguankan", "128")).get();
        assertEquals("初二数学：全等三角形", text(rec, R.id.c_d_iname));
        assertEquals("128人已观看", text(rec, R.id.c_d_renshu));
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.c_d_baomin).getVisibility());
    }

    /** Logged out, sign-up asks for a login (APLogin); back from that login, entering uses the new user. */
    @Test
    public void signUpAsksForLoginAndThatLoginEntersTheRoom() {
        ActivityController<LiveDetail> c = detail(liveRoom(LIVE));
        LiveDetail d = c.get();
        click(d, R.id.c_d_baomin);
        assertEquals("请先登录", lastToast());
        assertEquals(APLogin.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        login(MEMBER);
        c.pause().resume();
        waitFor("trial status of the new user", () -> d.istiyan != null);
        Intent live = enter(d);
        assertNotNull("entering answered " + lastToast(), live);
        assertEquals(StartLive.class.getName(), live.getComponent().getClassName());
    }

    /** Each answer of room/signUp: members only, too late, full, signed up already, success. */
    @Test
    public void signUpAnswers() {
        login(TRIAL);
        assertEquals("请先成为会员才能报名", signUp(OPEN));
        login(MEMBER);
        assertEquals("请在开课30分钟前报名", signUp(SOON));
        assertEquals("超过房间人数限制", signUp(FULL));
        assertEquals("你已报名", signUp(LIVE));
        assertEquals("恭喜你，报名成功", signUp(OPEN));
        assertEquals("你已报名", signUp(OPEN));
    }

    /** Each answer of room/enterRoom, and room/checkExp deciding whether StartLive runs on a trial. */
    @Test
    public void enterAnswersAndTrial() {
        login(MEMBER);
        assertEquals("请在开课前30分钟进入直播间", enterToast(LATER));
        assertEquals("请在开课前30分钟报名才能进入直播间", enterToast(NOT_SIGNED));
        assertEquals("课程已结束", enterToast(ENDED));
        Intent member = enter(detail(liveRoom(LIVE)).get());
        assertEquals(LIVE, member.getStringExtra("rid"));
        assertEquals("2001", member.getStringExtra("teaid"));
        assertEquals("no", member.getStringExtra("isbytiyan"));

        login("13800000007");   // a seeded non-member without free trials is signed up for no class that goes on
        assertEquals("请在开课前30分钟报名才能进入直播间", enterToast(LIVE));
        login(TRIAL);   // a non-member with free trials enters without signing up, on a trial
        Intent trial = enter(detail(liveRoom(LIVE)).get());
        assertEquals("yes", trial.getStringExtra("isbytiyan"));
    }

    private static String signUp(String roomId) {
        LiveDetail d = detail(liveRoom(roomId)).get();
        ShadowToast.reset();
        click(d, R.id.c_d_baomin);
        waitFor("sign-up answer", () -> lastToast() != null);
        return lastToast();
    }

    private static String enterToast(String roomId) {
        Intent started = enter(detail(liveRoom(roomId)).get());
        assertNull(started);
        return lastToast();
    }
}
