/*
 * Shows a three-page image guide on first launch and, once the guide is completed, skips straight
 * to MainActivity on later launches. onCreate checks the "isfirst" flag in the "hyguide"
 * preferences. initLv must fill ivList before the adapter is set, because MyVpAdapter serves those
 * three prebuilt ImageViews by position. The last-page button, or the permission-result callback,
 * sets the flag through saveGuide only after all four runtime permissions are granted, so the
 * guide keeps reappearing until they are.
 */
package com.example.hyairclass.loginandregister;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.MainActivity;

import java.util.ArrayList;
import java.util.List;

//引导页，引导过一次后再启动时直接进入首页
public class GuidePager extends Activity {
    ViewPager vp;
    TextView tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_pager);
        // getGuide returns 0 when the flag was never written, so only a completed guide (value 1)
        // skips ahead.
        if(getGuide()==1){
            startActivity(new Intent(GuidePager.this,MainActivity.class));
            finish();
        }
        vp=(ViewPager)findViewById(R.id.gp_vp);
        tv=(TextView)findViewById(R.id.gp_tomainac);
        initLv();
        vp.setAdapter(new MyVpAdapter());
 
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //第一张时不显示那个按钮，最后一张显示，点击那个按钮跳转到首页
                if(position==2){
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // All four permissions must already be granted to leave the guide.
                            // Otherwise they are requested with request code 1, and the result
                            // arrives in onRequestPermissionsResult.
                            if(ActivityCompat.checkSelfPermission(GuidePager.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(GuidePager.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(GuidePager.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(GuidePager.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                                saveGuide();
                                Intent intent = new Intent(GuidePager.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                ActivityCompat.requestPermissions(GuidePager.this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},1);
                            }
                        }
                    });
                }else {
                    tv.setVisibility(View.GONE);
                }
            }
 
            @Override
            public void onPageSelected(int position) {
 
            }
 
            @Override
            public void onPageScrollStateChanged(int state) {
 
            }
        });
    }

    /**
     * getCount returns 3 on its own, independent of ivList, so it must stay in step with the three
     * views added by initLv.
     */
    class MyVpAdapter extends PagerAdapter{
        @Override
        public int getCount(){
            return 3;
        }
 
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough to match them.
            return view ==object;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each position always gets the same ImageView. destroyItem must remove it from the
            // container first, since adding a view that still has a parent throws.
            View v= ivList.get(position);
            container.addView(v);
            return v;
        }
 
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
 
    List<ImageView> ivList= new ArrayList<>();
 
    /**
     * The order of the adds fixes the page order: index 0 is lunbo1, 1 is lunbo2, 2 is lunbo3.
     */
    public void initLv(){
        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.mipmap.lunbo1);
        ivList.add(iv);
        ImageView iv1 = new ImageView(this);
        iv1.setBackgroundResource(R.mipmap.lunbo2);
        ivList.add(iv1);
        ImageView iv2 = new ImageView(this);
        iv2.setBackgroundResource(R.mipmap.lunbo3);
        ivList.add(iv2);
    }
 
    /**
     * commit writes synchronously, so the flag is stored before MainActivity starts.
     */
    public void saveGuide(){
        SharedPreferences.Editor editor = getSharedPreferences("hyguide",MODE_PRIVATE).edit();
        editor.putInt("isfirst",1);
        editor.commit();
 
    }
    public int getGuide(){

        SharedPreferences sharedPreferences = getSharedPreferences("hyguide",MODE_PRIVATE);
        return sharedPreferences.getInt("isfirst",0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1){
            // & binds tighter than &&, so the four checks run only after the length test passes. A
            // cancelled dialog gives an empty array, so the result is false without indexing; a
            // denied camera makes grantResults[2] not granted and shows the toast.
            boolean allGranted = grantResults.length >= 4 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) & (grantResults[1] == PackageManager.PERMISSION_GRANTED) & (grantResults[2] == PackageManager.PERMISSION_GRANTED) & (grantResults[3] == PackageManager.PERMISSION_GRANTED);
            if(allGranted){
                saveGuide();
                Intent intent = new Intent(GuidePager.this, MainActivity.class);
                startActivity(intent);
                finish();
            }else{
                Toast.makeText(getApplicationContext(), "请允许获得以上所有权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scales the drawable to the screen width, keeping its aspect ratio, then centre-crops it to
     * the view's measured height. Example: a 540x960 bitmap on a 1080-wide screen becomes
     * round(960*1080/540) = 1920 tall.
     */
    public void scaleImage(final Activity context, final View iv, @DrawableRes final int drawableID) {
        final Point screenSize = new Point();
        context.getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableID);
        if (bitmap == null) {
            return;
        }
        final int bitmapHeight = Math.round(bitmap.getHeight() * screenSize.x * 1.0f / bitmap.getWidth());
        final Bitmap zoomedBitmap = Bitmap.createScaledBitmap(bitmap, screenSize.x, bitmapHeight, false);

//当ImageView的measure pass结束的时候，计算cropBitmap的大小并绘制
        iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // After a successful crop, zoomedBitmap is recycled, so later pre-draw passes
                // return here and leave the background already set.
                if (zoomedBitmap.isRecycled()) {
                    return true;
                }
                int viewHeight = iv.getMeasuredHeight();
                // This removes equal strips from the top and bottom: with a 1920-tall bitmap and a
                // 1800-tall view, the offset is 60 and the crop is 1800 tall.
                int offset = (zoomedBitmap.getHeight() - viewHeight) / 2;
                Bitmap cropBitmap = Bitmap.createBitmap(zoomedBitmap, 0, offset, zoomedBitmap.getWidth(), zoomedBitmap.getHeight() - offset * 2);
                // zoomedBitmap is recycled only when the crop is a different bitmap, since the one
                // set as the background must stay usable.
                if (!cropBitmap.equals(zoomedBitmap)) {
                    zoomedBitmap.recycle(); //回收临时使用的bitmap资源
                    System.gc();
                }
                iv.setBackgroundDrawable(new BitmapDrawable(getResources(), cropBitmap));
                return true;
            }
        });
    }
}
