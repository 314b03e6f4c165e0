/*
 * Runs a live class screen: it fetches room credentials over HTTP, enters a TRTC video room, and
 * once entry succeeds opens a web socket that carries chat, hand-raise and interaction commands.
 * Socket messages arrive on a background thread. They drive the danmaku overlay, the chat
 * fragment's list, and three small video slots tracked by the parallel lists bian and cunbo plus
 * the map from slot index to user id. Remote streams reach the screen through
 * onUserVideoAvailable, which sends a screen share, the first camera stream and later streams to
 * different views. Rotation is handled in place: the room is left, the layout re-inflated and
 * re-bound by switchdata, and the room entered again with the saved trtcParams.
 */
package com.example.hyairclass.homebao;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.BaseActivity;
import com.example.hyairclass.mainfragment.SaveData;
import com.example.hyairclass.myselfpackage.SetDetail;
import com.example.hyairclass.toolspackage.MyToast;
import com.google.android.material.tabs.TabLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick routes by view id. The send, question and
 * hand buttons are only wired in the landscape branch of onConfigurationChanged, so their cases
 * only fire after a rotation to landscape.
 */
public class StartLive extends FragmentActivity implements View.OnClickListener {
    public String myuid;

    RelativeLayout rellsagain;
    static int zhong=1;
    //view
    View hen,shu;
    /**
     * Set to true once the danmaku view reports prepared. generateSomeDanmaku keeps looping only
     * while it stays true.
     */
    private boolean showDanmaku;
    //画清晰操作
    TRTCCloudDef.TRTCNetworkQosParam qosParam;
    //直播初始化功能
    private TRTCCloudDef.TRTCParams trtcParams;   // 进房参数
    /**
     * vDisply shows the screen-share stream and vDisply01 the first other remote stream. vDisply02
     * to vDisply04 are the three interaction slots, held in cunbo in that order.
     */
    TXCloudVideoView vDisply,vDisply01,vDisply02,vDisply03,vDisply04;
    TRTCCloud tt;
    RelativeLayout revd;//视频布局
    TextView tvSendDanmu;//发弹幕
    RelativeLayout renocome;
    ImageView ivHand;
    ImageView ivjingying;
    EditText etDanmu;
    RelativeLayout realback,reBack;
    RelativeLayout ivToQuanpin;

    private TRTCCloudListenerImpl trtcListener;

    //传过来的教师id
    public String teaurl;
    public String whatteaid;
    String myPhone;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    LiveVpAdapter liveVpAdapter;

    /**
     * Set to 1 by a startHandup message. A landscape layout built after that shows the question
     * button.
     */
    int pantiwen=0;
    /**
     * 0 until the first non-screen remote stream has been bound to vDisply01. switchdata resets it
     * to 0, so that binding happens again after a rotation re-enters the room.
     */
    int panfu=0;
    int panMine=0;
    /**
     * 1 while the local camera is shown in a slot. switchdata reads it to restart the local
     * preview after rotation, and both stop messages reset it to 0.
     */
    int henshulocal=0;
    /**
     * Holds the part of a screen-share user id before its first underscore.
     */
    String teasid="";

    /**
     * Slot states, index-aligned with cunbo: 1 means free and 2 means taken. Every scan takes the
     * lowest free index, so with [2,1,1] the next stream lands at index 1, which is vDisply03.
     */
    List<Integer> bian=new ArrayList<>();
    List<TXCloudVideoView> cunbo=new ArrayList<>();
    String danmu;
    TextView tvquestion;
    //弹幕view
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    MySadpter skd=new MySadpter();

    String isbyti;
    String rid,tid;
    //直播需要的值
    int mSdkAppId;
    public int roomId;
    String userSig;
    String selfUserId;
    /**
     * 0 plays remote audio and 1 mutes it. The value survives a rotation, so switchdata can
     * restore both the mute state and the icon.
     */
    int jinyin=0;
    TextView rezhanwei;
    LiveDanmuFragment liveDanmuFragment;
    //直播的参数结束

    //webSocket
    OkHttpClient  mOkHttpClient;
    Request request;
    EchoWebSocketListener socketListener;
    /**
     * Assigned in onOpen, and sendWhat and the ping task send through it. The field we holds the
     * handle returned by newWebSocket, which onDestroy uses to close the socket.
     */
    private WebSocket mSocket;
    Timer ping;
    public String mynick;

    WebSocket we;

    List<String> keyList;

    /**
     * Static, so it points at whichever layout was inflated last. onCreate and switchdata both
     * reassign it.
     */
    public static TextView tvjindu;
    List<String> valuephone;
    /**
     * Static chat lines, read by MySadpter and appended by the chat handler. onDestroy replaces it
     * with a new empty list, so a later instance starts without the old lines.
     */
    static public List<String> danList=new ArrayList<>();
    List<Integer> keyphone;
    /**
     * Maps a slot index to the id shown there. That id is a remote user id from
     * onUserVideoAvailable, or myPhone for the local camera. A switch message looks its uid up
     * among these values to free the matching slot.
     */
    Map<Integer,String> map=new HashMap<>();

