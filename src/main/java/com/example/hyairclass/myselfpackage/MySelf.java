/*
 * The "mine" tab as a plain object, not a Fragment. The constructor inflates one layout and wires
 * each entry to its screen, checking login at click time. initView refreshes the header from
 * SaveData each time it is called. When a uid exists, it also fetches nickname, avatar and member
 * state on a background thread and applies them on the UI thread.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.example.hyairclass.loginandregister.APLogin;
import com.example.hyairclass.mainfragment.SaveData;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The "mine" tab: the user's avatar, nickname and member state, and an entry for each screen of
 * the user's own area. Logged out, the header reads "登录/注册" and every entry but the settings
 * opens APLogin instead.
 */
public class MySelf {
    Activity mactivity;
    View mView;
    SimpleDraweeView sdvTouXiang;
    TextView tvNick, tvVip;
    /** The header opens the profile as its row does. */
    int[] ids = {R.id.ms_head, R.id.ms_info, R.id.ms_order, R.id.ms_focus, R.id.ms_huiyuan, R.id.ms_shenqin,
            R.id.ms_address, R.id.ms_fixpwd, R.id.ms_phone, R.id.ms_set};
    Class<?>[] screens = {Self_Info.class, Self_Info.class, MyOrder.class, FocusList.class, HuiYuan.class,
            membershenqin.class, AddOrDisplayAddress.class, FixPwd.class, UpdatePhone.class, SetDetail.class};

    /**
     * Inflates the layout once and binds the entries; initView fills the header.
     */
    public MySelf(Activity mActivity) {
        this.mactivity = mActivity;
        mView = View.inflate(mActivity, R.layout.my_self, null);
        sdvTouXiang = mView.findViewById(R.id.ms_touxiang);
        tvNick = mView.findViewById(R.id.ms_nick);
        tvVip = mView.findViewById(R.id.ms_vip);
        for (int i = 0; i < ids.length; i++) {
            // A final copy per iteration, so each listener keeps its own target class.
            final Class<?> screen = screens[i];
            mView.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked on each click, not when the listener is built, so logging
                    // in later takes effect at once. SetDetail is the only screen reachable while
                    // logged out.
                    if (screen != SetDetail.class && new SaveData(mactivity).getUid().equals("")) {
                        mactivity.startActivity(new Intent(mactivity, APLogin.class));
                    } else {
                        mactivity.startActivity(new Intent(mactivity, screen));
                    }
                }
            });
        }
    }

    /**
     * Each call shows the saved login state again and, when logged in, reloads the user's info.
     */
    public View initView() {
        String uid = new SaveData(mactivity).getUid();
        if (uid.equals("")) {
            tvNick.setText("登录/注册");
            tvVip.setText("");
            // Clears any avatar left over from an earlier login.
            sdvTouXiang.setImageURI((Uri) null);
        } else {
            // The saved nickname appears at once. getUserInfo overwrites it if the server answers.
            tvNick.setText(new SaveData(mactivity).getNick());
            // Fetches again on every call, so each call to initView gets fresh member data.
            getUserInfo(uid);
        }
        return mView;
    }

    private void getUserInfo(final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The uid goes in the query string of a GET request.
                    URL url = new URL("https://api.lessons.example/UserCenter/getUserInfo?uid=" + uid);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setConnectTimeout(3000);
                    // An error status or a timeout throws here. The catch only prints it, so the
                    // header keeps the saved nickname.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a", response.toString());
                    JSONObject data = new JSONObject(response.toString()).getJSONObject("data");
                    // optString gives "" for a missing key, so a partial reply does not throw.
                    final String nick = data.optString("nickname");
                    final String photo = data.optString("user_photo_url");
                    // Only "1" counts as a member. A member sees the expiry date as yyyy-MM-dd, or
                    // no date when vip_expire_time is missing, because timeStamp2Date returns "".
                    // Any other value shows non-member.
                    final String vip = data.optString("is_vip").equals("1")
                            ? "会员 有效期至：" + SaveData.timeStamp2Date(data.optString("vip_expire_time"), "yyyy-MM-dd")
                            : "非会员";
                    // The views may only be touched on the UI thread.
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvNick.setText(nick);
                            tvVip.setText(vip);
                            // An empty photo or the text "null" keeps the current image instead of
                            // loading an invalid URI.
                            if (!photo.equals("") && !photo.equals("null")) {
                                sdvTouXiang.setImageURI(Uri.parse(photo));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is null if opening it failed, so the check avoids a second
                    // exception.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
