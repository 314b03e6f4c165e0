/*
 * Drives the live-class screen end to end under Robolectric, with a real class socket and a
 * scripted teacher. The Teacher listener joins the same room over OkHttp and collects every
 * message it receives, so each test can send control messages as the teacher and check what the
 * member's screen sent. The TRTC state is read from private fields of the screen's tt object
 * through trtc. The video swipe is simulated by dispatching raw touch events through swipe.
 */
package com.example.hyairclass.homebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.R;
import com.tencent.trtc.TRTCCloudDef;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The live class (StartLive with its chat and teacher tabs), its trial, and the swipe on its video. */
public class LiveClassTest extends ClassesBase {

    /** The room's teacher on the class socket, as the teacher's own client would be. */
    static final class Teacher extends WebSocketListener {
        /**
         * Filled on OkHttp's listener thread and drained by next on the test thread, so every
         * access locks on the list itself.
         */
        final List<JSONObject> got = new ArrayList<>();
        final WebSocket ws;

        /**
         * Opens the socket and announces the teacher in the room, then consumes the first
         * enterRoom it receives, so a later next("enterRoom") returns the one that follows.
         */
        Teacher(String uid, String roomId) {
            ws = new OkHttpClient().newWebSocket(new Request.Builder().url("wss://api.tutor-live.example/socket").build(), this);
            ws.send("{\"type\":\"enterRoom\",\"uid\":\"" + uid + "\",\"roomId\":\"" + roomId + "\",\"nickname\":\"王老师\"}");
            next("enterRoom");
        }

        /**
         * A text that is not valid JSON is rethrown on the listener thread instead of being added
         * to got.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                synchronized (got) {
                    got.add(new JSONObject(text));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /** The next message of that type the teacher received. */
        JSONObject next(String type) {
            // A one-element array lets the lambda hand back the match, since a captured local
            // cannot be assigned.
            final JSONObject[] m = new JSONObject[1];
            waitFor("a " + type + " message at the teacher", () -> {
                synchronized (got) {
                    for (JSONObject o : got) {
                        if (o.getString("type").equals(type)) {
                            // Removing inside the for-each is safe only because the loop returns
                            // at once, before the iterator is used again.
                            got.remove(o);
                            m[0] = o;
                            return true;
                        }
                    }
                }
                return false;
            });
            return m[0];
        }

        /**
         * Builds the JSON by concatenation, so more must be empty or start with a comma followed
         * by complete JSON members.
         */
        void send(String type, String more) {
            ws.send("{\"type\":\"" + type + "\"" + more + "}");
        }
    }

    /**
     * Reads a private field of the screen's TRTC wrapper by reflection; callers cast the result to
     * the type that field holds.
     */
    static Object trtc(StartLive s, String field) {
        return ReflectionHelpers.getField(s.tt, field);
    }

