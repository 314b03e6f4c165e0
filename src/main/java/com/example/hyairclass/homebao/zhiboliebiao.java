/*
 * Shows a scrolling list of live rooms fetched over HTTP, with pull-to-refresh, load-more, and
 * grade or subject filters picked from drop-down popups. onCreate binds the views and loads page 1
 * through getZhiBoList. A refresh reloads page 1, load-more asks for presentpage+1 through
 * getZhiBoListLoadMore and appends it to the current LiveRoom, and getZBLByGrade or getZBLBysub
 * replaces the whole list. Each request runs on its own new thread and parses the JSON body with
 * Gson into LiveRoom. It then stores the result and the paging numbers in shared fields and
 * switches to the UI thread to set a new adapter or show the empty-state views.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.BaseActivity;
import com.example.hyairclass.myselfpackage.SetDetail;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class zhiboliebiao extends Activity {
    private RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    RelativeLayout regrade;
    RelativeLayout reSubject;
    LinearLayout ly;
    ImageView ivno;
    TextView tvno;
    int zhongGrade = 1;
    /**
     * Holds the total_num of the list last applied by getZhiBoList. getZBLByGrade and getZBLBysub
     * set it back to 0.
     */
    int zhongjian = 0;
    int first = 0;

    /**
     * Each successful response builds a new adapter on the worker thread, and the UI thread sets
     * it on the RecyclerView. The adapter is replaced each time rather than updated in place.
     */
    private NormalAdapter mynormal;
    /**
     * The LiveRoom whose roomList is on screen. getZhiBoListLoadMore adds later pages into this
     * object's roomList, so getZhiBoList must have set it before a load-more response arrives.
     */
    private LiveRoom zhibojian;
    /**
     * Holds only the most recently fetched extra page. Its rooms are copied into zhibojian, which
     * stays the list shown.
     */
    LiveRoom morezhibojian;

    /**
     * Comes from pageInfo.total_page of the last paged response and is 0 after a filter.
     * onLoadMore only fetches more while it is above 1.
     */
    int zongye;
    /**
     * Comes from pageInfo.this_page. The next load-more asks for presentpage+1.
     */
    int presentpage;
    int zongnum;

    RelativeLayout reBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_allliebiao);
        // initData has to run before any request starts, because the request callbacks touch
        // refreshLayout, recyclerView, ivno and tvno, which initData looks up.
        initData();
        // The same layout, ly, anchors both the grade popup and the subject popup, so each drops
        // down below it.
        ly = findViewById(R.id.zhibo_biao);
        regrade = findViewById(R.id.zhibo_grade);
        reSubject = findViewById(R.id.zhibo_subject);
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
        // The first load asks for page 1 and sends HomePager.whatmylocation as the PLATFORM-LOC
        // header, as every request in this class does.
        getZhiBoList(HomePager.whatmylocation,"1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same SetDetail.ishuyan check appears in onPause. While it is 1, each changeHuyan
        // call on resume is matched by a clearHuYan call on pause.
        if (SetDetail.ishuyan == 1){
            BaseActivity.changeHuyan(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SetDetail.ishuyan == 1){
            BaseActivity.clearHuYan();
        }
    }

    private void initData() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // The footer drives load-more and the Material header drives pull-to-refresh. Both events
        // arrive in the listener set below.
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(true));
        refreshLayout.setPrimaryColorsId(R.color.black_a10_color, R.color.colorPrimaryDark);//设置主题颜色
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The header closes 2 seconds after the pull whether or not the reload has
                // finished. A failed request therefore still ends the spinner.
                refreshLayout.finishRefresh(2000);
                getZhiBoList(HomePager.whatmylocation,"1");
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with total_page 3 and this_page 1, the first load-more asks for page 2
                // and sets presentpage to 2, and the next one asks for page 3. A third attempt
                // finds presentpage equal to zongye and only shows the toast. A single-page result
                // never fetches more.
                if (zongye > 1) {
                    if (presentpage < zongye) {
                        getZhiBoListLoadMore(HomePager.whatmylocation,""+(presentpage+1));
                    }else{
                        Toast.makeText(zhiboliebiao.this,"暂无更多数据",Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(zhiboliebiao.this,"暂无更多数据",Toast.LENGTH_LONG).show();
                }
                // Paging state is set only by getZhiBoList and getZhiBoListLoadMore. The grade and
                // subject filters clear it, so a filtered list is not paged and a refresh reloads.
                refreshLayout.finishLoadMore(2000);
            }
        });
        tvno = findViewById(R.id.zall_tv_no);
        ivno = findViewById(R.id.zall_no);

        reBack = findViewById(R.id.zb_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView = findViewById(R.id.livelist_recyclerview);
        // A new LinearLayoutManager already defaults to vertical, so the setOrientation call below
        // only makes the direction explicit.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Inflates a fresh grade popup on every tap, so no tint or selection carries over from an
     * earlier opening.
     */
    private void showPopupWindow(View ly) {
        View popGrade = LayoutInflater.from(zhiboliebiao.this).inflate(R.layout.grade_subject, null);
        // The last argument makes the popup focusable. It therefore takes touch focus, and a touch
        // outside it or the back key dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popGrade, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(ly);
        TextView grade_1 = popGrade.findViewById(R.id.grade_1);
        TextView grade_2 = popGrade.findViewById(R.id.grade_2);
        TextView grade_3 = popGrade.findViewById(R.id.grade_3);
        TextView grade_4 = popGrade.findViewById(R.id.grade_4);
        TextView grade_5 = popGrade.findViewById(R.id.grade_5);
        TextView grade_6 = popGrade.findViewById(R.id.grade_6);
        TextView grade_7 = popGrade.findViewById(R.id.grade_7);
        TextView grade_8 = popGrade.findViewById(R.id.grade_8);
        TextView grade_9 = popGrade.findViewById(R.id.grade_9);
        TextView grade_10 = popGrade.findViewById(R.id.grade_10);
        TextView grade_11 = popGrade.findViewById(R.id.grade_11);
        TextView grade_12 = popGrade.findViewById(R.id.grade_12);

        grade_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tints the tapped item with a light grey, closes the popup, and asks for grade
                // "1". The other grade items follow the same pattern, with grade_N sending "N".
                grade_1.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("1", HomePager.whatmylocation);
            }
        });
        grade_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_2.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("2", HomePager.whatmylocation);
            }
        });
        grade_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_3.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("3", HomePager.whatmylocation);
            }
        });
        grade_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_4.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("4", HomePager.whatmylocation);
            }
        });
        grade_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_5.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("5", HomePager.whatmylocation);
            }
        });
        grade_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_6.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("6", HomePager.whatmylocation);
            }
        });
        grade_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_7.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("7", HomePager.whatmylocation);
            }
        });
        grade_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_8.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("8", HomePager.whatmylocation);
            }
        });
        grade_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_9.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("9", HomePager.whatmylocation);
            }
        });
        grade_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_10.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("10", HomePager.whatmylocation);
            }
        });
        grade_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_11.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("11", HomePager.whatmylocation);
            }
        });
        grade_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade_12.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLByGrade("12", HomePager.whatmylocation);
            }
        });

    }

    /**
     * Works like showPopupWindow but with the subject layout. Each item closes the popup and calls
     * getZBLBysub with its own id.
     */
    private void subjectPopupWindow(View view) {
        View popSubject = LayoutInflater.from(zhiboliebiao.this).inflate(R.layout.subject_pop, null);
        final PopupWindow popupWindow = new PopupWindow(popSubject, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(view);
        TextView sb_1 = popSubject.findViewById(R.id.sb_1);
        TextView sb_2 = popSubject.findViewById(R.id.sb_2);
        TextView sb_3 = popSubject.findViewById(R.id.sb_3);
        TextView sb_4 = popSubject.findViewById(R.id.sb_4);
        TextView sb_5 = popSubject.findViewById(R.id.sb_5);
        TextView sb_6 = popSubject.findViewById(R.id.sb_6);
        TextView sb_7 = popSubject.findViewById(R.id.sb_7);
        TextView sb_8 = popSubject.findViewById(R.id.sb_8);
        TextView sb_9 = popSubject.findViewById(R.id.sb_9);

        sb_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_1.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                // The subject ids do not follow the view order. sb_1 to sb_3 send "1" to "3", but
                // sb_4 sends "8", sb_5 "7", sb_6 "6", sb_7 "9", sb_8 "4" and sb_9 "5".
                getZBLBysub("1", HomePager.whatmylocation);
            }
        });
        sb_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_2.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLBysub("2", HomePager.whatmylocation);
            }
        });
        sb_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_3.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLBysub("3", HomePager.whatmylocation);
            }
        });
        sb_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_4.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLBysub("8", HomePager.whatmylocation);
            }
        });
        sb_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_5.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLBysub("7", HomePager.whatmylocation);
            }
        });
        sb_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_6.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLBysub("6", HomePager.whatmylocation);
            }
        });
        sb_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_7.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLBysub("9", HomePager.whatmylocation);
            }
        });
        sb_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_8.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLBysub("4", HomePager.whatmylocation);
            }
        });
        sb_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_9.setBackgroundColor(Color.parseColor("#eeeeee"));
                popupWindow.dismiss();
                getZBLBysub("5", HomePager.whatmylocation);
            }
        });
    }

    //获取直播课数据
    public void getZhiBoList(String route, String mypage) {
        // Network access runs on a new background thread, and each view change is posted back with
        // runOnUiThread. A new thread is started on each call, including each pull-to-refresh.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Asks for 5 rooms per page. The page number is passed in as a string and
                    // appended to the query unchanged.
                    URL url = new URL("https://api.liveroom.example/room/roomList?listRows=5&page=" + mypage);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", route);
                    // Only the connect phase is limited to 3 seconds. A connect failure throws and
                    // is handled by the catch below.
                    connection.setConnectTimeout(3000);

                    //读数据
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so the body is joined into one string. For
                    // JSON this does not change what the parsers read.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    //在控制台先看看取的数据
                    Log.i("返回的数据a", stringBuilder.toString());

                    String str = stringBuilder.toString();
                    // org.json reads only the "code" field here. Gson maps the same text into
                    // LiveRoom separately below.
                    JSONObject jsonObject = new JSONObject(str);
                    String codestr = jsonObject.getString("code");

                    Gson gson = new Gson();
                    LiveRoom fresh = gson.fromJson(str, LiveRoom.class);

                    // Integer.valueOf throws if a pageInfo field is missing or not numeric. In
                    // that case the catch logs it and nothing on screen changes.
                    int freshzongye = Integer.valueOf(fresh.pageInfo.total_page);
                    int freshpage = Integer.valueOf(fresh.pageInfo.this_page);
                    zongnum = Integer.valueOf(fresh.pageInfo.total_num);
                    // zhongjian keeps the total_num of the last list that was shown. If a refresh
                    // returns the same total, the list shown and its paging state stay, and only
                    // the no-more-data toast appears. It starts at 0, so a first response with
                    // total_num 0 also takes the toast branch instead of the empty-state views.
                    if (zhongjian != zongnum) {
                        zhongjian = zongnum;
                        zhibojian = fresh;
                        zongye = freshzongye;
                        presentpage = freshpage;
                        // The adapter is built here on the worker thread, before the code check.
                        // It is only shown when code is "200".
                        mynormal = NormalAdapter.getYu(zhibojian, zhiboliebiao.this);
                        // Any code other than "200" hides the list and shows the empty-state image
                        // and text. The response has still been stored as zhibojian with its
                        // paging numbers.
                        if(codestr.equals("200")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setVisibility(View.VISIBLE);

                                    //动态设置
                                    recyclerView.setAdapter(mynormal);
                                    ivno.setVisibility(View.GONE);
                                    tvno.setVisibility(View.GONE);
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setVisibility(View.GONE);
                                    ivno.setVisibility(View.VISIBLE);
                                    tvno.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(zhiboliebiao.this,"暂无更多数据",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so each request's connection is released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Fetches one more page with the same query as getZhiBoList and merges it into the list
     * already shown. Its only caller is onLoadMore, with presentpage+1 as the page.
     */
    public void getZhiBoListLoadMore(String route, String mypage) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.liveroom.example/room/roomList?listRows=5&page=" + mypage);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", route);
                    connection.setConnectTimeout(3000);

                    //读数据
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    //在控制台先看看取的数据
                    Log.i("返回的数据a", stringBuilder.toString());

                    String str = stringBuilder.toString();
                    JSONObject jsonObject = new JSONObject(str);
                    String codestr = jsonObject.getString("code");

                    Gson gson = new Gson();
                    morezhibojian = gson.fromJson(str, LiveRoom.class);
                    // Adds the new page's rooms to the end of the shown LiveRoom. Example: 5 rooms
                    // on page 1 plus 5 on page 2 gives 10 rooms in zhibojian.roomList.
                    zhibojian.roomList.addAll(morezhibojian.roomList);

                    // Paging state is taken from the newest page, so presentpage moves forward by
                    // one for each successful load-more.
                    zongye = Integer.valueOf(morezhibojian.pageInfo.total_page);
                    presentpage = Integer.valueOf(morezhibojian.pageInfo.this_page);
                    zongnum = Integer.valueOf(morezhibojian.pageInfo.total_num);
                    // A new adapter is built over the merged list rather than notifying the old
                    // one.
                    mynormal = NormalAdapter.getYu(zhibojian, zhiboliebiao.this);

                    if(codestr.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.VISIBLE);

                                //动态设置
                                recyclerView.setAdapter(mynormal);
                                ivno.setVisibility(View.GONE);
                                tvno.setVisibility(View.GONE);
                            }
                        });
                    }

                    else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.GONE);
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
        });
        thread.start();
    }

    /**
     * Loads rooms for one subject id. The response replaces zhibojian instead of adding to it, and
     * no paging numbers are read from it.
     */
    private void getZBLBysub(String sb, String route) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The query carries only the subject filter, with no page or listRows. It also
                    // carries no grade, so a subject choice does not combine with an earlier grade
                    // choice.
                    URL url = new URL("https://api.liveroom.example/room/roomList?filter_bySubject=" + sb);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", route);
                    connection.setConnectTimeout(3000);

                    //读数据
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    //在控制台先看看取的数据
                    Log.i("返回的数据a", stringBuilder.toString());

                    String str = stringBuilder.toString();
                    JSONObject jsonObject = new JSONObject(str);
                    String codestr = jsonObject.getString("code");

                    Gson gson = new Gson();
                    zhibojian = gson.fromJson(str, LiveRoom.class);
                    // Example: after a filter zongye is 0, so onLoadMore fails the zongye > 1
                    // check and only shows the toast. A later refresh returning total_num 12
                    // differs from 0, so it replaces the filtered list.
                    zhongjian = 0; zongye = 0;
                    mynormal = NormalAdapter.getYu(zhibojian, zhiboliebiao.this);


                    if(codestr.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("有没有刷新", "进来了");
                                recyclerView.setVisibility(View.VISIBLE);
                                ivno.setVisibility(View.GONE);
                                tvno.setVisibility(View.GONE);
                                // getYu gave a new adapter, which shows the list once it is set.
                                recyclerView.setAdapter(mynormal);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.GONE);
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
        });
        thread.start();
    }

    /**
     * Same steps as getZBLBysub, but the query filters by grade. The response replaces zhibojian
     * and clears the paging fields in the same way.
     */
    private void getZBLByGrade(String grade, String route) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Carries only the grade id, so the page size is whatever the server uses when
                    // none is given.
                    URL url = new URL("https://api.liveroom.example/room/roomList?filter_byGrade=" + grade);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", route);
                    connection.setConnectTimeout(3000);

                    //读数据
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    //在控制台先看看取的数据
                    Log.i("返回的数据a", stringBuilder.toString());

                    String str = stringBuilder.toString();
                    JSONObject jsonObject = new JSONObject(str);
                    String codestr = jsonObject.getString("code");
                    Gson gson = new Gson();
                    zhibojian = gson.fromJson(str, LiveRoom.class);
                    // Clearing these two fields here keeps a filtered list from being paged. The
                    // next refresh then always replaces it.
                    zhongjian = 0; zongye = 0;
                    mynormal = NormalAdapter.getYu(zhibojian, zhiboliebiao.this);

                    if(codestr.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("有没有刷新", "进来了");
                                recyclerView.setVisibility(View.VISIBLE);
                                ivno.setVisibility(View.GONE);
                                tvno.setVisibility(View.GONE);
                                recyclerView.setAdapter(mynormal);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.GONE);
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
        });
        thread.start();
    }

    //时间戳（秒）转时间
    public static String timeStamp2Date(String seconds, String format) {
        // A null or empty input, or the literal text "null", returns an empty string instead of
        // throwing.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            // With no pattern given, the output takes the form year-month-day
            // hours:minutes:seconds on a 24-hour clock.
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // A new formatter is built on each call, using the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Converts seconds to milliseconds by appending three zeros to the text, so "12" becomes
        // 12000 ms. Input that is not a whole number makes Long.valueOf throw
        // NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }
}
