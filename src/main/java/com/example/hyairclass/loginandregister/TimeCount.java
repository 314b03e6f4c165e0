/*
 * Countdown for a "get code" button. Each tick locks the button and shows the remaining whole
 * seconds. When it ends, the button gets back the text it had when the timer was created and
 * becomes clickable again.
 */
package com.example.hyairclass.loginandregister;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数且不可点击，结束后恢复原文字并可再次点击
 */
public class TimeCount extends CountDownTimer {
    TextView button;
    CharSequence label;

    public TimeCount(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The text is captured here, before any tick overwrites it, so onFinish can restore it.
        this.label = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the button stays locked even if something else makes it clickable
        // again.
        button.setClickable(false);
        // Integer division truncates. For example, 59,400 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(label);
        button.setClickable(true);
    }
}