    //直播计时
    LiveTimeCount liveTimeCount;
    /**
     * Parses nothing, so the view starts empty and every line on screen comes from addDanmaku.
     */
    private BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    HashMap<Integer, Integer> maxLInesPair;
    HashMap<Integer, Boolean> overlappingEnablePair;

    TabLayout livetab;
    ViewPager livevp;
    List<Fragment> fragmentList=new ArrayList<>();//声明一个存放fragmet的集合
    List<String>  titlelist=new ArrayList<>();//声明存放页签题目的集合

    ListView lvDanMu;

    {
        // Both maps are created with initial capacity 8 in an instance initializer, before any
        // constructor body runs.
        maxLInesPair = new HashMap<>(8);
        overlappingEnablePair = new HashMap<>(8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // myPhone is this device's id in map and in the switch message that onExitRoom sends.
        myPhone=new SaveData(this).getAcc();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
 //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
//全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.live_start);

        tvjindu=(TextView)findViewById(R.id.dis_baiguang);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Log.i("oncreate()有没有执行","执行了");
        tt = TRTCCloud.sharedInstance(this);
        tt.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIAUTOLAYOUT);
        qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = 1;
        qosParam.preference = 2;
        //把参数设置给SDK
        tt.setNetworkQosParam(qosParam);
        tt.enableAudioVolumeEvaluation(300);
        tt.setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeMedia);
        // myuid goes in the User-Id header of each HTTP request and in every socket message that
        // carries a uid.
        myuid=new SaveData(this).getUid();

        Intent itt=getIntent();
        rid=itt.getStringExtra("rid");
        isbyti=itt.getStringExtra("isbytiyan");

