/*
 * Lists every live room of one teacher. initData reads the teacher id from the "whatida" extra and
 * wires the back button and row clicks. getZBLByTeaid then queries roomList filtered by that
 * teacher on a worker thread and stores the Gson result in zhibojian. On code "200" with at least
 * one room, the empty image is hidden and MyLiveAdapter shows all rooms. Tapping a room opens
 * LiveDetail with the same extras SubList sends.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.BaseActivity;
import com.example.hyairclass.mainfragment.SaveData;
import com.example.hyairclass.myselfpackage.SetDetail;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TeacherAllLiveKeChen extends Activity {
    ImageView ivLiveno;
    RelativeLayout reBack;
    ListView lv;
    String itid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tead_alllive_kechen);
        // initData must run first, since it sets itid, which the fetch uses.
        initData();
        getZBLByTeaid(itid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume and pause, so changeHuyan here pairs with clearHuYan in
        // onPause while the flag stays 1.
        if (SetDetail.ishuyan == 1) {
            BaseActivity.changeHuyan(TeacherAllLiveKeChen.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SetDetail.ishuyan == 1) {
            BaseActivity.clearHuYan();
        }
    }

    private void initData() {
        Intent in = getIntent();
        itid = in.getStringExtra("whatida");
        // Empty-state image. Its starting visibility comes from the layout, and this code changes
        // it only for a non-empty "200" reply or code "40290".
        ivLiveno = (ImageView) findViewById(R.id.tea_alkc_nodata);
        reBack = (RelativeLayout) findViewById(R.id.tea_alkc_back);
        lv = (ListView) findViewById(R.id.t_al_kc_lv);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherAllLiveKeChen.this.finish();
            }
        });
        // Rows map one to one onto zhibojian.roomList, so position i is the room index.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String whatroomId = zhibojian.roomList.get(i).room_id;
                String baominNum = zhibojian.roomList.get(i).signup_nums;
                String mnLimit = zhibojian.roomList.get(i).room_mem_limit;
                Intent intent = new Intent(TeacherAllLiveKeChen.this, LiveDetail.class);
                intent.putExtra("roomid", whatroomId);
                // "zhong" "2" with the signup count and member limit, matching the extras
                // SubList's row click sends.
                intent.putExtra("zhong", "2");
                intent.putExtra("yibaomin", baominNum);
                intent.putExtra("limitNum", mnLimit);
                startActivity(intent);
            }
        });
    }

    /**
     * Written on the worker thread before the UI runnable that reads it is posted. The adapter and
     * the click listener read it afterwards.
     */
    LiveRoom zhibojian;

    private void getZBLByTeaid(String teacherId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;

                try {
                    // teacherId is appended as is, so a null id becomes the text "null" in the
                    // query.
                    URL url = new URL("https://api.classroom.example/room/roomList?filter_byTeacherId=" + teacherId);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    // The location header is fixed to "xg" rather than taken from HomePager.
                    con.setRequestProperty("PLATFORM-LOC", "xg");
                    con.setConnectTimeout(3000);
                    InputStream in = con.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a", response.toString());
                    String st = response.toString();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(st);
                    String code = jsonObject.getString("code");
                    Gson gson = new Gson();
                    // Assigned before the code check, so zhibojian holds any parsed body,
                    // including error replies.
                    zhibojian = gson.fromJson(st, LiveRoom.class);
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A "200" reply with an empty roomList sets no adapter and leaves
                                // the empty image as the layout left it.
                                if (zhibojian.roomList.size() > 0) {
                                    ivLiveno.setVisibility(View.GONE);
                                    lv.setAdapter(new MyLiveAdapter());
                                }
                            }
                        });
                    } else if (code.equals("40290")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivLiveno.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    class MyLiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Unlike SubList's adapter there is no cap: every room gets a row.
            return zhibojian.roomList.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are not exposed here; the click listener indexes zhibojian.roomList directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A fresh kechen_lv row is inflated on each call, and convertView is not reused.
            View viewb = View.inflate(TeacherAllLiveKeChen.this, R.layout.kechen_lv, null);
            TextView tvsub = (TextView) viewb.findViewById(R.id.kc_sub);
            TextView tvctx = (TextView) viewb.findViewById(R.id.kc_name);
            TextView tvtea = (TextView) viewb.findViewById(R.id.kc_teacher);
            TextView tv = (TextView) viewb.findViewById(R.id.kc_time);
            tvsub.setText(zhibojian.roomList.get(i).subject_name);
            tvctx.setText(zhibojian.roomList.get(i).room_name);
            tvtea.setText(zhibojian.roomList.get(i).grade_name);
            // The room's class_start_time is formatted through SaveData.timeStamp2Date with a
            // year-to-second pattern.
            String shijiantmp = zhibojian.roomList.get(i).class_start_time;
            String nmtime = SaveData.timeStamp2Date(shijiantmp, "yyyy-MM-dd HH:mm:ss");
            tv.setText(nmtime);
            return viewb;
        }
    }
}
