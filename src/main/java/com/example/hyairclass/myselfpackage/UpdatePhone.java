/*
 * Changes the account's phone number in two steps. The current number comes from SaveData.getAcc.
 * Get code checks that the new number has 11 characters, starts a 60-second countdown on that
 * button, and posts the number with action "changephone" to the SMS endpoint. Commit posts the new
 * number, stored uid, code and password to the change endpoint. The JSON "code" of the response
 * picks the toast, shown on the UI thread. Both requests run on their own threads, so the UI never
 * waits for the network.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.loginandregister.TimeCount;
import com.example.hyairclass.mainfragment.SaveData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class UpdatePhone extends Activity {
    TextView tvOldPhone,tvGetYan,tvCommit;
    EditText tvPwd,tvYanZhen,tvNewPhone;
    RelativeLayout reBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_phone);
        initData();
    }

    private void initData() {
        reBack = findViewById(R.id.up_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvOldPhone = findViewById(R.id.upp_tv_phone);
        tvNewPhone = findViewById(R.id.upp_et_newphone);
        tvYanZhen = findViewById(R.id.upp_et_safe);
        tvPwd = findViewById(R.id.upp_et_pwd);
        tvGetYan = findViewById(R.id.up_getyan);
        tvCommit = findViewById(R.id.upp_comit);
        // Shown only; the old number is never sent, the server identifies the user by uid at
        // commit.
        String phone = new SaveData(UpdatePhone.this).getAcc();
        tvOldPhone.setText(phone);

        tvGetYan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked; the text is sent as typed.
                if(tvNewPhone.getText().toString().length()==11){
                    // 60000 ms in 1000 ms steps gives 60 one-second ticks on the button, started
                    // before the request so it runs even when sending fails.
                    TimeCount timeCount = new TimeCount(tvGetYan,60000,1000);
                    timeCount.start();
                    // The SMS response is only logged; the user gets no feedback about whether the
                    // code was sent.
                    newSurf(tvNewPhone.getText().toString());
                }else {
                    Toast.makeText(UpdatePhone.this,"请输入11位有效电话号码",Toast.LENGTH_LONG).show();
                }
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No local checks here: empty fields are posted as empty strings and the server's
                // reply decides the message.
                commitPhone(tvNewPhone.getText().toString(),tvYanZhen.getText().toString(),
                        tvPwd.getText().toString());
            }
        });
    }

    /**
     * Fire-and-forget: any error is printed and nothing reaches the UI.
     */
    private void newSurf(String newphone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection= null;
                URL url = null;
                try {
                    url = new URL("https://api.classroom.example/user/sms");
                    try {
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("PLATFORM-LOC","xg");
                        // 设置容许输出
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        // 设置传送的client的数据类型
                        connection.setRequestProperty("Content-Type", "application/json");

                        // Only connecting is limited to 3000 ms; reading the reply has no timeout.
                        connection.setConnectTimeout(3000);
                        // getOutputStream connects, so every setRequestProperty call has to come
                        // before it; HttpURLConnection rejects header changes after connecting.
                        DataOutputStream dataOutputStream =  new DataOutputStream(connection.getOutputStream());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone",newphone);
                        jsonObject.put("action","changephone");

                        //将数据写出来，表示也可以使用post传值
                        dataOutputStream.writeBytes(String.valueOf(jsonObject));
                        //返回服务器是否正常连接
                        Log.i("返回的状态码是", connection.getResponseCode()+"");
                        // getInputStream throws for error statuses, so the read below runs only on
                        // a successful reply.
                        InputStream in = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new
                                InputStreamReader(in));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        Log.i("返回的数据a", response.toString());

                        Log.i("zhi是多少", response.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unlike newSurf, this one reports back: each reply code becomes a toast, and any exception
     * becomes the generic failure toast.
     */
    private void commitPhone(String phone, String yan, String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection= null;
                URL url = null;
                try {
                    url = new URL("https://api.classroom.example/user/changePhone");
                    try {
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("PLATFORM-LOC","xg");
                        // 设置容许输出
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        // 设置传送的client的数据类型
                        connection.setRequestProperty("Content-Type", "application/json");

                        connection.setConnectTimeout(3000);
                        DataOutputStream dataOutputStream =  new DataOutputStream(connection.getOutputStream());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone",phone);
                        // The uid is read from SaveData on the worker thread, at send time.
                        jsonObject.put("uid",new SaveData(UpdatePhone.this).getUid());
                        jsonObject.put("captcha",yan);
                        jsonObject.put("password",pwd);

                        //将数据写出来，表示也可以使用post传值
                        dataOutputStream.write(String.valueOf(jsonObject).getBytes());
                        //返回服务器是否正常连接
                        Log.i("返回的状态码是", connection.getResponseCode()+"");
                        // A status of 400 or above throws here, skipping the code check below.
                        InputStream in = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new
                                InputStreamReader(in));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        Log.i("返回的数据a", response.toString());
                        String resultData = response.toString();
                        // A body that is not a JSON object throws here and leads to the failure
                        // toast.
                        JSONObject jsonObject1 = new JSONObject(resultData);
                        // getString throws if "code" is absent, with the same result.
                        String code = jsonObject1.getString("code");
                        // Toasts must be shown from the UI thread, and code is effectively final
                        // so the Runnable can capture it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // On success only a toast is shown; the screen stays open.
                                if(code.equals("200")){
                                    Toast.makeText(UpdatePhone.this,"恭喜你修改成功",Toast.LENGTH_LONG).show();
                                } else if(code.equals("40010")){
                                    Toast.makeText(UpdatePhone.this,"验证码填写错误",Toast.LENGTH_LONG).show();
                                } else if(code.equals("40090")){
                                    Toast.makeText(UpdatePhone.this,"该手机号已被注册",Toast.LENGTH_LONG).show();
                                } else if(code.equals("40100")){
                                    Toast.makeText(UpdatePhone.this,"密码错误",Toast.LENGTH_LONG).show();
                                } else {
                                    // Any code not matched above, such as "500", gets the generic
                                    // check-your-input message.
                                    Toast.makeText(UpdatePhone.this,"请检查信息是否填写正确",Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Errors, including statuses of 400 and above, where getInputStream throws,
                        // are printed and the user is told that nothing changed.
                        e.printStackTrace();
                        // This catch also runs on the worker thread, so it posts its toast to the
                        // UI thread too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdatePhone.this,"修改失败，请稍后重试",Toast.LENGTH_LONG).show();
                            }
                        });
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
