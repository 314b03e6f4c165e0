/*
 * Shows a paged list of teachers from a web API, with two tabs that switch between the "teacher"
 * role and the "assistant" role. A tab click or pull-to-refresh fetches page 1 on a worker thread
 * and parses it with Gson into an InfoTeacher. On the main thread, that result is stored in the
 * static field it and handed to a new TeacherDetailAdapter. Pulling up fetches the next page and
 * appends its rows to it.data. The adapter holds that same object, so it shows them after
 * notifyDataSetChanged. The pan field records the selected tab: each main-thread update checks it
 * to drop answers for a tab no longer shown, and a row click reads it to open the detail screen.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.example.hyairclass.toolspackage.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;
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
import java.util.ArrayList;

import org.json.JSONObject;

public class TeacherDetailList extends Activity {
    RecyclerView reTeaList;
    RelativeLayout reBack;
    TextView tvFu,tvMain;
    /**
     * Static, so it is shared by every instance of this activity. It holds the rows on screen for
     * whichever tab is selected: the first-page fetches replace it and the load-more fetches grow
     * it.
     */
    static InfoTeacher it;  //老师
    /**
     * Last page parsed by a main-tab load-more; only its data rows are used, appended to it.
     */
    InfoTeacher morezhu;  //主讲老师更多
    InfoTeacher morefu;    ////副讲老师更多
    /**
     * 1 means the assistant tab; onRefresh and onLoadMore test only 0 and 1.
     */
    int pan=0;  //判断是主副讲   0 是主讲
    /**
     * Highest main page loaded so far. It goes back to 1 on refresh or a tab switch, and after
     * each load-more answer it takes the server's this_page.
     */
    int presentpage=1;   //当前页面
    /**
     * Total main pages from the last first-page answer; it stays 0 until one arrives, which makes
     * load-more report no more data.
     */
    int zongyezhu;     //总的页数
    int presentfupage=1;  //副讲的当前页面
    int fuzongpage;        //副讲的总页面
    RefreshLayout refreshLayout;
    /**
     * Placeholder shown instead of the list when there are no rows.
     */
    ImageView ivno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_detail_list);
        initData();
        getTeacherAllInfo("1",HomePager.whatmylocation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The eye-protection call on resume is paired with the clear on pause; both depend on
        // SetDetail.ishuyan being 1, so they stay matched while the setting is unchanged.
        if(SetDetail.ishuyan==1){   // 1是护眼模式开，0是护眼模式为关
            BaseActivity.changeHuyan(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(SetDetail.ishuyan==1){
            BaseActivity.clearHuYan();
        }
    }

    protected void initData(){
        refreshLayout=findViewById(R.id.tea_refreshLayout);
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(true));
        refreshLayout.setPrimaryColorsId(R.color.black_a10_color, R.color.colorPrimaryDark);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ends the header animation after 2000 ms whatever the request does, since the
                // fetch runs on its own thread and never reports back to the layout.
                refreshLayout.finishRefresh(2000);
              // Refresh reloads page 1 of the selected tab only and resets that tab's page
              // counter; the adapter is rebuilt when the answer arrives.
              if (pan==0){
                  presentpage=1;
                  MyToast.makeText(TeacherDetailList.this,"已是最新数据",Toast.LENGTH_LONG).show();
                  getTeacherAllInfo("1",HomePager.whatmylocation);
              }else if (pan==1){
                  presentfupage=1;
                  MyToast.makeText(TeacherDetailList.this,"已是最新数据",Toast.LENGTH_LONG).show();
                  getfuTeacherAllInfo("1",HomePager.whatmylocation);
              }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (pan==0){
                    // Example: with zongyezhu 3 and presentpage 1, this requests page "2". Once
                    // that answer sets presentpage to 2, the next pull requests "3". At 3 the
                    // check 3<3 fails and the no-more-data toast shows. With one page or none, the
                    // outer check shows it at once.
                    if (zongyezhu>1){
                        if (presentpage<zongyezhu){
                            getTeacherAllInfoLoadmore((presentpage+1)+"",HomePager.whatmylocation);
                        }
                        else {
                            MyToast.makeText(TeacherDetailList.this,"暂无更多数据",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        MyToast.makeText(TeacherDetailList.this,"暂无更多数据",Toast.LENGTH_LONG).show();
                    }
                }else if (pan==1){
                    //副讲
                    if (fuzongpage>1){
                        if (presentfupage<fuzongpage){
                            getMorefuTeacherAllInfo((presentfupage+1)+"",HomePager.whatmylocation);
                        }else {
                            MyToast.makeText(TeacherDetailList.this,"暂无更多数据",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        MyToast.makeText(TeacherDetailList.this,"暂无更多数据",Toast.LENGTH_LONG).show();
                    }
                }
                // Runs after every branch, so the footer closes after 2000 ms even when nothing
                // was requested.
                refreshLayout.finishLoadMore(2000);
            }
        });

        tvMain=findViewById(R.id.tdl_main);
        tvFu=findViewById(R.id.tdl_fu);
        tvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the main tab as selected and the assistant tab as not. pan is set before
                // the request starts, so the answer's pan check accepts it.
                tvMain.setBackgroundResource(R.drawable.leftred);
                tvFu.setBackgroundResource(R.drawable.rightwhite);
                tvMain.setTextColor(Color.parseColor("#ffffff"));
                tvFu.setTextColor(Color.parseColor("#F22F32"));
                pan=0;
                presentpage=1;
                getTeacherAllInfo("1",HomePager.whatmylocation);
            }
        });
        tvFu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the main tab click for the assistant role; pan 1 also sends later
                // refreshes and load-mores to the assistant methods.
                tvMain.setBackgroundResource(R.drawable.leftwhite);
                tvFu.setBackgroundResource(R.drawable.rightred);
                tvMain.setTextColor(Color.parseColor("#F22F32"));
                tvFu.setTextColor(Color.parseColor("#ffffff"));
                pan=1;
                presentfupage=1;
                getfuTeacherAllInfo("1",HomePager.whatmylocation);
            }
        });

        ivno=findViewById(R.id.tdl_no);
        reBack=findViewById(R.id.tea_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherDetailList.this.finish();
            }
        });
        // Rows stack vertically. No adapter is attached until the first page arrives, so the list
        // is empty until then.
        reTeaList=findViewById(R.id.tea_d_l_recyle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        reTeaList.setLayoutManager(layoutManager);
        reTeaList.setItemAnimator(new DefaultItemAnimator());
    }
    /**
     * 返回主讲所有老师数据
     */
    private void getTeacherAllInfo(final String Pagenum ,final String loc) {
        // Network I/O runs on a new thread because Android forbids it on the main thread, and
        // views are only touched inside runOnUiThread. Any failure, whether connection, timeout,
        // JSON or page number, is caught and logged, and the screen keeps what it showed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    // Asks for 10 rows per page with role teacher. Pagenum is the 1-based page as
                    // text, and loc goes in the PLATFORM-LOC header.
                    URL url = new URL("https://api.school.example/teacherIdentify?listRows=10&page="+Pagenum+"&role=teacher");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", loc);
                    // If connecting takes over 3000 ms, the resulting exception lands in the catch
                    // below.
                    connection.setConnectTimeout(3000);
                    InputStream is=connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder response = new StringBuilder();
                        String line ;
                         // Lines are joined without separators, which leaves the JSON text valid.
                         while ((line=reader.readLine())!=null){
                            response.append(line);
                        }
                        Log.i("返回的教师",response.toString());
                        // 提取code
                         String json=response.toString();
                         // The value is discarded. The call only makes a response with no "code"
                         // key throw a JSONException, which skips every update below.
                         new JSONObject(json).getString("code");
                        //解析接口数据
                         Gson gson=new Gson();
                         final InfoTeacher zhu=gson.fromJson(json,InfoTeacher.class);
                        //取出page
                        zongyezhu = Integer.parseInt(zhu.pageInfo.total_page);
                    // An empty first page shows the ivno placeholder. INVISIBLE keeps the list's
                    // layout space. `it` is replaced on the main thread, and only while the main tab
                    // is still selected: a late answer for a tab left meanwhile is dropped.
                    if (zhu.data.size()>0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pan!=0) return;
                                it=zhu;
                                ivno.setVisibility(View.GONE);
                                reTeaList.setVisibility(View.VISIBLE);
                                // A new adapter each time drops any rows load-more had appended,
                                // so the list restarts from page 1.
                                reTeaList.setAdapter(new TeacherDetailAdapter(it));
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pan!=0) return;
                                it=zhu;
                                ivno.setVisibility(View.VISIBLE);
                                reTeaList.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, releasing the connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

