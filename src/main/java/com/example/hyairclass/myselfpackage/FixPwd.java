/*
 * Changes the account password. The user types the old password and the new one twice; the click
 * handler checks them on the device, and updatePwd posts them as JSON on a background thread. The
 * checks run in order: no field empty, each field at least 7 characters, a stored uid, and the two
 * new entries equal. The first check that fails stops the request, with a toast every time except
 * when no uid is stored. The server's code field decides the result: 200 shows success and closes
 * the screen, 40110 reports a wrong old password, and any other code shows nothing. Exceptions
 * show a retry toast.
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
import com.example.hyairclass.mainfragment.SaveData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 *@function fix the original password ,two times to ensure .
 *
 *
 */
    public class FixPwd extends Activity {

    RelativeLayout reBack;
    /**
     * These are, in order, the old password, the new password and its repeat.
     */
    EditText etJiuPwd,etNewPwd,etQueDinPwd;
    TextView btnTiJiao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixpwd);

        initData();
    }

    private void initData() {
        reBack = findViewById(R.id.fp_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etJiuPwd = findViewById(R.id.fp_ejiupwd);
        etNewPwd = findViewById(R.id.fp_enewpwd);
        etQueDinPwd = findViewById(R.id.fp_eque);
        btnTiJiao = findViewById(R.id.fp_comit);
        btnTiJiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get three edit text
                String oldpwd = etJiuPwd.getText().toString();
                String newpwd = etNewPwd.getText().toString();
                String querenpwd = etQueDinPwd.getText().toString();

                // Only an empty string triggers this toast; input made only of spaces counts as
                // filled in.
                if(oldpwd.equals("")||oldpwd==null||newpwd.equals("")||newpwd==null||querenpwd.equals("")||querenpwd==null){
                  Toast.makeText(FixPwd.this,"输入框不能为空",Toast.LENGTH_LONG).show();
                  return;
                }
                //Password length greater than 6
                if(oldpwd.length()<7||newpwd.length()<7||querenpwd.length()<7){
                    // This is reached when any field is under 7 characters: "abcdef" (6) is
                    // rejected and "abcdefg" (7) passes. The old password is held to the same
                    // bound as the new ones.
                    Toast.makeText(FixPwd.this,"密码长度不能小于7",Toast.LENGTH_LONG).show();
                    return;
                }
                //get uid
                if(new SaveData(FixPwd.this).getUid()!=null){
                    // SaveData is created a second time to read the uid. When no uid is stored the
                    // whole block is skipped, so the click does nothing visible.
                    String uid = new SaveData(FixPwd.this).getUid();
                    //To judge whether the two new passwords are the same
                    if(newpwd.equals(querenpwd)){
                        //true is changePwd
                        updatePwd(uid,oldpwd,newpwd);
                    }
                    else{
                        // The mismatch between the new entry and its repeat is checked last, after
                        // the length and uid checks have passed.
                        Toast.makeText(FixPwd.this,"两次密码不同",Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


    }

    /**
     * Runs the request on a new thread because Android does not allow network I/O on the main
     * thread; every parameter is final so the Runnable can capture it.
     */
    public void updatePwd(final String uid, final String oldpwd, final String newpwd){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection=null;
                //conn setting
                try{
                    URL url=new URL("https://api.sample-host.example/user/changePwd");
                    connection= (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    // Opening the output stream starts the connection, so every request property
                    // has to be set before this line.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    //post json
                    JSONObject req_body=new JSONObject();
                    req_body.put("uid",uid);
                    req_body.put("oldpwd",oldpwd);
                    req_body.put("newpwd",newpwd);
                    Log.i("uid是多少",uid+"");
                    // The body, shaped like {"uid":…,"oldpwd":…,"newpwd":…}, is written as bytes
                    // in the platform default charset. getResponseCode on the next line sends the
                    // request and waits for the reply.
                    dos.write(String.valueOf(req_body).getBytes());
                    Log.i("返回的状态码是", connection.getResponseCode()+"");
                    // For an HTTP error status, getInputStream throws an IOException, which
                    // reaches the catch and shows the retry toast.
                    InputStream in = connection.getInputStream();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(in));
                    String line;
                    StringBuilder response=new StringBuilder();
                    while ((line=reader.readLine())!=null){
                        response.append(line);
                    }
                    Log.i("返回的数据a",response.toString());
                    JSONObject jsonObject=new JSONObject(response.toString());
                    // getString throws JSONException when code is absent. A numeric code comes
                    // back as text, so a number 200 still equals "200" below.
                    final String code = jsonObject.getString("code");

                    //To judge whether the original password entered is correct
                    if(code.equals("200")){
                              //true,get newpwd
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FixPwd.this,"恭喜你修改成功",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    }

                    else if(code.equals("40110")){
                              //not the true oldpwd
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FixPwd.this,"旧密码填写不正确",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }catch (Exception e){
                    // Network failures, error statuses and malformed or code-less JSON are logged,
                    // and the user is told that the password did not change.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FixPwd.this,"修改失败，请稍后重试",Toast.LENGTH_LONG).show();
                        }
                    });
                }finally {
                    // connection is null only if building the URL or openConnection threw.
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();




    }
}
