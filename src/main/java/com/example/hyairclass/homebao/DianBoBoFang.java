/*
 * Plays one on-demand video, shows the teacher who recorded it, and lists recorded lessons to open
 * next. onCreate reads the video URL and the teacher's id, name and avatar URL from the launching
 * Intent. It builds the views and sets up the player, then starts three background requests: user
 * info for the VIP check, the recording list, and whether the user already follows the teacher. A
 * fourth request, the follow itself, runs when the follow label is tapped. Each request runs on
 * its own Thread with HttpURLConnection and hands view changes back through runOnUiThread. The
 * isFocus flag is shared by the follow check, the follow request and the tap handler.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayerStandard;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.example.hyairclass.toolspackage.JZMediaIjkplayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class DianBoBoFang extends Activity implements View.OnClickListener{
    public JZVideoPlayerStandard jzVideoPlayerStandard;
    /**
     * Teacher avatar URL from the "teaurl" extra; parsed into a Uri for the SimpleDraweeView in
     * initData.
     */
    String wuri;
    ImageView ivTotea;
    ImageView toquan;
    TextView tvname;
    TextView tvGuanZhu;
    String teaName;
    RecyclerView rvlist;
    /**
     * Parsed recording list; assigned on the worker thread in getZhiBoList just before its adapter
     * is built.
     */
    DianBoInfo dianbolist;
    RelativeLayout reBack;
    String teaid;
    /**
     * Created only when the user-info response reports is_vip "0", so it stays null for other
     * users and onDestroy checks for that.
     */
    FiveMinute fm;
    SimpleDraweeView sm;

    /**
     * True once the user is known to follow this teacher, either from checkFocus or after a
     * successful focus call; while true, taps on the follow label send nothing.
     */
    boolean isFocus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianbo_bofang);
        Intent intent=getIntent();
        String wurl=intent.getStringExtra("wurl");
         // These fields must be filled before initData runs, because it reads teaName for the name
         // label and wuri for the avatar.
         wuri =intent.getStringExtra("teaurl");
         teaid=intent.getStringExtra("teaid");
         teaName=intent.getStringExtra("teaname");
        Log.i("url是多少",wurl);
        // Runs before the player setup, so the recording-list request is already on its way while
        // the player is configured.
        initData();

        //播放器组件
        jzVideoPlayerStandard=(JZVideoPlayerStandard)findViewById(R.id.new_jiaozi);
        // A static flag on the player class, so it applies to every player in the process, not
        // only this one.
        JZVideoPlayerStandard.SAVE_PROGRESS=false;
        // The player is set up in the normal, non-fullscreen window mode; the media engine is
        // swapped to JZMediaIjkplayer right after.
        jzVideoPlayerStandard.setUp(wurl,JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL);
        jzVideoPlayerStandard.setMediaInterface(new JZMediaIjkplayer());
        // The fullscreen button is captured here, before getUserInfo starts, so the non-VIP
        // callback can hide it.
        toquan=jzVideoPlayerStandard.fullscreenButton;
        getUserInfo(new SaveData(this).getUid());

        isGuanZhu(new SaveData(this).getUid(),teaid);

    }


    /**
     * Looks up the views and wires clicks to this activity's onClick for the back bar, the teacher
     * avatar and the follow label. It sets up a vertical linear list and then requests its data,
     * using the location value held in HomePager.whatmylocation.
     */
    private void initData() {

         tvGuanZhu=(TextView)findViewById(R.id.tea_r_guanzhu);
         tvGuanZhu.setOnClickListener(this);
         ivTotea=(ImageView)findViewById(R.id.dianbotea_toteadetail);
         ivTotea.setOnClickListener(this);
         tvname=(TextView)findViewById(R.id.dianbotea_name);
        tvname.setText(teaName);
         sm=(SimpleDraweeView)findViewById(R.id.dianbotea_tou);
        sm.setImageURI(Uri.parse(wuri));
        reBack=(RelativeLayout)findViewById(R.id.dianbo_back);
        reBack.setOnClickListener(this);
         rvlist=(RecyclerView)findViewById(R.id.dianbo_vdlist);
         LinearLayoutManager lym=new LinearLayoutManager(this);
        rvlist.setLayoutManager(lym);
         lym.setOrientation(RecyclerView.VERTICAL);
        rvlist.setItemAnimator(new DefaultItemAnimator());
         getZhiBoList(HomePager.whatmylocation);

    }

    @Override
    public void onBackPressed() {
        // The player consumes the back press when it has something to undo, such as leaving
        // fullscreen; only otherwise does the activity close.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fm exists only for non-VIP users whose user-info request succeeded.
        if(fm!=null){
            fm.cancel();
        }
         }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever the activity leaves the foreground, including
        // when a list item opens LiveDetail.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * Fetches the user record for uid zhi and reads data.is_vip. For a value of "0" it hides the
     * fullscreen button and starts fm on the UI thread. A missing data, schoolInfo or is_vip key
     * makes org.json throw, which lands in the catch, so nothing changes on screen.
     */
    private void getUserInfo(final String zhi) {
        new Thread(() -> {
            //创建连接
            HttpURLConnection connection = null;
            try{
                URL url = new URL("https://api.school-server.example/UserCenter/getUserInfo?uid="+zhi);
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("PLATFORM-LOC","xg");
                connection.setConnectTimeout(3000);

                // Asking for the response code is what actually sends the GET and waits for the
                // server.
                Log.i("返回的状态码是",connection.getResponseCode()+"");

                InputStream in = connection.getInputStream();
                //下面对获取到的输入流进行读取
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops the line breaks, so the body is rebuilt as one string; that is
                // harmless for JSON.
                while ((line = reader.readLine()) != null){
                    response.append(line);
                }
                Log.i("返回的数据a",response.toString());
                String jsonData = response.toString();
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                JSONObject jsonObject3=jsonObject2.getJSONObject("schoolInfo");
                String isvip=jsonObject2.getString("is_vip");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isvip.equals("0")){
                            toquan.setVisibility(View.GONE);
                    // 观看期间一直每秒检查进度：只计 5 分钟的话，计时在视频放到 05:00 之前就结束了
                    fm=new FiveMinute(DianBoBoFang.this,Integer.MAX_VALUE,1000);
                            // Started on the UI thread; the arguments are the activity,
                            // Integer.MAX_VALUE and a 1000 interval.
                            fm.start();


                        }
                    }

                });

                Log.i("zhi是多少",jsonData);

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (connection!=null){
                    connection.disconnect();
                }
            }

        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dianbo_back:
                finish();
                break;
            case R.id.dianbotea_toteadetail:
                Intent intent=new Intent(DianBoBoFang.this, TeacherRealDetail.class);
                intent.putExtra("whatid",teaid);
                // TeacherRealDetail receives the teacher id as "whatid" and a fixed "4" as "pan".
                intent.putExtra("pan","4");
                startActivity(intent);
                break;
            case R.id.tea_r_guanzhu:
                // If the check or an earlier tap already set isFocus, the tap is ignored and no
                // second focus request is sent.
                if(!isFocus){
                    guanzhu(new SaveData(DianBoBoFang.this).getUid(),teaid);
                }
                break;
        }
    }
    /**
     * Requests up to 99 recordings from page 1, sending the caller's location as the PLATFORM-LOC
     * header. The body is parsed twice: once with org.json to read code, and once with Gson into
     * DianBoInfo. The adapter is built on the worker thread but attached to the RecyclerView on
     * the UI thread only when code is "200".
     */
    private void getZhiBoList(String loc) {
        new Thread(() -> {
            //获取数据并进行解析

            //创建连接
            HttpURLConnection connection = null;
            try{
                URL url = new URL("https://api.school-server.example/vod/recordList?listRows=99&page=1");
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("PLATFORM-LOC",loc);
                connection.setConnectTimeout(3000);

                InputStream in = connection.getInputStream();
                //下面对获取到的输入流进行读取
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null){
                    response.append(line);
                }
                Log.i("返回的数据a",response.toString());
                String jsonData = response.toString();

                Log.i("zhi是多少",jsonData);

                JSONObject jsonObject=new JSONObject(jsonData);
                String code=jsonObject.getString("code");  //code

                Gson gson=new Gson();
                dianbolist=gson.fromJson(jsonData,DianBoInfo.class);
                // Building the adapter only stores the reference; views are not touched until
                // setAdapter runs on the UI thread.
                DianlvAdapter adapter=new DianlvAdapter(dianbolist);

                if(code.equals("200")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                         rvlist.setAdapter(adapter);
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (connection!=null){
                    connection.disconnect();
                }
            }

        }).start();
    }
    /**
     * POSTs a JSON body such as {"uid":"12","teacher_id":"7"} to the focus endpoint. When the
     * reply's code is "200" it sets the label to "已关注" and isFocus to true on the UI thread. Any
     * other code, or an exception, leaves both unchanged, so the user can tap again.
     */
    private void guanzhu(final String uid,String teacherId) {
        new Thread(() -> {
            //获取数据并进行解析

            //创建连接
            HttpURLConnection connection = null;
            try{
                URL url = new URL("https://api.school-server.example/UserCenter/focus");
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("PLATFORM-LOC","xg");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setConnectTimeout(3000);
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                JSONObject xinzeng=new JSONObject();
                xinzeng.put("uid",uid);
                xinzeng.put("teacher_id",teacherId);
                os.writeBytes(String.valueOf(xinzeng));
                // Reading the response code completes the POST body and waits for the reply before
                // the input stream is read.
                Log.i("返回的状态码是",""+connection.getResponseCode());

                InputStream in = connection.getInputStream();
                //下面对获取到的输入流进行读取
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null){
                    response.append(line);
                }
                Log.i("返回的数据a",response.toString());
                String jsonData = response.toString();
                JSONObject jsonObject2 = new JSONObject(jsonData);
                String code=jsonObject2.getString("code");

                if(code.equals("200")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            tvGuanZhu.setText("已关注");
                            // Set inside the UI runnable, so a quick second tap before this runs
                            // can still send another request.
                            isFocus=true;

                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (connection!=null){
                    connection.disconnect();
                }
            }

        }).start();
    }


    /**
     * Adapter over the parsed DianBoInfo. It has one row per element of records, and each row
     * opens that recording in LiveDetail.
     */
    class DianlvAdapter extends RecyclerView.Adapter<DianlvAdapter.WhatVh>{
        private DianBoInfo lvr;
        class WhatVh extends RecyclerView.ViewHolder{
            View fatherView;
            ImageView ivtu;
            TextView tvDesc;
            TextView tvName;
            TextView what_grade;
            public WhatVh(@NonNull View itemView) {
                super(itemView);
                this.fatherView=itemView;
                ivtu=(ImageView)this.fatherView.findViewById(R.id.dian_vl_img);
                tvDesc=(TextView)this.fatherView.findViewById(R.id.dian_vl_biao);
                what_grade=(TextView)this.fatherView.findViewById(R.id.dian_vl_grade);
                tvName=(TextView)this.fatherView.findViewById(R.id.dian_vl_tname);
            }
        }
        @NonNull
        @Override
        public WhatVh onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without a parent view, so the row's root layout parameters are not taken
            // from the RecyclerView.
            View view=View.inflate(DianBoBoFang.this,R.layout.dianbo_video_list,null);
            return new WhatVh(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WhatVh whatVh, final int i) {
            // subject_name chooses the thumbnail background; for example "数学" gives xinshuxue630.
            // Any name not among the nine handled falls to a flat #DDDDDD colour. A null
            // subject_name would throw at equals.
            String judWhat=lvr.records.get(i).subject_name;
            // vod_times for this row, passed on to LiveDetail as "yiguankan".
            final String yiguankan=lvr.records.get(i).vod_times;  //次数
            if(judWhat.equals("语文")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xinyuwen630);
            }else if(judWhat.equals("数学")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xinshuxue630);
            }else if(judWhat.equals("英语")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xinyinyu630);
            }else if(judWhat.equals("物理")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xinwuli630);
            }else if(judWhat.equals("地理")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xindili630);
            }else if(judWhat.equals("化学")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xinhuaxue630);
            }else if(judWhat.equals("政治")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xinzhenzhi630);
            }else if(judWhat.equals("历史")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xinlishi630);
            }else if(judWhat.equals("生物")){
                whatVh.ivtu.setBackgroundResource(R.mipmap.xinshenwu630);
            }else {
                // Every branch sets a background, so a recycled row never keeps the previous
                // subject's image.
                whatVh.ivtu.setBackgroundColor(Color.parseColor("#DDDDDD"));
            }

            whatVh.tvDesc.setText(lvr.records.get(i).class_name);
            whatVh.tvName.setText(lvr.records.get(i).truename);


            whatVh.what_grade.setText(lvr.records.get(i).grade_name);
            whatVh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LiveDetail gets the row's room_id, file_url, a fixed "zhong" of "1" and the
                    // view count.
                    Intent intent=new Intent(DianBoBoFang.this,LiveDetail.class);
                    intent.putExtra("roomid",lvr.records.get(i).room_id);
                    intent.putExtra("videourl",lvr.records.get(i).file_url);
                    intent.putExtra("zhong","1");
                    intent.putExtra("yiguankan",yiguankan);
                    startActivity(intent);
                    // This player closes once the chosen recording opens, so returning from
                    // LiveDetail does not come back here.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // records is read without a null check; the adapter is only attached after a "200"
            // reply.
            return lvr.records.size();
        }

        public DianlvAdapter(DianBoInfo lv) {
            this.lvr=lv;
        }
    }
    /**
     * Asks checkFocus whether uid already follows teacherId. For a "200" reply it stores is_focus
     * into isFocus directly from the worker thread, and only a true value changes the label to
     * "已关注". A false value, another code or an exception leaves the label as laid out.
     */
    private void isGuanZhu(final String uid, String teacherId) {
        new Thread(() -> {
            //获取数据并进行解析

            //创建连接
            HttpURLConnection connection = null;
            try{
                URL url = new URL("https://api.school-server.example/UserCenter/checkFocus");
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("PLATFORM-LOC","xg");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setConnectTimeout(3000);
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                JSONObject xinzeng=new JSONObject();
                xinzeng.put("uid",uid);
                xinzeng.put("teacher_id",teacherId);
                os.writeBytes(String.valueOf(xinzeng));
                Log.i("返回的状态码是",""+connection.getResponseCode());

                InputStream in = connection.getInputStream();
                //下面对获取到的输入流进行读取
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null){
                    response.append(line);
                }
                Log.i("返回的数据a",response.toString());
                String jsonData = response.toString();
                JSONObject jsonObject2 = new JSONObject(jsonData);
                String code=jsonObject2.getString("code");

                if(code.equals("200")){
                    // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false";
                    // any other value throws and is caught below.
                    isFocus=jsonObject2.getBoolean("is_focus");
                    if(isFocus){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvGuanZhu.setText("已关注");

                            }
                        });
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (connection!=null){
                    connection.disconnect();
                }
            }

        }).start();

}
}
