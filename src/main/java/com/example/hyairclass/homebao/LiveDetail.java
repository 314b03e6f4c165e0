/*
 * Shows the details of one classroom room and lets the user sign up for it, enter it or play it
 * back. onCreate first runs initData, which reads the intent extras, binds the views and inflates
 * the three tab pages. It then starts getZhiDetail, which fetches the room on a worker thread,
 * fills the texts and the outline list, and starts getTeacherInfo for the teacher's photo and
 * teaching years. onResume refreshes the uid and the trial flag that jingfang reads. Every network
 * method writes to shared fields off the main thread and posts view changes through runOnUiThread.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.loginandregister.APLogin;
import com.example.hyairclass.mainfragment.BaseActivity;
import com.example.hyairclass.mainfragment.SaveData;
import com.example.hyairclass.myselfpackage.SetDetail;
import com.example.hyairclass.toolspackage.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDetail extends Activity implements View.OnClickListener  {
    TextView tvBaomin ;
    RelativeLayout reBack,rebg;
    View introDi;
    View contentDi;
    View DagangDi ;
    FrameLayout fl ;
    View introView ;
    View ContentView ;
    View DaGangView ;
    RelativeLayout reintro,recontent,reDaGang ;
    ListView lv ;
    SimpleDraweeView sdv ;
    TextView tvRoomeName,tvTime,tvTeachName,tvSubject,tvPeople,tvdiTeacher,tvdiSub,tvJiaonin,tvGrade;
    LiveRoomDetail lrd ;
    /**
     * roomId comes from the "roomid" extra and cRoomId from the server's reply; tzhong picks the
     * mode, and istiyan stays null until getexpricenum finishes.
     */
    String roomId,tzhong,cRoomId,istiyan;
    String yi,limit,yiguan,teaname,myuid;
    /**
     * Flat outline shown by MyLvAdapter: each section's title followed by its desc entries, in
     * server order.
     */
    List<String> listItems = new ArrayList<>();
    Map<String, List<String>> groupedItems = new HashMap<>();
    List<String> unusedItems = new ArrayList<>();
    List<List<String>> sectionItems = new ArrayList<>();
    /**
     * Index of each section title inside listItems. initData adds 0, and getZhiDetail appends the
     * start of the next section after each one; with desc counts 2 and 3 this gives [0, 3, 7], and
     * 7 equals the list size, so it matches no row.
     */
    List<Integer> sectionStarts = new ArrayList<>();
    /**
     * Running count of rows added so far, one title row plus one row per desc entry for each
     * section.
     */
    int itemOffset = 0;
    String tid,vurl,whatiD ;
    /**
     * Public static, so it outlives this activity; every teacher fetch overwrites its fields in
     * place.
     */
    public static InfoTeacher.DetailTeacher happy  = new InfoTeacher().new DetailTeacher() ;
    public static InfoTeacherAlone lonely ;
    /**
     * The uri is shown in sdv, and laoshi is passed on as the "teaurl" extra. Both stay null until
     * getTeacherInfo has parsed the photo url, so a click before then sends a null extra.
     */
    Uri uri ;
    String laoshi ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_detail);
        // initData has to run first: it sets roomId and myuid, which the fetch puts into its URL
        // and headers, and it binds every view that the posted runnables write to.
        initData();
	    getZhiDetail();// 进去就走直播方法
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While SetDetail.ishuyan is 1, changeHuyan is applied on each resume and clearHuYan on
        // each pause, so the two always come in pairs.
        if (SetDetail.ishuyan ==1) {
            BaseActivity.changeHuyan(LiveDetail.this);
        }
        // The uid and the trial status are read again on every resume, so returning from another
        // screen (such as a login) picks up a new user or a changed trial count.
        myuid = new SaveData(this).getUid();
        getexpricenum();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SetDetail.ishuyan ==1) {
            BaseActivity.clearHuYan();
        }
    }

    /**
     * Runs on a new thread. It GETs the room by roomId, maps the reply into lrd with Gson, sets
     * the subject background, parses the outline and starts the teacher fetch. Any exception is
     * only printed, and the screen keeps its layout defaults.
     */
    private void getZhiDetail(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL("https://api.classroom.example/room/roomDetail?roomId="+roomId);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setRequestProperty("User-Id",myuid);
                    connection.setConnectTimeout(3000);
                    InputStream is = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.i("返回的直播间详情数据a", sb.toString());
                    String json = sb.toString();
                    JSONObject jsonObject = new JSONObject(json);
                    // The returned value is discarded. The call matters only because it throws
                    // when "code" is missing, which jumps to the catch before Gson runs.
                    jsonObject.getString("code");
                    Gson gson = new Gson();
                    lrd = gson.fromJson(json,LiveRoomDetail.class);
                    final String sbName = lrd.room_detail.subject ;
                    teaname = lrd.room_detail.teacher_name ;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each known subject name picks its own background. A subject outside
                            // these nine leaves the background from the layout.
                            if (sbName.equals("语文")) {
                                rebg.setBackgroundResource(R.mipmap.xinyuwen720);
                            }else if (sbName.equals("数学")){
                                rebg.setBackgroundResource(R.mipmap.shuxue720);
                            }else if (sbName.equals("英语")){
                                rebg.setBackgroundResource(R.mipmap.xinyinyu720);
                            }else if (sbName.equals("物理")){
                                rebg.setBackgroundResource(R.mipmap.wuli720);
                            }else if (sbName.equals("地理")){
                                rebg.setBackgroundResource(R.mipmap.dili720);
                            }else if (sbName.equals("化学")){
                                rebg.setBackgroundResource(R.mipmap.huaxue720);
                            }else if (sbName.equals("政治")){
                                rebg.setBackgroundResource(R.mipmap.xinzhenzhi720);
                            }else if (sbName.equals("历史")){
                                rebg.setBackgroundResource(R.mipmap.lishi720);
                            }else if (sbName.equals("生物")){
                                rebg.setBackgroundResource(R.mipmap.xinshenwu720);
                            }
                        }
                    });
                    String tai = lrd.room_detail.class_start_time ;
                    whatiD = lrd.room_detail.room_creater_id ;
                    String createRoom = lrd.room_detail.room_intro ;
                    cRoomId = lrd.room_detail.room_id;
                    tid = lrd.room_detail.room_creater_id;
                    // room_intro is itself a JSON string holding an array of objects, each with a
                    // "title" string and a "desc" string array. If it fails to parse, the catch
                    // skips the teacher fetch and every text update below.
                    final JSONArray sections = new JSONArray(createRoom);
                    for (int i = 0; i < sections.length(); i++) {
                        JSONObject section = (JSONObject) sections.get(i);
                        final String titleName = (String) section.get("title");
                        listItems.add(titleName);
                        JSONArray descs = (JSONArray) section.get("desc");
                        // For a section with 2 desc entries starting at offset 0, itemOffset
                        // becomes 0 + 2 + 1 = 3, the index where the next title lands.
                        itemOffset = itemOffset + descs.length() + 1;
                        sectionStarts.add(itemOffset);
                        for (int s = 0; s < descs.length(); s++) {
                            final String neirong = (String) descs.get(s);
                            listItems.add(neirong);
                        }
                    }
                    // Runs on its own thread, so the teacher's photo may appear before or after
                    // the texts posted below.
                    getTeacherInfo(whatiD);
                    // class_start_time is in seconds; timeStamp2Date turns it into milliseconds
                    // and formats it.
                    final String startTime = timeStamp2Date(tai, "yyyy-MM-dd HH:mm:ss");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvRoomeName.setText(lrd.room_detail.room_name );
                            tvTime.setText("授课时间："+startTime);
                            tvTeachName.setText("授课老师："+lrd.room_detail.teacher_name);
                            tvSubject.setText("授课学科："+lrd.room_detail.subject);
                            tvdiTeacher.setText("授课老师："+lrd.room_detail.teacher_name);
                            tvdiSub.setText("授课学科："+lrd.room_detail.subject);
                            tvGrade.setText("年级："+lrd.room_detail.grade);
                            // The adapter is set only after the loop has filled listItems and
                            // sectionStarts, so its first layout pass sees the complete outline.
                            lv.setAdapter(new MyLvAdapter());
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * GETs the teacher by the room creator's id and copies every field of lonely.info into the
     * static happy. It then reads the same reply again with org.json to show the teaching years
     * and the photo.
     */
    private void getTeacherInfo(String whatId){
        final String lastiD = whatId ;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL("https://api.classroom.example/teacherIdentify/"+lastiD);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setRequestProperty("User-Id",myuid);
                    connection.setConnectTimeout(3000);
                    InputStream is = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.i("返回的老师信息数据a", sb.toString());
                    String json = sb.toString();
                    Gson gson = new Gson();
                    lonely = gson.fromJson(json,InfoTeacherAlone.class);
                    happy.teach_years = lonely.info.teach_years;
                    happy.apply_status = lonely.info.apply_status;
                    happy.teach_years = lonely.info.teach_years;
                    happy.apply_time = lonely.info.apply_time;
                    happy.credential_num = lonely.info.credential_num;
                    happy.id = lonely.info.id;
                    happy.school_id = lonely.info.school_id;
                    happy.school_name= lonely.info.school_name;
                    happy.schoolName = lonely.info.schoolName;
                    happy.sex = lonely.info.sex;
                    happy.teach_grade_ids = lonely.info.teach_grade_ids ;
                    happy.teach_subject_ids = lonely.info.teach_subject_ids ;
                    happy.teacher_id = lonely.info.teacher_id ;
                    happy.teacher_intro = lonely.info.teacher_intro;
                    happy.teacher_photo_src = lonely.info.teacher_photo_src;
                    happy.teacher_photo_url = lonely.info.teacher_photo_url;
                    happy.truename = lonely.info.truename;
                    JSONObject jsonObject = null ;
                    jsonObject = new JSONObject(json);
                    JSONObject info = null;
                    info = jsonObject.getJSONObject("info");
                    // org.json's getString also turns a numeric value into text, so the years show
                    // whether the server sends a number or a string.
                    final String tea = info.getString("teach_years") ;
                    Log.i("uri是多少",info.getString("teacher_photo_url"));
                    uri = Uri.parse(info.getString("teacher_photo_url"));
                    laoshi = info.getString("teacher_photo_url");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvJiaonin.setText("教龄"+tea);
                            sdv.setImageURI(uri);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * POSTs {roomId, uid} as JSON to enterRoom. Code 200 opens StartLive, the three listed codes
     * each get their own toast, and any other code gives no feedback.
     */
    private void jingfang(String proomId,String puid){
        final String whitchRoomId = proomId ;
        final String uid = puid ;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL("https://api.classroom.example/room/enterRoom");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setRequestProperty("User-Id",myuid);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    JSONObject obj = new JSONObject();
                    obj.put("roomId",whitchRoomId);
                    obj.put("uid",uid);
                    os.writeBytes(obj + "");
                    // getResponseCode completes the request, so the body written above goes out
                    // before the status is logged and the reply is read.
                    Log.i("返回的状态码是",connection.getResponseCode()+"");
                    InputStream is = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.i("返回的数据a", sb.toString());
                    String json = sb.toString();
                    JSONObject jsonObject = null ;
                    jsonObject = new JSONObject(json);
                    final String pancode = jsonObject.getString("code");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pancode.equals("40420")){
                                MyToast.makeText(LiveDetail.this,"请在开课前30分钟进入直播间",Toast.LENGTH_LONG).show();
                            }else if (pancode.equals("40410")){
                                MyToast.makeText(LiveDetail.this,"请在开课前30分钟报名才能进入直播间",Toast.LENGTH_LONG).show();
                            }else if (pancode.equals("40430")){
                                MyToast.makeText(LiveDetail.this,"课程已结束",Toast.LENGTH_LONG).show();
                            }else if (pancode.equals("200")){
                                // "rid" takes the server's room id. "teachid" and "teaid" both
                                // carry the room creator id, because tid and whatiD are filled
                                // from the same field.
                                Intent ys = new Intent(LiveDetail.this, StartLive.class);
                                ys.putExtra("rid", cRoomId);
                                ys.putExtra("teachid",tid);
                                ys.putExtra("teaurl",laoshi); // 老师头像
                                ys.putExtra("teaid",whatiD);
                                // istiyan comes from the last getexpricenum reply; "0" sends
                                // isbytiyan "yes" and any other value sends "no".
                                if (istiyan.equals("0")) {
                                    ys.putExtra("isbytiyan","yes");
                                }else {
                                    ys.putExtra("isbytiyan","no");
                                }
                                startActivity(ys);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
// 判断体验次数
    private void getexpricenum(){
        // GETs checkExp for the current uid and stores is_experiment in istiyan. No view changes,
        // and only jingfang reads the value, when entry returns 200.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.classroom.example/room/checkExp/"+myuid);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setRequestProperty("User-Id",myuid);
                    connection.setConnectTimeout(3000);
                    InputStream is = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.i("返回的体验次数数据a", sb.toString());
                    String json = sb.toString();
                    JSONObject jsonObject = new JSONObject(json);
                    istiyan = jsonObject.getString("is_experiment");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Reads the uid and binds the views. Intro, content and outline are inflated once and
     * detached, so their children are looked up on each inflated view rather than through the
     * activity.
     */
    public void initData(){
        myuid = new SaveData(this).getUid();
        reBack = (RelativeLayout)findViewById(R.id.cd_back);
        reBack.setOnClickListener(this);
        rebg = (RelativeLayout)findViewById(R.id.cd_bg);

        rebg.setOnClickListener(this);
        // Seeds index 0 so the first row of the outline is styled as a title; getZhiDetail appends
        // the rest.
        sectionStarts.add(0);
        // Empty placeholder until the fetch thread replaces it with the parsed reply.
        lrd = new LiveRoomDetail();
        introDi = (View)findViewById(R.id.c_d_introdi);
        contentDi = (View)findViewById(R.id.c_d_content_di);
        DagangDi = (View)findViewById(R.id.c_d_dagangdi);
        fl = (FrameLayout)findViewById(R.id.cd_mother);
        introView = View.inflate(this,R.layout.c_d_introduce,null);
        ContentView = View.inflate(this,R.layout.c_d_content,null);
        DaGangView = View.inflate(this,R.layout.c_d_dagang,null);
        tvBaomin = (TextView)introView.findViewById(R.id.c_d_baomin);
        tvBaomin.setOnClickListener(this);
        lv = (ListView)ContentView.findViewById(R.id.c_d_lv);
        sdv = (SimpleDraweeView)introView.findViewById(R.id.first_frsco);
        tvRoomeName = (TextView)introView.findViewById(R.id.c_d_iname);
        tvTime = (TextView)introView.findViewById(R.id.c_d_itime);
        tvTeachName = (TextView)introView.findViewById(R.id.c_d_iteacher);
        tvSubject = (TextView)introView.findViewById(R.id.c_d_isubject);
        tvdiTeacher= (TextView)introView.findViewById(R.id.c_d_i_tea);
        tvdiSub = (TextView)introView.findViewById(R.id.c_d_i_sub);
        tvJiaonin= (TextView)introView.findViewById(R.id.c_d_i_nian);
        tvGrade = (TextView)introView.findViewById(R.id.c_d_i_grade);
        tvPeople = (TextView)introView.findViewById(R.id.c_d_renshu);
        reintro = (RelativeLayout)findViewById(R.id.dianji_intro);
        recontent = (RelativeLayout)findViewById(R.id.dianji_content);
        reDaGang = (RelativeLayout)findViewById(R.id.dianji_dagang);
        reintro.setOnClickListener(this);
        reDaGang.setOnClickListener(this);
        recontent.setOnClickListener(this);
        // The intro tab is shown first; its indicator visibility comes from the layout until a tab
        // is clicked.
        fl.addView(introView);
        Intent cc = getIntent();
        tzhong = cc.getStringExtra("zhong");
        roomId = cc.getStringExtra("roomid");
        // "2" shows the sign-up button and enrolled/limit text such as "12/30". "1" hides the
        // button, keeps the video url for playback and shows the watched count. Other values leave
        // both as the layout sets them.
        if (tzhong.equals("2")) {
            tvBaomin.setVisibility(View.VISIBLE);
            yi = cc.getStringExtra("yibaomin");
            limit = cc.getStringExtra("limitNum");
            tvPeople.setText(yi+"/"+limit);
        }else if (tzhong.equals("1")) {
            tvBaomin.setVisibility(View.INVISIBLE);
            yiguan = cc.getStringExtra("yiguankan");
            vurl = cc.getStringExtra("videourl");
            tvPeople.setText(yiguan+"人已观看");
        }
        Log.i("真的roomid是多少",roomId);
    }
//    报名的操作
    private void baomin(String proomId,String puid){
        // Signs the user up for the room by POSTing to signUp with the same body shape as
        // jingfang, using roomId from the intent. Each listed code has its own toast, and any
        // other code gets the generic server-error toast.
        final String whitchRoomId = proomId ;
        final String uid = puid ;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL("https://api.classroom.example/room/signUp");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setRequestProperty("User-Id",myuid);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    JSONObject obj = new JSONObject();
                    obj.put("roomId",whitchRoomId);
                    obj.put("uid",uid);
                    os.writeBytes(obj + "");
                    Log.i("返回的状态码是",connection.getResponseCode()+"");
                    InputStream is = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.i("返回的数据a", sb.toString());
                    String json = sb.toString();
                    JSONObject jsonObject = null ;
                    jsonObject = new JSONObject(json);
                    final String codea = jsonObject.getString("code");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (codea.equals("200")) {
                                MyToast.makeText(LiveDetail.this,"恭喜你，报名成功",Toast.LENGTH_LONG).show();
                            }else if (codea.equals("40325")){
                                MyToast.makeText(LiveDetail.this,"请先成为会员才能报名",Toast.LENGTH_LONG).show();
                            }else if (codea.equals("40330")){
                                MyToast.makeText(LiveDetail.this,"请在开课30分钟前报名",Toast.LENGTH_LONG).show();
                            }else if (codea.equals("40340")){
                                MyToast.makeText(LiveDetail.this,"超过房间人数限制",Toast.LENGTH_LONG).show();
                            }else if (codea.equals("40350")){
                                MyToast.makeText(LiveDetail.this,"你已报名",Toast.LENGTH_LONG).show();
                            }else {
                                MyToast.makeText(LiveDetail.this,"服务器故障，请稍后再试",Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Appends "000" to turn seconds into milliseconds: "1500000000" becomes 1500000000000 ms,
     * formatted in the device time zone. null, empty or the text "null" return "", and a null or
     * empty format falls back to the default pattern. Text that is not a number makes Long.valueOf
     * throw.
     */
    public static String timeStamp2Date(String seconds,String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cd_bg:
//                点击进入直播间 1是录播，2是直播
                if (tzhong.equals("2")) {
            // The test is true when myuid is null or empty. It reads the field refreshed on
            // resume, while the recorded branch reads SaveData directly.
            if (!(myuid != null) || myuid.equals("")) {
                Toast.makeText(LiveDetail.this, "请先登录", Toast.LENGTH_LONG).show();
            } else {
                // Passes cRoomId from the server's reply, which is still null if the detail fetch
                // hasn't finished.
                jingfang(cRoomId,myuid);
            }
                }else if (tzhong.equals("1")) {
                    SaveData saveData = new SaveData(LiveDetail.this);
                    String uid = saveData.getUid();
                    if (!(uid != null) || uid.equals("")) {
                        Toast.makeText(LiveDetail.this, "请先登录才能观看", Toast.LENGTH_LONG).show();
                    } else {
                        // vurl and teaname come from the intent and the detail reply; laoshi and
                        // whatiD follow from the fetch threads, and any still missing are sent as
                        // null.
                        Intent intent = new Intent(LiveDetail.this, DianBoBoFang.class);
                        intent.putExtra("wurl",vurl);
                        intent.putExtra("teaurl",laoshi);
                        intent.putExtra("teaname",teaname);
                        intent.putExtra("teaid",whatiD); // 录播的老师id
                        startActivity(intent);
                    }
                }
                break;
            case R.id.cd_back:
                LiveDetail.this.finish();
                break;
            case R.id.dianji_intro:
                // Each tab swaps the single child of fl and shows only its own indicator; the
                // three pages are reused, so their contents stay as last filled.
                fl.removeAllViews();
                fl.addView(introView);
                introDi.setVisibility(View.VISIBLE);
                contentDi.setVisibility(View.GONE);
                DagangDi.setVisibility(View.GONE);
                break;
            case R.id.dianji_content:
                fl.removeAllViews();
                fl.addView(ContentView);
                introDi.setVisibility(View.GONE);
                contentDi.setVisibility(View.VISIBLE);
                DagangDi.setVisibility(View.GONE);
                break;
            case R.id.dianji_dagang:
                fl.removeAllViews();
                fl.addView(DaGangView);
                introDi.setVisibility(View.GONE);
                contentDi.setVisibility(View.GONE);
                DagangDi.setVisibility(View.VISIBLE);
                break;
            case R.id.c_d_baomin:
                // Read fresh here rather than from myuid. Without a uid the login screen opens,
                // and on return onResume reloads myuid.
                String iud = new SaveData(LiveDetail.this).getUid();
                if (!(iud != null) || iud.equals("")) {
                    Toast.makeText(LiveDetail.this,"请先登录",Toast.LENGTH_LONG).show();
                    Intent wanq = new Intent(LiveDetail.this, APLogin.class);
                    startActivity(wanq);
                }else {
                    baomin(roomId,iud);
                }
                break;
        }
    }
    /**
     * Builds a new TextView for every row without reusing the recycled view. A row whose position
     * is in sectionStarts is a title: 20sp, one line, short indent. Every other row is 15sp, up to
     * two lines, with a wider indent.
     */
    class MyLvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listItems.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView = new TextView(LiveDetail.this);
            textView.setHeight(120);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Linear scan of the title positions for every row; the trailing entry equal to the
            // list size never matches a real position.
            for (int q = 0;q < sectionStarts.size();q ++) {
                int now = sectionStarts.get(q);
                if (i == now) {
                    textView.setTextSize(20);
                    textView.setText("   "+listItems.get(i));
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    return textView;
                }

            }
            textView.setTextSize(15);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText("          "+listItems.get(i));
            return textView;
        }
    }
}
