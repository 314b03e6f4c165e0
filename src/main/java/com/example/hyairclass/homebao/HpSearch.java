/*
 * Lets the user build a course search from four choices: live or record, the condition to match, a
 * grade and a subject. It then shows the server's matches in a ListView. Tapping a tab in onClick
 * stores a code in one of the f* fields and restyles that tab's group. The filter tap reads the
 * text box, or for the date condition the seconds stamp saved by the showDate dialog, and hands
 * everything to getSearch. getSearch fetches on a worker thread, then on the UI thread parses the
 * JSON into lsi or dsi by type and installs the matching adapter, unless the biao counter shows a
 * newer search was started.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.google.gson.Gson;
import com.zyyoona7.wheel.WheelView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Every click on this screen comes through onClick: initData registers this activity as the
 * listener of every subject tab, grade tab, condition tab, the back button and the filter button.
 * A new clickable view therefore needs both a registration in initData and its own case in the
 * switch; otherwise taps on it do nothing.
 */
public class HpSearch extends Activity implements View.OnClickListener{

    /**
     * reBack finishes the activity. reFilter is the only view that starts a search, using whatever
     * the four tab groups and the text box hold at that moment.
     */
    RelativeLayout reBack,reFilter;
    /**
     * The ten subject tabs form one single-choice group. Each onClick case gives the chosen tab
     * the circle6bgred background and white text, and resets the other nine to a white background
     * with #1a1a1a text. Adding a tab means adding a reset line to every other subject case.
     */
    TextView sub0,subchinese,submath,subenglish,subwuli,subhuaxue,subshenwu,
    subzhenzhi,sublishi,subdili;
    /**
     * The thirteen grade tabs, grade_new0 to grade_new12, work the same way as the subject tabs.
     * Tab n stores the grade id "n", and tab 0 stores an empty id.
     */
    TextView tvgrade0,tvgrade1,tvgrade2,tvgrade3,tvgrade4,tvgrade5,tvgrade6,tvgrde7,
            tvgrade8,tvgrade9,tvgrade10,tvgrade11,tvgrade12;
    /**
     * tvLive and tvDian toggle ftype between live and record. tvTeacher, tvkechemmin and tvDate
     * choose fwhat, the condition the keyword is matched against.
     */
    TextView tvLive,tvDian,tvTeacher,tvkechemmin,tvDate;
    /**
     * Holds the results. Its adapter is replaced with a new one each time a current response
     * arrives.
     */
    ListView lv;
    /**
     * Holds the typed keyword for the teacher and course-name conditions. For the date condition
     * it only displays the picked date.
     */
    EditText et;
    LinearLayoutManager layoutManager,layoutManager1;
    RecyclerView reHpGrade,reHpSub;

    /**
     * Labels for GradeSearAdapter. A row's index is also the grade id it stores, with index 0
     * giving an empty id, so the thirteen labels line up with the grade_new0 to grade_new12 tabs.
     */
    String[]nian ={"全部","一年级","二年级","三年级","四年级","五年级","六年级","七年级",
            "八年级","九年级","高一","高二","高三"};
    /**
     * Labels for SubSearAdapter. Positions are not the ids sent: SubSearAdapter maps 4 to "8", 5
     * to "7", 6 to "6", 7 to "9", 8 to "4" and 9 to "5". These are the same ids the subject tabs
     * in onClick store, so both pickers agree.
     */
    String[]Sub={"全部","语文","数学","英语","物理","化学","生物","政治","历史","地理"};
    String fkey="";//输入的内容
    String fwhat="teacherName";//查询依据*
    String ftype="live";//点播与直播
    String fgradeid="";//年级
    String fSbid="";//科目
    /**
     * lsi and dsi stay null until the first response of their type arrives. Each search replaces
     * only the field for its own type.
     */
    LiveSearchInfo lsi;
    /**
     * Read by MyKcDianBoAdapter on every getCount and getView, so it must be assigned before that
     * adapter is set on lv.
     */
    DianBoSearchInfo dsi;
    /**
     * getSearch increments it and the response callback compares it, both on the UI thread, so the
     * counter needs no lock between the two.
     */
    int biao=0;//最近一次查询的序号，只显示它的结果

    /**
     * Seconds timestamp of the date last confirmed in the date dialog, held as a decimal string.
     * It is empty until a date is confirmed. Cancelling the dialog or choosing another condition
     * leaves it as it is. The filter button sends it as the keyword when fwhat is "date".
     */
    String shijiancuo ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData looks up views with findViewById, so it has to run after setContentView has
        // inflated hp_search. Reversing these two lines would give null views and a crash on the
        // first setOnClickListener.
        setContentView(R.layout.hp_search);