//主讲上拉加载更多
private void getTeacherAllInfoLoadmore(final String Pagenum ,final String loc) {
    // Same request as getTeacherAllInfo with a later page number. It keeps the page in morezhu and
    // appends its rows instead of replacing the list.
    new Thread(new Runnable() {
        @Override
        public void run() {
            HttpURLConnection connection=null;
            try {
                URL url = new URL("https://api.school.example/teacherIdentify?listRows=10&page="+Pagenum+"&role=teacher");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("PLATFORM-LOC", loc);
                connection.setConnectTimeout(3000);
                InputStream is=connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder response = new StringBuilder();
                String line ;
                while ((line=reader.readLine())!=null){
                    response.append(line);
                }
                Log.i("返回的教师",response.toString());
                // 提取code
                String json=response.toString();
                new JSONObject(json).getString("code");
                //解析接口数据
                Gson gson=new Gson();
                // Kept in a field so the main-thread Runnable below can read its rows.
                morezhu=gson.fromJson(json,InfoTeacher.class);
                //取出page
                presentpage = Integer.parseInt(morezhu.pageInfo.this_page);
                // Appends to the list the first-page call created. The new page's own pageInfo is
                // not used for the total. The rows are added on the main thread, which the adapter
                // reads them on, and only while the main tab is still selected; the adapter is told,
                // so the list stays where it was.
                if (it.data.size()>0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pan!=0) return;
                            it.data.addAll(morezhu.data); //继续添加
                            ivno.setVisibility(View.GONE);
                            reTeaList.setVisibility(View.VISIBLE);
                            reTeaList.getAdapter().notifyDataSetChanged();
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivno.setVisibility(View.VISIBLE);
                            reTeaList.setVisibility(View.INVISIBLE);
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
     * 返回副讲所有老师数据
     */
    private void getfuTeacherAllInfo(final String Pagenum ,final String loc) {
        // Assistant counterpart of getTeacherAllInfo: it uses role=assistant, stores the total in
        // fuzongpage and applies its main-thread updates only while pan is 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    URL url = new URL("https://api.school.example/teacherIdentify?listRows=10&page="+Pagenum+"&role=assistant");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", loc);
                    connection.setConnectTimeout(3000);
                    InputStream is=connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder response = new StringBuilder();
                    String line ;
                    while ((line=reader.readLine())!=null){
                        response.append(line);
                    }
                    Log.i("返回的教师",response.toString());
                    // 提取code
                    String json=response.toString();
                    new JSONObject(json).getString("code");
                    //解析接口数据
                    Gson gson=new Gson();
                    final InfoTeacher fu=gson.fromJson(json,InfoTeacher.class);
                    //取出page
                    fuzongpage = Integer.parseInt(fu.pageInfo.total_page);
                    if (fu.data.size()>0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pan!=1) return;
                                it=fu;
                                ivno.setVisibility(View.GONE);
                                reTeaList.setVisibility(View.VISIBLE);
                                reTeaList.setAdapter(new TeacherDetailAdapter(it));
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pan!=1) return;
                                it=fu;
                                ivno.setVisibility(View.VISIBLE);
                                reTeaList.setVisibility(View.INVISIBLE);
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

    //副讲的上拉加载
    /**
     * 返回副讲所有老师数据
     */
    private void getMorefuTeacherAllInfo(final String Pagenum ,final String loc) {
        // Assistant counterpart of getTeacherAllInfoLoadmore. The page lands in morefu, and
        // presentfupage follows the server's this_page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    URL url = new URL("https://api.school.example/teacherIdentify?listRows=10&page="+Pagenum+"&role=assistant");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", loc);
                    connection.setConnectTimeout(3000);
                    InputStream is=connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder response = new StringBuilder();
                    String line ;
                    while ((line=reader.readLine())!=null){
                        response.append(line);
                    }
                    Log.i("返回的教师",response.toString());
                    // 提取code
                    String json=response.toString();
                    new JSONObject(json).getString("code");
                    //解析接口数据
                    Gson gson=new Gson();
                    morefu=gson.fromJson(json,InfoTeacher.class);
                    //取出page
                    presentfupage = Integer.parseInt(morefu.pageInfo.this_page);
                    // Assistant pages are appended to the same shared `it` as main pages, so they
                    // are added only while the assistant tab is still selected, on the main thread
                    // as for the main tab.
                    if (it.data.size()>0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pan!=1) return;
                                it.data.addAll(morefu.data); //继续添加
                                ivno.setVisibility(View.GONE);
                                reTeaList.setVisibility(View.VISIBLE);
                                reTeaList.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivno.setVisibility(View.VISIBLE);
                                reTeaList.setVisibility(View.INVISIBLE);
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
     * Binds rows from the InfoTeacher it was built with. That is the same object as it, so rows
     * the load-more methods append show up after notifyDataSetChanged without a new adapter.
     */
    class TeacherDetailAdapter extends RecyclerView.Adapter<TeacherDetailAdapter.VH>{
        private InfoTeacher lvr;
         public TeacherDetailAdapter(InfoTeacher lvr){
             this.lvr =lvr;
         }
        /**
         * Each bind reads one entry of lvr.data by position and fills in name, school, certificate
         * number and photo. A fresh click listener is set each time, so it carries this row's
         * position and id.
         */
        @Override
        public void onBindViewHolder(final VH holder, final int position) {
             final String truename=lvr.data.get(position).truename;
             String teacher_photo_url=lvr.data.get(position).teacher_photo_url;
             String school_name=lvr.data.get(position).school_name;
             String credential_num=lvr.data.get(position).credential_num;
             final String ida=lvr.data.get(position).teacher_id;
             // The photo URL string becomes a Uri for the Fresco SimpleDraweeView, which loads the
             // image itself.
             Uri uri = Uri.parse(teacher_photo_url);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens TeacherRealDetail with the row index, the teacher_id and a fixed "pan"
                    // of "2". "what" is 0 or 1 from the tab selected at click time, not at bind
                    // time.
                    Intent intent=new Intent(TeacherDetailList.this,TeacherRealDetail.class);
                    intent.putExtra("weizhi",position);
                    intent.putExtra("whatid",ida);
                    intent.putExtra("pan","2");
                if(pan==0){
                    intent.putExtra("what",0);
                }else {
                    intent.putExtra("what",1);
                }
                    startActivity(intent);
                }
            });
            holder.tvName.setText(truename);
            holder.tvSchool.setText(school_name);
            holder.tvNumber.setText("教师资格证编码："+credential_num);
            holder.ivtu.setImageURI(uri);
        }

        /**
         * Ignores newLr and only rebinds every row from lvr, so any new rows must already be in
         * lvr.data.
         */
        public void loadMore(LiveRoom newLr){

            notifyDataSetChanged();

        }
        /**
         * Likewise ignores its list argument and rebinds every row from lvr.
         */
        public void refreshData(ArrayList<String> newShopBeanList){
            notifyDataSetChanged();
        }

        /**
         * The count follows lvr.data directly, so it grows with each append to it.data.
         */
        @Override
        public int getItemCount() {
            return lvr.data.size();
        }

        /**
         * Inflates one row per holder; passing false leaves attaching the row to the RecyclerView.
         */
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_detail_list_son, parent, false);
            return new VH(v);
        }


        /**
         * Holds the row's views so each bind skips the findViewById lookups.
         */
        public  class VH extends RecyclerView.ViewHolder{
            SimpleDraweeView ivtu;
            TextView tvName,tvSchool,tvNumber;
            public VH(View itemView) {
                super(itemView);
                tvSchool=itemView.findViewById(R.id.teacher_dls_school);
                tvName=itemView.findViewById(R.id.teacher_dls_name);
                ivtu=itemView.findViewById(R.id.teacher_dls_img);
                tvNumber=itemView.findViewById(R.id.teacher_dls_teanumber);
            }
        }

    }

}
