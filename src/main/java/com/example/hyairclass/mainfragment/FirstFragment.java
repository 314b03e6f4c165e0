/*
 * Shows a bottom bar of four tabs and swaps the matching page into one FrameLayout. The views are
 * inflated and the four pagers built once in onCreateView through initData. Each click recolours
 * the icons and labels, empties the frame and adds the chosen pager's initView() result. The
 * static selectedTab records the choice, so onResume, and any new instance of this fragment,
 * rebuild the same tab and its highlight.
 */
package com.example.hyairclass.mainfragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.hyairclass.R;
import com.example.hyairclass.homebao.HomePager;
import com.example.hyairclass.kechenbao.MyKeChen;
import com.example.hyairclass.myselfpackage.MySelf;
import com.example.hyairclass.xuexiyuandi.StudyGarden;

public class FirstFragment extends Fragment implements View.OnClickListener {

	View view;
	public HomePager hpp;
	ImageView ivHome, ivKechen, ivWode,studyIcon;
	TextView tvHome, tvKeChen, tvWoDe,studyLabel;
	FrameLayout frameLayout;
	MyKeChen courseView;
	MySelf mySelfPager;
	StudyGarden studyGardenPager;
	View homeView;
	View mySelfLayout;
	RelativeLayout reHome,reKechen,reWode,reStudyYuandi;
	/**
	 * Values 1 to 4 map to the hpp, courseView, mySelfPager and studyGardenPager tabs, and it
	 * starts at 1. Because it is static, it outlives this fragment instance and is shared by every
	 * instance.
	 */
	static int selectedTab = 1;
	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With no parent passed, the root's layout_ attributes from the XML are not applied. The
		// returned view becomes this fragment's view.
		view  = inflater.inflate(R.layout.first_frg_layout,null);


		frameLayout = (FrameLayout) view.findViewById(R.id.fir_frg_fram);


		// initData must run before the next line, because it builds hpp. It reads from view, so
		// the inflate above must come first.
		initData();
		// The hpp page shows first, even before onResume, which then re-adds whichever page
		// selectedTab names.
		frameLayout.addView(hpp.initView());


