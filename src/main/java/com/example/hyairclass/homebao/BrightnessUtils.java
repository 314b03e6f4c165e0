/*
 * Reads and sets screen brightness on a 0-255 scale. getScreenBrightness prefers a value the
 * window has set for itself over the system setting. setCurWindowBrightness writes only the
 * window's value, so a value it sets is what the next read returns.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0-255 scale, as CustomTxVideo steps it.
 */
public class BrightnessUtils {
    // 当前屏幕亮度：窗口自己设过亮度就取窗口的，否则取系统设置
    public static int getScreenBrightness(Activity activity) {
        float level = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means the window follows the system brightness. Only a value of
        // 0 or more is the window's own setting.
        if (level >= 0) {
            // Scales the window's 0.0-1.0 value to 0-255. For example, 0.5 gives round(127.5) =
            // 128.
            return Math.round(level * 255);
        }
        // 128 is returned when the system setting cannot be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    // 只改当前窗口的亮度
    public static void setCurWindowBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0-255 onto the window's 0.0-1.0 range. For example, 128 becomes 0.502, which
        // getScreenBrightness turns back into 128.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
