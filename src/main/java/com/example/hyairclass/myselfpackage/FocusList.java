/*
 * Shows the teachers that the stored user follows, and lets the user open one or unfollow one.
 * onCreate wires up the views, reads the uid from SaveData and starts a background GET, whose JSON
 * chooses between the empty view and the list. The parsed response goes into the static itagain,
 * which MyAdapter and the item click handler both index by position. Tapping a row's cancel text
 * posts an unfollow on another thread, which then fetches the list again and swaps itagain before
 * notifying the adapter. All network work runs on plain threads, and view changes go back through
 * runOnUiThread.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.example.hyairclass.homebao.InfoTeacher;
import com.example.hyairclass.homebao.TeacherRealDetail;
import com.example.hyairclass.mainfragment.SaveData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FocusList extends Activity {
    /**
     * One adapter instance is kept so that the first load can attach it and later refreshes only
     * need to notify it.
     */
    MyAdapter ma=new MyAdapter();
    /**
     * Static, so it outlives this activity instance; the load and refresh threads write it, and
     * the adapter and click handler read it. It holds the whole parsed response, with the rows in
     * data.
     */
    public static InfoTeacher itagain;
    RelativeLayout reBack;//返回按钮
    RelativeLayout reNoData;//没有关注老师时显示的视图
    ListView lv;//显示关注老师列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focus_list);//初始化xml
        // The views must be found before the request starts, because its UI callbacks use reNoData
        // and lv.
        initData();//初始化按钮，列表

        SaveData save = new SaveData(this);//初始化sp存储
        String myid = save.getUid();//提取存储的uid数据
        // The request runs asynchronously, so onCreate returns before the list or the empty view
        // is shown.
        getTeacherList(myid);//根据uid请求，关注老师列表

    }

    private void initData() {
        reNoData= (RelativeLayout) findViewById(R.id.focus_biao);
        reBack= (RelativeLayout) findViewById(R.id.subl_back);//返回按钮
        reBack.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                FocusList.this.finish();
            }
        });
        lv= (ListView) findViewById(R.id.focus_lv);//初始化listview
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//设置listview的单击监听器
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into itagain.data because the adapter shows the rows
                // in that order, one view per entry, with no headers.
                Intent intent=new Intent(FocusList.this, TeacherRealDetail.class);
                intent.putExtra("weizhi",position);//给下一个界面传递老师在列表中的位置
                intent.putExtra("whatid", itagain.data.get(position).teacher_id);//给TeacherRealDetail传递一个老师的id
                intent.putExtra("pan","3");//告诉TeacherRealDetail来自于FocusList页面所传入
                startActivity(intent);
            }
        });
    }
    //根据uid请求，关注老师列表
    private void getTeacherList(final String myid) {
        // Network I/O runs off the main thread; any exception, such as a timeout, bad JSON or a
        // missing field, is only printed and leaves the views unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("https://api.school.example/UserCenter/focusList?uid="+myid);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setRequestProperty("PLATFORM-LOC","xg");
                    // Only connecting is bounded, to 3 * 1000 = 3000 ms; reading the body uses the
                    // connection's default read timeout.
                    httpURLConnection.setConnectTimeout(3 * 1000);
                    InputStream in = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine strips the line breaks, so the body becomes one string, which JSON
                    // parsing does not mind.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a",response.toString());
                    String json = response.toString();
                    JSONObject js = new JSONObject(json);
                    String code = js.getString("code");//code=200，表示获得数据
                    // Any code other than "200" falls through with no view change.
                    if (code.equals("200")) {
                        // An empty string in data means no teachers are followed; an array there
                        // is not equal to "", so it goes to the else branch, and if data is
                        // absent, get throws into the catch.
                        if(js.get("data").equals("")){//关注列表不存在
                            //表示没有关注老师
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reNoData.setVisibility(View.VISIBLE);//显示其他视图
                                    lv.setVisibility(View.GONE);//隐藏列表
                                }
                            });
                        }else{//关注列表存在
                            // The full body, not just data, is parsed, and the rows are read later
                            // as itagain.data; itagain is set on this worker thread before the UI
                            // runnable is posted.
                            itagain= new Gson().fromJson(json,InfoTeacher.class);//解析json成itagain对象
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reNoData.setVisibility(View.GONE);//隐藏其他视图
                                    lv.setVisibility(View.VISIBLE);//显示列表
                                    // Setting the adapter here, after itagain is filled, is what
                                    // first makes getCount and getView read itagain.data.
                                    lv.setAdapter(ma);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }   finally{
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    //刷新一下老师关注列表
    private void refreshTeaList(final String myid) {
        // Same request and parsing as getTeacherList, but it expects ma to be attached already and
        // only notifies it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("https://api.school.example/UserCenter/focusList?uid="+myid);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setRequestProperty("PLATFORM-LOC","xg");
                    httpURLConnection.setConnectTimeout(3 * 1000);
                    InputStream in = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a",response.toString());
                    String json = response.toString();
                    JSONObject js = new JSONObject(json);
                    String code = js.getString("code");//code=200，表示获得数据
                    if (code.equals("200")) {
                        if(js.get("data").equals("") ){
                            //表示没有关注老师
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reNoData.setVisibility(View.VISIBLE);//显示没有关注老师的视图
                                    lv.setVisibility(View.GONE);
                                }
                            });
                        }else{
                            // The new list replaces the shared static itagain, which getView and the
                            // item click handler index by position, on the UI thread just before the
                            // notify, so the list never reads a list it was not told of.
                            final InfoTeacher got= new Gson().fromJson(json,InfoTeacher.class);//解析json成老师的完整对象
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    itagain=got;
                                    reNoData.setVisibility(View.GONE);
                                    lv.setVisibility(View.VISIBLE);
                                    // Cancel buttons exist only in adapter rows, so by the time a
                                    // refresh runs, getTeacherList has already attached ma to lv.
                                    ma.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }   finally{
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }
    //联网，取消对某个老师的关注，并刷新老师关注列表
    private void cancelFocus(final String myid, final String tid) {
        // Posts the unfollow on its own thread, then starts refreshTeaList from that thread, which
        // opens a further thread for the GET.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL("https://api.school.example/UserCenter/unfocus");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("PLATFORM-LOC","xg");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(3 * 1000);
                    // The body must be written before getResponseCode, because that call sends the
                    // request, and no more output can be written after it.
                    DataOutputStream out= new DataOutputStream(httpURLConnection.getOutputStream());
                    JSONObject js=new JSONObject();
                    js.put("uid",myid);//当前用户的id
                    js.put("teacher_id",tid);//取消关注的老师的id
                    // String.valueOf gives the compact JSON text of js, holding only the uid and
                    // teacher_id keys.
                    out.writeBytes(String.valueOf(js));
                    int responseCode = httpURLConnection.getResponseCode();///打印访问状态码
                    Log.i("返回的状态码是",""+responseCode);
                    // For an error status of 400 or above, getInputStream throws, so the catch
                    // runs and the list is not refreshed.
                    InputStream in = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a",response.toString());
                    String json = response.toString();
                    JSONObject js1 = new JSONObject(json);
                    String code = js1.getString("code");//code标识是否成功
                    // The refresh runs whatever value code holds, as long as the body parsed as
                    // JSON with a code field; the uid is read again from SaveData instead of using
                    // myid.
                    refreshTeaList(new SaveData(FocusList.this).getUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }   finally{
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }
    //自定义适配器，
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per entry in itagain.data.
            return itagain.data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed only by position; no item object or stable id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so no row is recycled
            // together with an old image or click listener.
            View v = View.inflate(FocusList.this, R.layout.focus_lvson, null);
            //提取view
            SimpleDraweeView iv= (SimpleDraweeView) v.findViewById(R.id.focus_tou);
            TextView name= (TextView) v.findViewById(R.id.focus_name);
            TextView school= (TextView) v.findViewById(R.id.focus_school);
            TextView cancel= (TextView) v.findViewById(R.id.focus_cancel);
            iv.setImageURI(Uri.parse(itagain.data.get(position).teacher_photo_url));
            name.setText(itagain.data.get(position).truename);
            school.setText(itagain.data.get(position).schoolName);
            // The teacher_id is captured when the row is bound, so the click unfollows the teacher
            // this row showed, even if itagain is replaced later.
            final String tid=itagain.data.get(position).teacher_id;
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid is read from storage at click time rather than when the row was
                    // built.
                    cancelFocus(new SaveData(FocusList.this).getUid(),tid);
                }
            });
            return v;
        }
    }
}
