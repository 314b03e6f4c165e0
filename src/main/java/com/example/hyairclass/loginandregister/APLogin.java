/*
 * Runs the phone-and-password login screen. onCreate wires the widgets, onResume refills both
 * inputs from the "hyzhangmi" preferences, and the login tap validates the input before apLogin
 * posts it as JSON on a worker thread. On a "200" reply the static uid is set, savePwd stores the
 * credentials and account fields in those same preferences, and MainActivity opens. Other reply
 * codes and any exception show a toast on the UI thread. The fields phone and pwd are filled by
 * the login tap and read by savePwd, so that tap must happen before savePwd runs.
 */
package com.example.hyairclass.loginandregister;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

public class APLogin extends Activity implements View.OnClickListener {
    private EditText etPhone,etPwd;
    private TextView tvLogin,tvToRegister,tvToMesLogin;
    private ImageView ivEye,ivClear,ivEyeZheng;
    private  String phone,pwd;
    /**
     * Holds the "from" value of the last successful reply, which savePwd stores under the
     * "location" key.
     */
    String whatlocation;
    RelativeLayout reZhenOrBi;
    RelativeLayout reBack;
    /**
     * Tracks password visibility: 1 means masked (the starting state) and 2 means shown; onClick
     * flips between them and ignores any other value.
     */
    private  int zhong=1;
    /**
     * Public and static, so it can be read without an APLogin instance; it is written from the
     * login worker thread on a "200" reply.
     */
    public static String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_login);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so returning to this screen replaces
        // any typed text with the stored account and password; both are "" until a login has
        // succeeded.
        getZhangMi();
    }
    //初始化控件
    private void initData() {
        ivEyeZheng=(ImageView)findViewById(R.id.ap_login_eyezhen);
        reZhenOrBi=(RelativeLayout)findViewById(R.id.ap_login_zhenorbi);
        reZhenOrBi.setOnClickListener(this);
        reBack=(RelativeLayout)findViewById(R.id.ap_l_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivEye=(ImageView)findViewById(R.id.ap_login_eye);
        // Both eye icons are made non-clickable, so they don't handle taps themselves; their
        // visibility is switched in onClick for the reZhenOrBi tap.
        ivEyeZheng.setClickable(false);
        ivEye.setClickable(false);
        ivClear=(ImageView)findViewById(R.id.ap_login_clear);
        ivClear.setOnClickListener(this);
        etPhone=(EditText)findViewById(R.id.ap_login_inputohone);
        etPwd=(EditText)findViewById(R.id.ap_login_pwd);
        tvLogin=(TextView) findViewById(R.id.ap_login_login);
        tvToMesLogin=(TextView)findViewById(R.id.ap_to_message);
        tvToRegister=(TextView)findViewById(R.id.ap_to_user_register);
        tvToMesLogin.setOnClickListener(this);
        tvToRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    /**
     * Account and password come from the fields phone and pwd, not from the arguments. The keys
     * are shifted: the reply's "from" goes under "location" and its "location" under "hanloc".
     * commit() writes synchronously, so the values are stored before MainActivity is started.
     */
    public void savePwd(String uid,String from,String location,String nickname){
        SharedPreferences.Editor editor = getSharedPreferences("hyzhangmi", MODE_PRIVATE).edit();
        editor.putString("account",phone);
        editor.putString("pwd", pwd);
        editor.putString("uid",uid);
        editor.putString("location",from);
        editor.putString("hanloc",location);
        editor.putString("nickname",nickname);
        editor.commit();
    }
    public void getZhangMi(){
        SharedPreferences sharedPreferences = getSharedPreferences("hyzhangmi",MODE_PRIVATE);
        String account = sharedPreferences.getString("account","");
        String pwd = sharedPreferences.getString("pwd","");
        etPhone.setText(account);
        etPwd.setText(pwd);
    }
    /**
     * Returns the uid saved by savePwd, or "" when none has been stored or reading fails; the
     * account and pwd reads have no effect on the result.
     */
    public String getUid(){
        String uid="";
        try{
            SharedPreferences sharedPreferences = getSharedPreferences("hyzhangmi",MODE_PRIVATE);
            String account = sharedPreferences.getString("account","");
            String pwd = sharedPreferences.getString("pwd","");
            uid = sharedPreferences.getString("uid","");

        }catch (Exception e){
            e.printStackTrace();
        }
        return uid;
    }
    private void apLogin(final String phoneNumber,final String password) {
        // AP的账密登录接口
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection=(HttpURLConnection)new URL("https://api.learning.example/user/login").openConnection();
                    connection.setRequestMethod("POST");

                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    // setDoOutput(true) is required before getOutputStream can carry the JSON
                    // body. The 3000 ms timeout applies only to connecting, not to reading the
                    // reply.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type","application/json");
                    connection.setConnectTimeout(3000);//设置超时为3秒
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    //DataOutputStream：数据输出流
                    //实例化数据输出流 填入参数 outputStream
                    JSONObject jsonObject1 =new JSONObject();  //调用JSONObject（）无参构造方法，创建json对象jsonObject1

                    // The body has four keys, e.g. {"phone":"<11
                    // chars>","device":"ANDROID","loginBy":"pwd","password":"<text>"}; key order
                    // in the serialized text is not fixed.
                    jsonObject1.put("phone",phoneNumber);
                    //调用JSONObject 中的put（）方法 将参数封装在jsonObject1 中   封装的屈于json格式即jsonObject1为json格式
                    jsonObject1.put("device","ANDROID");
                    jsonObject1.put("loginBy","pwd");
                    jsonObject1.put("password",password);

                    outputStream.write(String.valueOf(jsonObject1).getBytes("UTF-8"));
                    //write：将字符串按 UTF-8 编码后的字节 写入到 底层输出流
                    //实例化 数据输出流 ，调用 write（）方法 将 jsonObject1转为 string类型的 UTF-8 字节写入 底层输出流  String.valueOf(jsonObject1)
                    Log.i("返回的状态码是",connection.getResponseCode()+"");
                    // getResponseCode on the log line sends the request and waits for the status.
                    // For a status of 400 or above, getInputStream throws, which lands in the
                    // catch and shows the network-failure toast.
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
                    //bf:字符流
                    //通过输入流 构造 BufferedReader 创建对象bf
                    String line ;
                    StringBuilder response =new StringBuilder();
                    // Lines are joined without separators, which is harmless for a JSON reply.
                    while((line = bf.readLine()) != null){
                        //bf.readLine()读输入流的字符串
                        response.append(line);
                        //追加字符串line到字符串构造器response
                    }
                    Log.i("返回的账密登录数据a",response.toString());
                    JSONObject jsonObject2 = new JSONObject(response.toString());
                    // The reply code is compared as a string. "40060" and "40050" get their own
                    // toasts and any other non-"200" value gets the generic one. getString throws
                    // if "code" is absent, which also ends in the catch.
                    String code = jsonObject2.getString("code");
                    if(code.equals("200")){

                        // All four data keys are required: a missing one throws JSONException
                        // before anything is saved, so a partial reply shows the network-failure
                        // toast and the user stays on this screen.
                        JSONObject jsonObject = jsonObject2.getJSONObject("data");
                        uid=jsonObject.getString("uid");
                        whatlocation=jsonObject.getString("from");
                        String location=jsonObject.getString("location");
                        String nname=jsonObject.getString("nickname");
                        String n = jsonObject2.getString("code");
                        if(n.equals("200")){
                            savePwd(uid,whatlocation,location,nname);
                            //跳转
                            Intent intent = new Intent(APLogin.this,MainActivity.class);
                            startActivity(intent);
                            // Closing the login screen means Back from MainActivity does not
                            // return here.
                            finish();
                        }

                    } else if (code.equals("40060")) {
                        // A Toast must be shown from the UI thread, so each reply toast is posted
                        // with runOnUiThread from this worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(APLogin.this,"该账号还未被注册",Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (code.equals("40050")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(APLogin.this,"密码填写错误",Toast.LENGTH_LONG).show();
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(APLogin.this,"请检查手机号码以及密码是否填写正确",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }catch (Exception e){
                    // This catches connect failures, timeouts, error statuses and malformed JSON
                    // alike, so all of them show the same toast.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(APLogin.this,"登录失败，请检查网络后重试",Toast.LENGTH_LONG).show();
                        }
                    });
                }finally {
                    // connection is still null if creating the URL or opening the connection
                    // threw, hence the check.
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ap_login_zhenorbi:{
                // Example: from the initial zhong=1, the first tap shows the password as plain
                // text and sets 2; the next tap masks it again and sets 1.
                if(zhong==1){
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivEye.setVisibility(View.VISIBLE);
                    ivEyeZheng.setVisibility(View.GONE);
                    zhong=2;
                }else if(zhong==2){
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEye.setVisibility(View.GONE);
                    ivEyeZheng.setVisibility(View.VISIBLE);
                    zhong=1;
                }
            }
            break;
            case R.id.ap_to_message:
            {
                // The SMS-login screen replaces this one, so Back will not return here.
                Intent intent =new Intent(APLogin.this,Login.class);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.ap_to_user_register:
            {
                // Without finish(), Back from the register screen comes back to this login screen.
                Intent intent = new Intent(APLogin.this,Register.class);
                startActivity(intent);
            }
            break;
            case R.id.ap_login_clear:{
                // Only the phone field is cleared; the password stays.
                etPhone.setText("");
            }
            break;
            case R.id.ap_login_login:{
                phone = etPhone.getText().toString();
                pwd = etPwd.getText().toString();
                // Only the length is checked, so any 11 characters pass: "1380013800" (10
                // characters) is rejected with a toast. The password only has to be non-empty.
                if(phone.length()==11&&!pwd.equals("")){
                    apLogin(phone,pwd);
                }else {
                    Toast.makeText(APLogin.this,"请填写正确的手机号及密码",Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }
}
