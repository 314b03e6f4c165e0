/*
 * Shows the logged-in user's orders in a list with four status tabs and lets the user delete,
 * cancel or pay for an order. Each fetch runs on a new background thread that requests JSON from
 * the order service, parses it with Gson into OderInfo and hands it to the UI thread, which stores
 * it in oi and refreshes MyAdapter. The adapter reads oi for row contents and the tab index zhong
 * for which action buttons a row shows. Delete and cancel post to the service and then fetch the
 * current tab again. Paying checks the user's is_vip flag, then fetches payment parameters and
 * sends a WeChat pay request through iwxapi.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.example.hyairclass.toolspackage.MyToast;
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

public class MyOrder extends Activity implements View.OnClickListener {

    /**
     * Tab labels; the selected one gets the larger text size and the highlight color in onClick.
     */
    TextView tvAll,tvHadComplite,tvweiPay,tvHadCancle;
    /**
     * Indicator views under the tab labels; only the selected tab's indicator is VISIBLE.
     */
    View vAll,vHC,vWeiPay,vHadCancle;
    /**
     * reBack closes the screen, reNo is the placeholder shown instead of the list when a fetch
     * returns no orders, and the other four are the clickable tab areas.
     */
    RelativeLayout reBack,reNo,reAll,reHadComplite,reWeiPay,reHadCancle;
    ListView lv;
    /**
     * Latest parsed order list. It is null until the first fetch succeeds, which getCount treats
     * as zero rows. It is only assigned inside runOnUiThread blocks, so the adapter always reads
     * it on the UI thread.
     */
    OderInfo oi;
    MyAdapter myAdapter;
    /**
     * Set in toWXPay each time a payment is started and used by the pay thread to send the
     * request.
     */
    private IWXAPI iwxapi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The uid must be non-empty before anything is fetched. Without a login the screen shows a
        // toast and closes, so the fetch methods assume a usable uid. The first load uses the same
        // empty status filter as the first tab, whose zhong value of 0 is the field's initial
        // value.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order);

        initData();
        SaveData sd=new SaveData(MyOrder.this);
        String uid=sd.getUid();
        if (!uid.equals("")){
            getOrder(uid,"");
        }else {
            Toast.makeText(MyOrder.this,"请先登录",Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Binds every view and listener once. It must run before getOrder, because the fetch callbacks
     * touch lv, reNo and myAdapter.
     */
    private void initData() {
        reBack=findViewById(R.id.mo_back);
        reBack.setOnClickListener(this);
        reNo=findViewById(R.id.mo_no);
        lv=findViewById(R.id.mo_lv);
        myAdapter=new MyAdapter();
        // attached from the start, so a tab's orders show even when the first load had none
        lv.setAdapter(myAdapter);

        tvAll=findViewById(R.id.mo_tv_all);
        vAll=findViewById(R.id.mo_view_all);
        tvHadComplite=findViewById(R.id.mo_tv_hadcomplite);
        vHC=findViewById(R.id.mo_view_hadcomplite);
        tvweiPay=findViewById(R.id.mo_tv_weipay);
        vWeiPay=findViewById(R.id.mo_view_weipay);
        tvHadCancle=findViewById(R.id.mo_tv_hadcancle);
        vHadCancle=findViewById(R.id.mo_view_hadcancle);

        reAll=findViewById(R.id.mo_all);
        reHadComplite=findViewById(R.id.mo_hadcomplite);
        reWeiPay=findViewById(R.id.mo_weipay);
        reHadCancle=findViewById(R.id.mo_hadcancle);
        reAll.setOnClickListener(MyOrder.this);
        reHadCancle.setOnClickListener(MyOrder.this);
        reWeiPay.setOnClickListener(MyOrder.this);
        reHadComplite.setOnClickListener(MyOrder.this);
    }

    /**
     *点击事件
     */
    int zhong=0;
    @Override
    public void onClick(View v) {
        // Each tab case restyles all four tabs in the same way: size 20 with the highlight color
        // and a visible indicator for the chosen one, size 16 with grey text and a hidden
        // indicator for the rest. It then refetches with that tab's status filter. The uid is read
        // again from SaveData on every click rather than kept from onCreate.
        switch (v.getId()){
            case R.id.mo_back:
                finish();
                break;
            case R.id.mo_all:
                // zhong records the selected tab for the adapter: 0 for all, 1 for payed, 2 for
                // unpay and 3 for cancel. It changes immediately, while oi changes only when the
                // new fetch returns.
                zhong=0;
                tvAll.setTextSize(20);
                tvAll.setTextColor(Color.parseColor("#FF4500"));
                vAll.setVisibility(View.VISIBLE);
                tvHadComplite.setTextSize(16);
                tvHadComplite.setTextColor(Color.parseColor("#333333"));
                vHC.setVisibility(View.INVISIBLE);
                tvHadCancle.setTextColor(Color.parseColor("#333333"));
                tvHadCancle.setTextSize(16);
                vHadCancle.setVisibility(View.INVISIBLE);
                tvweiPay.setTextSize(16);
                tvweiPay.setTextColor(Color.parseColor("#333333"));
                vWeiPay.setVisibility(View.INVISIBLE);
                SaveData sd=new SaveData(MyOrder.this);
                String uid=sd.getUid();
                getstatueOrder(uid,"");
                break;
            case R.id.mo_hadcomplite:
                zhong=1;
                tvAll.setTextSize(16);
                tvAll.setTextColor(Color.parseColor("#333333"));
                vAll.setVisibility(View.INVISIBLE);
                tvHadComplite.setTextSize(20);
                tvHadComplite.setTextColor(Color.parseColor("#FF4500"));
                vHC.setVisibility(View.VISIBLE);
                tvHadCancle.setTextColor(Color.parseColor("#333333"));
                tvHadCancle.setTextSize(16);
                vHadCancle.setVisibility(View.INVISIBLE);
                tvweiPay.setTextSize(16);
                tvweiPay.setTextColor(Color.parseColor("#333333"));
                vWeiPay.setVisibility(View.INVISIBLE);

                getstatueOrder(new SaveData(MyOrder.this).getUid(),"payed");
                break;
            case R.id.mo_weipay:
                zhong=2;
                tvAll.setTextSize(16);
                tvAll.setTextColor(Color.parseColor("#333333"));
                vAll.setVisibility(View.INVISIBLE);
                tvHadComplite.setTextSize(16);
                tvHadComplite.setTextColor(Color.parseColor("#333333"));
                vHC.setVisibility(View.INVISIBLE);
                tvHadCancle.setTextColor(Color.parseColor("#333333"));
                tvHadCancle.setTextSize(16);
                vHadCancle.setVisibility(View.INVISIBLE);
                tvweiPay.setTextSize(20);
                tvweiPay.setTextColor(Color.parseColor("#FF4500"));
                vWeiPay.setVisibility(View.VISIBLE);
                getstatueOrder(new SaveData(MyOrder.this).getUid(),"unpay");
                break;
            case R.id.mo_hadcancle:
                zhong=3;
                tvAll.setTextSize(16);
                tvAll.setTextColor(Color.parseColor("#333333"));
                vAll.setVisibility(View.INVISIBLE);
                tvHadComplite.setTextSize(16);
                tvHadComplite.setTextColor(Color.parseColor("#333333"));
                vHC.setVisibility(View.INVISIBLE);
                tvHadCancle.setTextColor(Color.parseColor("#FF4500"));
                tvHadCancle.setTextSize(20);
                vHadCancle.setVisibility(View.VISIBLE);
                tvweiPay.setTextSize(16);
                tvweiPay.setTextColor(Color.parseColor("#333333"));
                vWeiPay.setVisibility(View.INVISIBLE);
                getstatueOrder(new SaveData(MyOrder.this).getUid(),"cancel");
                break;
        }
    }

    //首次加载订单列表并设置适配器
    private void getOrder(String uid,String state){
        // The request runs on its own thread because network calls may not run on the UI thread.
        // Every view change is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con= null;
                try {
                    // uid and state go into the query string unencoded. An empty state asks for
                    // orders of any status. Only the first page of at most 10 rows is requested.
                    con = (HttpURLConnection) new URL("https://api.service.example/order/getOrder?page=1&orderStatus="+state+"&listRows=10&uid="+uid).openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("PLATFORM-LOC","xg");
                    // Only the connect phase is bounded at 3000 ms; no read timeout is set here.
                    con.setConnectTimeout(3000);
                    // getResponseCode forces the request to be sent. If the status is an error,
                    // getInputStream throws and the catch below only prints the stack trace,
                    // leaving the list as it was.
                    Log.i("返回的状态码是",con.getResponseCode()+"");
                    InputStream input=con.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(input));
                    StringBuilder builder = new StringBuilder();
                    // readLine strips line breaks, so a multi-line body is joined into one string.
                    // That is harmless for JSON, since whitespace between tokens is insignificant.
                    while (true){
                        String message = br.readLine();
                        if (message != null){
                            builder.append(message);
                        }else {
                            break;
                        }
                    }
                    Log.i("返回的数据a",builder.toString());
                    String jsonStr=builder.toString();
                    JSONObject json = new JSONObject(jsonStr);
                    Gson gson=new Gson();
                    // oi, which the adapter reads, is replaced on the UI thread, where the list is told of it
                    final OderInfo got=gson.fromJson(jsonStr,OderInfo.class);
                    // got.data is assumed present; if the JSON lacks data, size() throws and the
                    // catch leaves the screen unchanged. A non-empty result shows the list, and an
                    // empty one shows the reNo placeholder.
                    if (got.data.size()>0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                oi=got;
                                lv.setVisibility(View.VISIBLE);
                                reNo.setVisibility(View.INVISIBLE);
                                // Setting the same adapter again makes the ListView rebuild all
                                // rows from the new oi, which has the same effect as the
                                // notifyDataSetChanged used in the empty branch.
                                lv.setAdapter(myAdapter);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                oi=got;
                                lv.setVisibility(View.INVISIBLE);
                                reNo.setVisibility(View.VISIBLE);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (con != null)
                        con.disconnect();
                }
            }
        }).start();
    }

    //刷新view
    private void getstatueOrder(String uid,String state){
        // Same request and parsing as getOrder, used after a tab change or after a delete or
        // cancel. Both branches only notify the adapter, because it is already attached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con= null;
                try {
                    con = (HttpURLConnection) new URL("https://api.service.example/order/getOrder?page=1&orderStatus="+state+"&listRows=10&uid="+uid).openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("PLATFORM-LOC","xg");
                    con.setConnectTimeout(3000);
                    Log.i("返回的状态码是",con.getResponseCode()+"");
                    InputStream input=con.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(input));
                    StringBuilder builder = new StringBuilder();
                    while (true){
                        String message = br.readLine();
                        if (message != null){
                            builder.append(message);
                        }else {
                            break;
                        }
                    }
                    Log.i("返回的数据a",builder.toString());
                    String jsonStr=builder.toString();
                    JSONObject json = new JSONObject(jsonStr);
                    Gson gson=new Gson();
                    // oi, which the adapter reads, is replaced on the UI thread, where the list is told of it
                    final OderInfo got=gson.fromJson(jsonStr,OderInfo.class);
                    // Branching on size decides whether the list or the reNo placeholder is
                    // visible. oi is replaced in both cases so that getCount matches what is
                    // shown.
                    if (got.data.size()>0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                oi=got;
                                lv.setVisibility(View.VISIBLE);
                                reNo.setVisibility(View.INVISIBLE);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                oi=got;
                                lv.setVisibility(View.INVISIBLE);
                                reNo.setVisibility(View.VISIBLE);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (con != null)
                        con.disconnect();
                }
            }
        }).start();
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String orderid,String state){
        // The uid and order id are sent as a JSON body. On a "success" message the user gets a
        // toast and the list is refetched with the state passed in, which is the status filter of
        // the tab the row was tapped in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con= null;
                try {
                    con = (HttpURLConnection) new URL("https://api.service.example/order/deleteOrder").openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("PLATFORM-LOC","xg");

                    // setDoOutput(true) is required before getOutputStream; it lets the connection
                    // carry the POST body.
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setRequestProperty ( "Content-Type", "application/json" );

                    con.setConnectTimeout(3000);
                    DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                    JSONObject json=new JSONObject();
                    json.put("uid",new SaveData(MyOrder.this).getUid());
                    json.put("order_id",orderid);
                    // String.valueOf on the JSONObject yields its JSON text, which is sent in the
                    // platform's default charset.
                    dos.write(String.valueOf(json).getBytes());

                    // getResponseCode sends the written body and waits for the reply before the
                    // response is read.
                    Log.i("返回的状态码是",con.getResponseCode()+"");
                    InputStream input=con.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(input));
                    StringBuilder builder = new StringBuilder();
                    while (true){
                        String message = br.readLine();
                        if (message != null){
                            builder.append(message);
                        }else {
                            break;
                        }
                    }
                    Log.i("返回的数据a",builder.toString());
                    String jsonStr=builder.toString();
                    JSONObject json2 = new JSONObject(jsonStr);
                    // getString throws if the reply has no message key. Any message other than
                    // "success" ends the thread silently, with no toast and no refresh.
                    String mess=json2.getString("message");
                    if (mess.equals("success")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyOrder.this,"删除订单成功",Toast.LENGTH_LONG).show();
                            }
                        });
                        // Called from this background thread; getstatueOrder starts its own thread
                        // and posts its UI changes, so no runOnUiThread is needed here.
                        getstatueOrder(new SaveData(MyOrder.this).getUid(),state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (con != null)
                        con.disconnect();
                }
            }
        }).start();
    }

    /**
     * 取消订单
     */
    private void CancelOrder(String orderid,String state){
        // Same flow as deleteOrder but against the cancel endpoint. The adapter calls it only from
        // the unpay tab and passes "unpay", so the unpaid list is reloaded after a successful
        // cancel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con= null;
                try {
                    con = (HttpURLConnection) new URL("https://api.service.example/order/cancelOrder").openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("PLATFORM-LOC","xg");

                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setRequestProperty ( "Content-Type", "application/json" );

                    con.setConnectTimeout(3000);
                    DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                    JSONObject json=new JSONObject();
                    json.put("uid",new SaveData(MyOrder.this).getUid());
                    json.put("order_id",orderid);
                    dos.write(String.valueOf(json).getBytes());

                    Log.i("返回的状态码是",con.getResponseCode()+"");
                    InputStream input=con.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(input));
                    StringBuilder builder = new StringBuilder();
                    while (true){
                        String message = br.readLine();
                        if (message != null){
                            builder.append(message);
                        }else {
                            break;
                        }
                    }
                    Log.i("返回的数据a",builder.toString());
                    String jsonStr=builder.toString();
                    JSONObject json2 = new JSONObject(jsonStr);
                    String mess=json2.getString("message");
                    if (mess.equals("success")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyOrder.this,"取消订单成功",Toast.LENGTH_LONG).show();
                            }
                        });
                        // Refetching with "unpay" drops the cancelled order from the list still on
                        // screen; it shows up under the cancel tab's filter instead.
                        getstatueOrder(new SaveData(MyOrder.this).getUid(),state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (con != null)
                        con.disconnect();
                }
            }
        }).start();
    }

    /**
     * 获取支付信息
     */
    private void get7value(String whatid){
        // Second step of paying, reached from getUserInfo with the order id of the tapped row. It
        // requests APP-type payment parameters for that order and hands all seven of them to
        // toWXPay on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con= null;
                try {
                    con = (HttpURLConnection) new URL("https://api.service.example/order/getPayInfo?tradeType=APP&orderId="+whatid).openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("PLATFORM-LOC","xg");
                    con.setConnectTimeout(3000);
                    Log.i("返回的状态码是",con.getResponseCode()+"");
                    InputStream input=con.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(input));
                    StringBuilder builder = new StringBuilder();
                    while (true){
                        String message = br.readLine();
                        if (message != null){
                            builder.append(message);
                        }else {
                            break;
                        }
                    }
                    Log.i("返回的数据a",builder.toString());
                    String jsonStr=builder.toString();
                    JSONObject json2 = new JSONObject(jsonStr);
                    // Each getString throws JSONException if the data object lacks that key. In
                    // that case the catch ends the thread and no pay request is made.
                    JSONObject jsonObject2 = json2.getJSONObject("data");
                    String pre=jsonObject2.getString("prepayid");
                    String signjj=jsonObject2.getString("sign");
                    String partnerjj=jsonObject2.getString("partnerid");
                    String appIdjj=jsonObject2.getString("appid");
                    String pacjj=jsonObject2.getString("package");
                    String timeSjj=jsonObject2.getString("timestamp");
                    String nonjj=jsonObject2.getString("noncestr");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // jsonObject2 cannot be null at this point, since getJSONObject throws
                            // rather than returning null, so toWXPay always runs once this block
                            // is posted.
                            if (jsonObject2!=null){
                                Log.i("signjj是什么aa",signjj);
                                toWXPay(signjj,pre,partnerjj,appIdjj,pacjj,timeSjj,nonjj);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (con != null)
                        con.disconnect();
                }
            }
        }).start();
    }

    /**
     * The parameters arrive in the order sign, prepay id, partner id, app id, package, timestamp,
     * nonce. That differs from the order in which get7value reads them, so a caller must match
     * this signature exactly.
     */
    private void toWXPay(final String signdd, final String prepayIddd, final String partndd, final String appdd, final String pacdd, final String timedd, final String nondd) {
        // A fresh IWXAPI is created and registered on every payment and stored in iwxapi, where
        // the pay thread reads it.
        iwxapi = WXAPIFactory.createWXAPI(MyOrder.this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // Every PayReq field is copied unchanged from the server's pay info. Any change to
                // them would break the signature that sign carries.
                PayReq request = new PayReq();
                request.appId = appdd;
                request.partnerId = partndd;//商户号
                request.prepayId= prepayIddd;//预支付交易会话ID
                request.packageValue = pacdd;//扩展字段
                request.nonceStr= nondd;//随机字符串
                request.timeStamp= timedd;//时间戳
                request.sign= signdd;//签名
                iwxapi.sendReq(request);//发送请求
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Row count and content come from oi, and the buttons shown in each row depend on zhong. The
     * same instance stays attached to lv for the life of the Activity.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Returns 0 before the first successful fetch, when oi is still null, so the list can
            // be attached in initData without data.
            if (oi!=null){
                return Integer.valueOf(oi.data.size());
            }else {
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
            // A new row view is inflated on every call and convertView is ignored, so listeners
            // and visibilities are always set on a fresh view.
            View view = View.inflate(MyOrder.this, R.layout.order_son, null);
            // Any exception while filling the row, such as a non-numeric order_time, is caught.
            // Fields after the failing step keep their inflated defaults, and the view is still
            // returned.
            try {
                TextView os_content=view.findViewById(R.id.os_content);
                os_content.setText(oi.data.get(position).order_info);

                TextView os_money=view.findViewById(R.id.os_money);
                os_money.setText("￥"+oi.data.get(position).order_amount);//id为"order_id"，金额为"order_amount"

                String order_time=oi.data.get(position).order_time;
                // The timestamp is in seconds; timeStamp2Date turns it into a date-only string,
                // and an empty or "null" value yields an empty label.
                String res=timeStamp2Date(order_time,"yyyy-MM-dd");
                TextView os_time=view.findViewById(R.id.os_time);
                os_time.setText(res);

                String order_status=oi.data.get(position).order_status;//cancel=已取消，payed=支付成功，unpay=未支付
                TextView os_hadc_orwei=view.findViewById(R.id.os_hadc_orwei);//已完成or未完成or已取消

                TextView os_yiwanchen_delete=view.findViewById(R.id.os_yiwanchen_delete);
                TextView os_wei_qupay=view.findViewById(R.id.os_wei_qupay);
                TextView os_wei_quxiao=view.findViewById(R.id.os_wei_quxiao);
                TextView os_yiquxiao_buyagain=view.findViewById(R.id.os_yiquxiao_buyagain);
                TextView os_yiquxiao_delete=view.findViewById(R.id.os_yiquxiao_delete);
                // Each listener captures position and reads oi.data when tapped, not when the row
                // is built. It therefore acts on whatever order is at that index in the list
                // current at click time.
                os_yiwanchen_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "payed" is the completed tab's filter, so after a successful delete the
                        // refresh reloads that tab.
                        deleteOrder(oi.data.get(position).order_id,"payed");
                    }
                });
                os_wei_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelOrder(oi.data.get(position).order_id,"unpay");
                    }
                });
                os_yiquxiao_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "cancel" reloads the cancelled tab after the delete succeeds.
                        deleteOrder(oi.data.get(position).order_id,"cancel");
                    }
                });

                os_wei_qupay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both pay-now and buy-again start the same chain, getUserInfo, then
                        // get7value, then toWXPay, for the order at this position.
                        getUserInfo(new SaveData(MyOrder.this).getUid(),position);
                    }
                });
                os_yiquxiao_buyagain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUserInfo(new SaveData(MyOrder.this).getUid(),position);
                    }
                });

                // Only the all tab writes a status label, and it hides every action button. The
                // other tabs leave os_hadc_orwei as inflated and show only the buttons for their
                // status. For example, zhong 2 shows pay and cancel.
                if (zhong==0){
                    os_content.setVisibility(View.VISIBLE);
                    os_yiwanchen_delete.setVisibility(View.INVISIBLE);
                    os_wei_qupay.setVisibility(View.INVISIBLE);
                    os_wei_quxiao.setVisibility(View.INVISIBLE);
                    os_yiquxiao_buyagain.setVisibility(View.INVISIBLE);
                    os_yiquxiao_delete.setVisibility(View.INVISIBLE);
                    // Any status other than unpay or cancel, including payed, is labelled as
                    // completed.
                    if (order_status.equals("unpay")){
                        os_hadc_orwei.setText("未完成");
                    }else if (order_status.equals("cancel")){
                        os_hadc_orwei.setText("已取消");
                    }else {
                        os_hadc_orwei.setText("已完成");
                    }
                }else if (zhong==1){
                    os_yiwanchen_delete.setVisibility(View.VISIBLE);
                    os_wei_qupay.setVisibility(View.INVISIBLE);
                    os_wei_quxiao.setVisibility(View.INVISIBLE);
                    os_yiquxiao_buyagain.setVisibility(View.INVISIBLE);
                    os_yiquxiao_delete.setVisibility(View.INVISIBLE);
                }else if (zhong==2){
                    os_yiwanchen_delete.setVisibility(View.INVISIBLE);
                    os_wei_qupay.setVisibility(View.VISIBLE);
                    os_wei_quxiao.setVisibility(View.VISIBLE);
                    os_yiquxiao_buyagain.setVisibility(View.INVISIBLE);
                    os_yiquxiao_delete.setVisibility(View.INVISIBLE);
                }else if (zhong==3){
                    os_yiwanchen_delete.setVisibility(View.INVISIBLE);
                    os_wei_qupay.setVisibility(View.INVISIBLE);
                    os_wei_quxiao.setVisibility(View.INVISIBLE);
                    os_yiquxiao_buyagain.setVisibility(View.VISIBLE);
                    os_yiquxiao_delete.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * 根据时间戳（秒）获取时间
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        // Null, an empty string and the literal text "null" all give an empty result, so a missing
        // server value renders as a blank date.
        if (timeStamp == null || timeStamp.isEmpty() || timeStamp.equals("null")) {
            return "";
        }
        // A null or empty pattern falls back to a full date-and-time pattern; getView always
        // passes a date-only one.
        if (format == null || format.isEmpty())
            format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" turns seconds into the milliseconds Date expects. For example, "86400"
        // becomes 86400000, one day after the epoch. A non-numeric string makes Long.valueOf throw
        // NumberFormatException. Formatting uses the device's default time zone and locale.
        return sdf.format(new Date(Long.valueOf(timeStamp + "000")));
    }

    /**
     *获取用户信息
     */
    private void getUserInfo(String uid,final int weizhi){
        // First step of paying. It reads data.is_vip for the user and continues to get7value only
        // when it is "0". A value of "1" shows a toast instead, and any other value does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con= null;
                try {
                    // The uid is put into the query string unencoded, as in the order requests.
                    con = (HttpURLConnection) new URL("https://api.service.example/UserCenter/getUserInfo?uid="+uid).openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("PLATFORM-LOC","xg");
                    con.setConnectTimeout(3000);
                    Log.i("返回的状态码是",con.getResponseCode()+"");
                    InputStream input=con.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(input));
                    StringBuilder builder = new StringBuilder();
                    while (true){
                        String message = br.readLine();
                        if (message != null){
                            builder.append(message);
                        }else {
                            break;
                        }
                    }
                    Log.i("返回的数据a",builder.toString());
                    String jsonStr=builder.toString();
                    JSONObject json2 = new JSONObject(jsonStr);
                    JSONObject jsonObject =json2.getJSONObject("data");
                    // is_vip is compared as a string, so a numeric 0 in the JSON is read by
                    // getString as "0" and still matches.
                    final String isvip=jsonObject.getString("is_vip");
                    if (isvip.equals("0")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The order id is read from oi when this runnable executes on the
                                // UI thread, so weizhi must still index the same row in the
                                // current list.
                                get7value(oi.data.get(weizhi).order_id);
                            }
                        });
                    }else if (isvip.equals("1")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.makeText(MyOrder.this,"你已经是会员",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (con != null)
                        con.disconnect();
                }
            }
        }).start();
    }
}
