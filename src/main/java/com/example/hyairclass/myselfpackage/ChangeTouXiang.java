/*
 * Lets the user pick a new profile image, either by taking a photo or by choosing one through a
 * content picker, and passes the image Uri back to the calling activity. Each click deletes and
 * recreates a file on external storage and turns it into a Uri: a FileProvider content Uri from
 * Android N on, a file Uri before that. The Uri is stored in imageUri and the other app is started
 * with a request code. onActivityResult then puts a Uri into a result Intent, uses the request
 * code as the result code, and finishes. imageUri is saved in the instance state so it survives
 * this activity being recreated while the other app is open.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.example.hyairclass.R;

import java.io.File;
import java.io.IOException;

/**
 *@function get touxiang from picture or camera and then use this image as accont'picture.
 *
 */
public class ChangeTouXiang extends Activity {
    /**
     * Holds the Uri of the file prepared for the camera, or after a picker result the Uri the
     * picker returned. It is set before each launch and read in onActivityResult.
     */
    Uri imageUri;
    RelativeLayout reTakePhoto,reXioangce;
    /**
     * These request codes are also sent back as result codes, so the caller can tell a camera
     * image from a picked one.
     */
    public static final int TAKE_PHOTO=1;
    public static final int CROP_PHOTO=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_touxiang);
        initData();
        if (savedInstanceState != null) {
            // the camera or gallery may outlive this instance: the Uri it writes to comes back here
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    protected void initData() {
        reTakePhoto=findViewById(R.id.real_takephoto);
        reXioangce=findViewById(R.id.real_xiangce);
        reTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        reXioangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromXiangce();
            }
        });
    }

    /**
     * Any old tempImage.jpg is deleted and recreated so the camera writes into an empty file. An
     * IOException here is only printed and the launch still goes ahead.
     */
    public void takePhoto(){
        //传入参数前部分固定，后面部分可随意填写
        File outputImage=new File(Environment.getExternalStorageDirectory(),"tempImage.jpg");

        try{
            if(outputImage.exists()){
                outputImage.delete();
            }
            outputImage.createNewFile();
        }catch (IOException e){
            e.printStackTrace();
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            imageUri = FileProvider.getUriForFile(ChangeTouXiang.this, "com.example.hyairclass.myselfpackage", outputImage);
        }
        else{
            imageUri = Uri.fromFile(outputImage);
        }
        Log.i("imageUri1是多少",imageUri.toString());
        Log.i("imageUri1path是多少",imageUri.getPath());
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intent,TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results and unknown request codes reach no setResult call, so this screen
        // stays open.
        switch (requestCode){
            case TAKE_PHOTO:
                // With EXTRA_OUTPUT set, the camera writes into the file behind imageUri, so the
                // stored Uri is what goes back to the caller.
                if(resultCode==Activity.RESULT_OK){
                    Log.i("imageUri2是多少",imageUri.toString());
                    Log.i("imageUri2path是多少",imageUri.getPath());
                    // The caller receives result code 1 here, not RESULT_OK (-1), so it has to
                    // test for TAKE_PHOTO.
                    Intent intent = new Intent();
                    intent.setData(imageUri);
                    setResult(TAKE_PHOTO,intent);//return the data and request
                    finish();
                }
                break;
            case CROP_PHOTO:
                if(resultCode==Activity.RESULT_OK){
                    Log.i("imageUri4是多少",imageUri.toString());
                    Log.i("imageUri4path是多少",imageUri.getPath());
                    // For the picker, the Uri of the chosen image in the returned Intent replaces
                    // the prepared one, so the output_image.jpg Uri is not what is sent back.
                    imageUri = data.getData();
                    Log.i("imageUri5是多少",imageUri.toString());
                    Log.i("imageUri5path是多少",imageUri.getPath());
                    Intent intent = new Intent();
                    intent.setData(imageUri);
                    setResult(CROP_PHOTO,intent);//return the data and request
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getFromXiangce(){
        File outputImage=new File(Environment.getExternalStorageDirectory(),"output_image.jpg");
        try{
            if(outputImage.exists()){
                outputImage.delete();
            }
            outputImage.createNewFile();
        }catch (IOException e){
            e.printStackTrace();
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            imageUri = FileProvider.getUriForFile(ChangeTouXiang.this, "com.example.hyairclass.myselfpackage", outputImage);
        }
        else{
            imageUri = Uri.fromFile(outputImage);
        }
        Log.i("imageUri3是多少",imageUri.toString());
        Log.i("imageUri3path是多少",imageUri.getPath());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//Uri format
        intent.putExtra("return-data", true);
        startActivityForResult(intent,CROP_PHOTO);
    }
}
