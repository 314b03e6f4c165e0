/*
 * Shows the live rooms for one subject, passed in through the "what" (id) and "it" (name) intent
 * extras. onCreate binds the views in initData, titles the page, then getZhiBoListBysub fetches
 * the room list on a worker thread. The reply is parsed with Gson into the zhibojian field and
 * handed to NormalAdapter on the UI thread. The response "code" decides between showing the list
 * and showing the empty-state image and text. Tapping a row opens LiveDetail with that room's id,
 * signup count and member limit.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
主页每科目的更多列表页面
 */
public class SubList extends Activity {
    /**
     * Vertical list of rooms. It is hidden while the empty-state views show, and shown while they
     * are hidden.
     */
    private RecyclerView recyclerView;
    /**
     * ivno and tvno are the empty-state image and text. Both are toggled together by the fetch
     * result.
     */
    ImageView ivno;
    TextView tvno;
    RelativeLayout reBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_list);
        // initData must run first. It assigns tv, which the next lines fill with the subject name,
        // and the views the fetch later toggles.
        initData();
        Intent in = getIntent();
        String subjectId = in.getStringExtra("what");
        String subjectName = in.getStringExtra("it");
        tv.setText(subjectName);
        // The location held by HomePager goes out as the PLATFORM-LOC request header. This call
        // returns at once and the list fills in later.
        getZhiBoListBysub(subjectId, HomePager.whatmylocation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read again on each resume and pause. While it stays 1, changeHuyan here is
        // matched by clearHuYan in onPause.
        if (SetDetail.ishuyan == 1) {
            BaseActivity.changeHuyan(SubList.this);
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
        ivno=(ImageView)findViewById(R.id.sb_iv_no);
        tvno=(TextView)findViewById(R.id.sb_tv_no);
        reBack = (RelativeLayout) findViewById(R.id.subl_back);
        // Closing the activity returns to whatever screen started it.
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubList.this.finish();
            }
        });
        tv = (TextView) findViewById(R.id.sub_top);
        recyclerView = (RecyclerView) findViewById(R.id.sublist_recyclerview);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(ms);
        ms.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is attached before any adapter exists; the adapter is set only after
        // the fetch succeeds.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
/**
 * Title bar text, filled with the subject name in onCreate.
 */
