/*
 * Runs the settings screen, with rows for eye-protection mode, the about page, logout and back.
 * onCreate adds a full-window TextView overlay that passes touches and focus through and starts
 * fully transparent. The toggle flips the static flag ishuyan between 0 and 1 and calls
 * changeHuyan or clearHuYan from BaseActivity. onResume reapplies the mode and onPause clears it.
 * Logout blanks the saved login values before opening the login screen.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.loginandregister.APLogin;
import com.example.hyairclass.mainfragment.BaseActivity;

import java.util.List;

public class SetDetail extends BaseActivity{
    RelativeLayout reBack;
    TextView tvExit;
    RelativeLayout reToAboutus;
    RelativeLayout reHuYan;
    /**
     * The flag is static, so it is shared by every instance and survives this screen being closed
     * and reopened. Only 0 (off) and 1 (on) are used.
     */
    public static int ishuyan = 0;
    TextView mNightView;
    WindowManager.LayoutParams layoutParams;
    WindowManager mWindowManager;
    List<Activity> mactv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addact(this);
        mWindowManager = getWindowManager();
        if (mNightView == null) {
            mNightView = new TextView(this);
            // An alpha of 00 keeps the overlay invisible until night() recolours it.
            mNightView.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let input fall through to the activity
        // underneath the overlay.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.y = 10;
        // Any exception from addView is ignored, so the screen still opens without the overlay.
        try {
            mWindowManager.addView(mNightView, layoutParams);
        } catch (Exception e) {
        }

        setContentView(R.layout.set_detail);
        reBack = (RelativeLayout)findViewById(R.id.up_back);
        tvExit = (TextView)findViewById(R.id.exit_login);
        reToAboutus = (RelativeLayout)findViewById(R.id.sd_aboutus);
        reHuYan = (RelativeLayout)findViewById(R.id.sd_huyan);
        reHuYan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ishuyan==0){
                    ishuyan = 1;
                    Toast.makeText(SetDetail.this,"开启护眼模式",Toast.LENGTH_LONG).show();
                    changeHuyan(SetDetail.this);
                }else if(ishuyan==1){
                    ishuyan = 0;
                    Toast.makeText(SetDetail.this,"关闭护眼模式",Toast.LENGTH_LONG).show();
                    clearHuYan();
                }
            }
        });
        reToAboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetDetail.this,AboutUs.class);
                startActivity(intent);
            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved values are cleared before the login screen starts, and finish removes
                // this screen from the back stack.
                savePwd();
                Intent intent = new Intent(SetDetail.this, APLogin.class);
                startActivity(intent);
                finish();
            }
        });
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Below API 23 neither branch runs. Without overlay permission, it opens the system settings
     * page under request code 1; onActivityResult then starts ForegroundService whatever the user
     * chose there.
     */
    private void openWindowpermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this,"没有呢",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(intent,1);
            }else{
                Toast.makeText(this,"有没有撒，有呢",Toast.LENGTH_LONG).show();
                startService(new Intent(SetDetail.this,ForegroundService.class));
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
            startService(new Intent(SetDetail.this,ForegroundService.class));
        }
    }
    public void savePwd(){
        // 获取SharedPreferences对象
        Context ctx = SetDetail.this;
        // Five keys are overwritten with empty strings rather than removed. commit writes them
        // synchronously before returning.
        SharedPreferences sp = ctx.getSharedPreferences("hyzhangmi",
                ctx.MODE_PRIVATE);
        //存入需要保存的数据
        SharedPreferences.Editor editor = sp.edit();//获取编辑器
        editor.putString("account","");
        editor.putString("pwd", "");
        editor.putString("uid", "");
        editor.putString("location", "");
        editor.putString("hanloc", "");
        editor.commit();//提交修改
    }
    @Override
    public void night() {
        // Tints the overlay with a colour at alpha 0x55 and adds it again. addView throws when the
        // view is already attached, and the empty catch absorbs that.
        mNightView.setBackgroundColor(Color.parseColor("#55FFF2E2"));
        try {
            mWindowManager.addView(mNightView, layoutParams);
        } catch (Exception e) {
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the mode on return, since onPause cleared it.
        if(ishuyan==1){
            changeHuyan(SetDetail.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The mode is cleared whenever this screen leaves the foreground; the flag itself stays at
        // 1.
        if(ishuyan==1){
            clearHuYan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the overlay added in onCreate leaves with the screen
        try {
            // removeViewImmediate detaches the overlay synchronously; the catch absorbs the
            // failure when it was never attached.
            mWindowManager.removeViewImmediate(mNightView);
        } catch (Exception e) {
        }
    }

}
