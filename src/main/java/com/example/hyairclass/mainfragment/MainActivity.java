/*
 * Hosts the tabbed FirstFragment full-screen and checks for a newer app version at start. onCreate
 * reads the installed version name. A background thread then asks a version service and, when the
 * reply's latest version differs, opens ShiFouGengXing on the UI thread. A download-complete
 * receiver stays registered for the activity's lifetime. The shared BaseActivity eye-care overlay
 * is laid on resume and removed on pause when SetDetail.ishuyan is 1, and a location picked in
 * another activity is applied to the home pager.
 */
package com.example.hyairclass.mainfragment;

import android.app.DownloadManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.example.hyairclass.R;
import com.example.hyairclass.homebao.HomePager;
import com.example.hyairclass.myselfpackage.DownloadManagerReceiver;
import com.example.hyairclass.myselfpackage.SetDetail;
import com.example.hyairclass.myselfpackage.ShiFouGengXing;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/*
主要活动页面
 */
public class MainActivity extends FragmentActivity {

	private static final String FRAGMENT_CONTENT = "fragment_content";
	FirstFragment firstFragment;
	DownloadManagerReceiver downloadManagerReceiver;
	public  static int isDownding = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content is built anew on every create (initFragment, and the tabs' pagers with new
		// pages), so the fragments of a saved state are not restored: the study garden's old pages
		// would come back outside its new pager, and before its data.
        super.onCreate(null);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_main);
		firstFragment = new FirstFragment();
		// commit() is asynchronous, so firstFragment.hpp stays null until the fragment's
		// onCreateView has run.
		initFragment();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			// Content is laid out behind the status bar, which is made transparent. This needs API
			// 21 and is skipped below it.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		// Order matters: presentVersionName is set here before checkToUpdate reads it. If the
		// lookup failed, it stays null and the query carries the text null.
		getAppVersionName();
		checkToUpdate(presentVersionName);
		downloadManagerReceiver = new DownloadManagerReceiver(this);
		registerReceiver(downloadManagerReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Paired with the unregister and removal in onDestroy, so this activity's receiver leaves
		// the static registry when the activity ends.
		DownloadManagerReceiver.registered.add(downloadManagerReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadManagerReceiver);
		DownloadManagerReceiver.registered.remove(downloadManagerReceiver);
	}
	//获取本软件版本号
	String presentVersionName;

	@Override
	protected void onResume() {
		super.onResume();
		if(SetDetail.ishuyan ==1){
			// changeHuyan first clears any overlay still laid, so repeated resumes keep a single
			// overlay.
			BaseActivity.changeHuyan(MainActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(SetDetail.ishuyan ==1){
			BaseActivity.clearHuYan();
		}
	}
	public void initFragment(){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Uses the platform fragment manager, because FirstFragment extends android.app.Fragment.
		// getF returns the support manager, which does not hold this fragment.
		transaction.replace(R.id.main_paper, firstFragment,FRAGMENT_CONTENT);
		transaction.commit();

	}
	public FragmentManager  getF(){
		return getSupportFragmentManager();
	}

	public void getAppVersionName() {
		try {
			presentVersionName = this.getPackageManager().
					getPackageInfo(this.getPackageName(), 0).versionName;
			Log.i("presentVersionName是多少" ,presentVersionName);
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

	}
	private void checkToUpdate(final String version) {
		// The network call runs off the main thread, where Android would throw
		// NetworkOnMainThreadException.
		new Thread(new Runnable() {//开启子线程
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL("https://api.app-service.example/version?version="+version+"&platform=android");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("PLATFORM-LOC", "xg");
					connection.setConnectTimeout(3000);
					InputStream in = connection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					StringBuilder response = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
					Log.i("返回的数据a",response.toString());
					JSONObject json = new JSONObject(response.toString());
					// The value is not used, but a missing code key throws here, and the catch
					// then skips the prompt.
					json.getString("code");
					JSONObject data = json.getJSONObject("data");

					final String newestVersion = data.getString("latest_version");
					final  	String xin =	data.getString("update_message");
					final  boolean isqiangzhi =	data.getBoolean("update");
					// This is plain string equality. A latest version of 2.1.0 against an
					// installed 2.0.3 opens the prompt, and so would any other difference or a
					// null installed name.
					if(newestVersion.equals(MainActivity.this.presentVersionName)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(MainActivity.this, ShiFouGengXing.class);
								intent.putExtra("mes",xin);
								intent.putExtra("isup",isqiangzhi);
								MainActivity.this.startActivity(intent);
							}
						});


					}



				} catch (Exception e) {
					// A timeout, a bad reply or a missing field all end here: the stack trace is
					// printed and no prompt is shown.
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	public void night() {// 护眼模式
		mNightView.setBackgroundColor(Color.parseColor
					("#aaFFDEAD"));
			try {
				mWindowManager.addView(mNightView, layoutParams);
			} catch (Exception e) {

			}

		}

	WindowManager mWindowManager;
	WindowManager.LayoutParams layoutParams;
	TextView mNightView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//address改变简单修改homepager
		// Request 0 with result code 1 to 4 picks the matching backlocN and backspellN extras. The
		// backlocN value goes to tvdiscity and HomePager.dizhi, and backspellN goes to
		// HomePager.whatmylocation. The view that initView() returns is not added here;
		// FirstFragment.onResume, which runs after an activity result, re-adds the hpp page when
		// selectedTab is 1.
		if(requestCode==0){
			if(resultCode==1){

				Log.i("有木有打印",data.getStringExtra("backloc1") );
				firstFragment.hpp.tvdiscity.setText(data.getStringExtra("backloc1"));

				HomePager.whatmylocation=data.getStringExtra("backspell1");

				HomePager.dizhi=data.getStringExtra("backloc1");



				firstFragment.hpp.initView();
			}
			if(resultCode==2){
				firstFragment.hpp.tvdiscity.setText(data.getStringExtra("backloc2"));

				HomePager.whatmylocation=data.getStringExtra("backspell2");

				HomePager.dizhi=data.getStringExtra("backloc2");
				firstFragment.hpp.initView();

				Log.i("有木有打印",data.getStringExtra("backloc2") );
			}
			if(resultCode==3){
				firstFragment.hpp.tvdiscity.setText(data.getStringExtra("backloc3"));

				HomePager.whatmylocation=data.getStringExtra("backspell3");
				HomePager.dizhi=data.getStringExtra("backloc3");
				firstFragment.hpp.initView();

				Log.i("有木有打印",data.getStringExtra("backloc3") );
			}
			if(resultCode==4){
				firstFragment.hpp.tvdiscity.setText(data.getStringExtra("backloc4"));

				HomePager.whatmylocation=data.getStringExtra("backspell4");
				HomePager.dizhi=data.getStringExtra("backloc4");

				firstFragment.hpp.initView();

				Log.i("有木有打印",data.getStringExtra("backloc4") );
			}
		}

	}

	public Context getwhatContext(){
		// The application context outlives this activity, so code that holds it does not keep the
		// activity alive.
		return getApplicationContext();
	}
}
