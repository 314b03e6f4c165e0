/*
 * Runs a membership application screen: it shows the signed-in user's profile, lets the user pick
 * a card type from a server-supplied list in a bottom dialog, and starts an in-app payment for
 * that card. onCreate wires the views and starts getUserInfo, whose background thread fills the
 * profile fields and posts them to the UI thread. Opening the picker builds the dialog and its
 * ListView, then getGoodsList loads goodsDetail and attaches MyAdapter; row taps move
 * selectedIndex and the highlight, and confirm copies it into confirmedIndex. Commit runs a chain
 * of background requests, getwx then get7value then toWXPay, each feeding its result to the next.
 * goodsDetail and the profile fields are written on worker threads and read on the UI thread.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.example.hyairclass.toolspackage.MyToast;
import com.example.hyairclass.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class membershenqin extends Activity {


    RelativeLayout reBack;
    TextView tvCommit;
    TextView tvTrueName;
    TextView tvGender;
    TextView tvBirthday;
    TextView tvAddress;
    TextView tvSchool;
    TextView tvGrade;
    TextView tvNianKa;
    RelativeLayout reToxuan;
    ListView lv;
    /**
     * Parsed goods list, null until the first getGoodsList response parses. Every opening of the
     * picker refetches the list and replaces it, and MyAdapter and the confirm button read it on
     * the UI thread.
     */
    InfoGoods goodsDetail;
    /**
     * Row currently tapped in the dialog, kept in step with MyAdapter.mSelect by the item
     * listener; nothing is bought from it until confirm copies it into confirmedIndex.
     */
    int selectedIndex=0;
    /** The row whose card type the label shows, set by the dialog's confirm; commit buys this one. */
    int confirmedIndex=0;
    MyAdapter myAdapter;
    /**
     * Profile values set by getUserInfo's worker thread just before it posts them to the UI
     * thread; only trueName has an initial value.
     */
    String trueName="";
    String Gender;
    String address;
    String birthday;
    String school;
    String grade;
    /**
     * Created afresh on each toWXPay call and used by that call's pay thread.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huiyuanshenqin);
        // initData must run before getUserInfo, because the UI runnable in getUserInfo writes to
        // the TextViews that initData looks up.
        initData();
        SaveData saveData=new SaveData(membershenqin.this);
        String uid=saveData.getUid();
        getUserInfo(uid);
    }

    private void initData() {
        myAdapter = new MyAdapter();
        reBack=findViewById(R.id.hysq_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCommit=findViewById(R.id.huiyuan_commit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit goes ahead only when the card label has text; in this code the dialog's
                // confirm is what fills it, so with no card confirmed a toast is shown instead.
                if (tvNianKa.getText().toString()!=null&!tvNianKa.getText().equals(""))
                {
                    SaveData saveData=new SaveData(membershenqin.this);
                    String uid=saveData.getUid();
                    // goods_id is the confirmed row's position plus one, e.g. confirming the third
                    // row (index 2) sends "3".
                    int xuanzhong=confirmedIndex+1;
                    String sb=""+xuanzhong;
                    getwx(uid,sb);
                }else
                {
                    Toast.makeText(membershenqin.this,"请选择年卡类型",Toast.LENGTH_LONG).show();
                }
            }
        });
        tvTrueName=findViewById(R.id.huishen_name);
        tvGender=findViewById(R.id.huishen_gender);
        tvBirthday=findViewById(R.id.huishen_bir);
        tvAddress = findViewById(R.id.huishen_address);
        SaveData saveData=new SaveData(membershenqin.this);
        // The address comes from locally saved data, not from the getUserInfo response.
        String hanLocation=saveData.gethanLocation();
        tvAddress.setText(hanLocation);
        tvSchool=findViewById(R.id.huishen_school);
        tvGrade=findViewById(R.id.huishen_grade);
        tvNianKa=findViewById(R.id.huishen_nianxian);
        reToxuan=findViewById(R.id.huiyuan_xuanqixian);
        reToxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: showQiXian assigns lv, which the UI-thread callback in
                // getGoodsList then gives the adapter.
                showQiXian();
                getGoodsList();
            }
        });
    }

    public void showQiXian() {
        // A new Dialog and ListView are built on every call, but the adapter instance is shared,
        // so the last highlighted row carries over between openings.
        final Dialog dialog = new Dialog(this, R.style.BottomDialogTheme);
        View inflate = LayoutInflater.from(this).inflate(R.layout.huiyuan_type, null);
        TextView btnCertain = inflate.findViewById(R.id.mem_type_certain);
        TextView btnCancel = inflate.findViewById(R.id.mem_type_cancle);
        lv = inflate.findViewById(R.id.men_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //更改索引
                selectedIndex = position;
                //更新适配器
                myAdapter.changeSelected(position);
            }
        });
        btnCertain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button accepts only items whose is_show is the string "true". Any
                // other value, or no list yet, leaves the dialog open and tvNianKa unchanged.
                if (goodsDetail != null && goodsDetail.data.get(selectedIndex).is_show.equals("true")) {
                    confirmedIndex = selectedIndex;

                    String name = goodsDetail.data.get(selectedIndex).goods_name;
                    String money = goodsDetail.data.get(selectedIndex).goods_price;
                    // For goods_name "Name" and goods_price "99" the label reads "Name: ￥99"; this
                    // non-empty text is what lets commit proceed.
                    tvNianKa.setText(name + ": ￥" + money);
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Docks the dialog to the bottom of the screen; the window attributes are read and written
        // back unchanged.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 获得用户信息的方法
     * @param uid
     */
    private void getUserInfo(final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    URL url=new URL("https://api.lessons.example/UserCenter/getUserInfo?uid="+uid);
                    connection=(HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    // Only a 3000 ms connect timeout is set; reading uses the connection's default
                    // read timeout.
                    connection.setConnectTimeout(3000);
                    String status=connection.getResponseCode()+"";
                    Log.i("返回的状态码是",status);
                    // getInputStream throws for error status codes such as 404, so those responses
                    // end in the catch block and no profile field is shown. The status itself is
                    // only logged.
                    InputStream in=connection.getInputStream();
                    BufferedReader read=new BufferedReader(new InputStreamReader(in));
                    StringBuilder responce=new StringBuilder();
                    String line="";
                    while ( (line = read.readLine()) !=null)
                    {
                        responce.append(line);
                    }
                    Log.i("返回的数据a",responce.toString());
                    String object=responce.toString();
                    JSONObject jsonObject=new JSONObject(object);
                    // The response must contain data.schoolInfo.school_name and also
                    // data.truename, sex, birthday and grade_name. Any missing key throws a
                    // JSONException, and then the whole UI update is skipped.
                    JSONObject result=jsonObject.getJSONObject("data");
                    JSONObject school_info=(JSONObject)result.get("schoolInfo");
                    trueName=result.getString("truename");
                    Gender=result.getString("sex");
                    birthday=result.getString("birthday");
                    school=school_info.getString("school_name");
                    grade = result.getString("grade_name");
                    // The conversion runs here on the worker thread. A non-numeric birthday throws
                    // NumberFormatException, which is caught below, so none of the profile views
                    // is updated.
                    String birthdayText=timeStamp2Date(birthday,"yyyy-MM-dd");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTrueName.setText(trueName);
                            // sex "0" shows 女 and sex "1" shows 男; any other value leaves the
                            // gender view as the layout set it.
                            if (Gender.equals("0"))
                            {
                                tvGender.setText("女");
                            }
                            if (Gender.equals("1"))
                            {
                                tvGender.setText("男");
                            }
                            tvBirthday.setText(birthdayText);
                            tvSchool.setText(school);
                            tvGrade.setText(grade);
                        }
                    });
                    Log.i("zhi是多少",object);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }finally {
                    if (connection!=null)
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * 获得可购买的会员商品列表
     */
    private void getGoodsList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    URL url=new URL("https://api.lessons.example/goods");
                    connection=(HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    connection.setConnectTimeout(3000);
                    String myhou=connection.getResponseCode()+"";
                    Log.i("返回的状态码是",myhou);
                    InputStream in=connection.getInputStream();
                    BufferedReader read=new BufferedReader(new InputStreamReader(in));
                    StringBuilder responce=new StringBuilder();
                    String line="";
                    while ( (line = read.readLine()) !=null)
                    {
                        responce.append(line);
                    }
                    Log.i("返回的数据a",responce.toString());
                    String object = responce.toString();
                    Gson gson = new Gson();
                    // Gson maps the whole body onto InfoGoods. A body that is not valid JSON for
                    // it throws and is caught, so the adapter is not attached.
                    goodsDetail = gson.fromJson(object,InfoGoods.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is attached only after goodsDetail has been set, because
                            // getCount reads goodsDetail.data.size().
                            lv.setAdapter(myAdapter);

                        }
                    });
                }catch (Exception e)
                {
                    e.printStackTrace();
                }finally {
                    if (connection!=null)
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Converts a Unix time in seconds, given as a string, to text. Appending "000" turns seconds
     * into milliseconds, e.g. "86400" becomes 86400000 ms, one day after the epoch, which formats
     * as 1970-01-02 in UTC; the device's default time zone is used. Null, empty or "null" input
     * returns an empty string, and a null or empty format falls back to yyyy-MM-dd HH:mm:ss.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the row index as the screen closes; MyAdapter.mSelect is not reset here.
        selectedIndex = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedIndex = 0;
    }

    /**
     * Creates the order: it posts the uid and goods_id as JSON, then passes the response's data
     * string, used as the order id, to get7value on another thread.
     */
    public void getwx(final String whatid, final String sangpin) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    URL url=new URL("https://api.lessons.example/UserCenter/vipApply");
                    connection=(HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    connection.setDoOutput(true);//允许写出
                    connection.setDoInput(true);//允许读入
                    connection.setRequestProperty("Content-Type", "application/json");//因为这里是json数据
                    connection.setConnectTimeout(3000);
                    // Opening the output stream starts the request. The body has to be written
                    // before getResponseCode completes the exchange and reads the reply.
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject payload=new JSONObject();
                    payload.put("id",whatid);
                    payload.put("goods_id", sangpin);
                    out.writeBytes(String.valueOf(payload));
                    String myhou=connection.getResponseCode()+"";
                    Log.i("返回的状态码是的a",myhou);
                    InputStream in=connection.getInputStream();
                    BufferedReader read=new BufferedReader(new InputStreamReader(in));
                    StringBuilder responce=new StringBuilder();
                    String line="";
                    while ( (line = read.readLine()) !=null)
                    {
                        responce.append(line);
                    }
                    Log.i("返回的数据是a",responce.toString());
                    String object=responce.toString();
                    JSONObject jsonObject=new JSONObject(object);
                    // getString also turns a numeric data value into its text, so either form
                    // reaches get7value as the orderId.
                    String whatchanfu=jsonObject.getString("data");
                    get7value(whatchanfu);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally {
                    if (connection!=null)
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Fetches the signed payment parameters for the order id and hands them to toWXPay on the UI
     * thread.
     */
    private void get7value(final String whatid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                try {
                    URL url=new URL("https://api.lessons.example/order/getPayInfo?tradeType=APP&orderId="+whatid);
                    connection=(HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    connection.setConnectTimeout(3000);
                    String myhou=connection.getResponseCode()+"";
                    Log.i("返回的状态码是",myhou);
                    InputStream in=connection.getInputStream();
                    BufferedReader read=new BufferedReader(new InputStreamReader(in));
                    StringBuilder responce=new StringBuilder();
                    String line="";
                    while ( (line = read.readLine()) !=null)
                    {
                        responce.append(line);
                    }
                    Log.i("返回的数据a",responce.toString());
                    String object=responce.toString();
                    JSONObject jsonObject=new JSONObject(object);
                    // All seven keys must be present under data. A single missing key throws, the
                    // exception is caught, and no payment request is made.
                    final JSONObject jsonObject2=jsonObject.getJSONObject("data");
                    final String pre=jsonObject2.getString("prepayid");
                    final String signjj=jsonObject2.getString("sign");
                    final String partnerjj=jsonObject2.getString("partnerid");
                    final String appIdjj=jsonObject2.getString("appid");
                    final String pacjj=jsonObject2.getString("package");
                    final String timeSjj=jsonObject2.getString("timestamp");
                    final String nonjj=jsonObject2.getString("noncestr");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (jsonObject2!=null)
                            {
                                Log.i("signjj是什么aa",signjj);
                                // toWXPay is called on the UI thread and starts its own thread for
                                // sendReq.
                                toWXPay(signjj,pre,partnerjj,appIdjj,pacjj,timeSjj,nonjj);
                            }
                        }
                    });

                }catch (Exception e)
                {
                    e.printStackTrace();
                }finally {
                    if (connection!=null)
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, including after the payment screen closes;
        // the screen finishes when the static WXPayEntryActivity.myerr equals "0".
        if (WXPayEntryActivity.myerr.equals("0"))
        {
            Log.i("恭喜你支付成功",("恭喜你支付成功"+WXPayEntryActivity.myerr));
            finish();
        }
    }

    private void toWXPay(final String signdd, final String prepayIddd, final String partndd, final String appdd, final String pacdd, final String timedd, final String nondd) {
        // A new IWXAPI is created and registered with the app id on each payment attempt, before
        // the request is built.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Copies the seven server values one-to-one into the PayReq, which sendReq then
                // dispatches through the IWXAPI.
                PayReq request = new PayReq();
                request.appId = appdd;
                request.partnerId = partndd;
                request.prepayId = prepayIddd;
                request.packageValue = pacdd;
                request.nonceStr = nondd;
                request.timeStamp = timedd;
                request.sign = signdd;
                iwxapi.sendReq(request);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Renders goodsDetail.data and keeps one highlighted row in mSelect; it must be attached only
     * after goodsDetail is non-null.
     */
    class MyAdapter extends BaseAdapter {
        //默认选中索引
        private int mSelect = 0;

        @Override
        public int getCount() {
            return goodsDetail.data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from goodsDetail by position, so getItem and getItemId carry
            // no data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, which skips the
            // findViewById calls. Every field is rebound below, so no old text survives.
            if (convertView == null) {
                convertView = View.inflate(membershenqin.this, R.layout.huiyuannewson, null);
                holder = new ViewHolder();
                holder.titleTv = convertView.findViewById(R.id.member_name);
                holder.tvprice = convertView.findViewById(R.id.member_price);
                holder.tvinfo = convertView.findViewById(R.id.member_info);
                holder.tvTime = convertView.findViewById(R.id.member_time);
                holder.reba = convertView.findViewById(R.id.member_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TextView titleTv = holder.titleTv;
            String name = goodsDetail.data.get(position).goods_name;
            String money = goodsDetail.data.get(position).goods_price;
            holder.titleTv.setText(name);
            holder.tvprice.setText("￥"+money);
            holder.tvinfo.setText(goodsDetail.data.get(position).goods_info);
            holder.tvTime.setText(goodsDetail.data.get(position).vip_start_time + " - " + goodsDetail.data.get(position).vip_end_time);
            // Each bind sets either the highlighted or the plain colours explicitly, because a
            // recycled view may arrive in either state.
            if (mSelect == position) {
                holder.reba.setBackgroundColor(Color.parseColor("#FF3030"));
                holder.titleTv.setTextColor(Color.parseColor("#ffffff"));
                holder.tvprice.setTextColor(Color.parseColor("#ffffff"));
                holder.tvinfo.setTextColor(Color.parseColor("#ffffff"));
                holder.tvTime.setTextColor(Color.parseColor("#ffffff"));
                // The toast appears whenever the highlighted row is bound with is_show "false", so
                // a rebind such as a scroll can show it again. Confirm rejects such a row
                // separately.
                if (goodsDetail.data.get(position).is_show.equals("false")) {
                    MyToast.makeText(membershenqin.this, "该类型目前不可购买，请选择其他类型", Toast.LENGTH_SHORT).show();
                }
            } else {
                holder.reba.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.titleTv.setTextColor(Color.parseColor("#666666"));
                holder.tvprice.setTextColor(Color.parseColor("#666666"));
                holder.tvinfo.setTextColor(Color.parseColor("#666666"));
                holder.tvTime.setTextColor(Color.parseColor("#666666"));

            }
            return convertView;
        }

        private class ViewHolder {
            private TextView titleTv;
            private TextView tvprice;
            private TextView tvinfo;
            private TextView tvTime;
            private RelativeLayout reba;
        }

        public void changeSelected(int position) {
            //刷新方法
            if (position != mSelect) {
                mSelect = position;
                notifyDataSetChanged();
            }
        }
    }

}
