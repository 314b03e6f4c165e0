/*
 * Builds the study-garden screen, which has six subject pages. The constructor inflates the layout
 * and calls initData, which prepares the fragments, the titles and the adapter. initView then
 * starts a background GET request for the course list, parses it with Gson into static fields, and
 * only after that attaches the adapter and tabs on the UI thread. The activity passed in must be a
 * MainActivity, because its fragment manager is taken through a cast.
 */
package com.example.hyairclass.xuexiyuandi;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class StudyGarden {


    Activity mactivity;
    View mview;

    private TabLayout tabLayout = null;
    /**
     * Index i here must match index i in mTabTitles, because the adapter serves both arrays by the
     * same position.
     */
    private Fragment[] mFragmentArrays = new Fragment[6];

    private String[] mTabTitles = new String[6];



    ViewPager vp;

    PagerAdapter pagerAdapter;

    FragmentManager fm;

    public static InfoAllyuandi infoAllyuandi;

    /**
     * Stays null until the background fetch succeeds, so any code that reads it earlier gets null.
     */
    public static Map<String, List<RealInfoYuandi>> classesBySubject;


    public StudyGarden(Activity mactivity) {
        this.mactivity = mactivity;
        //关联一个布局
        mview = View.inflate(this.mactivity, R.layout.studyyuandi, null);
        // This must run after inflation, because initData looks up views inside mview.
        initData();


    }


    /**
     * Returns at once, before the data arrives; the pager stays empty until the fetch posts the
     * adapter.
     */
    public View initView() {
        getAllInfo();
        return mview;
    }

    public void initData() {
        mFragmentArrays[0] = new GuoXueFragment(mactivity);
        mFragmentArrays[1] = new AIBianChenFragment(mactivity);
        mFragmentArrays[2] = new MeishuFragment(mactivity);
        mFragmentArrays[3] = new MusicFragment(mactivity);
        mFragmentArrays[4] = new DancerFragment(mactivity);
        mFragmentArrays[5] = new GongYiFragment(mactivity);

        vp = mview.findViewById(R.id.syd_vp);
        tabLayout = mview.findViewById(R.id.tablayout);
        mTabTitles[0] = "国学";
        mTabTitles[1] = "AI编程";
        mTabTitles[2] = "美术";
        mTabTitles[3] = "音乐";
        mTabTitles[4] = "舞蹈";
        mTabTitles[5] = "公益";
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // the adapter is attached once the course list has been loaded
        pagerAdapter=new MyViewPagerAdapte(((MainActivity) mactivity).getF());
    }

    public void getAllInfo() {
        // The request runs off the main thread because Android rejects network calls made on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL("https://api.course-service.example/extraClass/classList");
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");//设置请求方法
                    con.setRequestProperty("PLATFORM-LOC", "xg");//设置通信关键字
                    con.setConnectTimeout(3000);//连接超时毫秒
                    // 获取返回的内容数据
                    InputStream in = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are joined with no separator, which
                    // is harmless for JSON.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的所有", builder.toString());
                    infoAllyuandi = new Gson().fromJson(builder.toString(), InfoAllyuandi.class);
                    classesBySubject = infoAllyuandi.data;
                    // Changing the pager and tabs has to happen on the UI thread, so the work is
                    // posted back to it.
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vp.setAdapter(pagerAdapter);
                            // Creates one tab per page and takes each label from getPageTitle.
                            tabLayout.setupWithViewPager(vp);
                        }
                    });
                    // If there is no "1" key, this throws after the adapter has already been
                    // posted, and the catch below handles it.
                    Log.i("地方撒", "" + classesBySubject.get("1").size());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();

    }


    class MyViewPagerAdapte extends FragmentPagerAdapter {

        public MyViewPagerAdapte(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentArrays[position];
        }

        @Override
        public int getCount() {
            // Gives six pages, so getPageTitle reads mTabTitles with indices 0 to 5.
            return mFragmentArrays.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }

    }



}
