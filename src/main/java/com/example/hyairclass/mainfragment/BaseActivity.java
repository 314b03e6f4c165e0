/*
 * Keeps see-through full-screen overlay views over activity windows to tint the screen for an
 * eye-care mode. Each instance lays its own transparent overlay in onCreate, and night() can
 * recolour it. The static changeHuyan and clearHuYan keep one shared overlay that any activity can
 * lay and remove. It also holds a plain list of activities that callers append to and read.
 */
package com.example.hyairclass.mainfragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	List<Activity> activities = new ArrayList<Activity>();

	protected TextView mNightView;
	protected WindowManager mWindowManager;
	protected WindowManager.LayoutParams lp;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mWindowManager = getWindowManager();

			if (null == mNightView) {
				mNightView = new TextView(this);
				mNightView.setBackgroundColor(Color.parseColor("#00ffffff"));
			}
			// The overlay fills the window and takes neither focus nor touches, so input still
			// reaches the activity below. TRANSLUCENT lets the alpha of its colour show through,
			// and y moves it 10 pixels up from the bottom edge.
			lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.BOTTOM;

			lp.y = 10;


			try {
				mWindowManager.addView(mNightView, lp);
			} catch (Exception e) {

			}

	}
	public void night() {// 护眼模式


			mNightView.setBackgroundColor(Color.parseColor("#aaFFDEAD"));
			try {
				// After onCreate the view is normally already attached, so this addView throws and
				// the catch ignores it; only the new colour takes effect.
				mWindowManager.addView(mNightView, lp);
			} catch (Exception e) {

			}

		}
	public void addact(Activity activity){
		activities.add(activity);
	}

	/**
	 * Returns the live list itself, so changes made by callers show up here.
	 */
	public List<Activity>  getActivitya(){
		return activities;
	}


	/**
	 * These are static, so they hold only the overlay from the latest changeHuyan call, whichever
	 * activity made it; changeHuyan removes an earlier one still laid before it lays its own.
	 */
	static WindowManager mWindowManagera;
	static TextView mNightViewa;
	static int nightFlag;


	//全局护眼
	public static void changeHuyan(Activity activity) {

		clearHuYan();
		mWindowManagera = activity.getWindowManager();
		mNightViewa = new TextView(activity);
		mNightViewa
				.setBackgroundColor(Color.parseColor("#55FFF2E2"));
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.y = 10;

		try {
			mWindowManagera.addView(mNightViewa, layoutParams);
		} catch (Exception e) {

		}



}
	//去除护眼模式
	public static void clearHuYan() {
		// False until changeHuyan has run, and again once its overlay has been removed.
		if (null != mWindowManagera) {
			// The manager is nulled so a second call does nothing. mNightViewa stays set until the
			// next changeHuyan replaces it.
			mWindowManagera.removeView(mNightViewa);
			mWindowManagera = null;
		}


	}
}