        teaurl=itt.getStringExtra("teaurl");
        whatteaid=itt.getStringExtra("teaid");
        // For a trial visit (isbytiyan equal to yes), a LiveTimeCount runs with a total of
        // 1000*60*5 = 300000 and a step of 1000, which is 300 steps. onDestroy finishes and
        // cancels it under the same condition.
        if(isbyti.equals("yes")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    liveTimeCount=new LiveTimeCount(myuid,StartLive.this,1000*60*5,1000);//第一个为总时间，第二个为间隔时间
                    liveTimeCount.start();
                }
            });

        }


        // The video views must be found before initData runs, because it sets a click listener on
        // vDisply and adds vDisply02 to vDisply04 to cunbo.
        vDisply=(TXCloudVideoView)findViewById(R.id.lltest);
        vDisply01=(TXCloudVideoView)findViewById(R.id.lltest01);
        vDisply02=(TXCloudVideoView)findViewById(R.id.lltest02);
        vDisply03=(TXCloudVideoView)findViewById(R.id.lltest03);
        vDisply04=(TXCloudVideoView)findViewById(R.id.lltest04);

        //初始化数据
        initData();


        try {
            dateToStamp("2019-06-21 20:25");
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The listener is set before getRoomInfo starts, so onEnterRoom is in place to open the
        // socket as soon as entry completes.
        trtcListener = new TRTCCloudListenerImpl();

        tt.setListener(trtcListener);


        //开始首次进教室的接口
        boolean uidNotEmpty = !new SaveData(this).getUid().equals("");
        boolean uidNotNull = null != new SaveData(this).getUid();
        if (uidNotEmpty & uidNotNull) {
            getRoomInfo(rid, new SaveData(this).getUid());
        }
    }
    /**
     * Re-binds everything after onConfigurationChanged calls setContentView; the new layout has
     * fresh views, so each field is looked up again. All three slots are set back to free and
     * panfu to 0, so remote streams are placed anew when the room is re-entered.
     */
    private void switchdata(){
        panfu=0;
        bian.set(0,1);
        bian.set(1,1);
        bian.set(2,1);

        renocome=(RelativeLayout)findViewById(R.id.teacher_nocome);
        realback=(RelativeLayout)findViewById(R.id.lsreal_back);
        realback.setOnClickListener(this);
        reBack=(RelativeLayout)findViewById(R.id.ls_topback);
        //百光的处理
        tvjindu = (TextView) findViewById(R.id.dis_baiguang);
        vDisply=(TXCloudVideoView)findViewById(R.id.lltest);
        vDisply01=(TXCloudVideoView)findViewById(R.id.lltest01);
        vDisply02=(TXCloudVideoView)findViewById(R.id.lltest02);
        vDisply03=(TXCloudVideoView)findViewById(R.id.lltest03);
        vDisply04=(TXCloudVideoView)findViewById(R.id.lltest04);
        revd=(RelativeLayout)findViewById(R.id.ls_vd);

        ivToQuanpin=(RelativeLayout)findViewById(R.id.ls_chatquanpin);
        ivToQuanpin.setOnClickListener(this);

        vDisply.setOnClickListener(this);

        ivjingying=(ImageView)findViewById(R.id.jingying);
        ivjingying.setOnClickListener(this);
        //按用户的静音设置恢复远端音频
        if(jinyin==0){
            tt.muteAllRemoteAudio(false);//取消静音
            ivjingying.setImageResource(R.mipmap.whitejinyin);
        }else if(jinyin==1){
            tt.muteAllRemoteAudio(true);//当前静音
            ivjingying.setImageResource(R.mipmap.redjinyin);
        }

        // cunbo is cleared and refilled because it still held the old layout's views. The order
        // 02, 03, 04 must match the bian indices.
        cunbo.clear();
        cunbo.add(vDisply02);
        cunbo.add(vDisply03);
        cunbo.add(vDisply04);

        // If the local camera was on before rotation, it restarts in the first free slot. After
        // the reset above, that is index 0, vDisply02.
        if(henshulocal==1){
            for (int i = 0; i <bian.size() ; i++) {
                if (bian.get(i)==1) {
                    tt.startLocalPreview(true, cunbo.get(i));
                    tt.startLocalAudio();
                    bian.set(i, 2);
                    henshulocal=1;

                    break;
                }
            }
        }
        //弹幕
        danmakuView = (DanmakuView) findViewById(R.id.danmuku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                showDanmaku = true;
                danmakuView.start();
            }
        });
        danmakuContext = DanmakuContext.create();
        danmakuView.prepare(parser, danmakuContext);

    }

    /**
     * Builds the two-tab pager and the one-time state: three free slots, the slot views, the
     * nickname and the danmaku view. It runs once, from onCreate. Rotation goes through switchdata
     * instead, because bian and cunbo must not grow past three entries.
     */
    private void initData(){
        //获取fragmentManager
        fragmentManager=getSupportFragmentManager();
        //绑定布局
        livevp=(ViewPager)findViewById(R.id.live_vp);
        livetab=(TabLayout)findViewById(R.id.live_tablayout);
        //在集合中添加视图
        fragmentList.add(new LiveDanmuFragment(StartLive.this));
        fragmentList.add(new LiveZhuBoFragment(StartLive.this));
        // Index 0 is the chat tab. LiveVpAdapter.instantiateItem may later replace this reference
        // with the instance the pager actually shows.
        liveDanmuFragment=(LiveDanmuFragment) fragmentList.get(0);
        titlelist.add("弹幕");
        titlelist.add("主播");
        livetab.setTabMode(TabLayout.MODE_SCROLLABLE);
        liveVpAdapter =new LiveVpAdapter(fragmentManager);
       livevp.setAdapter(liveVpAdapter);
        livetab.setupWithViewPager(livevp);



         panfu=0;
        Log.i("san当前线程是哪一个",Thread.currentThread().getName());

        renocome=(RelativeLayout)findViewById(R.id.teacher_nocome);


        reBack=(RelativeLayout)findViewById(R.id.ls_topback);
        realback=(RelativeLayout)findViewById(R.id.lsreal_back);
        realback.setOnClickListener(this);


        ivjingying=(ImageView)findViewById(R.id.jingying);
        ivjingying.setOnClickListener(this);

        ivToQuanpin=(RelativeLayout)findViewById(R.id.ls_chatquanpin);
        ivToQuanpin.setOnClickListener(this);

        revd=(RelativeLayout)findViewById(R.id.ls_vd);
        vDisply.setOnClickListener(this);

        // Three free entries, index-aligned with the three views added to cunbo below.
        bian.add(1);
        bian.add(1);
        bian.add(1);
        cunbo.add(vDisply02);
        cunbo.add(vDisply03);
        cunbo.add(vDisply04);
        mynick=new SaveData(this).getNick();


        danmakuView = (DanmakuView) findViewById(R.id.danmuku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                showDanmaku = true;
                danmakuView.start();
            }
        });
        danmakuContext = DanmakuContext.create();
        danmakuView.prepare(parser, danmakuContext);


    }


    /**
     * Runs on a new thread. It posts roomId and uid as JSON, reads the whole body, and takes
     * data.sdkappid, data.roomId, data.phone and data.usersig. The two ids arrive as strings and
     * are converted to int. A missing field or a non-numeric value throws; the error is only
     * printed and the room is not entered. On success enterRoom is called, and the SDK reports
     * back through onEnterRoom.
     */
    public void getRoomInfo(final String roomCode, final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.tutor-live.example/room/enterRoom");
                    connection = (HttpURLConnection) url.openConnection();
                    // 请求方式
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setRequestProperty("User-Id", myuid);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    JSONObject body = new JSONObject();
                    body.put("roomId", roomCode);
                    body.put("uid", uid);
                    //上传数据
                    os.writeBytes(String.valueOf(body));
                    // Asking for the status code sends the request and waits for the reply before
                    // the body is read.
                    Log.i("返回的状态码是",""+connection.getResponseCode());
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    JSONObject json = new JSONObject(builder.toString());
                    JSONObject data = json.getJSONObject("data");

                    mSdkAppId = Integer.valueOf(data.getString("sdkappid"));
                    roomId = Integer.valueOf(data.getString("roomId"));
                    selfUserId = data.getString("phone");
                    userSig = data.getString("usersig");

                    // trtcParams is kept in a field so onConfigurationChanged can re-enter the
                    // same room with the same credentials.
                    trtcParams = new TRTCCloudDef.TRTCParams(mSdkAppId, selfUserId, userSig, roomId, "", "");
                    tt.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }

            }

        }).start();

    }

    /**
     * Posts the saved uid as JSON on a new thread and logs the reply body. A reply without a data
     * object makes getJSONObject throw, which is only printed.
     */
    private void xiaohao() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.tutor-live.example/room/experiment");
                    connection = (HttpURLConnection) url.openConnection();
                    // 请求方式
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setRequestProperty("User-Id", myuid);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    JSONObject bac = new JSONObject();
                    bac.put("uid", myuid);
                    //上传数据
                    os.writeBytes(String.valueOf(bac));
                    Log.i("返回的状态码是",""+connection.getResponseCode());
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据a", builder.toString());
                    JSONObject obico = new JSONObject(builder.toString());
                    JSONObject molico = obico.getJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }

            }

        }).start();

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回按钮，横屏时先切回竖屏
            case R.id.lsreal_back:
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else {
                    finish();
                }
                break;
            case R.id.lltest:
                // Tapping the main video toggles revd and the top back bar together, so both are
                // always in the same state.
                if (revd.getVisibility() == View.VISIBLE) {

                    revd.setVisibility(View.INVISIBLE);
                    reBack.setVisibility(View.INVISIBLE);

                }else {
                    revd.setVisibility(View.VISIBLE);
                    reBack.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.jingying:
                // jinyin keeps the choice so switchdata can apply the same mute state and icon
                // after a rotation.
                if(jinyin==0){
                    jinyin=1;//当前静音
                    tt.muteAllRemoteAudio(true);//当前静音
                    ivjingying.setImageResource(R.mipmap.redjinyin);

                }else {
                    jinyin=0;
                    tt.muteAllRemoteAudio(false);//取消静音
                    ivjingying.setImageResource(R.mipmap.whitejinyin);
                }

                break;

            case R.id.ls_chatquanpin:
                // Only the requested orientation changes here. onConfigurationChanged then leaves
                // the room, rebuilds the layout and re-enters.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }


                break;

            // Landscape chat, question and raised hand send what LiveDanmuFragment sends in portrait.
            case R.id.danmu_send:
                // etDanmu exists only after the landscape branch of onConfigurationChanged.
                // JSONObject.quote escapes the text, so He said "hi" is sent as "He said \"hi\""
                // and cannot break the JSON. Empty input sends nothing and leaves the field as is.
                String message = etDanmu.getText().toString();
                if (!message.equals("")) {
                    sendWhat("{\"type\":\"chat\",\"content\":" + JSONObject.quote(message) + ",\"roomId\":\"" + roomId + "\",\"nickname\":\"" + mynick + "\"}");
                    etDanmu.setText("");
                }
                break;
            case R.id.question_send:
                String ask = etDanmu.getText().toString();
                if (!ask.equals("")) {
                    sendWhat("{\"type\":\"chat\",\"content\":" + JSONObject.quote(ask) + ",\"roomId\":\"" + roomId + "\",\"nickname\":\"" + mynick + "\"}");
                    // A question goes out twice: first as a chat line, so it appears in the
                    // overlay, then as a question message carrying the uid.
                    sendWhat("{\"type\":\"question\",\"uid\":\"" + myuid + "\",\"roomId\":\"" + roomId + "\",\"msg\":" + JSONObject.quote(ask) + "}");
                    etDanmu.setText("");
                }
                break;
            case R.id.l_s_hand:
                // A raised hand sends only uid, roomId and nickname; there is no local state
                // change.
                sendWhat("{\"type\":\"handup\",\"uid\":\"" + myuid + "\",\"roomId\":\"" + roomId + "\",\"nickname\":\"" + mynick + "\"}");
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drawing is paused only when the view is prepared, and onResume resumes it only if it is
        // both prepared and paused.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
        // When SetDetail.ishuyan is 1, pausing calls BaseActivity.clearHuYan and resuming calls
        // BaseActivity.changeHuyan with this activity.
        if(SetDetail.ishuyan==1){
            BaseActivity.clearHuYan();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
        if(SetDetail.ishuyan==1){
            BaseActivity.changeHuyan(StartLive.this);

        }

    }


    @Override
    public void onBackPressed() {
        // 释放弹幕资源
        if (danmakuView != null) {
            // Setting the field to null makes the null checks in onPause, onResume, onDestroy and
            // the colored addDanmaku skip the released view.
            danmakuView.release();
            danmakuView = null;
        }
        //退出房间
        tt.exitRoom();
        tt.setListener(null);
        // destroySharedInstance drops the SDK singleton; a later TRTCCloud.sharedInstance call
        // builds a new one.
        TRTCCloud.destroySharedInstance();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 1000 is the WebSocket normal-closure status code.
        if (we != null) {
            we.close(1000, "exit");
        }
        // Cancelling the timer stops the 12 s pings that onOpen started.
        if (ping != null) {
            ping.cancel();
        }
        mOkHttpClient = null;
        request = null;
        socketListener = null;
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        // danList is static and would otherwise outlive this activity, so it is replaced with a
        // new empty list.
        danList = new ArrayList<>();
        //退出房间
        tt.exitRoom();
        tt.setListener(null);
        TRTCCloud.destroySharedInstance();
        // Only a trial visit created liveTimeCount in onCreate.
        if(isbyti.equals("yes")){
            liveTimeCount.onFinish();
            liveTimeCount.cancel();
        }

    }

    /**
     * Creates the client and opens the web socket; EchoWebSocketListener.onOpen then stores it in
     * mSocket. It is only called from onEnterRoom while mOkHttpClient is still null, so the socket
     * opens once per activity, even though the room is entered again on every rotation.
     */
    private void start() {
        mOkHttpClient = new OkHttpClient();
        request = new Request.Builder()
                .url("wss://api.tutor-live.example/socket")
                .build();
        socketListener = new EchoWebSocketListener();
        we=mOkHttpClient.newWebSocket(request, socketListener);
        mOkHttpClient.dispatcher().executorService().shutdown();


    }
    //发送弹幕
    public void sendWhat(String sendMessage){
        // mSocket is null until the socket has opened, and stays null when it failed to open.
        if (mSocket != null) {
            // Each caller builds its own JSON text. Nothing is queued here for later, so a message
            // sent before onOpen is lost.
            mSocket.send(sendMessage);
        }
    }



    /**
     * Logs on the UI thread. The socket callbacks use it for status text such as closing and
     * failure reasons.
     */
    private void output(final String txt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("返回的信息", txt);
            }
        });
    }
    /**
     * Parses yyyy-MM-dd HH:mm in the device's default time zone and returns the epoch milliseconds
     * as a decimal string. In UTC, 1970-01-01 00:01 gives 60000. Text that does not match the
     * pattern throws ParseException.
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        //设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //解析日期
        Date date = simpleDateFormat.parse(s);
        //获取时间戳
        long ts = date.getTime();
        res = String.valueOf(ts);
        Log.i("时间戳", res);
        return res;
    }
    /**
     * Called only when the manifest lets the activity handle the orientation change itself, so the
     * instance and its fields (trtcParams, bian, jinyin, henshulocal, pantiwen) survive. The room
     * is left first, and onExitRoom then sends a switch message so other clients free this user's
     * slot. After the layout is rebuilt, the same trtcParams enter again and streams arrive anew
     * through onUserVideoAvailable.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //翻转前退出房间
        tt.exitRoom();
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            Log.i("妖怪竖屏","可以在竖屏方向todo");

            setContentView(R.layout.live_start);
        switchdata();
            livevp=(ViewPager)findViewById(R.id.live_vp);
            livetab=(TabLayout)findViewById(R.id.live_tablayout);
           livetab.setTabMode(TabLayout.MODE_SCROLLABLE);
           // getItemPosition returns POSITION_NONE, so this call makes the pager treat every page
           // as changed and re-add the fragments to the new ViewPager.
           liveVpAdapter.notifyDataSetChanged();
           livevp.setAdapter(liveVpAdapter);
            livetab.setupWithViewPager(livevp);
            //竖屏进入
            tt.enterRoom(trtcParams,TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        }else{
            Log.i("妖怪横屏","可以在横屏方向todo");
            setContentView(R.layout.live_start);
            rellsagain=(RelativeLayout)findViewById(R.id.lls_again);
        switchdata();
            tvSendDanmu=(TextView) findViewById(R.id.danmu_send);
            tvSendDanmu.setOnClickListener(this);

            tvquestion=(TextView) findViewById(R.id.question_send);
            // The question button only appears once a startHandup message has set pantiwen to 1.
            if(pantiwen==1){
                tvquestion.setVisibility(View.VISIBLE);
            }
            tvquestion.setOnClickListener(this);

            etDanmu=(EditText)findViewById(R.id.danmu_shuru);

            // The hand icon here sends handup through onClick, just like the one the chat fragment
            // shows in portrait.
            ivHand=(ImageView)findViewById(R.id.l_s_hand);
            ivHand.setOnClickListener(this);
            //横屏进入
            tt.enterRoom(trtcParams,TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        }


    }
    /**
     * Adds a white right-to-left line, with a green border when asked. Its time is the view's
     * current time, so it appears at once. generateSomeDanmaku is its caller.
     */
    private void addDanmaku(String content, boolean withBorder) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.textColor = Color.WHITE;
        danmaku.setTime(danmakuView.getCurrentTime());
        if(withBorder){
            danmaku.borderColor= Color.GREEN;
        }
        danmakuView.addDanmaku(danmaku);

    }
    /**
     * Needs danmakuContext and danmakuView set up by initData or switchdata. After onBackPressed has
     * released the view, a line that still arrives before onDestroy closes the socket is not drawn.
     */
    private void addDanmaku(String content, boolean withBorder, int color ) {
        if (danmakuView == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        // 18 sp is converted to pixels for the current screen; see sp2px for the rounding.
        danmaku.textSize = sp2px(18);
        danmaku.textColor=color;
        danmaku.textShadowColor=Color.parseColor("#ff111111");
        danmaku.setTime(danmakuView.getCurrentTime());
        if(withBorder){
            danmaku.borderColor= Color.DKGRAY;
        }
        danmakuView.addDanmaku(danmaku);
    }
    /**
     * Scales by the display's scaledDensity and rounds to the nearest pixel: 18 sp at a scale of
     * 3.0 gives 18*3+0.5 = 54.5, and the cast makes it 54.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    /**
     * While showDanmaku is true, a background thread adds a line whose text is a random number
     * from 0 to 299 written twice, so 42 gives 4242. It then sleeps that many milliseconds before
     * the next line.
     */
    private void generateSomeDanmaku() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (showDanmaku){
                    int time=new Random().nextInt(300);
                    String content=""+time+time;
                    addDanmaku(content,false);
                    try {
                        Thread.sleep(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Callbacks run on OkHttp's threads, so any change to views goes through runOnUiThread.
     */
    private final class EchoWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            mSocket = webSocket;
            // Sends a ping every 12000 ms, which is every 12 s, starting at once. The Timer runs
            // until onDestroy cancels it.
            ping = new Timer();
            ping.schedule(new TimerTask() {
                @Override
                public void run() {
                    mSocket.send("{\"type\":\"ping\"}");
                }
            }, 0, 12000);
            // Tells the socket server which room this uid and nickname join. roomId is already
            // set, because the socket only opens after TRTC has entered the room.
            String firstmessage = "{\"type\":\"enterRoom\",\"uid\":\"" + myuid + "\",\"roomId\":\"" + roomId + "\",\"nickname\":\"" + mynick + "\"}";
            mSocket.send(firstmessage);
            output("连接成功！");
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            // Binary frames are only logged, as hex.
            output("receive bytes:" + bytes.hex());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            //收到传回的信息
            output("receive text:" + text);
            Log.i("what是多少",text);
            try {
                // Each message is dispatched on its type field. getString throws for a missing
                // field, and the outer catch then drops the whole message. Exceptions inside the
                // posted runnables are not caught there.
                JSONObject dist = new JSONObject(text);
                String what_msg = dist.getString("type");
                if (what_msg.equals("chat")) {

                    // Incoming chat reads nickname and msg; a nickname A with msg hi becomes "A:
                    // hi".
                    String pin=dist.getString("nickname")+": "+dist.getString("msg");
                    Log.i("pin是多少",pin);

                    Log.i("一当前线程是哪一个",Thread.currentThread().getName());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The line is added on the UI thread right before the fragment's
                            // adapter is notified, so the list and the adapter stay in step.
                            danList.add(pin);
                            addDanmaku(pin,false,Color.parseColor("#ffffff"));
                            liveDanmuFragment.myAdapter.notifyDataSetChanged();
                        }
                    });
                } else if(what_msg.equals("question")){

                    Log.i("执行了question吗","真的吗");
                    // A question reply is only logged.
                    String questionResult=dist.getString("message");
                    Log.i("执行了question吗","wc真的吗"+questionResult);

                }
                else if (what_msg.equals("switch")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // keyphone and valuephone copy map's keys and values. Both iterate the
                            // same HashMap in the same order, so index i pairs a slot index with
                            // its id.
                            keyphone= new ArrayList<>();



                            for(Integer key : map.keySet()){
                                keyphone.add(key);
                            }

                            valuephone=new ArrayList<>();
                            for(String value : map.values()){
                                valuephone.add(value);
                            }

                            try{
                                JSONObject switchInfo=new JSONObject(text);
                                String phone=switchInfo.getString("uid");
                                for(int i=0; i<valuephone.size();i++){
                                    // A matching uid frees its slot, unless it is this device's
                                    // own myPhone. That slot is freed only by the stop messages.
                                    if(phone.equals(valuephone.get(i))){
                                        if(!phone.equals(myPhone)){
                                            bian.set(keyphone.get(i),1);

                                        }

                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    });


                }else if (what_msg.equals("enterRoom")) {
                    String livemessage=dist.getString("msg");


                } else if (what_msg.equals("startHandup")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pantiwen=1;
                            // The hand icon lives in the chat fragment, reached through
                            // liveDanmuFragment, which LiveVpAdapter keeps pointing at the
                            // fragment on screen.
                            liveDanmuFragment.ivHand.setVisibility(View.VISIBLE);
                        }
                    });



                } else if(what_msg.equals("startInteract")){
                    JSONObject userList = dist.getJSONObject("userList");
                    //收集userList的键
                    Iterator keys=userList.keys();
                    keyList=new ArrayList<>();
                    while (keys.hasNext()){
                        String key=(String)keys.next();
                        keyList.add(key);
                    }
                    for (int i=0; i<userList.length();i++){
                        String sendSocketdys="{\"type\":\"chat\",\"content\":\""+userList.get(keyList.get(i))+"参与了互动"+"\",\"roomId\":\"" + roomId + "\",\"nickname\":\"" + mynick + "\"}";

                    }
                    //设置布局可见
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            liveDanmuFragment.ivHand.setVisibility(View.INVISIBLE);
                            vDisply02.setVisibility(View.VISIBLE);
                            vDisply03.setVisibility(View.VISIBLE);
                            vDisply04.setVisibility(View.VISIBLE);
                        }
                    });



                } else if(what_msg.equals("startInteractSimple")){


                    // Takes the lowest free slot for the local camera with the fixed encoder
                    // settings below and records myPhone there, so a switch message carrying
                    // myPhone leaves that slot taken. If no slot is free, the camera is not
                    // started.
                    for (int i = 0; i <bian.size() ; i++) {
                        if (bian.get(i)==1) {

                            //设置分辨率(相对来说清晰度没有那没高)
                            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
                            encParam.videoResolution = 7;
                            encParam.videoResolutionMode = 0;
                            encParam.videoFps = 10;//10帧
                            encParam.videoBitrate = 1200;//1200kbps
                            //设置本地是铺满摸式还是适应
                            tt.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                            //设置视频参数
                            tt.setVideoEncoderParam(encParam);
                            map.put(i,myPhone);//把对应的位置存入
                            tt.startLocalPreview(true, cunbo.get(i));
                            tt.startLocalAudio();
                            bian.set(i, 2);
                            henshulocal=1;

                            break;
                        }
                    }


                } else if(what_msg.equals("stopInteract")){

                    Log.i("stopInteract有没有执行","执行了");
                    // Stops the local camera and audio and frees all three slots. Remote views
                    // already bound to them are not stopped here.
                    henshulocal=0;
                    tt.stopLocalPreview();
                    tt.stopLocalAudio();
                    bian.set(0,1);
                    bian.set(1,1);
                    bian.set(2,1);
//设置所有布局不可见
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vDisply02.setVisibility(View.INVISIBLE);
                            vDisply03.setVisibility(View.INVISIBLE);
                            vDisply04.setVisibility(View.INVISIBLE);
                        }
                    });



                } else if(what_msg.equals("stopInteractSimple")){
                    Log.i("stopInteractSimple有没有执行","执行了");
                    henshulocal=0;
                    tt.stopLocalPreview();
                    tt.stopLocalAudio();
                    bian.set(0,1);
                    bian.set(1,1);
                    bian.set(2,1);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                else if(what_msg.equals("classOver")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("课程已结束","真的吗");
                            // The toast and finish run on the UI thread; onDestroy then closes the
                            // socket and leaves the room.
                            MyToast.makeText(StartLive.this,"课程已结束", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });


                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Close, closing and failure only log; mSocket keeps the socket it was given in onOpen.
         */
        @Override

        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            output("closed:" + reason);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            output("closing:" + reason);
        }
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            output("failure:" + t.getMessage());
        }
    }
    /**
     * Receives the TRTC SDK callbacks: errors become toasts, room entry opens the socket, room
     * exit announces a switch, and new video streams are placed into views. onRenderVideoFrame
     * does nothing.
     */
    class TRTCCloudListenerImpl extends TRTCCloudListener implements TRTCCloudListener.TRTCVideoRenderListener {

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d("TXCStreamDownloader", "sdk callback onError");
            if (StartLive.this == null) {
                return;
            }


            // Codes are grouped by the toast they show: entry timeout, bad entry parameters,
            // general entry failure, full room, roomID out of range, wrong room number, account in
            // arrears, no permission, and a userSig error for any code from -70500 to -70001.
            // Every other code shows the raw message and code.
            if (errCode == -3306
                    || errCode == -3307
                    || errCode == -3308) {
                Toast.makeText(StartLive.this, "进房超时，请检查网络或稍后重试:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else if (errCode == -3315
                    || errCode == -3316
                    || errCode == -3317
                    || errCode == -3318
                    || errCode == -3319
                    || errCode == -3320) {
                Toast.makeText(StartLive.this, "进房参数错误:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else if (errCode == -3331
                    || errCode == -100000
                    || errCode == -100001
                    || errCode == -100002
                    || errCode == -100003
                    || errCode == -100004
                    || errCode == -100005
                    || errCode == -100007
                    || errCode == -100008
                    || errCode == -100009
                    || errCode == -100010
                    || errCode == -100011
                    || errCode == -100012
                    || errCode == -100014
                    || errCode == -101000
                    || errCode == -101001
                    || errCode == -101002
                    || errCode == -102001
                    || errCode == -102002
                    || errCode == -102003
                    || errCode == -102004
                    || errCode == -102006
                    || errCode == -102007
                    || errCode == -102008
                    || errCode == -102009
                    || errCode == -102014
                    || errCode == -102023) {
                Toast.makeText(StartLive.this, "进房失败，请稍后重试:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else if (errCode == -102052
                    || errCode == -102056) {
                Toast.makeText(StartLive.this, "进房失败，房间满了，请稍后重试:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else if (errCode == -102030) {
                Toast.makeText(StartLive.this, "进房失败，roomID超出有效范围:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else if (errCode == -101003
                    || errCode == -102005) {
                Toast.makeText(StartLive.this, "进房失败，请确认房间号正确:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else if (errCode == -100013) {
                Toast.makeText(StartLive.this, "进房失败，请确认腾讯云实时音视频账号状态是否欠费:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else if (errCode == -100006
                    || errCode == -102010
                    || errCode == -102011) {
                Toast.makeText(StartLive.this, "进房失败，无权限进入房间:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else if (errCode <= -70001 && errCode >= -70500) {
                Toast.makeText(StartLive.this, "进房失败，userSig错误:" + errCode + "[" + errMsg + "]", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(StartLive.this, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
            }

        }


        @Override
        public void onEnterRoom(long result) {
            // result is not checked. The socket starts on the first entry, and re-entries after
            // rotation find mOkHttpClient already set and skip it.
            if(mOkHttpClient==null){
                start();
            }
        }
        @Override
        public void onExitRoom(int reason) {
            // Announces this device's myPhone as leaving, so clients that hold it in a slot can
            // free that slot.
            String js = "{\"type\":\"switch\",\"uid\":\"" + myPhone + "\",\"roomId\":\"" + roomId + "\"}";
            sendWhat(js);
        }
        @Override
        public void onRenderVideoFrame(final String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {

        }
        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {
            // The placeholder is hidden on every callback, whether a stream appeared or went away.
            renocome.setVisibility(View.GONE);

            if (available) {
                renocome.setVisibility(View.GONE);
                // A user id containing _screen is a screen share and goes to the main view,
                // fitted; t9_screen gives teasid t9.
                if (userId.contains("_screen")) {
                    teasid=userId.substring(0,userId.indexOf("_"));
                    tt.startRemoteView(userId, vDisply);
                    tt.setRemoteViewFillMode(userId,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);

                    Log.i("userId是多少",userId);

                } else if (panfu==0) {
                    tt.startRemoteView(userId, vDisply01);
                    tt.setRemoteViewFillMode(userId,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    panfu=1;
                } else if (panfu!=0) {
                    // Later streams take the lowest free slot and are recorded in map for the
                    // switch handler. When all three are taken, the stream is not shown.
                    for (int i = 0; i <bian.size() ; i++) {

                        if (bian.get(i)==1) {
                            Log.i("userId是多少",userId);
                            tt.startRemoteView(userId, cunbo.get(i));
                            map.put(i,userId);
                            tt.setRemoteViewFillMode(userId,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                            bian.set(i, 2);
                            break;
                        }
                    }




                }
            }
        }

    }
    /**
     * Lists danList as white 15 sp rows with padding, building a new TextView for every row.
     * getItem and getItemId carry no data.
     */
    private class MySadpter extends BaseAdapter{
        @Override
        public int getCount() {
            return danList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tvnumbers=new TextView(StartLive.this);
            tvnumbers.setPadding(20,15,20,15);
            tvnumbers.setTextSize(15);

            tvnumbers.setTextColor(Color.parseColor("#ffffff"));
            tvnumbers.setText(danList.get(i));
            tvnumbers.setGravity(Gravity.CENTER_VERTICAL);
            return tvnumbers;
        }
    }
    //fragemenPagerAdpter
    class LiveVpAdapter  extends FragmentPagerAdapter {


        /**
         * Uses the FragmentManager from initData. getItem and getPageTitle index fragmentList and
         * titlelist, which must keep the same length and order.
         */
        public LiveVpAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object obj=super.instantiateItem(container,position);
            // After a re-creation the pager shows the chat fragment that the system restored, not
            // the new one in fragmentList, so the socket handlers must reach that one.
            if (position == 0) {
                liveDanmuFragment = (LiveDanmuFragment) obj;
            }
            return obj;
        }

        //获取当前的页
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        //页数
        @Override
        public int getCount() {
            return fragmentList.size();
        }

        //标题
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titlelist.get(position);
        }


        @Override
        public int getItemPosition(@NonNull Object object) {



            // POSITION_NONE marks every page as changed, which lets notifyDataSetChanged in
            // onConfigurationChanged rebuild the pages inside the new layout.
            return POSITION_NONE;

        }


    }
}
