/*
 * Enforces a five-minute trial on video playback: each tick reads the player's current-time label
 * and, once it shows five minutes or more, rewinds, releases all players and shows a
 * non-cancelable notice. The constructor binds the timer to a DianBoBoFang activity and its time
 * label. The ticks do all the checking, and onFinish does nothing.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerStandard;

//在每次计时回调时检查播放进度是否已超过5分钟
public class FiveMinute extends CountDownTimer {
    DianBoBoFang mac;
    String mcurrent;
    TextView tvcurrent;

    @Override
    public void onTick(long l) {
        Log.i("进度条是多少？", mac.jzVideoPlayerStandard.currentTimeTextView.getText().toString());
        mcurrent = tvcurrent.getText().toString();
        // The first two characters of a time like "05:12" are the minute digits, so asec_first is
        // the tens digit (0) and asec_last is the units digit (5). A label shorter than two
        // characters, or with non-digits there, makes substring or Integer.valueOf throw.
        int asec_first = Integer.valueOf(mcurrent.substring(0, 1));
        int asec_last = Integer.valueOf(mcurrent.substring(1, 2));
        // A tens digit above zero means ten minutes or more, as in "12:00". Otherwise a units
        // digit of 5 or more, as in "05:00", takes the else branch, while "04:59" passes both
        // checks.
        if (asec_first > 0) {
            JZMediaManager.seekTo(0);
            JZVideoPlayerStandard.releaseAllVideos();
            AlertDialog.Builder builder = new AlertDialog.Builder(mac);//创建AlertDialog对象
            builder.setMessage("非会员只能试看前5分钟");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.show();
            // Resetting the label to "00:00" makes the next tick read 0 and 0, so the same text
            // does not raise the dialog again.
            tvcurrent.setText("00:00");
        } else if (asec_last >= 5) {
            JZMediaManager.seekTo(0);
            JZVideoPlayerStandard.releaseAllVideos();

            AlertDialog.Builder builder = new AlertDialog.Builder(mac);//创建AlertDialog对象
            builder.setMessage("非会员只能试看前5分钟");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.show();
            tvcurrent.setText("00:00");
        }
    }

    //构造方法中传递进来三个参数
    public FiveMinute(Activity mac, long time, long countDownInterval) {
        super(time, countDownInterval);
        // The cast requires the activity to be a DianBoBoFang; the time label is looked up once
        // here and reused on every tick.
        this.mac = (DianBoBoFang) mac;
        tvcurrent = this.mac.jzVideoPlayerStandard.currentTimeTextView;

    }

    //在倒数计时结束后进行调用
    @Override
    public void onFinish() {

    }


}
