/*
 * A splash-screen timer. Nothing happens while it counts down; when it ends, it opens GuidePager
 * and closes the activity it was given.
 */
package com.example.hyairclass.loginandregister;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

/**
 * 启动页倒计时，结束后进入引导页并关闭启动页
 */
public class ThreeSecond extends CountDownTimer {
    Activity mactivity;

    public ThreeSecond(Activity mactivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mactivity = mactivity;
    }

    /**
     * Left empty on purpose: only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        mactivity.startActivity(new Intent(mactivity, GuidePager.class));
        // Finishing the splash screen means Back from the guide does not return to it.
        mactivity.finish();
    }
}