TextView tv;
    /**
     * Written on the worker thread before the UI runnable that reads it is posted.
     */
    private LiveRoom zhibojian;//直播间信息的数据

    /**
     * leixing is appended to the query as is under filter_bySubject, so a null id becomes the text
     * "null"; loca is sent in the PLATFORM-LOC header.
     */
    private void getZhiBoListBysub(String leixing, String loca) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;

                try {
                    URL url = new URL("https://api.classroom.example/room/roomList?filter_bySubject=" + leixing);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("PLATFORM-LOC", loca);
                    // 3000 ms bounds only the connect step; reading the body uses the connection's
                    // default read timeout.
                    con.setConnectTimeout(3000);
                    InputStream in = con.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the body is joined into one string; the JSON
                    // parse below is not affected.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a", response.toString());
                    String st = response.toString();
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(st);
                    // getString throws if "code" is missing, which lands in the catch with no UI
                    // change; a numeric 200 is also read as "200".
                    String code = jsonObject.getString("code");
                    Gson gson = new Gson();
                    // Parsed before the code check, so zhibojian is replaced even when the code
                    // reports an error.
                    zhibojian = gson.fromJson(st, LiveRoom.class);
                    // Any code other than "200" shows the empty state. A network or parse
                    // exception changes nothing on screen and only prints the trace.
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.VISIBLE);
                                tvno.setVisibility(View.INVISIBLE);
                                ivno.setVisibility(View.INVISIBLE);
                                // Each successful fetch builds a new adapter. The adapter keeps
                                // the LiveRoom it was given, so a later reassignment of the field
                                // does not reach it.
                                recyclerView.setAdapter(new NormalAdapter(zhibojian));
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.INVISIBLE);
                                tvno.setVisibility(View.VISIBLE);
                                ivno.setVisibility(View.VISIBLE);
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
     * Binds at most four rooms from one LiveRoom into home_list_ziview rows.
     */
    class NormalAdapter extends RecyclerView.Adapter<NormalAdapter.VH> {
        private LiveRoom lvr;

        public NormalAdapter(LiveRoom zhibojian) {
            this.lvr = zhibojian;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // room_intro is itself a JSON string: an array of objects, each with a "title" and a
            // "desc" array of strings.
            String roomIntro = lvr.roomList.get(position).room_intro;
            JSONArray jsonarray;
            String intro = "";
            try {
                jsonarray = new JSONArray(roomIntro);
                String sectionText;
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject section = (JSONObject) jsonarray.get(i);
                    String title = section.getString("title");
                    JSONArray descs = section.getJSONArray("desc");
                    String descText = "";
                    for (int j = 0; j < descs.length(); j++) {
                        // Each desc entry is prepended, so desc ["a","b"] under title "T" yields
                        // "Tba". Sections are then appended to intro in their order.
                        descText = descs.getString(j) + descText;
                    }
                    sectionText = title + descText;
                    intro = intro + sectionText;

                }
            } catch (JSONException e) {
                // A malformed entry stops the loop. Sections joined before the failure stay in
                // intro.
                e.printStackTrace();
            }
            String baominNum = lvr.roomList.get(position).signup_nums;
            String mnLimit = lvr.roomList.get(position).room_mem_limit;

            String liveStartTime = lvr.roomList.get(position).class_start_time;
            // These locals are final so the click listener below captures this row's values at
            // bind time.
            final String whatroomId = lvr.roomList.get(position).room_id;
            String nmtime = SaveData.timeStamp2Date(liveStartTime, "yyyy-MM-dd HH:mm:ss");

            String lvsuject = lvr.roomList.get(position).subject_name;
            // Only these exact subject names set an image. Any other name clears the image that
            // a recycled holder had.
            if (lvsuject.equals("语文")) {
                holder.ivtu.setImageResource(R.mipmap.xinyuwen630);
            } else if (lvsuject.equals("数学")) {
                holder.ivtu.setImageResource(R.mipmap.xinshuxue630);
            } else if (lvsuject.equals("英语")) {
                holder.ivtu.setImageResource(R.mipmap.xinyinyu630);
            } else if (lvsuject.equals("物理")) {
                holder.ivtu.setImageResource(R.mipmap.xinwuli630);
            } else if (lvsuject.equals("地理")) {
                holder.ivtu.setImageResource(R.mipmap.xindili630);
            } else if (lvsuject.equals("化学")) {
                holder.ivtu.setImageResource(R.mipmap.xinhuaxue630);
            } else if (lvsuject.equals("政治")) {
                holder.ivtu.setImageResource(R.mipmap.xinzhenzhi630);
            } else if (lvsuject.equals("历史")) {
                holder.ivtu.setImageResource(R.mipmap.xinlishi630);
            } else if (lvsuject.equals("生物")) {
                holder.ivtu.setImageResource(R.mipmap.xinshenwu630);
            } else {
                holder.ivtu.setImageDrawable(null);
            }
            // The listener is set on every bind, replacing the previous one, so a recycled row
            // opens the room it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SubList.this, LiveDetail.class);
                    intent.putExtra("roomid", whatroomId);
                    // "zhong" is "2" on this path, where TeacherAllDianKeChen sends "1" with a
                    // video url.
                    intent.putExtra("zhong", "2");
                    intent.putExtra("yibaomin", baominNum);
                    intent.putExtra("limitNum", mnLimit);
                    startActivity(intent);
                }
            });
            holder.what_grade.setText(lvr.roomList.get(position).grade_name);
            holder.tvDesc.setText(lvr.roomList.get(position).room_name);
            holder.tvName.setText(lvr.roomList.get(position).teacher);
            holder.tvTime.setText(nmtime);
        }

        @Override
        public int getItemCount() {
            // Caps the list at four rows: 2 rooms give 2 rows, 7 rooms give 4.
            if (lvr.roomList.size() < 4) {
                return lvr.roomList.size();
            } else {
                return 4;
            }

        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int pt) {
            // attachToRoot is false because the RecyclerView attaches the row itself. Passing
            // parent still applies its layout params.
            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_ziview, parent, false);
            return new NormalAdapter.VH(vi);
        }

        /**
         * Holds the row's views, looked up once when the row is created and reused on every bind.
         */
        public class VH extends RecyclerView.ViewHolder {
            TextView tvTime;
            TextView tvName;
            TextView tvDesc;
            public TextView what_grade = null;
            ImageView ivtu;

            public VH(View itemView) {
                super(itemView);
                what_grade = (TextView) itemView.findViewById(R.id.hlz_biao1);
                tvDesc = (TextView) itemView.findViewById(R.id.hlz_desc);
                tvName = (TextView) itemView.findViewById(R.id.hlz_name);
                tvTime = (TextView) itemView.findViewById(R.id.hlz_time);
                ivtu = (ImageView) itemView.findViewById(R.id.hlz_tu);
            }
        }
    }
}
