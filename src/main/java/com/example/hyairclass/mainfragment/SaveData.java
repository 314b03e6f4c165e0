/*
 * Read-only access to the user data the login screens save. Each getter returns "" when its key is
 * missing, and an empty uid is what other code treats as logged out. timeStamp2Date formats
 * second-based timestamps from the server as text.
 */
package com.example.hyairclass.mainfragment;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 读取登录时保存的用户信息（APLogin、Login 写入 "hyzhangmi"），未登录时各项为 ""
 */
public class SaveData {
    SharedPreferences sharedPreferences;

    public SaveData(Context context) {
        // The same private preferences file the login screens write to.
        sharedPreferences = context.getSharedPreferences("hyzhangmi", Context.MODE_PRIVATE);
    }

    public String getUid() {
        // "" when nobody is logged in. MySelf checks exactly this.
        return sharedPreferences.getString("uid", "");
    }

    //手机号
    public String getAcc() {
        return sharedPreferences.getString("account", "");
    }

    public String getNick() {
        return sharedPreferences.getString("nickname", "");
    }

    //城市拼写，如 "xg"，也用作 PLATFORM-LOC
    public String getLocation() {
        return sharedPreferences.getString("location", "");
    }

    //城市中文名
    public String gethanLocation() {
        return sharedPreferences.getString("hanloc", "");
    }

    //时间戳（秒）转时间
    public static String timeStamp2Date(String seconds, String format) {
        // Returns "" for missing input, including the literal text "null". This is how MySelf gets
        // an empty expiry date.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            // When no pattern is given, the default shows date and time down to seconds.
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" multiplies by 1000 as text. For example, "86400" becomes 86400000 ms.
        // Input that is not a number throws NumberFormatException. The output uses the device's
        // default time zone.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }
}
