/*
 * Launch screen that shows the qidong layout and starts a ThreeSecond countdown given this
 * activity, 1500 ms in total with a 1000 ms tick.
 */
package com.example.hyairclass.loginandregister;

import android.app.Activity;
import android.os.Bundle;

import com.example.hyairclass.R;

public class MyLaunch extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qidong);
        //启动页面倒计时
        ThreeSecond tc = new ThreeSecond(this, 1500, 1000);
        tc.start();
    }
}