		return view;
	}

	public void initData() {
		// Each pager gets the hosting activity, which is attached while onCreateView runs.
		courseView = new MyKeChen(getActivity());
		hpp = new HomePager(getActivity());
		studyGardenPager = new StudyGarden(getActivity());

		mySelfPager = new MySelf(getActivity());
		reHome = (RelativeLayout)view.findViewById(R.id.frg_dianhome);
		reKechen = (RelativeLayout)view.findViewById(R.id.frg_diankechen);
		reWode = (RelativeLayout)view.findViewById(R.id.frg_dianwode);
		reStudyYuandi = (RelativeLayout)view.findViewById(R.id.frg_studyyuandi);

		// All four rows share this fragment as their listener, and onClick tells them apart by
		// view id.
		reStudyYuandi.setOnClickListener(this);
		reHome.setOnClickListener(this);
		reKechen.setOnClickListener(this);
		reWode.setOnClickListener(this);

		ivHome = (ImageView)view.findViewById(R.id.home_home);
		ivKechen = (ImageView)view.findViewById(R.id.home_kechen);
		ivWode = (ImageView)view.findViewById(R.id.home_wode);
		studyIcon = (ImageView)view.findViewById(R.id.study_img);
		studyLabel = (TextView) view.findViewById(R.id.study_tv);

		tvHome = (TextView)view.findViewById(R.id.home_tv);
		tvKeChen = (TextView)view.findViewById(R.id.kechen_tv);
		tvWoDe = (TextView)view.findViewById(R.id.wode_tv);

	}

	@Override
	public void onClick(View v) {
		// Each case sets its own icon and label to the #F22F32 highlight and the other three to
		// grey, then replaces the frame content. Any other id matches no case and changes nothing.
		switch (v.getId()) {
			case R.id.frg_dianhome:
				ivHome.setBackgroundResource(R.mipmap.home_newred);
				ivKechen.setBackgroundResource(R.mipmap.newkechen);
				ivWode.setBackgroundResource(R.mipmap.newmine);
				studyIcon.setBackgroundResource(R.mipmap.studygardenwhite);

				studyLabel.setTextColor(Color.parseColor("#999999"));
				tvHome.setTextColor(Color.parseColor("#F22F32"));
				tvKeChen.setTextColor(Color.parseColor("#999999"));
				tvWoDe.setTextColor(Color.parseColor("#999999"));

				// The frame is emptied first, or the new page would stack over the old one.
				frameLayout.removeAllViews();
				frameLayout.addView(hpp.initView());





				selectedTab = 1;
				break;
			case R.id.frg_diankechen:

				ivHome.setBackgroundResource(R.mipmap.whitehome);
				ivKechen.setBackgroundResource(R.mipmap.redkechen);
				ivWode.setBackgroundResource(R.mipmap.newmine);
				studyIcon.setBackgroundResource(R.mipmap.studygardenwhite);

				studyLabel.setTextColor(Color.parseColor("#999999"));

				tvHome.setTextColor(Color.parseColor("#999999"));
				tvKeChen.setTextColor(Color.parseColor("#F22F32"));
				tvWoDe.setTextColor(Color.parseColor("#999999"));
				// Only this click path calls teshu() before initView; the tab 2 branch in onResume
				// does not call it.
				courseView.teshu();
				frameLayout.removeAllViews();
				frameLayout.addView(courseView.initView());

				selectedTab = 2;
				break;
			case R.id.frg_dianwode:
				ivHome.setBackgroundResource(R.mipmap.whitehome);
				ivKechen.setBackgroundResource(R.mipmap.newkechen);
				ivWode.setBackgroundResource(R.mipmap.redwode);
				studyIcon.setBackgroundResource(R.mipmap.studygardenwhite);
				studyLabel.setTextColor(Color.parseColor("#999999"));

				tvHome.setTextColor(Color.parseColor("#999999"));
				tvKeChen.setTextColor(Color.parseColor("#999999"));
				tvWoDe.setTextColor(Color.parseColor("#F22F32"));

				frameLayout.removeAllViews();
				frameLayout.addView(mySelfPager.initView());

				selectedTab = 3;
				break;

			case R.id.frg_studyyuandi:
				studyIcon.setBackgroundResource(R.mipmap.studygardenred);
				studyLabel.setTextColor(Color.parseColor("#F22F32"));

				ivHome.setBackgroundResource(R.mipmap.whitehome);
				ivKechen.setBackgroundResource(R.mipmap.newkechen);
				ivWode.setBackgroundResource(R.mipmap.newmine);

				tvHome.setTextColor(Color.parseColor("#999999"));
				tvKeChen.setTextColor(Color.parseColor("#999999"));
				tvWoDe.setTextColor(Color.parseColor("#999999"));

				frameLayout.removeAllViews();

				frameLayout.addView(studyGardenPager.initView());
				selectedTab = 4;


				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the highlight and the page for selectedTab each time the fragment resumes,
		// calling initView() again even when the tab has not changed. A value outside 1 to 4
		// leaves the screen as it is. Since selectedTab is static, a fragment recreated after tab
		// 3 was chosen opens on tab 3 here, though onCreateView first showed the hpp page.
		if(selectedTab == 1){
			ivHome.setBackgroundResource(R.mipmap.home_newred);
			ivKechen.setBackgroundResource(R.mipmap.newkechen);
			ivWode.setBackgroundResource(R.mipmap.newmine);
			studyIcon.setBackgroundResource(R.mipmap.studygardenwhite);

			studyLabel.setTextColor(Color.parseColor("#999999"));
			tvHome.setTextColor(Color.parseColor("#F22F32"));
			tvKeChen.setTextColor(Color.parseColor("#999999"));
			tvWoDe.setTextColor(Color.parseColor("#999999"));

			frameLayout.removeAllViews();
			frameLayout.addView(hpp.initView());
		}
		if(selectedTab == 2)
		{
			ivHome.setBackgroundResource(R.mipmap.whitehome);
			ivKechen.setBackgroundResource(R.mipmap.redkechen);
			ivWode.setBackgroundResource(R.mipmap.newmine);
			studyIcon.setBackgroundResource(R.mipmap.studygardenwhite);

			studyLabel.setTextColor(Color.parseColor("#999999"));

			tvHome.setTextColor(Color.parseColor("#999999"));
			tvKeChen.setTextColor(Color.parseColor("#F22F32"));
			tvWoDe.setTextColor(Color.parseColor("#999999"));

			frameLayout.removeAllViews();
			frameLayout.addView(courseView.initView());

		}
		if(selectedTab == 3){
			ivHome.setBackgroundResource(R.mipmap.whitehome);
			ivKechen.setBackgroundResource(R.mipmap.newkechen);
			ivWode.setBackgroundResource(R.mipmap.redwode);
			studyIcon.setBackgroundResource(R.mipmap.studygardenwhite);

			studyLabel.setTextColor(Color.parseColor("#999999"));
			tvHome.setTextColor(Color.parseColor("#999999"));
			tvKeChen.setTextColor(Color.parseColor("#999999"));
			tvWoDe.setTextColor(Color.parseColor("#F22F32"));

			frameLayout.removeAllViews();
			frameLayout.addView(mySelfPager.initView());
		}

		if(selectedTab == 4){
			studyIcon.setBackgroundResource(R.mipmap.studygardenred);
			studyLabel.setTextColor(Color.parseColor("#F22F32"));

			ivHome.setBackgroundResource(R.mipmap.whitehome);
			ivKechen.setBackgroundResource(R.mipmap.newkechen);
			ivWode.setBackgroundResource(R.mipmap.newmine);

			tvHome.setTextColor(Color.parseColor("#999999"));
			tvKeChen.setTextColor(Color.parseColor("#999999"));
			tvWoDe.setTextColor(Color.parseColor("#999999"));

			frameLayout.removeAllViews();
			frameLayout.addView(studyGardenPager.initView());

		}
	}
}
