/*
 * Shows a teacher's follow state, avatar and recorded-lesson list inside a StartLive screen.
 * onCreateView inflates the layout, and initData wires the views and starts two background
 * threads: one checks whether the signed-in user already follows the teacher, and one fetches the
 * recorded list. A tap on the follow label starts a third thread that posts the follow. Each
 * thread reads the whole response into a string, compares its "code" field with "200", and passes
 * view updates back to the main thread through runOnUiThread. The isFocus flag is the shared
 * state: the check and a successful follow set it, and the label's click handler reads it.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a teacher's follow button, avatar and recorded-video list. The host activity must be
 * a StartLive, because its teacher id and avatar URL are read through casts.
 */
public class LiveZhuBoFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initData finds every child view through it.
     */
    View v;
    RecyclerView rv;
    SimpleDraweeView sm;
    ImageView ivToteadetail;
    TextView tvZhu;
    /**
     * Host activity. initData casts it to StartLive to read whatteaid and teaurl, and every worker
     * thread posts its view updates back through it.
     */
    Activity mActivity;
    Uri uri;

    /**
     * The activity stored here is replaced by getActivity() in onCreateView before any use the
     * shown code makes of it.
     */
    public LiveZhuBoFragment(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /** The system re-creates the fragment with this one, after a process restore or a re-created activity. */
    public LiveZhuBoFragment() {
    }

    /**
     * Set by the list thread from the Gson parse of the whole response, then wrapped by the
     * adapter that thread builds.
     */
    DianBoInfo dianbolist;
    LayoutInflater winflater;
    /**
     * Written by isGuanZhu on a worker thread and by a successful follow, and read by the click
     * handler on the main thread. It stays false until that check or a follow succeeds.
     */
    boolean isFocus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        winflater = inflater;
        // Reassigned here so the casts and runOnUiThread calls use the attached activity, which
        // also covers the no-argument constructor that leaves the field unset.
        mActivity = getActivity();
        v = winflater.inflate(R.layout.live_fzhubo, null);
        // Must run after v is inflated, because it finds all views through v.
        initData();
        return v;
    }

    /**
     * Views are assigned before the two threads start, because the threads' main-thread callbacks
     * write to tvZhu and rv.
     */
    private void initData() {
        tvZhu = (TextView) v.findViewById(R.id.zhibotea_r_guanzhu);
        tvZhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the check is still running, isFocus is false, so a tap also sends a follow
                // then. Each tap before a success starts its own thread.
                if (!isFocus) {
                    guanzhu(new SaveData(mActivity).getUid(), ((StartLive) mActivity).whatteaid);
                }
            }
        });
        sm = (SimpleDraweeView) v.findViewById(R.id.zhibotea_tou);
        // The cast throws ClassCastException if the host activity is not a StartLive.
        sm.setImageURI(Uri.parse(((StartLive) mActivity).teaurl));

        ivToteadetail = (ImageView) v.findViewById(R.id.zhibotea_toteadetail);
        ivToteadetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TeacherRealDetail.class);
                intent.putExtra("whatid", ((StartLive) mActivity).whatteaid);
                // pan is fixed at "4" for this entry point into TeacherRealDetail.
                intent.putExtra("pan", "4");
                startActivity(intent);
            }
        });
        rv = (RecyclerView) v.findViewById(R.id.zhibo_vdlist);
        LinearLayoutManager my_rvm = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(my_rvm);
        // Vertical is also LinearLayoutManager's default, so this keeps the list top to bottom.
        my_rvm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Sends SaveData's stored uid and the host's teacher id. The answer arrives later on a
        // worker thread.
        isGuanZhu(new SaveData(mActivity).getUid(), ((StartLive) mActivity).whatteaid);
        // HomePager.whatmylocation becomes the PLATFORM-LOC header of the list request.
        getZhiBoList(HomePager.whatmylocation);
    }

    /**
     * Each call runs one GET on a new thread. It reads the body line by line, reads code, parses
     * the same text with Gson into DianBoInfo, builds the adapter, and attaches it on the main
     * thread only when code is "200".
     */
    private void getZhiBoList(String loc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL("https://api.lessons.example/vod/recordList?listRows=99&page=1").openConnection();

                    con.setRequestMethod("GET");
                    //添加请求头
                    con.setRequestProperty("PLATFORM-LOC", loc);
                    // At 3000 ms, this limits only connecting; no read timeout is set here.
                    con.setConnectTimeout(3000);
                    InputStream in = con.getInputStream();//拿到字节输入流
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line = "";
                    // readLine drops line breaks, so a multi-line body is joined without them
                    // before the JSON parse.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }

                    Log.i("返回的数据a", builder.toString());
                    String zhi = builder.toString();
                    Log.i("zhi是多少", zhi);
                    //解析json

                    JSONObject jobj = null;
                    try {
                        jobj = new JSONObject(zhi);
                        // getString also returns a numeric code as text, so both 200 and "200"
                        // match below. A missing code throws JSONException, which is caught below,
                        // and no adapter is set.
                        String code = jobj.getString("code");
                        Gson g = new Gson();
                        // Gson's parse errors are unchecked, so they skip the inner catch and are
                        // caught by the outer catch Exception.
                        dianbolist = g.fromJson(zhi, DianBoInfo.class);

                        MyRecycleAdapter dianBoAdapter = new MyRecycleAdapter(dianbolist);
                        // With any other code, rv gets no adapter and the list stays empty.
                        if (code.equals("200")) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rv.setAdapter(dianBoAdapter);
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, whenever a connection was opened.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 关注
     */
    private void guanzhu(String uid, String tea_id) {
        // POSTs uid and teacher_id as JSON. On code "200" it sets the label text and isFocus on
        // the main thread, so later taps stop sending.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    HttpURLConnection con = null;
                    try {
                        con = (HttpURLConnection) new URL("https://api.lessons.example/UserCenter/focus").openConnection();

                        con.setRequestMethod("POST");
                        //添加请求头
                        con.setRequestProperty("PLATFORM-LOC","xg");
                        con.setDoOutput(true);
                        con.setDoInput(true);
                        con.setRequestProperty("Content-Type","application/json");
                        con.setConnectTimeout(3000);
                        DataOutputStream dos=new DataOutputStream(con.getOutputStream());
                        JSONObject jobj = new JSONObject();
                        jobj.put("uid", uid);
                        jobj.put("teacher_id", tea_id);

                        // writeBytes sends the low eight bits of each char of the JSON text, and
                        // that text is the whole request body.
                        dos.writeBytes(String.valueOf(jobj));

                        // Asking for the status finishes sending the body and waits for the reply.
                        int ResponseCode = con.getResponseCode();
                        Log.i("返回的状态码是", ResponseCode + "");

                        // For a status of 400 and up this throws, so the catch below runs and
                        // isFocus stays false.
                        InputStream in = con.getInputStream();//拿到字节输入流
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder builder = new StringBuilder();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }

                        Log.i("返回的数据a", builder.toString());
                        String body=builder.toString();
                        JSONObject jb=new JSONObject(body);
                        String code=jb.getString("code");

                        // Any other code leaves the label unchanged and lets the user tap again.
                        if (code.equals("200")){

                           mActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   tvZhu.setText("已关注");
                                   isFocus = true;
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
     * 是否已关注
     */
    private void isGuanZhu(String uid, String tea_id) {
        // Uses the same POST shape as guanzhu but sends it to the check endpoint. Its answer sets
        // the label's starting state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    HttpURLConnection con = null;
                    try {
                        con = (HttpURLConnection) new URL("https://api.lessons.example/UserCenter/checkFocus").openConnection();

                        con.setRequestMethod("POST");
                        //添加请求头
                        con.setRequestProperty("PLATFORM-LOC", "xg");
                        con.setDoOutput(true);
                        con.setDoInput(true);
                        con.setRequestProperty("Content-Type", "application/json");
                        con.setConnectTimeout(3000);
                        DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                        JSONObject jobj = new JSONObject();
                        jobj.put("uid", uid);
                        jobj.put("teacher_id", tea_id);
                        dos.writeBytes(String.valueOf(jobj));

                        int ResponseCode = con.getResponseCode();
                        Log.i("返回的状态码是", ResponseCode + "");

                        InputStream in = con.getInputStream();//拿到字节输入流
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder builder = new StringBuilder();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }

                        Log.i("返回的数据a", builder.toString());
                        String body = builder.toString();

                        JSONObject jb = new JSONObject(body);
                        String code = jb.getString("code");

                        if (code.equals("200")) {
                            // A missing or non-boolean is_focus throws JSONException and leaves
                            // isFocus as it was.
                            isFocus = jb.getBoolean("is_focus");
                            // A false answer leaves the label with the text it had when inflated.
                            if (isFocus) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvZhu.setText("已关注");
                                    }
                                });
                            }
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
     * Binds one row for each entry in the DianBoInfo records list. A tapped row opens LiveDetail
     * with that record's room id and file URL.
     */
    class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.thatVh> {
        private DianBoInfo lvr;

        public MyRecycleAdapter(DianBoInfo lvr) {
            this.lvr = lvr;
        }

        @NonNull
        @Override
        public thatVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mview = View.inflate(mActivity, R.layout.dianbo_video_list, null);

            return new thatVh(mview);
        }

        @Override
        public void onBindViewHolder(@NonNull thatVh holder, int position) {

            String subject_name = lvr.records.get(position).subject_name;
            // Read here and captured by the click listener, so the intent carries the value of the
            // record bound at this time.
            String yiguankan = lvr.records.get(position).vod_times;
            // Subjects not listed here get the layout's grey, so a recycled row does not keep the
            // image from its previous binding.
            if (subject_name.equals("语文")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xinyuwen630);
            } else if (subject_name.equals("数学")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xinshuxue630);
            } else if (subject_name.equals("英语")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xinyinyu630);
            } else if (subject_name.equals("物理")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xinwuli630);
            } else if (subject_name.equals("地理")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xindili630);
            } else if (subject_name.equals("化学")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xinhuaxue630);
            } else if (subject_name.equals("政治")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xinzhenzhi630);
            } else if (subject_name.equals("历史")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xinlishi630);
            } else if (subject_name.equals("生物")) {
                holder.ivtu.setBackgroundResource(R.mipmap.xinshenwu630);
            } else {
                holder.ivtu.setBackgroundColor(Color.parseColor("#DDDDDD"));
            }
            holder.tvDesc.setText(lvr.records.get(position).class_name);
            holder.tvName.setText(lvr.records.get(position).truename);
            holder.what_grade.setText(lvr.records.get(position).grade_name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, LiveDetail.class);
                    intent.putExtra("roomid", lvr.records.get(position).room_id);
                    intent.putExtra("videourl", lvr.records.get(position).file_url);
                    // zhong is "1" here and "2" in NormalAdapter's rows, which also send sign-up
                    // counts instead of a video URL.
                    intent.putExtra("zhong", "1");
                    intent.putExtra("yiguankan", yiguankan);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts records at call time. The adapter holds the parsed object given to it, not a
            // snapshot of its size.
            return lvr.records.size();
        }

        /**
         * Holds the row's image and three labels, looked up once for each inflated row.
         */
        class thatVh extends RecyclerView.ViewHolder {
            View fatherView;
            ImageView ivtu;
            TextView tvDesc;
            TextView what_grade;
            TextView tvName;

            public thatVh(@NonNull View itemView) {
                super(itemView);
                fatherView = itemView;
                ivtu = (ImageView) fatherView.findViewById(R.id.dian_vl_img);

                tvDesc = (TextView) fatherView.findViewById(R.id.dian_vl_biao);

                what_grade = (TextView) fatherView.findViewById(R.id.dian_vl_grade);
                tvName = (TextView) fatherView.findViewById(R.id.dian_vl_tname);

            }

        }
    }
}
