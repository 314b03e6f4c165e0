/*
 * Phone-and-SMS-code sign-in screen where every click passes through one onClick switch. The
 * get-code button checks the phone field and posts it to the SMS endpoint on a worker thread. The
 * login button checks the phone and code lengths and posts both to the login endpoint on another
 * worker thread. A successful login keeps uid in a static field, stores the returned account
 * fields in SharedPreferences through savePwd, then opens MainActivity. Every toast raised from a
 * worker thread is sent back through runOnUiThread.
 */
package com.example.hyairclass.loginandregister;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.MainActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 用户手机登陆
 * 1、用户输入手机号码
 * 2、点击获取验证码，输入验证码 ，跳转到mainactivity
 * 3、默认用户端登陆，点击切换客户端。
 */

public class Login extends Activity implements View.OnClickListener {
    private TextView tvLoginGet, tvLogin, tvToAPLogin, tvToRegister;
    private EditText etInputPhone, etLoginYan;
    private ImageView ivClear;
    /**
     * Filled from the input fields when a button is clicked, so they hold the values of the last
     * click, not necessarily what the fields show now.
     */
    private String loginPhone, LoginYan;
    /**
     * Set only by a successful login reply on the worker thread and readable without an instance;
     * it stays null until then.
     */
    public static String uid;
    RelativeLayout reBack;//返回上一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Must run after setContentView, since findViewById only finds views in the inflated
        // layout.
        initVariable();
    }

    //控件功能初始化
    private void initVariable() {
        reBack = findViewById(R.id.login_mes_back);
        reBack.setOnClickListener(this);
        ivClear = findViewById(R.id.meslogin_clear);
        ivClear.setOnClickListener(this);
        tvToAPLogin = findViewById(R.id.login_toap);
        tvToAPLogin.setOnClickListener(this);
        tvToRegister = findViewById(R.id.to_user_register);
        tvToRegister.setOnClickListener(this);
        tvLoginGet = findViewById(R.id.login_getyan);
        tvLoginGet.setOnClickListener(this);
        // The phone and code fields get no listener; their text is read only when a button is
        // clicked.
        etInputPhone = findViewById(R.id.login_inputohone);
        tvLogin = findViewById(R.id.login_login);
        tvLogin.setOnClickListener(this);
        etLoginYan = findViewById(R.id.login_yan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meslogin_clear:
                etInputPhone.setText("");
                break;
            case R.id.login_getyan://短信登陆，获取验证码
                loginPhone = etInputPhone.getText().toString();
                // Only the length is checked: any 11-character text such as "13800000000" passes,
                // while "1380000" shows the toast and sends nothing.
                if (loginPhone.length() != 11) {
                    Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
                } else {
                    // The countdown gets the get-code view, a total of 60 × 1000 = 60000 ms and a
                    // tick of 1000 ms. It is started before the request thread, so it runs whether
                    // or not the request later succeeds.
                    TimeCount timeCount = new TimeCount(tvLoginGet, 60 * 1000, 1 * 1000);
                    timeCount.start();
                    loginGetYan(loginPhone);
                }
                break;
            case R.id.login_login:
                loginPhone = etInputPhone.getText().toString();
                LoginYan = etLoginYan.getText().toString();
                // Both checks must pass: an 11-character phone and a 4-character code. A code of
                // "12345" shows the toast and makes no request.
                if (loginPhone.length() != 11 || LoginYan.length() != 4) {
                    Toast.makeText(this, "请输入有效的手机号码和验证码", Toast.LENGTH_LONG).show();
                } else {
                    login(loginPhone, LoginYan);
                }
                break;
            case R.id.to_user_register:
                Intent intent = new Intent(this, Register.class);
                startActivity(intent);
                break;
            case R.id.login_toap:
                Intent toAP = new Intent(this, APLogin.class);
                startActivity(toAP);
                // Finishing removes this screen, so going back from the other login screen does
                // not return here.
                finish();
                break;
            case R.id.login_mes_back:
                finish();
            default:
                break;
        }
    }

    /**
     * Sends the phone with action "login" to the SMS endpoint on a new thread, since network calls
     * are not allowed on the main thread. The outcome only shows a toast and never touches the
     * countdown.
     */
    private void loginGetYan(final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL("https://api.learning-app.example/user/sms");
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("PLATFORM-LOC", "xg");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setRequestProperty("Content-Type", "application/json");
                    // Only the connect phase is bounded at 3000 ms; reading the reply uses the
                    // connection's own read timeout.
                    con.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", phone);
                    jsonObject.put("action", "login");
                    String json = jsonObject.toString();
                    // The body is the JSON text as UTF-8 bytes, such as
                    // {"phone":"13800000000","action":"login"}.
                    out.write(json.getBytes("UTF-8"));
                    // Reading the status code completes the request. For a 4xx or 5xx status,
                    // getInputStream then throws and the catch below says no code was sent.
                    Log.i("返回的状态码是", con.getResponseCode() + "");
                    InputStream is = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without their line breaks, which JSON parsing does not
                    // need.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据a", response.toString());
                    JSONObject jo = new JSONObject(response.toString());
                    // The reply must hold a data object with a string result. A missing key throws
                    // JSONException, which lands in the catch and shows the send-failure toast.
                    JSONObject data = jo.getJSONObject("data");
                    String result = data.getString("result");
                    // Only "1025" gets feedback, a toast about the daily limit; any other result
                    // shows nothing.
                    if (result.equals("1025")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Login.this, "每日最多可获取10次验证码", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Toasts must be shown on the UI thread, so the worker posts this one through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Login.this, "验证码发送失败，请检查网络后重试", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // con is null only if building the URL or opening the connection threw;
                    // otherwise the connection is released whether the request succeeded or not.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    //用户端登录
    private void login(final String phone, final String yan) {
        // Posts the phone, the fixed loginBy "sms", the code and the device "ANDROID" on a new
        // thread. The reply's code field then picks between success, two known errors and a
        // general hint.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL("https://api.learning-app.example/user/login");
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("PLATFORM-LOC", "xg");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setRequestProperty("Content-Type", "application/json");
                    con.setConnectTimeout(3000);
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", phone);//手机号码
                    jsonObject.put("loginBy", "sms");
                    jsonObject.put("captcha", yan);//验证码
                    jsonObject.put("device", "ANDROID");//app设备
                    String json = jsonObject.toString();
                    out.write(json.getBytes("UTF-8"));
                    Log.i("返回的状态码是", con.getResponseCode() + "");
                    InputStream is = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的短信登录数据a", response.toString());
                    String str = response.toString();
                    JSONObject jo = new JSONObject(str);
                    // getString also turns a numeric JSON 200 into "200", so either form of the
                    // code matches.
                    String code = jo.getString("code");
                    if (code.equals("200")) {
                        JSONObject data = jo.getJSONObject("data");
                        String location = data.getString("location");
                        // The static uid is set before the remaining getString calls, so it keeps
                        // the new value even if from or nickname is missing and the catch runs.
                        uid = data.getString("uid");
                        String from = data.getString("from");
                        String nickname = data.getString("nickname");
                        // Saving comes before startActivity, so the preferences already hold the
                        // new account when the next screen is launched.
                        savePwd(phone, uid, from, location, nickname);
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        // This screen is not finished, so Back from MainActivity returns to it.
                        startActivity(intent);
                    } else if (code.equals("40060")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Login.this, "该账号还未被注册", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (code.equals("40010")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Login.this, "验证码错误或已过期", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Login.this, "请检查手机号码以及验证码是否填写正确", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    // The raw reply is logged for every code, after the branch above.
                    Log.i("zhi是多少", str);

                } catch (Exception e) {
                    // A parse error, a missing key, or any I/O failure all end here with the
                    // network toast. That includes a 4xx or 5xx status, for which getInputStream
                    // throws.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Login.this, "登录失败，请检查网络后重试", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 用程序来保存用户名以及uid
     */
    public void savePwd(String phone, String uid,String from, String location, String nickname) {
        // Uses the private preferences file "hyzhangmi"; other screens can read these keys by
        // name.
        SharedPreferences sp = getSharedPreferences("hyzhangmi", MODE_PRIVATE);
        // 将登录信息保存到sp中
        SharedPreferences.Editor editor = sp.edit();
        // The account is the phone sent in the request, whatever the field reads now.
        editor.putString("account", phone);
        editor.putString("uid", uid);
        // The server's from is stored under "location" and its location under "hanloc", so the key
        // names do not match the field names.
        editor.putString("location", from);
        editor.putString("hanloc", location);
        editor.putString("nickname", nickname);
        // No password was typed here: the previous account's must not be offered for this one.
        editor.remove("pwd");
        // commit writes synchronously and returns when the write is done; savePwd is called here
        // from the login worker thread.
        editor.commit();
    }
}
