/*
 * Builds the "my courses" page: it inflates a layout, wires two sub-tab labels that pick the time
 * value "future" or "history", and fills a list of the user's courses fetched over HTTP. initView
 * runs initData, which reads the stored uid. Without a uid no request is made, and tapping a
 * sub-tab opens the login screen instead. getKeChen and refreshKeChen download and parse the reply
 * on a background thread. Back on the UI thread they drop replies for a sub-tab no longer
 * selected, store the result in kci, and show either the list or the placeholder image and text.
 * The inner adapter reads kci directly, and timeStamp2Date formats each row's start time.
 */
package com.example.hyairclass.kechenbao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.example.hyairclass.homebao.LiveDetail;
import com.example.hyairclass.loginandregister.APLogin;
import com.example.hyairclass.mainfragment.SaveData;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyKeChen {
    Activity mactivity;
    View mView;
    ListView lv;
    KeChenInfo kci;
    MyKcAdapter mka;
    ImageView iv;
    TextView tvwu;
    TextView tvDaiKaishi;
    TextView tcYiJieSu;
    JSONObject json;
    /**
     * Starts at 0 and becomes 1 only when getKeChen gets a non-empty "200" reply and attaches the
     * adapter. initData uses it to pick getKeChen or refreshKeChen.
     */
    int pan=0;
    /**
     * The selected sub-tab, either "future" or "history". It is sent as the time query parameter
     * and compared against each reply, so only data for the current choice is shown.
     */
    String  whatRealTime ="future";
    /**
     * The adapter is created now, but the list gets it only after a fetch returns rows.
     */
    public MyKeChen(Activity mActivity){
        this.mactivity =mActivity;
        mView= View.inflate(mActivity,R.layout.my_kechen, null);
        mka=new MyKcAdapter();
    }
    /**
     * Each call runs initData again, so the listeners are re-set and a new request starts. The
     * same inflated view is returned every time.
     */
    public View initView(){
        initData();
        return mView;
    }
    /**
     * Only checks for a stored uid and opens the login screen when it is missing or empty. It
     * loads no data.
     */
    public void teshu(){
        String  realid =new SaveData(mactivity).getUid();
        if(realid==null||realid.equals("")){
            //未验证通过
            Intent intent=new Intent(mactivity,APLogin.class);
            mactivity.startActivity(intent);
        }
    }
    private void initData() {
        iv=mView.findViewById(R.id.kc_biao);
        tvwu=mView.findViewById(R.id.kc_biao1);
        // Read once and captured by the listeners below. A login made later is not seen by these
        // handlers until initData runs again.
        final String realid =new SaveData(mactivity).getUid();
        lv=mView.findViewById(R.id.kc_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number of ids that signup_ids holds, separated by commas.
                int yibaomin=kci.data.get(position).signup_ids.split(",").length;
                Intent intent=new Intent(mactivity,LiveDetail.class);
                intent.putExtra("roomid",kci.data.get(position).room_id);
                intent.putExtra("zhong","2");//我的课程界面为2
                intent.putExtra("yibaomin",yibaomin+"");
                intent.putExtra("limitNum",kci.data.get(position).room_mem_limit);
                mactivity.startActivity(intent);
            }
        });
        tvDaiKaishi=mView.findViewById(R.id.kc_daikaishi);//触发请求我的课程接口，待开始以及已结束的
        tcYiJieSu=mView.findViewById(R.id.kc_yijiesu);
        tvDaiKaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen label turns dark and the other grey. whatRealTime is switched before
                // the request, so a late reply for the other sub-tab is dropped.
                tvDaiKaishi.setTextColor(Color.parseColor("#1A1A1A"));
                tcYiJieSu.setTextColor(Color.parseColor("#B3B3B3"));
                whatRealTime ="future";
                // Tab clicks always go through refreshKeChen, which attaches the adapter only
                // while pan is still 0.
                if(realid!=null&&!realid.equals("")){
                    refreshKeChen(realid, "future");
                }else{
                    //未登录情况下，我的课程不需要去请求数据库，直接前往登录
                    Intent intent=new Intent(mactivity,APLogin.class);
                    mactivity.startActivity(intent);
                }
            }
        });

        tcYiJieSu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDaiKaishi.setTextColor(Color.parseColor("#B3B3B3"));
                tcYiJieSu.setTextColor(Color.parseColor("#1A1A1A"));
                whatRealTime ="history";
                if(realid!=null&&!realid.equals("")){
                    refreshKeChen(realid, "history");
                }else{
                    //未登录情况下，我的课程不需要去请求数据库，直接前往登录
                    Intent intent=new Intent(mactivity,APLogin.class);
                    mactivity.startActivity(intent);
                }
            }
        });
        // With no uid nothing is requested, and the labels keep their layout colours.
        if(realid!=null&&!realid.equals("")){
            // Restores the highlight for the sub-tab chosen before initData ran again.
            if(whatRealTime.equals("future")){
                tvDaiKaishi.setTextColor(Color.parseColor("#1A1A1A"));
                tcYiJieSu.setTextColor(Color.parseColor("#B3B3B3"));
            }else if(whatRealTime.equals("history")){
                tvDaiKaishi.setTextColor(Color.parseColor("#B3B3B3"));
                tcYiJieSu.setTextColor(Color.parseColor("#1A1A1A"));
            }
               if(pan == 0){
                   getKeChen(realid, whatRealTime);
               }else if(pan==1){
                   refreshKeChen(realid, whatRealTime);
               }

        }

    }
    private void getKeChen(final String id, final String whattime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    // Asks for one page of up to 1111 rows. id and time are appended to the query
                    // as they are.
                    URL url=new URL("https://api.lessons.example/UserCenter/myCourse?id="+id+"&time="+whattime+"&listRows=1111&page=1");
                    connection= (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // 设置请求头 PLATFORM-LOC
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    connection.setConnectTimeout(3000);
                    // For an error status this call throws, so control goes to the catch block and
                    // the screen is left as it was.
                    InputStream in=connection.getInputStream();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(in));
                    StringBuilder str=new StringBuilder();
                    String line;
                    // Lines are joined without separators, which leaves JSON content intact.
                    while ((line=reader.readLine())!=null){
                        str.append(line);
                    }
                    Log.i("返回的数据a",str.toString());
                    String res=str.toString();
                    Gson gson=new Gson();
                    // Parsed here but handed to kci on the main thread, where the attached adapter
                    // reads it, together with the change notice.
                    final KeChenInfo got=gson.fromJson(res,KeChenInfo.class);
                    // The code is read from the raw JSON with org.json. A reply without "code"
                    // throws here, and nothing is shown.
                    json=new JSONObject(res);
                    final String code=json.getString("code");
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply for a sub-tab no longer selected is dropped.
                            if(!whattime.equals(whatRealTime)){
                                return;
                            }
                            kci=got;
                            // The list follows kci; an empty list shows the placeholders like an error.
                            mka.notifyDataSetChanged();
                            // Only a "200" reply with at least one row counts as success. Only
                            // this path sets pan to 1 and attaches the adapter to the list.
                            if (code.equals("200") && kci.data.size() > 0) {
                                pan=1;
                                iv.setVisibility(View.GONE);
                                tvwu.setVisibility(View.GONE);
                                lv.setAdapter(mka);
                            }else{
                                    // Any other code, or an empty list, shows the placeholder
                                    // image and text.
                                    iv.setVisibility(View.VISIBLE);
                                    tvwu.setVisibility(View.VISIBLE);
                                }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    private void refreshKeChen(final String id, final String whattime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    URL url=new URL("https://api.lessons.example/UserCenter/myCourse?id="+id+"&time="+whattime+"&listRows=1111&page=1");
                    connection= (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // 设置请求头 PLATFORM-LOC
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    connection.setConnectTimeout(3000);
                    InputStream in=connection.getInputStream();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(in));
                    StringBuilder str=new StringBuilder();
                    String line;
                    while ((line=reader.readLine())!=null){
                        str.append(line);
                    }
                    Log.i("返回的数据a",str.toString());
                    String res=str.toString();
                    Gson gson=new Gson();
                    final KeChenInfo got=gson.fromJson(res,KeChenInfo.class);
                    // Unlike getKeChen, the code comes from the Gson model field rather than a
                    // second org.json parse.
                    final String code=got.code;
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!whattime.equals(whatRealTime)){
                                return;
                            }
                            kci=got;
                            mka.notifyDataSetChanged();
                            if (code.equals("200") && kci.data.size() > 0) {
                                iv.setVisibility(View.GONE);
                                tvwu.setVisibility(View.GONE);
                                // pan stays 0 on this path, so a later initData still calls
                                // getKeChen. Once getKeChen has attached the adapter, the change
                                // notice above is enough.
                                if(pan==0){
                                    lv.setAdapter(mka);
                                }else if(pan==1){
                                    mka.notifyDataSetChanged();
                                }
                            }else{
                                iv.setVisibility(View.VISIBLE);
                                tvwu.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Turns a seconds timestamp into text. A null or empty input, or the text "null", gives "". A
     * null or empty format falls back to the pattern shown. The date is formatted in the device's
     * default time zone.
     */
    public static String timeStamp2Date(String seconds,String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" to the text turns seconds into milliseconds without arithmetic, so
        // "1700000000" becomes 1700000000000. Non-digit input makes Long.valueOf throw
        // NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }
    /**
     * Rows come straight from kci.data by position. getItem and getItemId return fixed values, so
     * the click handler also reads kci by position.
     */
    class MyKcAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A reply whose data field is missing gives a count of 0 instead of failing.
            if (kci.data!=null){
                return kci.data.size();
            }else{
                return 0;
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
            // A new row view is inflated on every call, and convertView is not reused.
            View view=View.inflate(mactivity,R.layout.kechen_lv,null);
            TextView tvSub=view.findViewById(R.id.kc_sub);
            TextView tvName=view.findViewById(R.id.kc_name);
            TextView tvTeacher=view.findViewById(R.id.kc_teacher);
            TextView tvTime=view.findViewById(R.id.kc_time);
            // Passes the same pattern that timeStamp2Date uses as its default.
            String class_begin_time =timeStamp2Date(kci.data.get(position).class_start_time,"yyyy-MM-dd HH:mm:ss");
            String sub=kci.data.get(position).subject_name;
            String name= kci.data.get(position).room_name;
            String teacherName=kci.data.get(position).teacher_name;
            String time =""+class_begin_time;
            tvSub.setText(sub);
            tvName.setText(name);
            // The teacher name is shown after a fixed label.
            tvTeacher.setText("名师： "+teacherName);
            tvTime.setText(time);
            return view;
        }
    }
}
