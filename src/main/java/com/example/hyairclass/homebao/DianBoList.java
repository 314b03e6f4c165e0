/*
 * Shows a vertical list of recorded lessons fetched from a remote record-list service, and lets
 * the user filter it by grade or by subject through two drop-down pickers that open under the
 * filter bar. Each fetch runs on its own background thread and sends HomePager.whatmylocation as
 * the PLATFORM-LOC header. It parses the JSON reply with Gson into a DianBoInfo, builds the
 * adapter, then switches to the UI thread to show either the list or the empty-state image and
 * text. The three fetch methods share the dianbolist and dianBoAdapter fields, so whichever
 * request finishes last decides what the list shows.
 */
package com.example.hyairclass.homebao;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.BaseActivity;
import com.example.hyairclass.myselfpackage.SetDetail;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DianBoList extends FragmentActivity {
    /**
     * Last parsed reply; each fetch thread overwrites it before rebuilding the adapter from it.
     */
    DianBoInfo dianbolist;
    /**
     * Built from dianbolist on a background thread, but attached to re only on the UI thread and
     * only when the reply code is 200.
     */
    DianBoAdapter dianBoAdapter;
    RecyclerView re;
    /**
     * Filter bar that both pickers drop down beneath.
     */
    LinearLayout ly;
    RelativeLayout reSubject, regrade, reBack;

    /**
     * ivno and tvno form the empty state that the fetch callbacks show in place of re when the
     * reply code is not 200.
     */
    ImageView ivno;
    TextView tvno;
    int zhongGrade = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diaobo_list);
        getSupportFragmentManager();
        // Runs right after setContentView so the views it looks up exist, and before the first
        // fetch so the fetch callbacks find re, ivno and tvno already bound.
        initData();

        ly = (LinearLayout) findViewById(R.id.dianbo_biao);
        regrade = (RelativeLayout) findViewById(R.id.dianbo_grade);
        reSubject = (RelativeLayout) findViewById(R.id.dianbo_subject);
        // Each tap builds a fresh picker; choosing an entry starts a filtered fetch that replaces
        // the whole list.
        reSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subjectPopupWindow(ly);
            }
        });
        regrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(ly);
            }
        });
        // Initial load with no grade or subject filter; any later filtered fetch replaces its
        // result.
        getZhiBoList(HomePager.whatmylocation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The call below is made on every resume while SetDetail.ishuyan is 1, and onPause clears
        // it under the same check, so its effect lasts only while this screen is in front.
        if (SetDetail.ishuyan == 1){
            BaseActivity.changeHuyan(this);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the check in onResume so the setting applied there is undone when the screen
        // leaves the foreground.
        if (SetDetail.ishuyan ==1){
            BaseActivity.clearHuYan();
        }

    }

    private void initData() {
        getFragmentManager();
        // Empty-state views; the fetch callbacks hide or show them.
        ivno = (ImageView) findViewById(R.id.dball_no);
        tvno = (TextView) findViewById(R.id.dball_tv_no);

        reBack = (RelativeLayout) findViewById(R.id.db_back);
        // The back button only closes this screen, returning to whatever started it.
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list has no adapter until the first fetch that returns code 200, so it stays blank
        // until then.
        re = (RecyclerView) findViewById(R.id.dianlist_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        re.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        re.setItemAnimator(new DefaultItemAnimator());

    }
    /**
     * Drops a full-width grade picker below view and wires its twelve entries: entry grade_N
     * fetches with grade id "N", so tapping grade_10 sends "10".
     */
    private void showPopupWindow(View view){
    View contentView = LayoutInflater.from(DianBoList.this).inflate(R.layout.grade_subject, null);
    PopupWindow mPopWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
    // Shown before the listeners are attached; no tap can be delivered until this main-thread call
    // returns, so no entry is ever tapped without a listener.
    mPopWindow.showAsDropDown(view);
        TextView grade_1 =(TextView) contentView.findViewById(R.id.grade_1);
        TextView grade_2 =(TextView) contentView.findViewById(R.id.grade_2);
        TextView grade_3 =(TextView) contentView.findViewById(R.id.grade_3);
        TextView grade_4 =(TextView) contentView.findViewById(R.id.grade_4);
        TextView grade_5 =(TextView) contentView.findViewById(R.id.grade_5);
        TextView grade_6 =(TextView) contentView.findViewById(R.id.grade_6);
        TextView grade_7 =(TextView) contentView.findViewById(R.id.grade_7);
        TextView grade_8 =(TextView) contentView.findViewById(R.id.grade_8);
        TextView grade_9 =(TextView) contentView.findViewById(R.id.grade_9);
        TextView grade_10 =(TextView) contentView.findViewById(R.id.grade_10);
        TextView grade_11 =(TextView) contentView.findViewById(R.id.grade_11);
        TextView grade_12 =(TextView) contentView.findViewById(R.id.grade_12);



        grade_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight goes on the popup's own view, which is dismissed next and inflated
                // anew on the next open, so it does not carry over to later picks.
                grade_1.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                // Only the grade is sent, so a subject chosen earlier is dropped: the new list
                // replaces a subject-filtered one rather than narrowing it.
                getZBLByGrade("1",HomePager.whatmylocation);
            }
        });
        grade_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_2.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("2",HomePager.whatmylocation);
            }
        });
        grade_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_3.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("3",HomePager.whatmylocation);
            }
        });
        grade_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_4.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("4",HomePager.whatmylocation);
            }
        });
        grade_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_5.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("5",HomePager.whatmylocation);
            }
        });
        grade_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_6.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("6",HomePager.whatmylocation);
            }
        });
        grade_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_7.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("7",HomePager.whatmylocation);
            }
        });
        grade_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_8.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("8",HomePager.whatmylocation);
            }
        });
        grade_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_9.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("9",HomePager.whatmylocation);
            }
        });
        grade_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_10.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("10",HomePager.whatmylocation);
            }
        });
        grade_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_11.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("11",HomePager.whatmylocation);
            }
        });
        grade_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_12.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLByGrade("12",HomePager.whatmylocation);
            }
        });
    }

    /**
     * Drops a full-width subject picker below view with nine entries. The id sent is not the
     * entry's position: sb_1 to sb_3 send 1 to 3, sb_4 sends 8, sb_5 sends 7, sb_6 sends 6, sb_7
     * sends 9, sb_8 sends 4 and sb_9 sends 5. Reordering entries in the layout therefore means
     * changing these ids too.
     */
    private void subjectPopupWindow(View view) {
        View contentView = LayoutInflater.from(DianBoList.this).inflate(R.layout.subject_pop, null);
        PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.showAsDropDown(view);


        TextView sb_1 = (TextView) contentView.findViewById(R.id.sb_1);
        TextView sb_2 = (TextView) contentView.findViewById(R.id.sb_2);
        TextView sb_3 = (TextView) contentView.findViewById(R.id.sb_3);
        TextView sb_4 = (TextView) contentView.findViewById(R.id.sb_4);
        TextView sb_5 = (TextView) contentView.findViewById(R.id.sb_5);
        TextView sb_6 = (TextView) contentView.findViewById(R.id.sb_6);
        TextView sb_7 = (TextView) contentView.findViewById(R.id.sb_7);
        TextView sb_8 = (TextView) contentView.findViewById(R.id.sb_8);
        TextView sb_9 = (TextView) contentView.findViewById(R.id.sb_9);
        sb_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_1.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                // As with grades, only the subject id is sent, so a grade chosen earlier is
                // dropped from the query.
                getZBLBySub("1",HomePager.whatmylocation);
            }
        });
        sb_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_2.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLBySub("2",HomePager.whatmylocation);
            }
        });
        sb_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_3.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLBySub("3",HomePager.whatmylocation);
            }
        });
        sb_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_4.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLBySub("8",HomePager.whatmylocation);
            }
        });
        sb_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_5.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLBySub("7",HomePager.whatmylocation);
            }
        });
        sb_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_6.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLBySub("6",HomePager.whatmylocation);
            }
        });
        sb_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_7.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLBySub("9",HomePager.whatmylocation);
            }
        });
        sb_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_8.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLBySub("4",HomePager.whatmylocation);
            }
        });
        sb_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_9.setBackgroundColor(Color.parseColor("#eeeeee"));
                mPopWindow.dismiss();
                getZBLBySub("5",HomePager.whatmylocation);
            }
        });
    }

    /**
     * Fetches page 1 with up to 99 records and no grade or subject filter, sending di as the
     * PLATFORM-LOC header. The work runs on a new thread because Android forbids network calls on
     * the main thread; only the view changes are posted back with runOnUiThread.
     */
    private void getZhiBoList(String di) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.company.example/vod/recordList?listRows=99&page=1");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC",di);
                    // If no connection is made within 3000 ms, an exception is thrown; the catch
                    // below handles it and the screen stays as it was.
                    connection.setConnectTimeout(3000);    //设置超时时间
                    //用这个API拿到流
                    InputStream in = connection.getInputStream();
                    //把流转换为Buffer，进行读测试
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;    //每一行数据
                    // Lines are joined without separators, which leaves the meaning of a JSON body
                    // intact.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);    //把数读进去
                    }
                    Log.i("返回的数据a",response.toString());

                    String zhi = response.toString();    //拿到返回的数据啦
                    Log.i("zhi是多少",zhi);
                    // A body that is not a JSON object, or that has no "code" key, throws here and
                    // goes to the catch, so neither the list nor the empty state changes.
                    JSONObject jsonObject = new JSONObject(zhi);
                    String code = jsonObject.getString("code");
                    Gson gson =new Gson();
                    // Parsing and wrapping happen before the code check, so dianbolist and
                    // dianBoAdapter are replaced even when the reply ends up shown as empty.
                    dianbolist = gson.fromJson(zhi, DianBoInfo.class);
                    dianBoAdapter =DianBoAdapter.getDianBoAdapter(dianbolist,DianBoList.this);

                    // Only the exact string "200" counts as success; any other code hides the list
                    // and shows the empty-state image and text.
                    if (code.equals("200")){
                        // Views may only be touched on the main thread, so the visibility changes
                        // and setAdapter are posted there.
                        DianBoList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                re.setVisibility(View.VISIBLE);
                                ivno.setVisibility(View.GONE);
                                tvno.setVisibility(View.GONE);
                                re.setAdapter(dianBoAdapter);
                            }
                        });
                    }else {
                        DianBoList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                re.setVisibility(View.GONE);
                                ivno.setVisibility(View.VISIBLE);
                                tvno.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Every failure, whether network or parsing, is only printed; the user sees no
                    // change on screen.
                    e.printStackTrace();
                } finally {
                    // connection stays null if building the URL or opening the connection threw,
                    // hence the check before disconnecting.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Same flow as getZhiBoList, with subject_id=sbid added to the query; the subject picker only
     * passes digit strings, which need no URL encoding.
     */
    private void getZBLBySub(String sbid,String loc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.company.example/vod/recordList?subject_id="+sbid+"&listRows=99&page=1");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC",loc);
                    connection.setConnectTimeout(3000);    //设置超时时间
                    //用这个API拿到流
                    InputStream in = connection.getInputStream();
                    //把流转换为Buffer，进行读测试
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;    //每一行数据
                    while ((line = reader.readLine()) != null) {
                        response.append(line);    //把数读进去
                    }
                    Log.i("返回的数据a",response.toString());

                    String zhi = response.toString();    //拿到返回的数据啦
                    Log.i("zhi是多少",zhi);
                    JSONObject jsonObject = new JSONObject(zhi);
                    String code = jsonObject.getString("code");
                    Gson gson =new Gson();
                    dianbolist = gson.fromJson(zhi, DianBoInfo.class);
                    dianBoAdapter =DianBoAdapter.getDianBoAdapter(dianbolist,DianBoList.this);

                    if (code.equals("200")){
                        DianBoList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                re.setVisibility(View.VISIBLE);
                                ivno.setVisibility(View.GONE);
                                tvno.setVisibility(View.GONE);
                                re.setAdapter(dianBoAdapter);
                            }
                        });
                    }else {
                        DianBoList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               re.setVisibility(View.GONE);
                                ivno.setVisibility(View.VISIBLE);
                                tvno.setVisibility(View.VISIBLE);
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
        }).start();
    }
    /**
     * Same flow as getZhiBoList, with grade_id=gradeid added to the query; the grade picker passes
     * "1" to "12".
     */
    private void getZBLByGrade(String gradeid,String loc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.company.example/vod/recordList?grade_id="+gradeid+"&listRows=99&page=1");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC",loc);
                    connection.setConnectTimeout(3000);    //设置超时时间
                    //用这个API拿到流
                    InputStream in = connection.getInputStream();
                    //把流转换为Buffer，进行读测试
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;    //每一行数据
                    while ((line = reader.readLine()) != null) {
                        response.append(line);    //把数读进去
                    }
                    Log.i("返回的数据a",response.toString());

                    String zhi = response.toString();    //拿到返回的数据啦
                    Log.i("zhi是多少",zhi);
                    JSONObject jsonObject = new JSONObject(zhi);
                    String code = jsonObject.getString("code");
                    Gson gson =new Gson();
                    dianbolist = gson.fromJson(zhi, DianBoInfo.class);
                    dianBoAdapter =DianBoAdapter.getDianBoAdapter(dianbolist,DianBoList.this);

                    if (code.equals("200")){

                        DianBoList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                re.setVisibility(View.VISIBLE);
                                ivno.setVisibility(View.GONE);
                                tvno.setVisibility(View.GONE);
                                re.setAdapter(dianBoAdapter);

                            }
                        });
                    }else {
                        DianBoList.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              re.setVisibility(View.GONE);
                                ivno.setVisibility(View.VISIBLE);
                                tvno.setVisibility(View.VISIBLE);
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
        }).start();
    }

    /**
     * Turns a Unix time in whole seconds, given as text, into a formatted date string. Appending
     * "000" multiplies by 1000 to get milliseconds: "90" becomes 90000 ms, which is 90 seconds
     * after the epoch. A null or empty value, or the text "null", gives ""; a null or empty format
     * falls back to yyyy-MM-dd HH:mm:ss; any other non-numeric seconds throws
     * NumberFormatException.
     */
    public static String timeStamp2Date(String seconds,String format) {
        if(seconds == null||seconds .isEmpty()||seconds.equals("null")){
            return "";
        }
        if(format== null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // No time zone or locale is set, so the device defaults apply.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }
}
