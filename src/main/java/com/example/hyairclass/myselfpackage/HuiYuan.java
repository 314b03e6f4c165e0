/*
 * Shows the membership screen: each resume fetches the user's profile, then either shows the
 * current membership with its expiry or loads buyable plans into a swipeable banner. Buying runs
 * as a chain of background threads: the button sends the uid and the chosen plan's goods_id to
 * create an order, the returned order id fetches payment parameters, and these go to the WeChat
 * SDK as a pay request. realName and goodsDetail are written by network threads and read by the
 * click handler, while the static xuan holds the selected banner page. Network or parsing failures
 * are caught and logged, leaving the screen as it was.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.example.hyairclass.toolspackage.MyToast;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuiYuan extends Activity {
    /**
     * Banner listing the plans, made visible only when the profile says the user is not a member.
     */
    MZBannerView mMZBanner;
    private IWXAPI iwxapi;
    /**
     * Starts empty and is replaced by the parsed plan list before the banner is filled, so banner
     * positions match its indexes.
     */
    List<InfoGoods.GoodsDetail> list = new ArrayList<>();
    RecyclerView re;
    TextView tvName, tvTime, tvToShenqin;
    RelativeLayout reBack;
    InfoGoods goodsDetail;
    /**
     * Index of the banner page last selected, used to pick the plan to buy; being static it is
     * shared by every instance of this screen, and onResume resets it to 0.
     */
    static int xuan;
    /**
     * Panel showing the current membership, shown instead of the banner when the user is a member.
     */
    RelativeLayout memyou;
    /**
     * Real name from the profile response, written on a network thread; it stays empty until a
     * profile load succeeds, so until then the buy button only asks for real-name verification.
     */
    String realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huiyuanhome);
        initData();
    }

    private void initData() {
        memyou = findViewById(R.id.member_you);
        mMZBanner = findViewById(R.id.mem_banner);
        // Only page selection matters here; the other two callbacks are left empty.
        mMZBanner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Stores the page so the buy button reads goodsDetail.data at the same index.
                xuan = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        tvName = findViewById(R.id.huiyuan_home_name);
        tvTime = findViewById(R.id.huiyuan_home_youxiaoqi);
        reBack = findViewById(R.id.hyh_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvToShenqin = findViewById(R.id.lijikaitong);
        // The purchase passes two checks in order: a real name must be known, then the selected
        // plan must be available, and only then is an order created through getwx.
        tvToShenqin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("realname是多少", realName);
                // Blocks buying when the name is empty or the literal text "null", which
                // org.json's getString returns for a JSON null value.
                if (realName.equals("null") || realName.equals("")) {
                    // Click listeners already run on the UI thread, so runOnUiThread runs the
                    // toast at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HuiYuan.this, "请先进行实名认证", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (goodsDetail != null) {
                    // goodsDetail is set only after the plan list loads, which happens only for
                    // non-members; until then a tap does nothing. A plan can be bought only when
                    // is_show is exactly "true".
                    if (goodsDetail.data.get(xuan).is_show.equals("true")) {

                        // Sends the stored uid with the selected plan's goods_id; with xuan at 1,
                        // for example, the second plan in the list is ordered.
                        getwx(new SaveData(HuiYuan.this).getUid(), goodsDetail.data.get(xuan).goods_id);
                    } else {
                        MyToast.makeText(HuiYuan.this,"当前会员类型不可购买，请选择其他类型购买",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before reloading so a tap made without swiping targets the first plan.
        xuan = 0;
        // The profile is fetched again on every resume, so the panel or banner is rebuilt from the
        // latest server state each time the screen returns.
        getUserInfo(new SaveData(this).getUid());
    }

    private void getUserInfo(String uid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {

                    URL url = new URL("https://api.vipcourse.example/UserCenter/getUserInfo?uid=" + uid);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setRequestProperty("PLATFORM-LOC", "xg");
                    httpURLConnection.setConnectTimeout(3000);
                    // getResponseCode sends the request; for an error status getInputStream below
                    // throws, the catch logs it and the screen stays unchanged.
                    Log.i("返回的状态码是", httpURLConnection.getResponseCode() + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    //使用字符流的bufferReader读取，多行读入，保证json数据的完整
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String reader_line;

                    while ((reader_line = reader.readLine()) != null) {
                        stringBuilder.append(reader_line);
                    }

                    Log.i("返回的数据a", stringBuilder.toString());
                    String jsonData = stringBuilder.toString();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // getString throws when a key is missing, so a profile lacking truename,
                    // vip_expire_time or is_vip aborts the whole update.
                    final String truename = data.getString("truename");
                    String vip_expire_time = data.getString("vip_expire_time");
                    final String finalTime = SaveData.timeStamp2Date(vip_expire_time, "yyyy-MM-dd HH:mm:ss");//时间戳转时间
                    // Set before the member check, so the name check on the buy button works
                    // whether or not the user is a member.
                    realName = truename;

                    String is_vip = data.getString("is_vip");
                    // Only "0" and "1" are handled; any other is_vip value leaves both panels as
                    // they were.
                    if (is_vip.equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //当前显示页面
                                memyou.setVisibility(View.GONE);
                                //获取列表显示页面
                                mMZBanner.setVisibility(View.VISIBLE);
                                // Called on the UI thread but starts its own thread, so no network
                                // work runs here.
                                getGoodsList();
                            }
                        });
                    } else if (is_vip.equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMZBanner.setVisibility(View.GONE);
                                memyou.setVisibility(View.VISIBLE);
                                // Hidden for members so no purchase can be started; INVISIBLE
                                // keeps its space in the layout.
                                tvToShenqin.setVisibility(View.INVISIBLE);
                                // The expiry line is filled only together with a non-empty name;
                                // otherwise the name is cleared and the expiry text keeps what it
                                // showed before.
                                if (truename != null & !truename.equals("")) {
                                    tvName.setText(truename);
                                    tvTime.setText("有效期至：" + finalTime);
                                } else {
                                    tvName.setText("");
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    //    为页面设置详细数据
    private void getGoodsList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {

                    URL url = new URL("https://api.vipcourse.example/goods");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setRequestProperty("PLATFORM-LOC", "xg");
                    httpURLConnection.setConnectTimeout(3000);
                    Log.i("返回的状态码是", httpURLConnection.getResponseCode() + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    //使用字符流的bufferReader读取，多行读入，保证json数据的完整
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String reader_line;

                    while ((reader_line = reader.readLine()) != null) {
                        stringBuilder.append(reader_line);
                    }

                    Log.i("返回的数据a", stringBuilder.toString());
                    String jsonData = stringBuilder.toString();
                    Gson gson = new Gson();
                    // Gson fills InfoGoods by field name, so the JSON keys must match names such
                    // as goods_id and is_show.
                    goodsDetail = gson.fromJson(jsonData, InfoGoods.class);
                    // Assigned on the network thread before the UI post, so the banner gets the
                    // same list the click handler indexes.
                    list = goodsDetail.data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread; each page gets its own new BannerViewHolder.
                            mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();


    }

    /**
     * Builds one banner page per plan; onBind reads goodsDetail by position instead of using its
     * data argument, so both must describe the same list.
     */
    class BannerViewHolder implements MZViewHolder<InfoGoods.GoodsDetail> {
        private TextView tvname, tvkeshi, tvmoney, tvtime;
        ImageView ivbg;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.member_infonew, null);
            tvname = view.findViewById(R.id.mem_newname);
            tvkeshi = view.findViewById(R.id.mem_newkeshi);
            tvmoney = view.findViewById(R.id.mem_newmoney);
            tvtime = view.findViewById(R.id.mem_newtime);
            ivbg = view.findViewById(R.id.mem_newbg);
            return view;
        }

        @Override
        public void onBind(Context context, int position, InfoGoods.GoodsDetail data) {
            // 数据绑定
            tvname.setText(goodsDetail.data.get(position).goods_name);
            // Shows start and end joined by " - ", with the values exactly as sent by the server.
            tvtime.setText(goodsDetail.data.get(position).vip_start_time + " - " + goodsDetail.data.get(position).vip_end_time);
            tvmoney.setText("￥：" + goodsDetail.data.get(position).goods_price);
            tvkeshi.setText(goodsDetail.data.get(position).goods_info);
            // Alternates the two backgrounds: positions 0, 1 and 2 get mem_redwu, mem_yellowwu and
            // mem_redwu.
            if (position % 2 == 0) {
                ivbg.setBackgroundResource(R.mipmap.mem_redwu);
            } else {
                ivbg.setBackgroundResource(R.mipmap.mem_yellowwu);
            }
        }
    }
    /**
     * Creates an order for the plan on its own thread and passes the returned order id to
     * get7value, so the caller returns at once.
     */
    public void getwx(String idid, String sangpinid) {
        //idid--我的id,sangpinid--点击之后获得的id
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                final InputStream inputStream;
                final DataOutputStream out;
                try {
                    URL url = new URL("https://api.vipcourse.example/UserCenter/vipApply");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("PLATFORM-LOC", "xg");
                    httpURLConnection.setDoOutput(true);//请求体内容
                    httpURLConnection.setDoInput(true);//服务器返回内容
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(3000);
                    // Opening the output stream needs the setDoOutput(true) above, and all request
                    // headers must be set before this point.
                    out = new DataOutputStream(httpURLConnection.getOutputStream());

                    JSONObject jsontuo = new JSONObject();
                    jsontuo.put("id", idid);
                    jsontuo.put("goods_id", sangpinid);//请求体
                    // The body is the JSON text of the two fields, id and goods_id.
                    out.writeBytes(String.valueOf(jsontuo));
                    // Sends the request and waits for the status; the status is not checked here,
                    // but an error status makes getInputStream throw.
                    httpURLConnection.getResponseCode();

                    inputStream = httpURLConnection.getInputStream();
                    //使用字符流的bufferReader读取，多行读入，保证json数据的完整
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String reader_line;

                    while ((reader_line = reader.readLine()) != null) {
                        stringBuilder.append(reader_line);
                    }

                    Log.i("返回的订单数据是a", stringBuilder.toString());
                    String json = stringBuilder.toString();
                    JSONObject jsohfa = new JSONObject(json);

                    // The data field holds the order id as a string; if it is missing, getString
                    // throws and the purchase stops after the log line.
                    String data = jsohfa.getString("data");
                    // Chains to the next request, which runs on yet another thread.
                    get7value(data);



                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");

                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();

    }

    //请求7值
    private void get7value(String data) {
        //data--订单号
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    // The order id received from getwx goes into the orderId query parameter.
                    URL url = new URL("https://api.vipcourse.example/order/getPayInfo?tradeType=APP&orderId="+data);
                    httpURLConnection = (HttpURLConnection) url.openConnection();

                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setRequestProperty("PLATFORM-LOC", "xg");
                    httpURLConnection.setConnectTimeout(3000);
                    Log.i("返回的状态码是", httpURLConnection.getResponseCode() + "");

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String reader_line;
                    while ((reader_line = reader.readLine()) != null) {
                        stringBuilder.append(reader_line);
                    }
                    Log.i("返回的数据a", stringBuilder.toString());
                    String jsonData = stringBuilder.toString();

                    //开始解析json数据
                    JSONObject jsonObject = new JSONObject(jsonData);

                    // This data is the parsed JSON object and hides the order-id parameter of the
                    // same name for the rest of run().
                    JSONObject data=jsonObject.getJSONObject("data");
                    // All seven fields are required; if any one is missing getString throws and no
                    // pay request is sent.
                    final String pre=data.getString("prepayid");
                    final String signjj=data.getString("sign");
                    final String partnerjj=data.getString("partnerid");
                    final String appIdjj=data.getString("appid");
                    final String pacjj=data.getString("package");
                    final String timeSjj=data.getString("timestamp");
                    final String nonjj=data.getString("noncestr");

                    // toWXPay is called from the UI thread, with this activity serving as the SDK
                    // context.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                Log.i("signjj是什么aa",signjj);
                                // Argument order is sign, prepay id, partner id, app id, package,
                                // timestamp, nonce, matching toWXPay's parameter list rather than
                                // the order of the fields read above.
                                toWXPay(signjj,pre,partnerjj,appIdjj,pacjj,timeSjj,nonjj);

                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();

    }
    /**
     * Builds and sends the WeChat pay request; each call creates and registers a new IWXAPI, and
     * sendReq runs on a separate thread.
     */
    private void toWXPay(final String signdd, final String prepayIddd, final String partndd, final String appdd, final String pacdd, final String timedd, final String nondd){
        iwxapi = WXAPIFactory.createWXAPI(this,null);
        // Registration with the app id happens before any request is sent.
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");//appid注册

        Runnable payRunable = new Runnable() {
            @Override
            public void run() {

                // Every field is copied unchanged from the getPayInfo response.
                PayReq request = new PayReq();

                request.appId = appdd;//appid
                request.partnerId = partndd;//商户id
                request.prepayId = prepayIddd;
                request.packageValue = pacdd;
                request.nonceStr = nondd;//字符串
                request.timeStamp = timedd;//时间戳
                request.sign = signdd;
                iwxapi.sendReq(request);

            }
        };
        Thread payThread = new Thread(payRunable);
        payThread.start();
    }

}
