/*
 * A started service that draws an eye-care tint over the whole screen. onCreate adds a
 * full-screen, see-through TextView as a system overlay, and onDestroy removes it, so the tint
 * lasts exactly as long as the service runs. It cannot be bound.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Started by SetDetail once the overlay permission is granted: while it runs it lays the same
 * eye-care tint as BaseActivity.changeHuyan over the whole screen, as a system overlay, and
 * removes it when it stops.
 */
public class ForegroundService extends Service {
    WindowManager mWindowManager;
    TextView mNightView;

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mNightView = new TextView(this);
        // The first byte of the colour is the alpha, so the tint is only partly opaque.
        mNightView.setBackgroundColor(Color.parseColor("#55FFF2E2"));
        // The overlay covers the full screen. From Android O on, only TYPE_APPLICATION_OVERLAY is
        // allowed for app overlays, so TYPE_PHONE is used only on older versions. NOT_FOCUSABLE
        // and NOT_TOUCHABLE let keys and touches pass to the apps below. TRANSLUCENT keeps the
        // alpha.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // addView throws if the overlay is not allowed. The service keeps running, just without a
        // tint.
        try {
            mWindowManager.addView(mNightView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // removeView throws if the view was never added. Catching it lets super.onDestroy
            // still run.
            mWindowManager.removeView(mNightView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
