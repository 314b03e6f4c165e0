/*
 * Registration screen. At start it loads the list of partner cities into the spinner on a
 * background thread. "Get code" checks the phone number, starts a 60-second button countdown and
 * asks the server to send a code. "Register" checks all fields and the chosen city, then posts
 * them. The result code is turned into a toast, and the screen closes on success. Every network
 * call goes through request() on its own thread, and its result is handed back with runOnUiThread.
 */
package com.example.hyairclass.loginandregister;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户注册
 * 1、输入手机号码，点击获取验证码
 * 2、填写验证码、密码，选择所在城市，点击注册，成功后回到登录页
 */
public class Register extends Activity implements View.OnClickListener {
    private TextView tvGetYan, tvRegister;
    private EditText etPhone, etYan, etPwd;
    private Spinner spCity;
    /**
     * Stays null until the city list has loaded and the spinner holds its names. The spinner's
     * positions index into data.
     */
    InfoLocation infoLocation;//合作城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // The views must be found first, because getLocation's callback fills spCity.
        initVariable();
        getLocation();
    }

    private void initVariable() {
        etPhone = findViewById(R.id.reg_inputphone);
        etYan = findViewById(R.id.reg_yan);
        etPwd = findViewById(R.id.reg_pwd);
        spCity = findViewById(R.id.reg_city);
        tvGetYan = findViewById(R.id.reg_getyan);
        tvGetYan.setOnClickListener(this);
        tvRegister = findViewById(R.id.reg_register);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read for both buttons, because both check it.
        String phone = etPhone.getText().toString();
        switch (v.getId()) {
            case R.id.reg_getyan://获取验证码
                // Only the length is checked: any 11 characters pass.
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
                } else {
                    // 60 s total with a 1 s tick. It starts before the request and whatever the
                    // reply, so the button stays locked for a minute either way.
                    TimeCount timeCount = new TimeCount(tvGetYan, 60 * 1000, 1 * 1000);
                    timeCount.start();
                    getYan(phone);
                }
                break;
            case R.id.reg_register:
                String yan = etYan.getText().toString();
                String pwd = etPwd.getText().toString();
                // The code must be exactly 4 characters long, and the password must not be empty.
                if (phone.length() != 11 || yan.length() != 4 || pwd.equals("")) {
                    Toast.makeText(this, "请输入有效的手机号码、验证码和密码", Toast.LENGTH_LONG).show();
                } else if (infoLocation == null || spCity.getSelectedItemPosition() < 0) {
                    Toast.makeText(this, "请选择所在城市", Toast.LENGTH_LONG).show();
                } else {
                    // Sends the spelling of the city at the selected index as "from". This works
                    // because infoLocation.data and the spinner's items share the same order.
                    register(phone, yan, pwd, infoLocation.data.get(spCity.getSelectedItemPosition()).spelling);
                }
                break;
            default:
                break;
        }
    }

    //合作城市列表
    private void getLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null body makes request() use GET.
                    String response = request("https://api.lessons.example/location", null);
                    Log.i("返回的城市数据a", response);
                    final InfoLocation info = new Gson().fromJson(response, InfoLocation.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> names = new ArrayList<>();
                            // Builds the names in the same order as info.data, so a spinner
                            // position finds its entry.
                            for (InfoLocation.LocationData d : info.data) {
                                names.add(d.location);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(Register.this, android.R.layout.simple_spinner_item, names);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spCity.setAdapter(adapter);
                            // Assigned only after the adapter is set. Until then, onClick refuses
                            // to register.
                            infoLocation = info;
                        }
                    });
                } catch (Exception e) {
                    // On failure the spinner stays empty and infoLocation stays null, so every
                    // attempt to register gets the "choose a city" toast.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //注册获取验证码
    private void getYan(final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", phone);
                    jsonObject.put("action", "register");
                    String response = request("https://api.learning-app.example/user/sms", jsonObject);
                    Log.i("返回的数据a", response);
                    // The result sits under "data", not at the top level of the reply.
                    String result = new JSONObject(response).getJSONObject("data").getString("result");
                    // Only this result gets a message, the daily-limit toast. Every other result
                    // is silent, and the countdown keeps running.
                    if (result.equals("1025")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Register.this, "每日最多可获取10次验证码", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //注册
    private void register(final String phone, final String yan, final String pwd, final String from) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", phone);
                    jsonObject.put("captcha", yan);
                    jsonObject.put("password", pwd);
                    jsonObject.put("from", from);
                    String response = request("https://api.learning-app.example/user/register", jsonObject);
                    Log.i("返回的注册数据a", response);
                    // The code is a top-level field of the reply, read as a string.
                    final String code = new JSONObject(response).getString("code");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code.equals("200")) {
                                Toast.makeText(Register.this, "注册成功", Toast.LENGTH_LONG).show();
                                // Closes the screen, which leads back to the login page.
                                finish();
                            } else if (code.equals("40010")) {
                                Toast.makeText(Register.this, "验证码错误或已过期", Toast.LENGTH_LONG).show();
                            } else if (code.equals("40070")) {
                                Toast.makeText(Register.this, "该手机号已注册", Toast.LENGTH_LONG).show();
                            } else {
                                // Any code not handled above gets the general "check your input"
                                // message.
                                Toast.makeText(Register.this, "请检查手机号码、验证码以及密码是否填写正确", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //请求接口（body 为空时 GET，否则 POST JSON），返回应答正文
    private String request(String address, JSONObject body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
        try {
            // The method depends only on whether there is a body: GET without one, POST with JSON
            // when there is one.
            con.setRequestMethod(body == null ? "GET" : "POST");
            // Every call sends this location header.
            con.setRequestProperty("PLATFORM-LOC", "xg");
            // Connecting gives up after 3 s. The exception reaches the caller's catch.
            con.setConnectTimeout(3000);
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json");
                DataOutputStream out = new DataOutputStream(con.getOutputStream());
                // The JSON text is encoded as UTF-8.
                out.write(body.toString().getBytes("UTF-8"));
                // Asking for the status code is what sends the POST. The reply body is then read
                // below.
                Log.i("返回的状态码是", con.getResponseCode() + "");
            }
            // HttpURLConnection throws here when the status is an error. The callers' catch only
            // prints it, so the user gets no toast.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine removes line breaks, and the lines are joined without them, which the JSON
            // parsing does not mind.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } finally {
            // Runs after both return and exception, so the connection is always released.
            con.disconnect();
        }
    }
}