    /**
     * A member in a live room: TRTC entered with the server's parameters, the class socket carries chat,
     * questions and a raised hand both ways, in portrait and landscape, with the user's own lines shown once;
     * the teacher's control messages drive the hand and co-video, whose end stops the local camera and
     * audio; mute, landscape and back, no trial limit, and "class over" closes the room.
     */
    @Test
    public void liveClassWithTheTeacher() throws Exception {
        // The teacher joins before the screen starts, so it hears the member's own enterRoom.
        Teacher teacher = new Teacher("2001", LIVE);
        ActivityController<StartLive> c = startLive(MEMBER, LIVE);
        StartLive s = c.get();
        // The teacher's own enterRoom was consumed in the constructor, so this is the member's.
        assertEquals(MEMBER_UID, teacher.next("enterRoom").getString("uid"));
        TRTCCloudDef.TRTCParams p = (TRTCCloudDef.TRTCParams) trtc(s, "roomParams");
        assertEquals(1400000001, p.sdkAppId);
        assertEquals(101, p.roomId);
        assertEquals(MEMBER, p.userId);
        assertTrue((Boolean) trtc(s, "inRoom"));

        type(s, R.id.lv_fdanmu_shuru, "老师好");
        click(s, R.id.lv_fdanmu_send);
        JSONObject chat = teacher.next("chat");
        assertEquals("老师好", chat.getString("msg"));
        assertEquals("学员三", chat.getString("nickname"));
        type(s, R.id.lv_fdanmu_shuru, "斜率是什么？");
        click(s, R.id.lv_fquestion_send);
        // The question button sends the line both as a chat and as a question; next looks up each
        // type on its own, so the order they arrive in does not matter.
        assertEquals("斜率是什么？", teacher.next("chat").getString("msg"));
        assertEquals("斜率是什么？", teacher.next("question").getString("message"));

        teacher.send("chat", ",\"content\":\"大家好\",\"roomId\":\"101\",\"nickname\":\"王老师\"");
        // The teacher sends content but receives msg, which shows the server relays chat in its
        // own shape.
        assertEquals("chat reaches its sender too", "大家好", teacher.next("chat").getString("msg"));
        ListView list = s.findViewById(R.id.lv_fdanmu_list);
        // Three rows: the member's two lines and the teacher's one, each in the "nickname: text"
        // form checked next.
        waitFor("own lines and the teacher's in the list", () -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("学员三: 老师好", "学员三: 斜率是什么？", "王老师: 大家好"), StartLive.danList);
        List<String> danmaku = new ArrayList<>();
        // The danmaku view keeps lines not yet drawn in waiting and drawn ones in shown, where
        // each entry holds its line in a danmaku field; both are counted so the check passes at
        // any drawing stage.
        for (BaseDanmaku waiting : ReflectionHelpers.<List<BaseDanmaku>>getField(s.findViewById(R.id.danmuku_view), "waiting")) {
            danmaku.add(waiting.text.toString());
        }
        for (Object shown : ReflectionHelpers.<List<?>>getField(s.findViewById(R.id.danmuku_view), "shown")) {
            danmaku.add(ReflectionHelpers.<BaseDanmaku>getField(shown, "danmaku").text.toString());
        }
        // Exactly three, which shows no line was added twice.
        assertEquals(3, danmaku.size());
        assertTrue(danmaku.containsAll(StartLive.danList));

        ImageView hand = s.findViewById(R.id.lv_fl_s_hand);
        assertEquals(View.GONE, hand.getVisibility());
        teacher.send("startHandup", "");
        waitFor("the hand icon", () -> hand.getVisibility() == View.VISIBLE);
        hand.performClick();
        assertEquals(MEMBER_UID, teacher.next("handup").getString("uid"));

        // userList maps a uid to a nickname; while it is in force the hand is INVISIBLE, not GONE.
        teacher.send("startInteract", ",\"userList\":{\"" + MEMBER_UID + "\":\"学员三\"}");
        waitFor("the co-video slots", () -> s.findViewById(R.id.lltest04).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, hand.getVisibility());
        teacher.send("startInteractSimple", "");
        waitFor("own camera in the first slot", () -> trtc(s, "localView") == s.findViewById(R.id.lltest02));
        assertTrue((Boolean) trtc(s, "localAudioStarted"));
        // The stop must release both the camera view and local audio, or the next
        // startInteractSimple would begin from a half-stopped state.
        teacher.send("stopInteract", "");
        waitFor("the slots hidden", () -> s.findViewById(R.id.lltest02).getVisibility() == View.INVISIBLE);
        assertNull(trtc(s, "localView"));
        assertFalse((Boolean) trtc(s, "localAudioStarted"));
        teacher.send("startInteractSimple", "");
        waitFor("own camera in the first slot again", () -> trtc(s, "localView") == s.findViewById(R.id.lltest02));
        // The simple stop turns off the camera on its own, without the full stopInteract.
        teacher.send("stopInteractSimple", "");
        waitFor("own camera off", () -> trtc(s, "localView") == null);
        assertFalse((Boolean) trtc(s, "localAudioStarted"));

        click(s, R.id.jingying);
        assertTrue((Boolean) trtc(s, "allRemoteAudioMuted"));
        assertEquals(R.mipmap.redjinyin, shadowOf(((ImageView) s.findViewById(R.id.jingying)).getDrawable()).getCreatedFromResId());

        // Robolectric does not turn the screen by itself, so the test applies the landscape
        // qualifier and the configuration change by hand.
        click(s, R.id.ls_chatquanpin);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        idle();
        // lls_again exists only in the landscape layout, which proves the screen was inflated
        // again.
        assertNotNull(s.findViewById(R.id.lls_again));
        assertEquals(MEMBER, teacher.next("switch").getString("uid"));   // left and re-entered the TRTC room
        assertTrue((Boolean) trtc(s, "inRoom"));
        // Mute and its red icon must survive the rebuild of the views.
        assertTrue("still muted", (Boolean) trtc(s, "allRemoteAudioMuted"));
        assertEquals(R.mipmap.redjinyin, shadowOf(((ImageView) s.findViewById(R.id.jingying)).getDrawable()).getCreatedFromResId());
        type(s, R.id.danmu_shuru, "听懂了");
        click(s, R.id.danmu_send);
        assertEquals("听懂了", teacher.next("chat").getString("msg"));
        type(s, R.id.danmu_shuru, "再讲一遍？");
        click(s, R.id.question_send);
        assertEquals("再讲一遍？", teacher.next("chat").getString("msg"));
        assertEquals("再讲一遍？", teacher.next("question").getString("message"));
        click(s, R.id.l_s_hand);
        assertEquals(MEMBER_UID, teacher.next("handup").getString("uid"));
        // Three earlier lines plus the two landscape ones; a count above five would mean a
        // landscape line was shown twice.
        waitFor("own landscape lines in the list, once each", () -> StartLive.danList.size() == 5);
        assertEquals("学员三: 再讲一遍？", StartLive.danList.get(4));
        click(s, R.id.lsreal_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        idle();
        // The portrait layout is back, and its list must still show all five lines after the round
        // trip.
        assertNull(s.findViewById(R.id.lls_again));
        ListView again = s.findViewById(R.id.lv_fdanmu_list);
        assertNotNull("the chat tab is back", again);
        assertEquals(5, again.getAdapter().getCount());
        // A second click on the same button lifts the mute.
        click(s, R.id.jingying);
        assertFalse((Boolean) trtc(s, "allRemoteAudioMuted"));

        advance(5 * 60 * 1000 + 2000);   // a member has no five-minute limit
        assertFalse(s.isFinishing());

        teacher.send("classOver", "");
        waitFor("the class closed", s::isFinishing);
        assertEquals("课程已结束", lastToast());
        // The controller is still taken through the rest of the lifecycle so the screen's teardown
        // runs before the socket is closed.
        c.pause().stop().destroy();
        teacher.ws.close(1000, "bye");
    }

    /**
     * Turned before the class socket has opened, the screen enters the room again and sends nothing yet;
     * the socket then opens, and leaving stops its ping timer.
     */
    @Test
    public void turnedBeforeTheSocketOpens() {
        // A snapshot of live threads, so any ping Timer thread started later can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<StartLive> c;
        // The socket is held while the screen turns, so the landscape send happens with no socket
        // yet.
        hold("/socket", true);
        try {
            c = startLive(MEMBER, LIVE);
            StartLive s = c.get();
            waitFor("the TRTC room", () -> (Boolean) trtc(s, "inRoom"));
            click(s, R.id.ls_chatquanpin);
            RuntimeEnvironment.setQualifiers("+land");
            c.configurationChange();
            idle();
            type(s, R.id.danmu_shuru, "老师好");
            click(s, R.id.danmu_send);
            assertTrue((Boolean) trtc(s, "inRoom"));
        } finally {
            // Released in finally, so the hold ends whether or not the steps above fail.
            hold("/socket", false);
        }
        StartLive s = c.get();
        // mSocket is set only once the held socket has finally opened.
        waitFor("the socket open", () -> ReflectionHelpers.getField(s, "mSocket") != null);
        c.pause().stop().destroy();
        waitFor("the ping timer stopped", () -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // java.util.Timer threads are named Timer-N by default; any new one still alive
                // means the ping timer outlived the screen.
                if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Re-created by the system (as after a process restore), the screen shows both tabs again and the chat
     * goes on; a line that comes after back was pressed is taken without a crash.
     */
    @Test
    public void recreatedScreenKeepsItsTabs() {
        Teacher teacher = new Teacher("2001", LIVE);
        ActivityController<StartLive> c = startLive(MEMBER, LIVE);
        // The member's enterRoom from the first instance; the recreated instance announces itself
        // again below.
        teacher.next("enterRoom");
        c.recreate();
        StartLive s = c.get();
        teacher.next("enterRoom");
        teacher.send("chat", ",\"content\":\"还在吗\",\"roomId\":\"101\",\"nickname\":\"王老师\"");
        waitFor("the teacher's line", () -> StartLive.danList.contains("王老师: 还在吗"));
        assertNotNull(s.findViewById(R.id.lv_fdanmu_list));
        ((ViewPager) s.findViewById(R.id.live_vp)).setCurrentItem(1);
        idle();
        RecyclerView videos = s.findViewById(R.id.zhibo_vdlist);
        waitFor("the recorded lessons", () -> videos.getAdapter() != null);
        assertEquals(7, videos.getAdapter().getItemCount());
        // Back is pressed directly on the activity; a teacher line that comes in afterwards must
        // still be added to the static list without an exception.
        s.onBackPressed();
        teacher.send("chat", ",\"content\":\"再见\",\"roomId\":\"101\",\"nickname\":\"王老师\"");
        waitFor("a line after back was pressed", () -> StartLive.danList.contains("王老师: 再见"));
        c.pause().stop().destroy();
        teacher.ws.close(1000, "bye");
    }

    /** A trial (non-member with free trials) closes after five minutes and uses up one trial, once. */
    @Test
    public void trialEndsAfterFiveMinutesAndIsUsedUp() {
        // Read first, so the check below expects exactly one trial fewer whatever the account
        // held.
        int before = trialsLeft(TRIAL_UID);
        ActivityController<StartLive> c = startLive(TRIAL, LIVE);
        StartLive s = c.get();
        assertEquals("yes", s.isbyti);
        // Two seconds short of five minutes, the screen stays open; three seconds later it is one
        // second past and closes.
        advance(5 * 60 * 1000 - 2000);
        assertFalse(s.isFinishing());
        advance(3000);
        assertTrue(s.isFinishing());
        assertEquals("体验次数已用尽", lastToast());
        waitFor("the trial used up", () -> trialsLeft(TRIAL_UID) == before - 1);
        // Requests to the trial endpoint so far; leaving must not add another.
        int asked = requests("/room/experiment").size();
        c.pause().stop().destroy();
        // Idles on the wall clock for a second so any request the teardown sends has time to go
        // out before counting.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("a second trial used on leaving", asked, requests("/room/experiment").size());
        assertEquals(before - 1, trialsLeft(TRIAL_UID));
    }

    /** The teacher tab: follow the teacher, open the profile, the recorded lessons. */
    @Test
    public void teacherTabFollowsAndOpensProfile() throws Exception {
        ActivityController<StartLive> c = startLive(MEMBER, LIVE);
        StartLive s = c.get();
        ((ViewPager) s.findViewById(R.id.live_vp)).setCurrentItem(1);
        idle();
        RecyclerView videos = s.findViewById(R.id.zhibo_vdlist);
        waitFor("the recorded lessons", () -> videos.getAdapter() != null);
        assertEquals(7, videos.getAdapter().getItemCount());   // those of the city (xg)
        TextView follow = s.findViewById(R.id.zhibotea_r_guanzhu);
        // The label is checked through the screen, and the server's checkFocus answer confirms the
        // follow was stored.
        follow.performClick();
        waitFor("followed", () -> follow.getText().toString().equals("已关注"));
        assertTrue(call("https://api.lessons.example/UserCenter/checkFocus",
                "{\"uid\":\"" + MEMBER_UID + "\",\"teacher_id\":\"2001\"}").getBoolean("is_focus"));

        click(s, R.id.zhibotea_toteadetail);
        Intent profile = shadowOf(s).getNextStartedActivity();
        // The profile is opened with pan set to 4, and built from that same intent to show the
        // profile sees the follow as well.
        assertEquals("4", profile.getStringExtra("pan"));
        TeacherRealDetail t = Robolectric.buildActivity(TeacherRealDetail.class, profile).setup().get();
        assertEquals("王丽华", text(t, R.id.tea_r_name));
        waitFor("followed on the profile too", () -> text(t, R.id.tea_r_guanzhu).equals("已关注"));

        // The first lesson row opens LiveDetail with zhong set to 1 and a video URL.
        clickRow(videos, 0);
        Intent lesson = shadowOf(s).getNextStartedActivity();
        assertEquals(LiveDetail.class.getName(), lesson.getComponent().getClassName());
        assertEquals("1", lesson.getStringExtra("zhong"));
        assertNotNull(lesson.getStringExtra("videourl"));
    }

    /** A vertical swipe on the video: the left half steps the window's brightness, the right half the volume. */
    @Test
    public void swipeSetsBrightnessAndVolume() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);   // settings not writable
        // Starting values for the worked numbers below: brightness 100 of 255, music volume 8 of
        // 15.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        // Started directly with its extras rather than through startLive, as a non-member without
        // a trial.
        StartLive s = start(new Intent(app, StartLive.class).putExtra("rid", LIVE).putExtra("isbytiyan", "no")
                .putExtra("teaid", "2001").putExtra("teaurl", "https://img.classroom.example/t.png"), StartLive.class);
        View video = s.findViewById(R.id.lltest);
        TextView level = s.findViewById(R.id.dis_baiguang);
        // Used to place the second swipe 10 px from the right edge, in the right half.
        int w = s.getWindowManager().getDefaultDisplay().getWidth();

        // Up by 10 px with no lift: brightness goes from 100 to 105, shown as 105 / 255, about
        // 41%, and the level label stays up.
        swipe(video, 10, 100, 90, false);   // left half, up
        assertEquals(View.VISIBLE, level.getVisibility());
        assertEquals("亮度：41%", level.getText().toString());   // 105 of 255
        assertEquals(105 / 255f, s.getWindow().getAttributes().screenBrightness, 0.001);
        // Down by 6 px takes the volume one step from 8 to 7, while the label still shows the 8 of
        // 15 read before the step, about 53%; lifting hides it.
        swipe(video, w - 10, 100, 106, true);   // right half, down by 6 px, then lifted
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("音量：53%", level.getText().toString());   // 8 of 15 before the step
        assertEquals(View.GONE, level.getVisibility());
        int asked = 0;
        // Drains every started intent and counts those asking for the write-settings screen, one
        // per swipe since writing is refused.
        for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; ) {
            asked += Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(i.getAction()) ? 1 : 0;
        }
        assertEquals("the settings screen once a swipe", 2, asked);
    }

    /**
     * One down, one move 10 ms later and, if lift is set, an up 20 ms later, all at the same x;
     * without the up the gesture stays open.
     */
    private static void swipe(View v, float x, float fromY, float toY, boolean lift) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, toY, 0));
        if (lift) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
        }
    }
}
