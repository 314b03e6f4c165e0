package com.example.hyairclass.homebao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.AppTest;
import com.example.hyairclass.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** What the class and teacher tests share: opening a class's detail page and entering its live room. */
abstract class ClassesBase extends AppTest {
    /** Made a member before each test, in the running stand-in server (its seed has no member). */
    static final String MEMBER = "13800000003", MEMBER_UID = "10003";
    static final String TRIAL = "13800000004", TRIAL_UID = "10004";
    /** Seeded rooms: live now, in 20 min, in 2 days, full (limit 1), not signed, ended (member signed up). */
    static final String LIVE = "101", SOON = "102", LATER = "103", FULL = "104", OPEN = "106", NOT_SIGNED = "105", ENDED = "110";

    /** The seed signs nobody up for a class that has not ended: the member for the live and later rooms, 10005 fills the full one. */
    @Before
    public void makeMember() {
        member(MEMBER_UID);
        signUp(MEMBER_UID, LIVE);
        signUp(MEMBER_UID, LATER);
        signUp("10005", FULL);
    }

    static Intent liveRoom(String roomId) {
        return new Intent(RuntimeEnvironment.getApplication(), LiveDetail.class)
                .putExtra("zhong", "2").putExtra("roomid", roomId).putExtra("yibaomin", "1").putExtra("limitNum", "30");
    }

    /** A class's detail page, once the room and the user's trial status have loaded. */
    static ActivityController<LiveDetail> detail(Intent intent) {
        ActivityController<LiveDetail> c = Robolectric.buildActivity(LiveDetail.class, intent).setup();
        LiveDetail d = c.get();
        waitFor("room detail", () -> d.cRoomId != null && d.laoshi != null && (d.myuid.isEmpty() || d.istiyan != null));
        return c;
    }

    /** Taps the header of a live room's detail page and returns what the room answered: a toast or StartLive's intent. */
    static Intent enter(LiveDetail d) {
        ShadowToast.reset();
        click(d, R.id.cd_bg);
        final Intent[] got = new Intent[1];
        waitFor("an answer to entering", () -> (got[0] = shadowOf(d).getNextStartedActivity()) != null
                || lastToast() != null);
        return got[0];
    }

    /** Logs in, opens the room's detail page and enters it; StartLive is running when this returns. */
    static ActivityController<StartLive> startLive(String phone, String roomId) {
        login(phone);
        LiveDetail d = detail(liveRoom(roomId)).get();
        Intent i = enter(d);
        assertEquals(StartLive.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(StartLive.class, i).setup();
    }

    /** Taps a list row, as bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    static void clickRow(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder vh = a.createViewHolder(rv, 0);
        a.bindViewHolder(vh, position);
        vh.itemView.performClick();
    }

    /** Holds (on) or releases (off) the stand-in server's answers to requests whose path contains part (stubserver.Holds). */
    static void hold(String part, boolean on) {
        try {
            ClassLoader.getSystemClassLoader().loadClass("stubserver.Holds").getMethod(on ? "hold" : "release", String.class)
                    .invoke(null, part);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int trialsLeft(String uid) {
        try {
            return Integer.parseInt(call("https://api.classroom.example/room/checkExp/" + uid, null).getString("exp_num"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
