/*
 * Turns vertical drags on a video view into volume and brightness changes, chosen by where the
 * finger first went down. The right half of the screen steps the music stream volume and the left
 * half steps the window brightness. Both constructors read the screen width and current system
 * brightness from the hosting activity, which must be a StartLive, and seed a 0–255 brightness
 * level and its percent text. Each gesture then runs in order: ACTION_DOWN records the start
 * point, each ACTION_MOVE acts on the y distance since the previous event, and ACTION_UP hides the
 * shared StartLive.tvjindu label that the moves fill in.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.hyairclass.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class CustomTxVideo extends TXCloudVideoView {
        /**
         * X of the finger-down, kept for the whole gesture so the controlled setting cannot switch
         * mid-drag.
         */
        float startX;
        /**
         * Y of the last event seen. It is moved forward on every ACTION_MOVE, so each move
         * measures only its own step and not the total drag.
         */
        float startY;
        WindowManager windowManager;
        /**
         * Pixel width of the default display; half of it splits the two gesture zones, e.g. 1080
         * gives 540 by integer division.
         */
        int screenWidth;
        Activity activity;
        TextView brightnessText;
        /**
         * System brightness read once at construction; decreases are written to the window only
         * while this is above 0.
         */
        int initialBrightness;
        /**
         * Running brightness level, stepped by 5 per qualifying move and clamped to 0–255 after
         * each step.
         */
        int brightnessLevel;
        Double brightnessValue;
        Double percent;
        String percentText;
        String percentDisplay;
        float beginY;


        public CustomTxVideo(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The context is cast to Activity here and to StartLive below, so this view can only
            // be built inside a StartLive screen.
            windowManager = ((Activity)context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
            activity = (StartLive)context;
            brightnessText = (TextView) activity.findViewById(R.id.dis_baiguang);;
            // The code treats this reading as a 0–255 level: it divides by 255 for the percent and
            // clamps the running level to that range.
            initialBrightness = BrightnessUtils.getScreenBrightness(activity);
            brightnessLevel = initialBrightness;
            brightnessValue = Double.valueOf(brightnessLevel);
            // E.g. a reading of 204 gives 204/255*100 = 80.0.
            percent = brightnessValue/255 *100;
            if (percent>255){
                percent = 255.0;
            }
            if (percent<0){
                percent = 0.0;
            }
            percentText = percent.toString();
            // Keeps only the digits before the point, truncating rather than rounding: 80.0
            // becomes "80" and 50.19… (level 128) becomes "50".
            percentDisplay = percentText.substring(0,percentText.indexOf("."));
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();

        }

        /**
         * Same setup as the two-argument constructor, for a view created in code rather than
         * inflated.
         */
        public CustomTxVideo(Context context) {
            super(context);
            windowManager = ((Activity)context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
            activity = (StartLive)context;
            brightnessText = (TextView) activity.findViewById(R.id.dis_baiguang);;
            initialBrightness = BrightnessUtils.getScreenBrightness(activity);
            brightnessLevel = initialBrightness;
            brightnessValue = Double.valueOf(brightnessLevel);
            percent = brightnessValue/255 *100;
            if (percent>255){
                percent = 255.0;
            }
            if (percent<0){
                percent = 0.0;
            }
            percentText = percent.toString();
            percentDisplay = percentText.substring(0,percentText.indexOf("."));
        }
        @Override
        public boolean onTouchEvent(MotionEvent ev){

            //动态权限申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Checked on every touch event, but the settings screen opens only when a finger goes
                // down, once per gesture. The gesture handling below runs whether or not the
                // permission is granted.
                boolean canWrite = Settings.System.canWrite(activity);
                if (canWrite) {//有调节权限
                } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {//无调节权限
                    // Opens the system page where the user can let this package modify system
                    // settings; the new-task flag starts it as its own task.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }


                // Only DOWN, MOVE and UP are handled; any other action passes straight to the
                // parent class.
                switch (ev.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startX=ev.getX();
                        // Both start points are reset on each finger-down, so a new gesture never
                        // inherits the previous one's position.
                        startY = ev.getY();
                        beginY = ev.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        float x = ev.getX();
                        float y = ev.getY();

                        // Per-event delta: positive when the finger moved down since the previous
                        // event, negative when it moved up.
                        float chaY = y - startY;
                        Log.i("dely是多少",""+chaY);
                        startY = y;
                         // Decided by the start point alone, so a drag that crosses the middle
                         // keeps controlling the same setting.
                         if (startX>(screenWidth/2)){
                            StartLive.tvjindu.setVisibility(View.VISIBLE);
                            // Volume is read afresh on every move, so each step is ±1 from the
                            // stream's actual level, including changes made with hardware keys.
                            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                            //获取音频当前音量
                            int volume= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            Log.i("a是多少",""+volume);

                            Log.i("最大是多少",""+audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

                             Log.i("chaY是多少",""+chaY);
                             Log.i("a-(int)chaY",""+(volume-(int)chaY));
                             // Steps only when the truncated delta divides by 6. A move of 12.7 px
                             // gives 12 and steps, 7.3 px gives 7 and does not, and a move under
                             // one pixel gives 0 and also steps.
                             if(chaY>0&&(int)chaY%6==0){
                                 // Shows the volume read before this step, scaled by the stream's
                                 // maximum: volume=9 of 15 gives 900/15 = 60%.
                                 StartLive.tvjindu.setText("音量："+(volume*100)/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)+"%");
                                 //chaY>0表示向下滑动，减小音量
                                 audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, volume-1, AudioManager.FLAG_PLAY_SOUND);
                             }
                             if (chaY<0&&(int)chaY%6==0){
                                 StartLive.tvjindu.setText("音量："+(volume*100)/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)+"%");
                                 //chaY<0表示向上滑动，增大音量
                                 audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, volume+1, AudioManager.FLAG_PLAY_SOUND);
                             }


                        }  else{
                            // Left half: brightness. The two tests below reduce to chaY > 0.5 and
                            // chaY < -0.5, so moves within half a pixel either way change nothing.
                            StartLive.tvjindu.setVisibility(View.VISIBLE);
                            //通过调用系统亮度
                                if (chaY>0.5&&Math.abs(chaY)>0.5){
                                    // The level is stepped before it is clamped, so the percent
                                    // computed from it can fall just outside 0–100 and is
                                    // corrected below.
                                    brightnessLevel -= 5;
                                    brightnessValue = Double.valueOf(brightnessLevel);
                                    percent = brightnessValue/255 *100;
                                    Log.i("bai是多少",""+percent);
                                    if (percent>255){
                                        percent = 255.0;
                                    }
                                        // At level 0, a step gives -5 and -1.96 %, clamped here to
                                        // 0.0 so the label reads "0".
                                        if (percent<0){
                                        percent = 0.0;
                                    }
                                    percentText = percent.toString();
                                    percentDisplay = percentText.substring(0,percentText.indexOf("."));
                                    if (percentDisplay.equals("101")){
                                        percentDisplay = "100";
                                    }
                                    StartLive.tvjindu.setText("亮度："+percentDisplay+"%");
                                    // The level is clamped only after the label is built, so the
                                    // next step starts again from 0.
                                    if (brightnessLevel < 0)
                                        brightnessLevel = 0;
                                    Log.i("brightness第一次是多少",""+brightnessLevel);
                                    //只有当初始亮度大于0才能减少，否则不可减少
                                    if (initialBrightness>0){
                                        // If the system brightness was 0 at construction, downward
                                        // drags update the label and level but never the window.
                                        BrightnessUtils.setCurWindowBrightness(activity,brightnessLevel);
                                        Log.i("brightness减少以后是多少",""+brightnessLevel);
                                    }
                                }
                                if (chaY<0.5&&Math.abs(chaY)>0.5){
                                    brightnessLevel+=5;
                                    brightnessValue = Double.valueOf(brightnessLevel);
                                    percent = brightnessValue/255 *100;
                                    String tiao = brightnessValue.toString();
                                    if (percent>255){
                                        percent = 255.0;
                                    }
                                    if (percent<0){
                                        percent = 0.0;
                                    }
                                    percentText = percent.toString();
                                    percentDisplay = percentText.substring(0,percentText.indexOf("."));
                                    // At level 255, a step gives 260 and 101.96 %, whose integer
                                    // part "101" is shown as "100"; the level is then clamped back
                                    // to 255 below.
                                    if (percentDisplay.equals("101")){
                                        percentDisplay = "100";
                                    }
                                    StartLive.tvjindu.setText("亮度："+percentDisplay+"%");
                                    if (brightnessLevel > 255)
                                        brightnessLevel = 255;
                                    Log.i("brightness第一次是多少",""+brightnessLevel);
                                    if (brightnessLevel<=255){
                                        // Applies the level, already clamped to at most 255 just
                                        // above, to the current window through BrightnessUtils.
                                        BrightnessUtils.setCurWindowBrightness(activity,brightnessLevel);
                                        Log.i("brightness增加以后是多少",""+brightnessLevel);
                                    }
                              }




                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Hides the shared label when the finger lifts; the text from the last
                        // move stays until then.
                        StartLive.tvjindu.setVisibility(View.GONE);
                        break;
                }
                return super.onTouchEvent(ev);

        }
    }
