package com.example.hyairclass.homebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.example.hyairclass.toolspackage.JZMediaIjkplayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

/** Watching a recorded lesson (DianBoBoFang): the player, following the teacher, the five-minute limit. */
public class RecordedLessonTest extends ClassesBase {
    static final String VIDEO = "https://img.classroom.example/vod/505.mp4";

    /** Logs in, opens the lesson's detail page and taps its header, as a user does. */
    static DianBoBoFang open(String phone) {
        login(phone);
        LiveDetail d = detail(new Intent(RuntimeEnvironment.getApplication(), LiveDetail.class).putExtra("zhong", "1")
                .putExtra("roomid", "114").putExtra("videourl", VIDEO).putExtra("yiguankan", "77")).get();
        click(d, R.id.cd_bg);
        return next(d, DianBoBoFang.class);
    }

    /** Taps play; the platform player (through JZMediaIjkplayer) prepares once the video's surface is there. */
    static void play(DianBoBoFang p) {
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(20 * 60 * 1000, 0);
        video.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);   // the first frame shows
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), video);
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        p.jzVideoPlayerStandard.startButton.performClick();
        JZMediaManager.instance().prepare();   // what the surface's arrival does on a device
        waitFor("playing", () -> {
            advance(10);
            return p.jzVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING;
        });
    }

    /** Plays on (in steps the player's clock can follow) until it shows at least that time. */
    static void playUntil(DianBoBoFang p, String shown) {
        waitFor("the player at " + shown, () -> {
            advance(200);
            return p.jzVideoPlayerStandard.currentTimeTextView.getText().toString().compareTo(shown) >= 0;
        });
    }

    /** A non-member: the lesson plays through JZMediaIjkplayer, follow works, and at 05:00 playback stops with the notice. */
    @Test
    public void nonMemberIsStoppedAtFiveMinutes() {
        DianBoBoFang p = open(TRIAL);
        assertEquals("陈志强", text(p, R.id.dianbotea_name));
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof JZMediaIjkplayer);
        waitFor("the member check", () -> p.fm != null);
        assertEquals(View.GONE, p.toquan.getVisibility());
        click(p, R.id.tea_r_guanzhu);
        waitFor("followed", () -> text(p, R.id.tea_r_guanzhu).equals("已关注"));

        play(p);
        advance(4 * 60 * 1000 + 40 * 1000);
        playUntil(p, "04:50");
        assertNull(ShadowDialog.getLatestDialog());
        waitFor("the notice", () -> {
            advance(200);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("非会员只能试看前5分钟", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, p.jzVideoPlayerStandard.currentState);
    }

    /** A member watches past five minutes, with the fullscreen button. */
    @Test
    public void memberWatchesPastFiveMinutes() {
        int asked = requests("/UserCenter/getUserInfo?uid=" + MEMBER_UID).size();
        DianBoBoFang p = open(MEMBER);
        waitFor("the member check", () -> requests("/UserCenter/getUserInfo?uid=" + MEMBER_UID).size() > asked);
        play(p);
        advance(5 * 60 * 1000 + 50 * 1000);
        playUntil(p, "06:00");
        advance(2000);
        assertNull(p.fm);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, p.toquan.getVisibility());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, p.jzVideoPlayerStandard.currentState);
    }
}
