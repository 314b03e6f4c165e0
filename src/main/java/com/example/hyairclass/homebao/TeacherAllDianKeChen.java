/*
 * Lists one teacher's records from the vod/recordList endpoint. initData reads the teacher id from
 * the "whatida" extra and wires the back button and row clicks. getDianBo then fetches on a worker
 * thread and stores the Gson result in dianbodata. On code "200" it installs MyDianAdapter on the
 * UI thread. Tapping a row opens LiveDetail with that record's room id, file url and view count,
 * marked with "zhong" "1".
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

public class TeacherAllDianKeChen extends Activity {
    ImageView ivDianeno;
    RelativeLayout reBack;
    ListView lv;
    String itid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tea_alldian_kechen);
        // initData must come first: it reads itid from the intent, and getDianBo needs that value.
        initData();
        getDianBo(itid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume and pause, so changeHuyan here pairs with clearHuYan in
        // onPause while the flag stays 1.
        if (SetDetail.ishuyan == 1) {
            BaseActivity.changeHuyan(TeacherAllDianKeChen.this);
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
        // Empty-state image. It is shown only for code "40520" and hidden once the list loads.
        ivDianeno = (ImageView) findViewById(R.id.tea_alkc_nodatadian);
        reBack = (RelativeLayout) findViewById(R.id.tea_aldiankc_back);
        lv = (ListView) findViewById(R.id.t_al_kc_dian);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherAllDianKeChen.this.finish();
            }
        });
        // Clicks can only arrive after an adapter is set, which happens after dianbodata is
        // assigned.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(TeacherAllDianKeChen.this, LiveDetail.class);
                // Row position i indexes records directly, since the adapter lists every record in
                // order.
                in.putExtra("roomid", dianbodata.records.get(i).room_id);
                in.putExtra("videourl", dianbodata.records.get(i).file_url);
                // "zhong" is "1" here, where the live-room screens send "2" with signup and limit
                // extras.
                in.putExtra("zhong", "1");
                in.putExtra("yiguankan", dianbodata.records.get(i).vod_times);
                startActivity(in);
            }
        });
    }


    private void getDianBo(String teacherId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    // teacherId is appended as is, so a null id becomes the text "null" in the
                    // query.
                    URL url = new URL("https://api.classroom.example/vod/recordList?teacher_id=" + teacherId);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    // The location header is fixed to "xg" here, where SubList sends the value
                    // held by HomePager.
                    con.setRequestProperty("PLATFORM-LOC", "xg");
                    con.setConnectTimeout(3000);
                    InputStream in = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的点播", response.toString());
                    String st = response.toString();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(st);
                    // getString throws if "code" is absent; the catch then leaves the screen
                    // unchanged.
                    String code = jsonObject.getString("code");
                    Gson gson = new Gson();
                    // Assigned before the code check, so dianbodata holds any parsed body,
                    // including error replies.
                    dianbodata = gson.fromJson(st, DianBoInfo.class);
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivDianeno.setVisibility(View.GONE);
                                lv.setAdapter(new MyDianAdapter());
                            }
                        });
                    } else if (code.equals("40520")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivDianeno.setVisibility(View.VISIBLE);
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

    /**
     * Written by the worker thread, then read on the UI thread by the adapter and the click
     * listener.
     */
    DianBoInfo dianbodata;

    class MyDianAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Every record is listed.
            return dianbodata.records.size();

        }

        @Override
        public Object getItem(int i) {
            // Items are not exposed here; the click listener reads dianbodata.records by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A fresh kechen_lv row is inflated on each call, and convertView is not reused.
            View viewb = View.inflate(TeacherAllDianKeChen.this, R.layout.kechen_lv, null);
            TextView tvsub = (TextView) viewb.findViewById(R.id.kc_sub);
            TextView tvctx = (TextView) viewb.findViewById(R.id.kc_name);
            TextView tvtea = (TextView) viewb.findViewById(R.id.kc_teacher);
            TextView tv = (TextView) viewb.findViewById(R.id.kc_time);
            tvsub.setText(dianbodata.records.get(i).subject_name);
            tvctx.setText(dianbodata.records.get(i).class_name);
            tvtea.setText(dianbodata.records.get(i).grade_name);
            String shijiantmp = dianbodata.records.get(i).upload_time;
            // upload_time is formatted through SaveData.timeStamp2Date with a year-to-second
            // pattern.
            String nmtime = SaveData.timeStamp2Date(shijiantmp, "yyyy-MM-dd HH:mm:ss");
            tv.setText(nmtime);
            return viewb;
        }
    }
}
