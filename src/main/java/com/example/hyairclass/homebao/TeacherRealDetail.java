/*
 * Shows one teacher's profile page and lets the signed-in user follow that teacher. initData reads
 * the teacher id and a source selector from the launching Intent and takes the matching teacher
 * record from a static list held by another screen. It then fills in the header, the grade and
 * subject labels and an introduction that can be collapsed. onCreate then starts worker threads
 * that fetch the teacher's live rooms and recorded videos and, when a user id is stored, whether
 * the user already follows the teacher. Those threads write zhibojian, dianbodata and isFocus and
 * pass UI changes back through runOnUiThread, where the adapters and click handlers read the same
 * fields.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import com.example.hyairclass.myselfpackage.FocusList;
import com.example.hyairclass.myselfpackage.SetDetail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the five views registered in initData, dispatched by view id in
 * onClick.
 */
public class TeacherRealDetail extends Activity implements View.OnClickListener{
    TextView tvGuanZhu,tvName,tvTeachage,tvproduce,tvGrade,tvSubject,tvQuanwen;
    SimpleDraweeView sdvtou,sdvzhengshu;
    RelativeLayout reBack,reBgm,reToMoreLive,reToDian;
    /**
     * myid is the user id from SaveData, aid the teacher id from the "whatid" extra, and duan the
     * "pan" extra that chooses where zi came from; aid is sent as the teacher id in every request.
     */
    String myid,aid,duan;
    ImageView ivLiveno,ivDianno,ivNo;
    ListView lvLive,lvDianBo;
    Uri uritou,uriTeach;
    /**
     * Replaced whole by getDianBo's worker thread from the Gson-parsed response; the
     * recorded-video adapter and item clicks only read it after that thread has set the adapter.
     */
    DianBoInfo dianbodata;
    /**
     * The teacher record shown on this page, taken from another screen's static data rather than
     * fetched here.
     */
    InfoTeacher.DetailTeacher zi;
    /**
     * Set by getZBLByTeaid's worker thread before the response code is checked, then read by
     * MyLiveAdapter and the live-list item clicks on the UI thread.
     */
    LiveRoom zhibojian;
    /**
     * Label lists built once in initData in the order the ids appear, then joined with 、 for the
     * grade and subject text.
     */
    List<String> cunGrade = new ArrayList<String>();
    List<String> cunSubject = new ArrayList<String>();
    /**
     * Becomes true once checkFocus reports is_focus or a follow request returns 200; onClick sends
     * a follow request only while it is false.
     */
    Boolean isFocus=false;
    /**
     * lineCount is the intro's full line count, measured after layout and reused when expanding;
     * quanzong is 0 while the intro is collapsed to 4 lines and 1 while it is expanded.
     */
    int lineCount=0;
    int quanzong=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_real_detail);
        // On Lollipop and later, content is drawn under a transparent status bar; the second
        // setSystemUiVisibility replaces the first, so the flags that remain are full-screen
        // layout plus a light status bar with dark icons.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // initData must run first because it reads aid from the Intent, and all three requests
        // below send it.
        initData();
        SaveData sd = new SaveData(TeacherRealDetail.this);
        myid = sd.getUid();
        // The follow check runs only when a non-empty user id is stored; otherwise the label keeps
        // its layout text and isFocus stays false.
        if(myid!=null && !myid.equals("")) {
            isGuanZhu(myid, aid);
        }
        // Both fetches run on their own threads, so their results can arrive in either order.
        getZBLByTeaid(aid);
        getDianBo(aid);
    }
    /**护眼模式下的生命周期处理*/
    @Override
    protected void onResume() {
        super.onResume();
        if(SetDetail.ishuyan==1){
            BaseActivity.changeHuyan(this);
        }
    }

    /**
     * Calls BaseActivity.clearHuYan under the same SetDetail.ishuyan == 1 check that onResume uses
     * before changeHuyan.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(SetDetail.ishuyan==1){
            BaseActivity.clearHuYan();
        }
    }
    /**初始化控件和列表，拿到老师ID和是哪个集合进来的，赋值*/
    private void initData() {
        tvQuanwen = findViewById(R.id.tea_r_all);
        tvQuanwen.setOnClickListener(this);
        reToDian = findViewById(R.id.tea_rtodian);
        reToDian.setOnClickListener(this);
        lvDianBo = findViewById(R.id.tea_r_dianbo);
        // A tapped recorded video opens LiveDetail with zhong "1", passing the record's room id,
        // file URL and vod_times. position indexes dianbodata.records directly, which lines up
        // because MyDianAdapter shows records starting from index 0.
        lvDianBo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(TeacherRealDetail.this,LiveDetail.class);
                it.putExtra("roomid",dianbodata.records.get(position).room_id);
                it.putExtra("videourl",dianbodata.records.get(position).file_url);
                it.putExtra("zhong","1");
                it.putExtra("yiguankan",dianbodata.records.get(position).vod_times);
                startActivity(it);
            }
        });
        reToMoreLive = findViewById(R.id.tea_toalllive);
        reToMoreLive.setOnClickListener(this);
        ivLiveno = findViewById(R.id.tea_r_livenodata);
        ivDianno = findViewById(R.id.tea_r_dianbonodata);
        // Extras read here: weizhi is the index into the source list (0 if absent), whatid is the
        // teacher id, pan is the source selector, and what hides the follow label when it is 1.
        Intent it = getIntent();
        int weizhi = it.getIntExtra("weizhi",0);
        aid = it.getStringExtra("whatid");
        duan = it.getStringExtra("pan");
        int what = it.getIntExtra("what",0);
        // pan picks the holder of the record: "2" is TeacherDetailList.it, "1" is HomePager.it and
        // "3" is FocusList.itagain, each at index weizhi, while "4" is the single LiveDetail.happy
        // record. pan must be present and be one of these four, since zi is read just below.
        if(duan.equals("2")){
            zi = TeacherDetailList.it.data.get(weizhi);
        }else if(duan.equals("1")){
            zi = HomePager.it.data.get(weizhi);
        }else if(duan.equals("3")){
            zi = FocusList.itagain.data.get(weizhi);
        }else if(duan.equals("4")){
            zi = LiveDetail.happy;
        }
        tvproduce = findViewById(R.id.tea_r_produce);
        tvproduce.setText(zi.teacher_intro);
        // getLineCount only means something after the TextView is laid out, so the count is taken
        // in a posted runnable that already runs on the UI thread, and runOnUiThread runs each
        // block at once. For example, an intro that wraps to 6 lines sets lineCount to 6, caps the
        // view at 4 lines and shows 全文; an intro of 4 lines or fewer hides it.
        tvproduce.post(new Runnable() {
            @Override
            public void run() {
                lineCount = tvproduce.getLineCount();
                Log.i("n是多少撒撒旦", "sdssaad"+lineCount);
                if(lineCount>4){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvproduce.setMaxLines(4);
                            tvQuanwen.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvQuanwen.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
        // A null photo URL falls back to a fixed address, so setImageURI below always gets a
        // parsed Uri.
        String temp1 = zi.teacher_photo_url;
        if(temp1!=null){
            uritou = Uri.parse(temp1);
        }else{
            uritou = Uri.parse("http://fallback.example");
        }//获取老师头像
        // Each id of teach_grade_ids is read whole, between its separators. 1 to 8 map to a grade,
        // and 9 to 12 map through the string checks below. For example, "1,3,10" gives
        // 一年级、三年级、高一.
        String[] gradeIds = zi.teach_grade_ids.split("\\D+");
        StringBuilder sbGrade = new StringBuilder();
        for(int m=0;m<gradeIds.length;m++){
            if(gradeIds[m].equals("1")){
                cunGrade.add("一年级");
            }
            if(gradeIds[m].equals("2")){
                cunGrade.add("二年级");
            }
            if(gradeIds[m].equals("3")){
                cunGrade.add("三年级");
            }
            if(gradeIds[m].equals("4")){
                cunGrade.add("四年级");
            }
            if(gradeIds[m].equals("5")){
                cunGrade.add("五年级");
            }
            if(gradeIds[m].equals("6")){
                cunGrade.add("六年级");
            }
            if(gradeIds[m].equals("7")){
                cunGrade.add("七年级");
            }
            if(gradeIds[m].equals("8")){
                cunGrade.add("八年级");
            }
            if(gradeIds[m].length()>0){
                if(gradeIds[m].equals("9")){
                    cunGrade.add("九年级");
                }
                if(gradeIds[m].equals("10")){
                    cunGrade.add("高一");
                }
                if(gradeIds[m].equals("11")){
                    cunGrade.add("高二");
                }
                if(gradeIds[m].equals("12")){
                    cunGrade.add("高三");
                }
            }
        }
        // Puts 、 after every label except the last; with no matching ids the list is empty and the
        // label reads just 年级：.
        for(int k1=0;k1<cunGrade.size();k1++){
            if(k1<cunGrade.size()-1){
                sbGrade.append(cunGrade.get(k1)+"、");
            }else{
                sbGrade.append(cunGrade.get(k1));
            }
        }//获取老师年级
        // Subjects are matched one character at a time, so only the digits 1 to 9 map, each to one
        // subject, and separators or any other characters are skipped. For example, "2,3,8" gives
        // 数学、英语、物理.
        char[] subjectIds = zi.teach_subject_ids.toCharArray();
        StringBuilder sbSubject = new StringBuilder();
        for(int m=0;m<subjectIds.length;m++){
            if(subjectIds[m]=='1'){
                cunSubject.add("语文");
            }
            if(subjectIds[m]=='2'){
                cunSubject.add("数学");
            }
            if(subjectIds[m]=='3'){
                cunSubject.add("英语");
            }
            if(subjectIds[m]=='4'){
                cunSubject.add("历史");
            }
            if(subjectIds[m]=='5'){
                cunSubject.add("地理");
            }
            if(subjectIds[m]=='6'){
                cunSubject.add("生物");
            }
            if(subjectIds[m]=='7'){
                cunSubject.add("化学");
            }
            if(subjectIds[m]=='8'){
                cunSubject.add("物理");
            }
            if(subjectIds[m]=='9'){
                cunSubject.add("政治");
            }
        }
        // Same join as for the grades: 、 between labels and none after the last.
        for(int k2=0;k2<cunSubject.size();k2++){
            if(k2<cunSubject.size()-1){
                sbSubject.append(cunSubject.get(k2)+"、");
            }else{
                sbSubject.append(cunSubject.get(k2));
            }
        }//学科
        lvLive = findViewById(R.id.tea_r_live);
        // A live-room tap opens LiveDetail with zhong "2" plus the room id, signup_nums and
        // room_mem_limit of zhibojian.roomList at the tapped position; when pan is "4" the tap
        // does nothing.
        lvLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!duan.equals("4")){
                    String rid = zhibojian.roomList.get(position).room_id;
                    String ybm = zhibojian.roomList.get(position).signup_nums;
                    String limit = zhibojian.roomList.get(position).room_mem_limit;
                    Intent it = new Intent(TeacherRealDetail.this,LiveDetail.class);
                    it.putExtra("roomid",rid);
                    it.putExtra("zhong","2");
                    it.putExtra("yibaomin",ybm);
                    it.putExtra("limitNum",limit);
                    startActivity(it);
                }
            }
        });
        reBack = findViewById(R.id.tea_r_back);
        reBack.setOnClickListener(this);
        sdvtou = findViewById(R.id.tea_r_tou);
        tvName = findViewById(R.id.tea_r_name);
        tvGuanZhu = findViewById(R.id.tea_r_guanzhu);
        tvGuanZhu.setOnClickListener(this);
        // what == 1 hides the follow label; any other value, including the default 0, shows it.
        if(what==1){
            tvGuanZhu.setVisibility(View.GONE);
        }else{
            tvGuanZhu.setVisibility(View.VISIBLE);
        }
        tvTeachage = findViewById(R.id.tea_r_jiaolin);
        tvGrade = findViewById(R.id.tea_r_grade);
        tvSubject = findViewById(R.id.tea_r_subject);
        // Header values come straight from zi, and teach_years is appended after 教龄： unchanged.
        sdvtou.setImageURI(uritou);
        tvName.setText(zi.truename);
        tvTeachage.setText("教龄："+zi.teach_years);
        tvGrade.setText("年级："+sbGrade.toString());
        tvSubject.setText("学科："+sbSubject.toString());
    }
    /**
     * 按钮监听
     * */
    @Override
    public void onClick(View v) {
        // Dispatches by view id among the five views registered in initData.
        switch (v.getId()){
            case R.id.tea_r_back:
                finish();
                break;
            // Opens the full recorded-video list, passing the teacher id as "whatida".
            case R.id.tea_rtodian:
                Intent it3 = new Intent(TeacherRealDetail.this,TeacherAllDianKeChen.class);
                it3.putExtra("whatida",aid);
                startActivity(it3);
                break;
            // As with the live-list item taps, opening the full live list is blocked when pan is
            // "4".
            case R.id.tea_toalllive:
                if(!duan.equals("4")){
                    Intent it = new Intent(TeacherRealDetail.this,TeacherAllLiveKeChen.class);
                    it.putExtra("whatida",aid);
                    startActivity(it);
                }
                break;
            // A follow request goes out only while isFocus is false, sending myid from onCreate
            // and the teacher id aid.
            case R.id.tea_r_guanzhu:
                if(!isFocus)
                guanzhu(myid,aid);
                break;
            // Toggles the intro: from collapsed (quanzong 0) it shows all lineCount lines and
            // relabels to 收起; from expanded it returns to 4 lines and 全文.
            case R.id.tea_r_all:
                if(quanzong==0){
                    tvproduce.setMaxLines(lineCount);
                    tvQuanwen.setText("收起");
                    quanzong=1;
                }else{
                    tvproduce.setMaxLines(4);
                    tvQuanwen.setText("全文");
                    quanzong=0;
                }
                break;
        }
    }
    /**
     * Fetches the teacher's live rooms with a GET on a new thread, so onCreate returns before any
     * response arrives.
     */
    private void getZBLByTeaid(final String teaid){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL("https://api.school-app.example/room/roomList?filter_byTeacherId="+teaid);
                    connection = (HttpURLConnection) url.openConnection();//拿到网络请求对象
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC","xg");//设置字段
                    // Only the connect phase is limited, to 3 seconds; a timeout or any other
                    // failure lands in the catch below.
                    connection.setConnectTimeout(3000);
                    inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuilder res = new StringBuilder();
                    // Lines are joined without their line breaks, which is enough for parsing the
                    // JSON body.
                    while((line=reader.readLine())!=null){
                        res.append(line);
                    }
                    Log.i("返回的数据a", res.toString());
                    String rest = res.toString();
                    // The body must be JSON with a "code" field, or getString throws and nothing
                    // on screen changes.
                    JSONObject jobject = new JSONObject(rest);
                    String code = jobject.getString("code");//获取请求的状态码
                    Gson gson = new Gson();
                    // zhibojian is replaced before the code is checked, so it holds whatever the
                    // body parsed to even when the code is not 200.
                    zhibojian = gson.fromJson(rest,LiveRoom.class);
                    // On 200 the list is filled only when roomList has rooms, and an empty list
                    // leaves the layout unchanged. On 40290 the ivLiveno image is shown, and other
                    // codes change nothing.
                    if(code.equals("200")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(zhibojian.roomList.size()>0){
                                    ivLiveno.setVisibility(View.GONE);
                                    lvLive.setAdapter(new MyLiveAdapter());
                                }
                            }
                        });
                    }else if(code.equals("40290")){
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
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }
    /**
     * Same request pattern as getZBLByTeaid, here for the teacher's recorded videos.
     */
    private void getDianBo(final String tid){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL("https://api.school-app.example/vod/recordList?teacher_id="+tid);
                    connection = (HttpURLConnection) url.openConnection();//拿到网络请求对象
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC","xg");//设置字段
                    connection.setConnectTimeout(3000);
                    inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuilder res = new StringBuilder();
                    while((line=reader.readLine())!=null){
                        res.append(line);
                    }
                    Log.i("返回的点播", res.toString());
                    String rest = res.toString();
                    JSONObject jobject = new JSONObject(rest);
                    String code = jobject.getString("code");//获取请求的状态码
                    Gson gson = new Gson();
                    // dianbodata is replaced before the code check, as zhibojian is in the live
                    // fetch.
                    dianbodata = gson.fromJson(rest,DianBoInfo.class);
                    // Unlike the live list, code 200 sets the adapter even when records is empty,
                    // which gives an empty list with the image hidden; 40520 shows ivDianno.
                    if(code.equals("200")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivDianno.setVisibility(View.GONE);
                                lvDianBo.setAdapter(new MyDianAdapter());
                            }
                        });
                    }else if(code.equals("40520")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivDianno.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }
    /**
     * Shows at most two live rooms from zhibojian.roomList; the full list is reached through
     * tea_toalllive.
     */
    class MyLiveAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A size of 0, 1 or 2 gives that many rows, and 3 or more gives 2; for example, 5
            // rooms show the first 2.
            int size = zhibojian.roomList.size();
            if(size<3){
                return zhibojian.roomList.size();
            }
            return 2;
        }

        /**
         * getItem and getItemId return fixed values; the click listeners index zhibojian.roomList
         * by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from kechen_lv without reusing convertView, and the
            // kc_teacher field shows the grade name.
            View vb = View.inflate(TeacherRealDetail.this,R.layout.kechen_lv,null);
            TextView ts = vb.findViewById(R.id.kc_sub);
            TextView tn = vb.findViewById(R.id.kc_name);
            TextView tt = vb.findViewById(R.id.kc_teacher);
            TextView tz = vb.findViewById(R.id.kc_time);
            ts.setText(zhibojian.roomList.get(position).subject_name);
            tn.setText(zhibojian.roomList.get(position).room_name);
            tt.setText(zhibojian.roomList.get(position).grade_name);
            String temp = zhibojian.roomList.get(position).class_start_time;
            // class_start_time is a timestamp string that SaveData.timeStamp2Date turns into
            // yyyy-MM-dd HH:mm:ss.
            String timed = SaveData.timeStamp2Date(temp,"yyyy-MM-dd HH:mm:ss");
            tz.setText(timed);
            return vb;
        }
    }
    /**
     * Same two-row preview as MyLiveAdapter, over dianbodata.records; more than 2 records give 2
     * rows.
     */
    class MyDianAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            if(dianbodata.records.size()>2){
                return 2;
            }else{
                return dianbodata.records.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vb = View.inflate(TeacherRealDetail.this,R.layout.kechen_lv,null);
            TextView ts = vb.findViewById(R.id.kc_sub);
            TextView tn = vb.findViewById(R.id.kc_name);
            TextView tt = vb.findViewById(R.id.kc_teacher);
            TextView tz = vb.findViewById(R.id.kc_time);
            ts.setText(dianbodata.records.get(position).subject_name);
            // Recorded rows show class_name and upload_time, where the live rows show room_name
            // and the start time.
            tn.setText(dianbodata.records.get(position).class_name);
            tt.setText(dianbodata.records.get(position).grade_name);
            String temp = dianbodata.records.get(position).upload_time;
            String timed = SaveData.timeStamp2Date(temp,"yyyy-MM-dd HH:mm:ss");
            tz.setText(timed);
            return vb;
        }
    }
    /**
     * Asks the server on a new thread whether user myid follows teacher tid; onCreate calls it
     * only when a user id is stored.
     */
    private void isGuanZhu(final String myid,final String tid){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL("https://api.school-app.example/UserCenter/checkFocus");
                    connection = (HttpURLConnection) url.openConnection();//拿到网络请求对象
                    connection.setRequestMethod("POST");//设置网络请求方法
                    connection.setRequestProperty("PLATFORM-LOC","xg");//设置字段
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    // The body is a JSON object with uid and teacher_id, written through
                    // DataOutputStream.writeBytes.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());//声明传参流
                    JSONObject jobject = new JSONObject();
                    jobject.put("uid", myid);
                    jobject.put("teacher_id", tid);
                    String req = String.valueOf(jobject);
                    dos.writeBytes(req);
                    // getResponseCode sends the request and waits for the status, which is only
                    // logged; the outcome is read from the body's code.
                    int res1 = connection.getResponseCode();
                    Log.i("返回的状态码是", res1 + "");
                    inputStream = connection.getInputStream(); //拿到返回流
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuilder res = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        res.append(line);
                    }
                    Log.i("返回的数据a", res.toString());
                    String rest = res.toString();
                    JSONObject jobject3 = new JSONObject(rest);
                    String code = jobject3.getString("code");//获取请求的状态码
                    // On code 200 isFocus takes the is_focus value on this worker thread; only
                    // true changes the label to 已关注, so false keeps whatever text the layout set.
                    if(code.equals("200")){
                        isFocus = jobject3.getBoolean("is_focus");
                        if(isFocus){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvGuanZhu.setText("已关注");
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }
    /**
     * Sends the follow request with the same JSON body as the check. On code 200 the label changes
     * to 已关注 and isFocus is set, so a second tap sends nothing.
     */
    private void guanzhu(final String myid, final String tid){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL("https://api.school-app.example/UserCenter/focus");
                    connection = (HttpURLConnection) url.openConnection();//拿到网络请求对象
                    connection.setRequestMethod("POST");//设置网络请求方法
                    connection.setRequestProperty("PLATFORM-LOC","xg");//设置字段
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());//声明传参流
                    JSONObject jobject = new JSONObject();
                    jobject.put("uid",myid);
                    jobject.put("teacher_id",tid);
                    String req = String.valueOf(jobject);
                    dos.writeBytes(req);
                    // Same status-then-body handling as in isGuanZhu.
                    int res1 = connection.getResponseCode();
                    Log.i("返回的状态码是", res1+"");
                    inputStream = connection.getInputStream(); //拿到返回流
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuilder res = new StringBuilder();
                    while((line=reader.readLine())!=null){
                        res.append(line);
                    }
                    Log.i("返回的数据a", res.toString());
                    String rest = res.toString();
                    JSONObject jobject3 = new JSONObject(rest);
                    String code = jobject3.getString("code");//获取请求的状态码
                    // Any code other than 200 leaves isFocus false and the label unchanged, so
                    // another tap sends the request again.
                    if(code.equals("200")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvGuanZhu.setText("已关注");
                                isFocus=true;
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are only printed, with the same effect as a non-200 code.
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }
}