        initData();
    }

    /**
     * Fills the wheel lists, binds each view this activity uses by id and registers the click
     * listener. No tab is selected here, so the search fields start at their declared values:
     * teacherName, live, and empty grade and subject ids.
     */
    private void initData() {

        // Forty years, 2019 to 2058, because the bound 2059 is exclusive. showDate relies on index
        // 0 being 2019. Months run 1 to 12 and days 1 to 31, although showDate refills the day
        // list every time it opens.
        for (int i = 2019; i < 2059; i++) {
            year.add(i);
        }
        for (int j = 1; j < 13; j++) {
            month.add(j);
        }
        for (int j = 1; j < 32; j++) {
            day.add(j);
        }

        // The subject tab ids come from hp_search. A tab missing from that layout would come back
        // null, and its setOnClickListener call below would throw.
        sub0=(TextView)findViewById(R.id.subject_all);
        subchinese=(TextView)findViewById(R.id.subject_chinese);
        submath=(TextView)findViewById(R.id.subject_math);
        subenglish=(TextView)findViewById(R.id.subject_english);
        subwuli=(TextView)findViewById(R.id.subject_wuli);
        subhuaxue=(TextView)findViewById(R.id.subject_huaxue);
        subshenwu=(TextView)findViewById(R.id.subject_shenwu);
        subzhenzhi=(TextView)findViewById(R.id.subject_zhenzhi);
        sublishi=(TextView)findViewById(R.id.subject_lishi);
        subdili=(TextView)findViewById(R.id.subject_dili);

        sub0.setOnClickListener(this);
        subchinese.setOnClickListener(this);
        submath.setOnClickListener(this);
        subenglish.setOnClickListener(this);
        subwuli.setOnClickListener(this);
        subhuaxue.setOnClickListener(this);
        subshenwu.setOnClickListener(this);
        subzhenzhi.setOnClickListener(this);
        sublishi.setOnClickListener(this);
        subdili.setOnClickListener(this);

        // The grade tabs are looked up in order grade_new0 to grade_new12. tvgrde7 is the field
        // for grade_new7.
        tvgrade0=(TextView)findViewById(R.id.grade_new0);
        tvgrade1=(TextView)findViewById(R.id.grade_new1);
        tvgrade2=(TextView)findViewById(R.id.grade_new2);
        tvgrade3=(TextView)findViewById(R.id.grade_new3);
        tvgrade4=(TextView)findViewById(R.id.grade_new4);
        tvgrade5=(TextView)findViewById(R.id.grade_new5);
        tvgrade6=(TextView)findViewById(R.id.grade_new6);
        tvgrde7=(TextView)findViewById(R.id.grade_new7);
        tvgrade8=(TextView)findViewById(R.id.grade_new8);
        tvgrade9=(TextView)findViewById(R.id.grade_new9);
        tvgrade10=(TextView)findViewById(R.id.grade_new10);
        tvgrade11=(TextView)findViewById(R.id.grade_new11);
        tvgrade12=(TextView)findViewById(R.id.grade_new12);

        // All thirteen grade tabs are registered here, and onClick has a case for each of their
        // ids.
        tvgrade0.setOnClickListener(this);
        tvgrade1.setOnClickListener(this);
        tvgrade2.setOnClickListener(this);
        tvgrade3.setOnClickListener(this);
        tvgrade4.setOnClickListener(this);
        tvgrade5.setOnClickListener(this);
        tvgrade6.setOnClickListener(this);
        tvgrde7.setOnClickListener(this);
        tvgrade8.setOnClickListener(this);
        tvgrade9.setOnClickListener(this);

        tvgrade10.setOnClickListener(this);
        tvgrade11.setOnClickListener(this);

        tvgrade12.setOnClickListener(this);


        reBack=(RelativeLayout)findViewById(R.id.hp_back);
        reBack.setOnClickListener(this);
        // The list starts with no adapter. getSearch's response handler sets one.
        lv=(ListView)findViewById(R.id.hp_lv);
        et=(EditText)findViewById(R.id.hp_s_input);

        // The filter button's case reads the text box or shijiancuo and calls getSearch.
        reFilter=(RelativeLayout)findViewById(R.id.hp_filter);
        reFilter.setOnClickListener(this);
        //搜索条件筛选
        tvLive=(TextView)findViewById(R.id.hp_s_live);
        tvDian=(TextView)findViewById(R.id.hp_s_dian);
        tvTeacher=(TextView)findViewById(R.id.hp_s_tea);
        tvkechemmin=(TextView)findViewById(R.id.hp_s_kemin);
        tvDate=(TextView)findViewById(R.id.hp_s_date);

        // These five tabs set the search type and condition. They do not start a search by
        // themselves.
        tvLive.setOnClickListener(this);
        tvDian.setOnClickListener(this);
        tvTeacher.setOnClickListener(this);
        tvkechemmin.setOnClickListener(this);
        tvDate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hp_back:
                // Closes the screen. A request still running in its thread can still post its
                // response afterwards.
                this.finish();
                break;
            case R.id.hp_filter://筛选
                // For the teacher and course-name conditions the keyword is the typed text. For
                // the date condition it is shijiancuo, so the y-m-d text shown in the box is never
                // sent.
                if (!fwhat.equals("date")) {
                    fkey = et.getText().toString();
                }else{
                    fkey = shijiancuo;
                }

                // An empty keyword stops here with a toast asking for search input. With the date
                // condition this happens until a date has been confirmed at least once, because
                // shijiancuo starts out empty.
                if (!fkey.equals("") && fkey != null) {
                    // The five values are read at tap time and copied into getSearch's final
                    // parameters. Tab changes made while a request is in flight do not alter that
                    // request.
                    getSearch(fkey,fwhat,ftype,fgradeid,fSbid);
                }else{
                    Toast.makeText(HpSearch.this,"请输入查询条件",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.hp_s_live:
                // "live" goes to the server as type. getSearch's response handler also uses it to
                // pick LiveSearchInfo and MyKcLiveAdapter. Switching type does not clear the text
                // box.
                ftype="live";
                tvLive.setBackgroundResource(R.drawable.circle6bgred);
                tvLive.setTextColor(Color.parseColor("#ffffff"));
                tvDian.setBackgroundColor(Color.parseColor("#ffffff"));
                tvDian.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.hp_s_dian:
                // "record" makes getSearch's response handler parse DianBoSearchInfo and use
                // MyKcDianBoAdapter.
                ftype="record";
                tvLive.setBackgroundColor(Color.parseColor("#ffffff"));
                tvLive.setTextColor(Color.parseColor("#1a1a1a"));
                tvDian.setBackgroundResource(R.drawable.circle6bgred);
                tvDian.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.hp_s_tea:
                // Choosing a condition clears the box, so a keyword typed for one condition is not
                // carried into another. The hint tells the user what to enter, here a teacher's
                // full name.
                fwhat="teacherName";
                et.setText("");
                et.setHint("请输入教师全名");
                tvkechemmin.setBackgroundColor(Color.parseColor("#ffffff"));
                tvkechemmin.setTextColor(Color.parseColor("#1a1a1a"));
                tvTeacher.setBackgroundResource(R.drawable.circle6bgred);
                tvTeacher.setTextColor(Color.parseColor("#ffffff"));
                tvDate.setBackgroundColor(Color.parseColor("#ffffff"));
                tvDate.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.hp_s_kemin:
                // "roomName" matches against course names. The hint asks for a course-name
                // keyword.
                fwhat="roomName";
                et.setText("");
                et.setHint("请输入课程名关键字");
                tvTeacher.setBackgroundColor(Color.parseColor("#ffffff"));
                tvTeacher.setTextColor(Color.parseColor("#1a1a1a"));
                tvkechemmin.setBackgroundResource(R.drawable.circle6bgred);
                tvkechemmin.setTextColor(Color.parseColor("#ffffff"));
                tvDate.setBackgroundColor(Color.parseColor("#ffffff"));
                tvDate.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.hp_s_date:
                // Date condition. The box is cleared and afterwards only shows the date picked in
                // the dialog, while the keyword comes from shijiancuo. A stamp from an earlier
                // confirmed date stays in shijiancuo, so a filter tap without a new pick searches
                // that earlier date.
                fwhat="date";
                et.setText("");
                et.setHint("请选择日期");
                // showDate returns as soon as the dialog is shown, not when a date is picked. The
                // restyling below therefore happens at once.
                showDate();

                tvTeacher.setBackgroundColor(Color.parseColor("#ffffff"));
                tvTeacher.setTextColor(Color.parseColor("#1a1a1a"));
                tvDate.setBackgroundResource(R.drawable.circle6bgred);
                tvDate.setTextColor(Color.parseColor("#ffffff"));
                tvkechemmin.setBackgroundColor(Color.parseColor("#ffffff"));
                tvkechemmin.setTextColor(Color.parseColor("#1a1a1a"));
                break;

            case R.id.subject_all:
                // The subject "all" tab stores an empty id, which is sent as an empty subject_id,
                // the same as SubSearAdapter's position 0.
                fSbid="";
                sub0.setBackgroundResource(R.drawable.circle6bgred);
                sub0.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_chinese:
                // Subject ids do not follow tab order. subject_chinese is 1, subject_math 2,
                // subject_english 3, subject_wuli 8, subject_huaxue 7, subject_shenwu 6,
                // subject_zhenzhi 9, subject_lishi 4 and subject_dili 5. A new subject tab needs
                // an id the server knows, not the next free position.
                fSbid="1";
                subchinese.setBackgroundResource(R.drawable.circle6bgred);
                subchinese.setTextColor(Color.parseColor("#ffffff"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_math:
                fSbid="2";
                submath.setBackgroundResource(R.drawable.circle6bgred);
                submath.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_english:
                fSbid="3";
                subenglish.setBackgroundResource(R.drawable.circle6bgred);
                subenglish.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_wuli:
                // The id here is "8" even though this is the fifth subject tab. SubSearAdapter
                // gives its position 4 the same "8".
                fSbid="8";
                subwuli.setBackgroundResource(R.drawable.circle6bgred);
                subwuli.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_huaxue:
                fSbid="7";
                subhuaxue.setBackgroundResource(R.drawable.circle6bgred);
                subhuaxue.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_shenwu:
                fSbid="6";
                subshenwu.setBackgroundResource(R.drawable.circle6bgred);
                subshenwu.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_zhenzhi:
                fSbid="9";
                subzhenzhi.setBackgroundResource(R.drawable.circle6bgred);
                subzhenzhi.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_lishi:
                fSbid="4";
                sublishi.setBackgroundResource(R.drawable.circle6bgred);
                sublishi.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                subdili.setBackgroundColor(Color.parseColor("#ffffff"));
                subdili.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.subject_dili:
                fSbid="5";
                subdili.setBackgroundResource(R.drawable.circle6bgred);
                subdili.setTextColor(Color.parseColor("#ffffff"));
                subchinese.setBackgroundColor(Color.parseColor("#ffffff"));
                subchinese.setTextColor(Color.parseColor("#1a1a1a"));
                submath.setBackgroundColor(Color.parseColor("#ffffff"));
                submath.setTextColor(Color.parseColor("#1a1a1a"));
                subenglish.setBackgroundColor(Color.parseColor("#ffffff"));
                subenglish.setTextColor(Color.parseColor("#1a1a1a"));
                subwuli.setBackgroundColor(Color.parseColor("#ffffff"));
                subwuli.setTextColor(Color.parseColor("#1a1a1a"));
                subhuaxue.setBackgroundColor(Color.parseColor("#ffffff"));
                subhuaxue.setTextColor(Color.parseColor("#1a1a1a"));
                subshenwu.setBackgroundColor(Color.parseColor("#ffffff"));
                subshenwu.setTextColor(Color.parseColor("#1a1a1a"));
                sub0.setBackgroundColor(Color.parseColor("#ffffff"));
                sub0.setTextColor(Color.parseColor("#1a1a1a"));
                sublishi.setBackgroundColor(Color.parseColor("#ffffff"));
                sublishi.setTextColor(Color.parseColor("#1a1a1a"));
                subzhenzhi.setBackgroundColor(Color.parseColor("#ffffff"));
                subzhenzhi.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new0:
                // The grade "all" tab stores an empty id, like GradeSearAdapter's position 0.
                fgradeid="";
                tvgrade0.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade0.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new1:
                // Each grade tab n stores the string n, from "1" here up to "12" for grade_new12.
                // This matches the index of its label in nian.
                fgradeid="1";
                tvgrade1.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade1.setTextColor(Color.parseColor("#ffffff"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new2:
                fgradeid="2";
                tvgrade2.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade2.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new3:
                fgradeid="3";
                tvgrade3.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade3.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new4:
                fgradeid="4";
                tvgrade4.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade4.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new5:
                fgradeid="5";
                tvgrade5.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade5.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new6:
                fgradeid="6";
                tvgrade6.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade6.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new7:
                fgradeid="7";
                // The grade_new7 case styles tvgrde7, the field bound to that id in initData.
                tvgrde7.setBackgroundResource(R.drawable.circle6bgred);
                tvgrde7.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new8:
                fgradeid="8";
                tvgrade8.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade8.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new9:
                fgradeid="9";
                tvgrade9.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade9.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));

                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case R.id.grade_new10:


                fgradeid="10";
                tvgrade10.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade10.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                break;


                case R.id.grade_new11:
                    fgradeid="11";
                    tvgrade11.setBackgroundResource(R.drawable.circle6bgred);
                    tvgrade11.setTextColor(Color.parseColor("#ffffff"));
                    tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));

                    tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                    tvgrade12.setBackgroundColor(Color.parseColor("#ffffff"));
                    tvgrade12.setTextColor(Color.parseColor("#1a1a1a"));
                    break;

            case R.id.grade_new12:
                fgradeid="12";
                tvgrade12.setBackgroundResource(R.drawable.circle6bgred);
                tvgrade12.setTextColor(Color.parseColor("#ffffff"));
                tvgrade1.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade1.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade2.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade2.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade3.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade3.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade4.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade4.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade5.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade5.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade6.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade6.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrde7.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrde7.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade8.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade8.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade9.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade9.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade10.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade10.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade11.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade11.setTextColor(Color.parseColor("#1a1a1a"));
                tvgrade0.setBackgroundColor(Color.parseColor("#ffffff"));
                tvgrade0.setTextColor(Color.parseColor("#1a1a1a"));
                break;
        }
    }


    /**
     * RecyclerView adapter that lists the nian labels. Tapping a row stores that row's grade id in
     * fgradeid. It does not change the styling of the grade_new tabs.
     */
    class GradeSearAdapter extends RecyclerView.Adapter<GradeSearAdapter.VHa>{

        @Override
        public VHa onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout_* attributes on the root of
            // hpsear_gradeson are not applied by the RecyclerView.
            View v = View.inflate(HpSearch.this,R.layout.hpsear_gradeson,null);
            return new VHa(v);
        }

        @Override
        public void onBindViewHolder(VHa holder, final int position) {
            // The listener captures the position it was bound with. When the row is rebound to
            // another position it gets a new listener, so the captured value matches the label the
            // row shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 is the first label and clears the grade filter. Any other
                    // position n becomes the string n; for example position 10 gives "10".
                    if (position == 0) {
                        fgradeid = "";
                    } else {
                        fgradeid = position+"";
                    }
                }
            });
            // nian[position] stays in range because getItemCount returns nian.length.
            holder.what_grade.setText(nian[position]);

        }

        @Override
        public int getItemCount() {
            // One row per nian entry, so 13 rows.
            return nian.length;
        }

        public class VHa extends RecyclerView.ViewHolder{
            public TextView what_grade=null;
            public VHa(View itemView){
                super(itemView);
                what_grade=(TextView) itemView.findViewById(R.id.grade_nima);
            }
        }
    }
    /**
     * RecyclerView adapter that lists the Sub labels. Tapping a row stores the subject id for that
     * position in fSbid, using the same ids as the subject tabs.
     */
    class SubSearAdapter extends RecyclerView.Adapter<SubSearAdapter.VH>{

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, as in GradeSearAdapter, so root layout attributes of
            // hpsear_subson are not applied.
            View v = View.inflate(HpSearch.this,R.layout.hpsear_subson,null);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position-to-id table: 0 gives empty, 1 to 3 keep their number, then 4 gives
                    // 8, 5 gives 7, 6 gives 6, 7 gives 9, 8 gives 4 and 9 gives 5. At most one
                    // test matches. getItemCount keeps positions within 0 to 9, so one always
                    // does.
                    if (position == 0) {
                        fSbid = "";
                    }
                    if (position==1){
                        fSbid = "1";
                    }
                    if (position==2){
                        fSbid = "2";
                    }
                    if (position==3){
                        fSbid = "3";
                    }
                    if (position==4){
                        fSbid = "8";
                    }
                    if (position==5){
                        fSbid = "7";
                    }
                    if (position==6){
                        fSbid = "6";
                    }
                    if (position==7){
                        fSbid = "9";
                    }
                    if (position==8){
                        fSbid = "4";
                    }
                    if (position==9){
                        fSbid = "5";
                    }
                }
            });
            holder.what_sub.setText(Sub[position]);
        }

        @Override
        public int getItemCount() {
            // Ten rows, one per Sub label, which bounds the positions the listener above can
            // receive.
            return Sub.length ;
        }

        public class VH extends RecyclerView.ViewHolder{
            public TextView what_sub=null;
            public VH(View itemView){
                super(itemView);
                what_sub=(TextView) itemView.findViewById(R.id.sub_nima);
            }
        }
    }

    /**
     * Opens a bottom dialog with year, month and day wheels. Confirm turns the wheels' current
     * selection into shijiancuo and writes y-m-d into the box. Cancel closes without touching
     * either. The wheels are stored in the activity fields wvyear, wvmonth and wvday, and the
     * listeners read those fields, so they always act on the wheels of the dialog opened last.
     */
    public void showDate() {
        // BottomDialogTheme styles the dialog, and further down its window is pinned to the bottom
        // before it is shown.
        final Dialog dialog = new Dialog(this, R.style.BottomDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        // year_mon_day supplies the three wheels and the confirm and cancel views. They are looked
        // up on this view, not on the activity.
        View view = inflater.inflate(R.layout.year_mon_day, null);


        TextView ct_certain = (TextView) view.findViewById(R.id.ct_certain);
        TextView ct_cancle = (TextView) view.findViewById(R.id.ct_cancle);

        // The confirm handler builds both the display text and the timestamp from the same three
        // wheel values, so the box and shijiancuo describe the same date.
        ct_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheels directly rather than huiYear, huiMonth and huiDay, so the
                // result is what the wheels show at the moment of the tap. The int casts need the
                // wheel data to be Integers, which holds because every wheel is filled from an
                // Integer list.
                int y = (int) wvyear.getSelectedItemData();//获取当前年份
                int m = (int) wvmonth.getSelectedItemData();//获取当前月份
                int d = (int) wvday.getSelectedItemData();//获取当前天
                huiYear=y;
                huiMonth=m;
                huiDay=d;
                // Builds an unpadded date such as "2019-8-15". SimpleDateFormat's numeric parsing
                // in dateToStamp accepts the single-digit month and day.
                huiRiQi = huiYear + "-" + huiMonth + "-" + huiDay;
                String rq = huiYear + "-" + huiMonth + "-" + huiDay;

                // The millisecond stamp for any date from 2019 to 2058 has 13 digits, so keeping
                // the first 10 drops the last three and gives whole seconds. The value depends on
                // the device time zone, because dateToStamp parses at midnight in the default
                // zone.
                try {
                    // 毫秒时间戳取前10位，即秒级时间戳
                    shijiancuo = dateToStamp(huiRiQi).substring(0, 10);
                    Log.i("shijiancuo是多少",shijiancuo);
                } catch (ParseException e) {
                    // If parsing fails, shijiancuo keeps its previous value, while the box still
                    // shows the new date text.
                    e.printStackTrace();
                }

                // Only a display for the user. The filter button reads shijiancuo, not this text,
                // when the condition is date.
                et.setText(rq);

                dialog.dismiss();

            }
        });

        // Cancel only closes the dialog. shijiancuo, the box and the hui fields stay as they were.
        ct_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reassigned on every showDate call, so the fields point to the wheels of the newest
        // dialog.
        wvyear = (WheelView) view.findViewById(R.id.ct_nian);
        wvmonth = (WheelView) view.findViewById(R.id.ct_yue);
        wvday = (WheelView) view.findViewById(R.id.ct_ri);

        // The year and month lists are not changed after initData, so these two wheels get the
        // same data in every dialog.
        wvyear.setData(year);
        wvmonth.setData(month);
        // The shared day list may still hold an earlier dialog's month: give it August's 31 days.
        day.clear();
        for (int i = 1; i < 32; i++) {
            day.add(i);
        }
        wvday.setData(day);

        // The wheels open on 2019-8-15: year index 0 is 2019, month index 7 is 8, and day index 14
        // is 15.
        wvyear.setSelectedItemPosition(0);
        wvmonth.setSelectedItemPosition(7);
        wvday.setSelectedItemPosition(14);

        // Keeps the day wheel in step when the year changes. This only matters while February is
        // shown, because only February's length depends on the year here.
        wvyear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int position) {
                // year.get(position) is the year now under the wheel. The month comes from the
                // month wheel's current selection.
                huiYear = year.get(position);
                huiMonth = (int) wvmonth.getSelectedItemData();
                // The check uses the month that the month wheel shows, moved or not. February gets
                // 29 days when the year divides by 4 (2020 gives 1 to 29) and 28 otherwise (2021
                // gives 1 to 28). For any other month, changing the year leaves the day list as it is.
                if (huiMonth == 2 && huiYear % 4 == 0) {
                    day.clear();
                    // The bound 30 is exclusive, giving days 1 to 29.
                    for (int i = 1; i < 30; i++) {
                        day.add(i);
                    }
                    // The lock is on the listener object itself. Exceptions from setData are
                    // caught and printed, so a failure keeps the dialog open instead of ending the
                    // activity.
                    synchronized (this) {
                        try {
                            wvday.setData(day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                if (huiMonth == 2 && huiYear % 4 != 0) {
                    day.clear();
                    // The bound 29 gives days 1 to 28.
                    for (int i = 1; i < 29; i++) {
                        day.add(i);
                    }
                    synchronized (this) {
                        try {
                            wvday.setData(day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        });


        // Rebuilds the day wheel whenever the month changes, taking the year from the year wheel
        // for the February case.
        wvmonth.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int position) {
                // month holds 1 to 12 in order, so month.get(position) is position + 1.
                huiMonth = month.get(position);
                huiYear = (int) wvyear.getSelectedItemData();
                // Rebuilds the shared day list for the chosen month: 31 days for 1, 3, 5, 7, 8, 10
                // and 12, and 30 days for 4, 6, 9 and 11. February gets 29 or 28 by the year % 4
                // of the year wheel as it shows, moved or not, as in the year listener. Exactly
                // one branch matches for each month from 1 to 12.
                // The same list object is cleared and refilled, then handed to setData again so
                // the wheel picks up the new length.
                if (huiMonth == 1 || huiMonth == 3 || huiMonth == 5 || huiMonth == 7 || huiMonth == 8 || huiMonth == 10 || huiMonth == 12) {

                    day.clear();
                    // The bound 32 gives days 1 to 31.
                    for (int i = 1; i < 32; i++) {
                        day.add(i);
                    }
                    synchronized (this) {
                        try {
                            wvday.setData(day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                if (huiMonth == 4 || huiMonth == 6 || huiMonth == 9 || huiMonth == 11) {

                    day.clear();
                    // The bound 31 gives days 1 to 30.
                    for (int i = 1; i < 31; i++) {
                        day.add(i);
                    }
                    synchronized (this) {
                        try {
                            wvday.setData(day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // February in a year divisible by 4, for example 2024, gets days 1 to 29. 2023
                // fails this test and falls to the next branch, which gives 1 to 28.
                if (huiMonth == 2 && huiYear % 4 == 0) {
                    day.clear();
                    for (int i = 1; i < 30; i++) {
                        day.add(i);
                    }
                    synchronized (this) {
                        try {
                            wvday.setData(day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                if (huiMonth == 2 && huiYear % 4 != 0) {
                    day.clear();
                    for (int i = 1; i < 29; i++) {
                        day.add(i);
                    }
                    synchronized (this) {
                        try {
                            wvday.setData(day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

        });


        // Records the day now under the day wheel, read from the current day list. Confirm reads
        // the wheel again, so this value is not the one that gets saved.
        wvday.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int position) {
                huiDay = day.get(position);
            }
        });

        // The inflated view becomes the dialog's content before its window is adjusted and the
        // dialog is shown.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Places the dialog at the bottom of the screen. BottomDialogTheme supplies the rest of
        // its look.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * These lists are filled once in initData and shared by every date dialog. The wheel listeners
     * change day in place, and each new dialog refills it with August's 31 days.
     */
    List<Integer> year = new ArrayList<>();
    List<Integer> month = new ArrayList<>();
    List<Integer> day = new ArrayList<>();
    /**
     * Last values set by the wheel listeners and by the confirm handler. Confirm overwrites all
     * three from the wheels before building the date, so only its values reach huiRiQi.
     */
    int huiYear, huiMonth, huiDay;
    WheelView wvyear, wvmonth, wvday;
    /**
     * The "y-m-d" text passed to dateToStamp. It always equals the rq text that confirm shows in
     * the box.
     */
    String huiRiQi;

    /**
     * Parses a y-m-d string at midnight in the device's default time zone and returns the epoch
     * milliseconds as a decimal string. A new SimpleDateFormat is built on each call, so no
     * instance is shared. Lenient parsing is the default, so 2019-2-30 rolls over to 2019-3-2
     * instead of failing. Text that does not parse at all throws ParseException to the caller.
     */
    public static String dateToStamp(String time) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(time);
        long ts = date.getTime();
        String res = String.valueOf(ts);
        Log.i("时间戳", res);
        return res;
    }

    /**
     * Adapter over lsi.data from a live search. It is only created right after lsi has been
     * assigned, so lsi is set whenever getCount or getView runs. Its rows read subject_name,
     * room_name, teacher and class_start_time.
     */
    class MyKcLiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A response whose JSON has no data array leaves data null, which yields an empty
            // list.
            if (lsi.data != null){
                Log.i("ld.roomList.size(有没有记录","进来了"+lsi.data.size());

                return lsi.data.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are not looked up by item or id, so these two methods return fixed placeholder
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated from kechen_lv on each call and filled from the entry at
            // position. Positions are bounded by getCount's data.size().
            View yView = View.inflate(HpSearch.this,R.layout.kechen_lv,null);
            TextView sub = (TextView) yView.findViewById(R.id.kc_sub);
            TextView name = (TextView) yView.findViewById(R.id.kc_name);
            TextView tea = (TextView) yView.findViewById(R.id.kc_teacher);
            TextView time = (TextView) yView.findViewById(R.id.kc_time);

            // class_start_time goes to SaveData.timeStamp2Date with the yyyy-MM-dd HH:mm:ss
            // pattern, and the returned text fills the time field.
            String vStampTime = SaveData.timeStamp2Date(lsi.data.get(position).class_start_time,"yyyy-MM-dd HH:mm:ss");

            sub.setText(lsi.data.get(position).subject_name);
            name.setText(lsi.data.get(position).room_name);
            // The teacher line prefixes the name with a fixed label.
            tea.setText("名师： "+lsi.data.get(position).teacher);
            time.setText(vStampTime);
            return yView;
        }
    }
    /**
     * Adapter over dsi.data from a record search. It is created only after dsi has been assigned,
     * and a response without data gives an empty list. It reads class_name, truename and
     * upload_time, where the live adapter reads room_name, teacher and class_start_time.
     */
    class MyKcDianBoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // As in the live adapter, a record response without a data array gives zero rows.
            if (dsi.data != null){
                return dsi.data.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Placeholder values, as in the live adapter. Rows are not looked up by item or id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Same kechen_lv row layout as the live adapter, so both result types look alike in
            // the list.
            View yView = View.inflate(HpSearch.this,R.layout.kechen_lv,null);
            TextView sub = (TextView) yView.findViewById(R.id.kc_sub);
            TextView name = (TextView) yView.findViewById(R.id.kc_name);
            TextView tea = (TextView) yView.findViewById(R.id.kc_teacher);
            TextView time = (TextView) yView.findViewById(R.id.kc_time);

            // upload_time is formatted with the same pattern as the live start time.
            String vStampTime = SaveData.timeStamp2Date(dsi.data.get(position).upload_time,"yyyy-MM-dd HH:mm:ss");

            sub.setText(dsi.data.get(position).subject_name);
            name.setText(dsi.data.get(position).class_name);
            tea.setText("名师： "+dsi.data.get(position).truename);
            time.setText(vStampTime);
            return yView;
        }
    }

    /**
     * Sends one GET search built from the five values and shows the parsed result in lv. It
     * returns at once. The connection, reading and JSON check run on a new thread, and only
     * parsing into lsi or dsi and the adapter swap run on the UI thread. A failure in the worker
     * is printed and sets no adapter.
     */
    public void getSearch(final String keyword, final String what, final String type, final String gradeid, final String subid) {

        // The request runs on a new thread because Android throws NetworkOnMainThreadException for
        // network I/O on the main thread. Each tap on the filter button starts its own thread, and
        // only the response of the latest tap is applied, whichever finishes last.
        final int mine = ++biao;
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Only the keyword is URL-encoded, as UTF-8. condition, type, grade_id and
                    // subject_id are inserted as they are. This class only passes the fixed words
                    // and digit strings set in onClick and the two adapters. A date search sends
                    // the digits of shijiancuo as the keyword.
                    URL url = new URL("https://api.courses.example/search?keyword="+URLEncoder.encode(keyword, "UTF-8")+"&condition="+what+"&type="+type+"&grade_id="+
                            gradeid+"&subject_id="+subid);
                    // openConnection does not connect yet. The request is made by getInputStream
                    // below, after the method, header and timeout are set.
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");

                    // A fixed custom header sent with every search.
                    conn.setRequestProperty("PLATFORM-LOC", "xg");
                    // Limits the time to establish the connection to 3000 ms. Reading the response
                    // has no limit set here.
                    conn.setConnectTimeout(3000);
                    // For an HTTP error status getInputStream throws. The catch below handles it,
                    // and the list keeps its previous results.
                    InputStream is = conn.getInputStream();
                    // No charset is given, so the platform default is used, which is UTF-8 on
                    // Android.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so the body is joined without them. JSON treats
                    // line breaks between tokens as whitespace, so parsing is unaffected.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据a", builder.toString());

                    final String result = builder.toString();

                    // Parsing with JSONObject on the worker thread rejects a body that is not a
                    // JSON object before anything reaches the UI thread. getString on the next
                    // line throws if code is absent, and no adapter is set.
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");

                    // Declared final so the UI-thread runnable can use it. One instance parses
                    // whichever response type arrives.
                    final Gson gson=new Gson();

                    // The response is applied on the UI thread, because the ListView adapter may
                    // only be set from there. The parser is chosen by the type argument that went
                    // into the URL, whatever the live/record toggle shows when the response arrives.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A newer filter tap has raised biao, so this response is out of date
                            // and is dropped. For example, if taps 1 and 2 get their replies in
                            // the order 2 then 1, only reply 2 is shown.
                            if (mine != biao) {
                                return;
                            }
                            // A type other than live or record matches neither branch and leaves
                            // the list unchanged. onClick only stores those two values.
                            if (type.equals("live")){
                                Log.i("zhiboy有没有记录","进来了");
                                // lsi is assigned before the adapter is created, which
                                // MyKcLiveAdapter depends on because it reads lsi on every call.
                                lsi = gson.fromJson(result, LiveSearchInfo.class);

                                // A new adapter per response makes the ListView drop the old rows
                                // and rebuild from the new data.
                                lv.setAdapter(new MyKcLiveAdapter());
                            }else if (type.equals("record")){
                                // dsi is assigned first for the same reason, because
                                // MyKcDianBoAdapter reads it on every call.
                                dsi = gson.fromJson(result, DianBoSearchInfo.class);

                                lv.setAdapter(new MyKcDianBoAdapter());
                            }
                        }
                    });

                } catch (Exception e) {
                    // Errors are only printed. The user gets no message, and the list keeps
                    // whatever it showed before.
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure. conn is still null if the URL could not be
                    // built or the connection could not be opened.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }


        }).start();


    }
}
