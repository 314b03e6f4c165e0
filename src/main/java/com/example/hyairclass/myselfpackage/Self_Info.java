/*
 * Shows the signed-in user's profile and lets them change the avatar and nickname. When a
 * non-empty account is stored in SaveData, onCreate fetches the profile on a worker thread, which
 * then posts a runnable to the UI thread to fill the views. Taps on the rows open other screens,
 * and their answers come back to onActivityResult under request code 0 (avatar) or 1 (nickname). A
 * picked avatar is decoded, re-encoded as JPEG into a file on external storage and sent as a
 * multipart POST. A new nickname is shown at once and sent as a JSON POST. The String fields are
 * the state shared between the worker thread and the UI runnable.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.example.hyairclass.toolspackage.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Self_Info extends Activity implements View.OnClickListener {
    RelativeLayout reToShiMin;
    TextView tvEmail;
    RelativeLayout reBack;
    TextView tvName;
    RelativeLayout reToChangeTouXiang;
    SimpleDraweeView sdv;
    /**
     * nickName, touurl, email and mname are written on getUserInfo's worker thread and read by the
     * runnable it posts afterwards. Each stays null until its key is read from a response.
     */
    String nickName = null;
    String touurl = null;
    String email = null;
    TextView tvNick;
    RelativeLayout reToChangeNick;
    TextView tvAcc;
    String mname =null;
    RelativeLayout reToAddress;
    TextView tvAllAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sei_info);
        initData();
        // initData must run before this, because tvAcc and the other views are bound there. An
        // empty stored account is taken to mean no one is logged in, so both the account label and
        // the profile fetch are skipped.
        if(!new SaveData(this).getAcc().equals("")){
            tvAcc.setText(new SaveData(this).getAcc());
            getUserInfo(new SaveData(this).getUid());
        }
    }

    /**
     * Binds the views of the sei_info layout and registers this activity as click handler for four
     * rows: back, real-name, avatar and nickname; only these reach onClick.
     */
    private void initData() {
        reBack = (RelativeLayout)findViewById(R.id.si_back);
        reBack.setOnClickListener(this);
        reToShiMin= (RelativeLayout)findViewById(R.id.s_i_toshimin);
        reToShiMin.setOnClickListener(this);
        tvEmail = (TextView)findViewById(R.id.s_i_email);

        tvName = (TextView)findViewById(R.id.people_shimin);
        reToChangeTouXiang = (RelativeLayout)findViewById(R.id.se_ToChangeTouXiang);
        reToChangeTouXiang.setOnClickListener(this);
        sdv = (SimpleDraweeView)findViewById(R.id.people_touxiang);
        tvNick = findViewById(R.id.people_nichen);
        tvAcc = findViewById(R.id.user_acc);
        reToChangeNick = findViewById(R.id.user_c_nick);
        reToChangeNick.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Dispatches by view id. The request codes 0 and 1 passed here are the ones
        // onActivityResult tests to tell an avatar result from a nickname result.
        switch (v.getId()){
            case R.id.s_i_toshimin:
                startActivity(new Intent(Self_Info.this,ShiMinRenZheng.class));
                break;
            case R.id.se_ToChangeTouXiang:
                startActivityForResult(new Intent(this,ChangeTouXiang.class),0);
                break;
            case R.id.si_back:
                finish();
                break;
            case R.id.user_c_nick:
                startActivityForResult(new Intent(this,DialogChangeNick.class),1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ChangeTouXiang reports how the image was chosen through its result code, TAKE_PHOTO or
        // CROP_PHOTO, rather than RESULT_OK. Both branches run the same steps; they differ only in
        // the target file, f.jpg or d.jpg.
        if(requestCode==0){
            Uri uri = null;
            Bitmap bit = null;
            if(resultCode == ChangeTouXiang.TAKE_PHOTO) {
                // The avatar view is set from the returned Uri before any upload starts, so it
                // shows the new image whatever the server answers.
                uri = data.getData();
                //给Simpledraweeview设置显示的图片
                sdv.setImageURI(uri);
                // The file sits in the external storage root and is reused on later picks.
                // createNewFile runs only when it is missing, and the FileOutputStream below
                // truncates it anyway.
                File file = new File(Environment.getExternalStorageDirectory(),"f.jpg");
                if(!file.exists()){
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // getBitmap decodes the full image through the content resolver. On an
                    // IOException, bit stays null, the toast is shown and the method returns
                    // without uploading.
                    bit = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bit == null) {
                    MyToast.makeText(Self_Info.this,"图片过大或者不符合规范",Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Writing the decoded bitmap at JPEG quality 80 replaces the file's contents,
                    // so the upload carries this re-encoded copy and not the source image.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    //压缩质量，然后使用fileoutputStream把压缩后文件进行输出
                    bit.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    FileInputStream inputStream = new FileInputStream(file);  //读取文件内容
                     //此对象里存放的是所有的exif属性。
                    ExifInterface ei = new ExifInterface(inputStream);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after the catch, so the upload is attempted whether or not the write
                // above succeeded.
                upLoadImage(file);
            }
            else if(resultCode == ChangeTouXiang.CROP_PHOTO){
                uri = data.getData();
                //给Simpledraweeview设置显示的图片
                sdv.setImageURI(uri);

                // Same steps as the TAKE_PHOTO branch, writing to d.jpg instead.
                File file = new File(Environment.getExternalStorageDirectory(),"d.jpg");
                if(!file.exists()){
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    bit = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bit == null) {
                    MyToast.makeText(Self_Info.this,"图片过大或者不符合规范",Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bit.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    FileInputStream inputStream = new FileInputStream(file);
                    ExifInterface ei = new ExifInterface(inputStream);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                upLoadImage(file);
            }
        }else if(requestCode==1){
            // DialogChangeNick returns the new name under the backNick extra. Any other result
            // code leaves both the label and the server untouched.
            if(resultCode==RESULT_OK){
                String nick = data.getStringExtra("backNick");
                tvNick.setText(nick);
                // The label is updated before the request and upNick only logs its reply, so the
                // screen shows the new name even if the server does not accept it.
                upNick(nick);
            }
        }

    }
    /**
     * Builds and sends the upload from a new thread. The body carries the file as the imageFile
     * part and the stored uid as id, and the header carries the saved location as PLATFORM-LOC.
     */
    public void upLoadImage(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                //参数设置
                RequestParams params = new RequestParams("UTF-8");
                params.addHeader("PLATFORM-LOC",  new SaveData(Self_Info.this).getLocation());
                params.addBodyParameter("imageFile",file);
                String uid = "";
                // With no stored uid the user is treated as logged out: a toast is posted to the
                // UI thread and no request is built or sent.
                if(!new SaveData(Self_Info.this).getUid().equals("")){
                    uid = new SaveData(Self_Info.this).getUid();
                }else{
                    // Toasts have to be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Self_Info.this,"请先登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                params.addBodyParameter("id",uid);
                Log.i("长度是",file.length()+"");
                Log.i("是不是文件a",file.isFile()+"");
                // send returns at once; one of the two callbacks below runs when the request ends.
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.course-portal.example/user/uploadPhoto", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        //成功以后执行的回调函数
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The reply's code field is compared as a string. Any value other than
                            // "200" shows the same message as a failed local decode. A body that
                            // is not JSON or has no code key only logs the exception, with no
                            // toast.
                            if(jsonObject.getString("code").equals("200")){
                                MyToast.makeText(Self_Info.this,"上传头像成功",Toast.LENGTH_LONG).show();
                            }else{
                                MyToast.makeText(Self_Info.this,"图片过大或者不符合规范",Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("Xutils返回的结果aa", result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //失败后执行的回调函数
                        Toast.makeText(Self_Info.this, "上传头像失败", Toast.LENGTH_LONG).show();
                        Log.i("结果","失败了");
                    }
                });
            }
        }).start();
    }

    /**
     * Sends a GET for the given uid with the fixed PLATFORM-LOC value "xg" and a 3000 ms connect
     * timeout. It reads the whole body and copies fields out of its data object into the shared
     * String fields.
     */
    private void getUserInfo(final String id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.course-portal.example/UserCenter/getUserInfo?uid="+id);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    connection.setConnectTimeout(3000);
                    // getResponseCode sends the request. For an error status, getInputStream then
                    // throws, and the outer catch skips the UI update entirely.
                    Log.i("返回的状态码是",""+connection.getResponseCode());
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so the body is joined into one string; the
                    // JSON parse below does not need them.
                    while ((line = reader.readLine())!=null){
                        response.append(line);
                    }
                    Log.i("返回的数据a",response.toString());
                    String zhi = response.toString();

                    JSONObject jsonObject = null;
                    JSONObject data = null;
                    // Each field below is read in its own try, so one missing key does not stop
                    // the others. A failed read keeps the field's previous value, which is null on
                    // the first load.
                    try{
                        jsonObject = new JSONObject(zhi);
                        data = jsonObject.getJSONObject("data");
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try {
                        data.getJSONObject("schoolInfo");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try {
                        nickName = data.getString("nickname");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try {
                        touurl = data.getString("user_photo_url");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // email and truename share one try, so a missing email also leaves mname
                    // unread.
                    try{
                    email = data.getString("email");
                        mname = data.getString("truename");
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // Views may only be touched on the UI thread; this runnable reads the fields
                    // after this thread has written them. The avatar is replaced only when a photo
                    // URL was found, while the text labels are set either way.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvEmail.setText(email);
                            tvNick.setText(nickName);
                            if (touurl != null) {
                                Uri uri = Uri.parse(touurl);
                                sdv.setImageURI(uri);
                            }
                            tvName.setText(mname);
                        }
                    });
                    Log.i("zhi是多少",zhi);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Runs after success and after any exception, so the connection is released on
                    // both paths.
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

/**
 * POSTs a JSON body {"uid": stored uid, "nickname": nick} on a worker thread. The reply is only
 * parsed and logged; nothing is shown to the user.
 */
private void upNick(final String nick){
    new Thread(new Runnable() {
        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://api.course-portal.example/UserCenter/setNickname");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("PLATFORM-LOC","xg");
                connection.setDoOutput(true);//设置此方法，允许向服务器写输出。
                connection.setDoInput(true);//设置此方法,允许从服务器读取输入。默认情况下是true;
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setConnectTimeout(3000);
                // getOutputStream opens the connection with the headers set so far, so every
                // setRequestProperty call must come before it.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                JSONObject body = new JSONObject();
                body.put("uid",new SaveData(Self_Info.this).getUid());
                body.put("nickname",nick);
                Log.i("nickname是多少",nick);
                Log.i("uid是多少",new SaveData(Self_Info.this).getUid());
                // getBytes uses the platform default charset, UTF-8 on Android. getResponseCode on
                // the next line completes the send and waits for the reply.
                dos.write(String.valueOf(body).getBytes());
                Log.i("返回的状态码是",""+connection.getResponseCode());
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine())!=null){
                    response.append(line);
                }
                Log.i("返回的数据a",response.toString());
                String zhi = response.toString();

                // The parse result is discarded; a reply that is not JSON throws and ends in the
                // catch.
                new JSONObject(zhi);

                Log.i("zhi是多少",zhi);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(connection!=null){
                    connection.disconnect();
                }
            }
        }
    }).start();
}

    /**
     * Uses the same GET, header and timeout pattern as getUserInfo, but against the
     * delivery-address endpoint. Unlike getUserInfo, a reply without a data object throws straight
     * into the outer catch.
     */
    private void getAddress(final String uid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.course-portal.example/UserCenter/getDeliverAddr?uid="+uid);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC","xg");
                    connection.setConnectTimeout(3000);
                    Log.i("返回的状态码是",""+connection.getResponseCode());
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine())!=null){
                        response.append(line);
                    }
                    Log.i("返回的数据a",response.toString());
                    String zhi = response.toString();

                    JSONObject jsonObject = new JSONObject(zhi);
                    final JSONObject data = jsonObject.getJSONObject("data");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    Log.i("zhi是多少",zhi);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

}
