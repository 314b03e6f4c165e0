/*
 * Collects a user's real-name details (name, gender, birthday, grade, region and school) through
 * bottom-sheet dialogs and posts them to a user-info endpoint. Each onClick case opens a dialog
 * whose handlers write a visible label and a field: huiName, huiGender, shijiancuo, graid or
 * realschoolid. The commit case sends those five fields only when all are set. Region choice
 * chains three wheels filled from getAllArea's InfoCity data, then calls getSchool for the chosen
 * district, and that result decides whether the school row opens showSchool or showNewSchool.
 * onResume calls getUserInfo each time, which overwrites the fields and labels with server values;
 * every HTTP call runs on a new thread and touches views only through runOnUiThread.
 */
package com.example.hyairclass.myselfpackage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.google.gson.Gson;
import com.zyyoona7.wheel.WheelView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every editable row and the commit button, dispatching by view id
 * in onClick; the back row has its own listener and never reaches onClick.
 */
public class ShiMinRenZheng extends Activity implements View.OnClickListener {

    RelativeLayout reBack;
    TextView tvScName;
    ImageView ivname;
    RelativeLayout reToRealName;
    RelativeLayout reToGrade;
    RelativeLayout reToBirthday;
    RelativeLayout reToChangeGender;
    RelativeLayout reToAddress;
    RelativeLayout reToSchool;
    TextView tvHuiName;
    TextView tvHuiGender;
    TextView tvHuiBir;
    TextView tvhuigrade;
    TextView tvhuiAddress;
    TextView tvCommit;
    // 地址用的滚轮
    WheelView wheelViewprovince;
    WheelView wheelViewCity;
    WheelView wheelViewQu;
    // 用到的城市信息封装类
    InfoCity infoCity;
    //地址滚轮的数据源
    List<InfoCity.RealInfo.CityInfo> cityItems;
    /**
     * proName, cityName and quName are the string lists handed to the three address wheels.
     * cityName and cityItems are filled together in the province listener, so a city wheel
     * position indexes both.
     */
    List<String> proName ;
    List<String> cityName;
    List<String> quName;
    //地址变量
    String huiShen;
    String huiShi;
    String huiQu;
    //生日滚轮用的集合
    List<Integer> year = new ArrayList<>();
    /**
     * year, month and day are filled once in initData and back the three birthday wheels; a wheel
     * position maps to its value by list index.
     */
    List<Integer> month = new ArrayList<>();
    List<Integer> day = new ArrayList<>();
    //生日的那个滚轮
    WheelView wvyear,wvmonth,wvday;
    /**
     * huiYear, huiMonth and huiDay mirror the wheels while they scroll and are overwritten from
     * the wheels' selected data when the birthday is confirmed.
     */
    int huiYear, huiMonth, huiDay;
    String realDate;
    //给几个变量（真实姓名，性别，地址，生日，年级，学校名称，学校id）
    String huiName = null;
    /**
     * huiGender is the sex code sent on commit: "1" for 男 and "0" for 女.
     */
    String huiGender = null;
    String huiRiQi = "";
    String huiAddress = "";
    String huiGrade;
    /**
     * graid is the grade_id sent on commit, "1" to "12"; huiGrade only mirrors the label text.
     */
    String graid;
    /**
     * schoolInfo is the school array for the district picked in this session, written by
     * getSchool's worker thread; while it is null the school row fetches schools by stored
     * location instead.
     */
    JSONArray schoolInfo = null;
    /**
     * shijiancuo is the birthday sent on commit, set by the birthday dialog as a decimal string of
     * Unix seconds or loaded by getUserInfo.
     */
    String shijiancuo = null;
    /**
     * realschoolid is the school_id sent on commit; getSchool resets it to null when the chosen
     * district has no schools.
     */
    String realschoolid = null;
    String schoolName ;
    String gradeName ;
    /**
     * zhonng starts at 1 and is set to 2 when showSchool shows a non-empty list.
     */
    int zhonng = 1;
    /**
     * schoolList is the array MyAdapter reads. showSchool points it at schoolInfo, and
     * getnewSchool replaces it with the response's data array; showNewSchool's click handler
     * indexes into whichever array it holds.
     */
    JSONArray schoolList;
    ListView lvshowsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shimin_renzhen);
        //初始化数据
        initData();



    }

    /**
     * Binds every row, registers this activity as their click listener and fills the birthday
     * lists; the dialogs and network callbacks all write into the views bound here.
     */
    private void initData() {
        ivname = findViewById(R.id.shimin_biao1);
        reBack = findViewById(R.id.smrz_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvScName = findViewById(R.id.sm_scname);
        tvCommit = findViewById(R.id.sm_commit);
        tvCommit.setOnClickListener(this);
        reToSchool = findViewById(R.id.sm_school);
        reToSchool.setOnClickListener(this);

        tvhuigrade = findViewById(R.id.sm_hui_grade);
        tvhuiAddress = findViewById(R.id.sm_hui_address);
        // The address label starts with whatever SaveData.gethanLocation returns, before any
        // region is picked on this screen.
        tvhuiAddress.setText(new SaveData(ShiMinRenZheng.this).gethanLocation());
        tvHuiBir = findViewById(R.id.bir_hui);
        tvHuiGender = findViewById(R.id.sm_huigender);
        tvHuiName = findViewById(R.id.hui_name);
        reToRealName = findViewById(R.id.sm_realname);
        reToRealName.setOnClickListener(this);
        reToGrade = findViewById(R.id.sm_grade);
        reToGrade.setOnClickListener(this);
        reToBirthday = findViewById(R.id.sm_birthday);
        reToBirthday.setOnClickListener(this);
        reToChangeGender = findViewById(R.id.sm_upgender);
        reToChangeGender.setOnClickListener(this);
        reToAddress = findViewById(R.id.shimin_toaddress);
        reToAddress.setOnClickListener(this);

         // The wheel lists are created once here and later cleared and refilled in place, so the
         // same instances are handed to the wheels again on each change.
         cityItems = new ArrayList<>();
         proName = new ArrayList<>();
         cityName = new ArrayList<>();
         quName = new ArrayList<>();


        // Years run from 1940 to 2058 (119 entries, upper bound exclusive); showDate's default
        // position 60 therefore selects 2000.
        for (int i = 1940; i < 2059; i++) {
            year.add(i);
        }
        for (int i = 1; i < 13; i++) {
            month.add(i);
        }
        // Days are always 1 to 31 whichever month is chosen; showDate's parse step decides what an
        // out-of-range day becomes.
        for (int i = 1; i < 32; i++) {
            day.add(i);
        }
    }

    //展示地址的dialog方法
    public void showAddress() {

        // 创建底部弹出的dialog对象
        final Dialog dialog = new Dialog(ShiMinRenZheng.this, R.style.BottomDialogTheme);
        // 底部布局
        View view = LayoutInflater.from(ShiMinRenZheng.this).inflate(R.layout.show_address, null);
        //选择地址的三个滚轮
        wheelViewprovince = view.findViewById(R.id.whellprovince);
        wheelViewCity = view.findViewById(R.id.whellcity);
        wheelViewQu = view.findViewById(R.id.whellqu);
        TextView btnConfirm = view.findViewById(R.id.address_certain);
        TextView btnCancel = view.findViewById(R.id.address_cancle);
//把确认按钮的监听写了
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the three wheels' selections on confirm; the String casts hold because
                // every wheel here gets its data from proName, cityName or quName.
                huiShen = (String) wheelViewprovince.getSelectedItemData();
                huiShi = (String) wheelViewCity.getSelectedItemData();
                huiQu = (String) wheelViewQu.getSelectedItemData();
                //把地址拼接成完整路径
                huiAddress = huiShen + huiShi + huiQu;
                tvhuiAddress.setText(huiAddress);
                //根据区县名找到对应的id
                String id = "";
                // Linear search of all towns for the first whose area_name equals the chosen
                // district, and the first match wins. With no match, id stays empty and getSchool
                // is still called with it.
                for (int i = 0; i < infoCity.data.town.size(); i++) {
                    if (infoCity.data.town.get(i).area_name.equals(huiQu)) {
                        id = infoCity.data.town.get(i).area_id;
                        break;
                    }
                }
                // getSchool answers on its own thread, so schoolInfo changes only after that
                // thread has parsed the response.
                dialog.dismiss();
                getSchool(id);
            }
        });
        //把取消按钮的监听写了
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //给provincewheel加一个监听
        wheelViewprovince.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, Object item, int position) {
                //选定某省之后，选择这个省对应的市
                cityName.clear();
                cityItems.clear();
                // Keeps only cities whose parent_id equals the selected province's area_id,
                // filling cityName and cityItems in step. For example, if cities 3 and 7 match,
                // cityItems.get(0) is city 3, and the first city wheel row shows its name.
                for (int i = 0; i < infoCity.data.city.size(); i++) {
                    if (infoCity.data.city.get(i).parent_id.equals(infoCity.data.province.get(position).area_id)) {
                        cityName.add(infoCity.data.city.get(i).area_name);
                        cityItems.add(infoCity.data.city.get(i));
                    }
                }
                //把第一个市对应的县选好
                quName.clear();
                // Towns are preloaded for the first matching city only, because the city wheel is
                // reset to position 0 below. A province with no cities hides both lower wheels,
                // and a first city with no towns hides the district wheel.
                if (cityItems.size() > 0) {
                    wheelViewCity.setVisibility(View.VISIBLE);
                    for (int i = 0; i < infoCity.data.town.size(); i++) {
                        if (infoCity.data.town.get(i).parent_id.equals(cityItems.get(0).area_id)) {
                            quName.add(infoCity.data.town.get(i).area_name);
                        }
                    }
                    if (quName.size() > 0) {
                        wheelViewQu.setVisibility(View.VISIBLE);
                        wheelViewQu.setData(quName);
                    } else {
                        wheelViewQu.setVisibility(View.INVISIBLE);
                    }
                } else {
                    wheelViewCity.setVisibility(View.INVISIBLE);
                    wheelViewQu.setVisibility(View.INVISIBLE);
                }
                //把城市对应的集合扔给第二个滚轮，并选中第一项
                wheelViewCity.setData(cityName);
                wheelViewCity.setSelectedItemPosition(0);
                wheelViewCity.setSelected(true);
                //第三个滚轮也选中第一项
                wheelViewQu.setSelectedItemPosition(0);
            }
        });
//第二个滚轮加一个监听器，当区变化后，县也随之变化
        wheelViewCity.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, Object item, int position) {
                //把当前选中的区的县集合取到,并把第二个滚轮数据集添加好
                quName.clear();
                //把选中的区对应的县添加到数据集中
                for (int i = 0; i < infoCity.data.town.size(); i++) {
                    // cityItems.get(position) relies on cityItems having the same order and size
                    // as the cityName list this wheel shows.
                    if (infoCity.data.town.get(i).parent_id.equals(cityItems.get(position).area_id)) {
                        quName.add(infoCity.data.town.get(i).area_name);
                    }
                }
                if (quName.size() > 0) {
                    wheelViewQu.setVisibility(View.VISIBLE);
                    wheelViewQu.setData(quName);
                    wheelViewQu.setSelectedItemPosition(0);
                } else {
                    wheelViewQu.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same bottom-sheet setup as the other dialogs, plus wl.y = 20, which with BOTTOM gravity
        // lifts the window 20 pixels above the bottom edge.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = 20;
        // 设置显示位置
        window.setAttributes(wl);
        // 让dialog显示出来
        dialog.show();
        // Area data is requested after the dialog is shown and fetched again on every open; until
        // that request finishes, the wheels are empty and infoCity may still be null.
        getAllArea();
    }

    //性别
    public void showGender() {
        // 创建底部弹出的dialog对象
        final Dialog dialog = new Dialog(ShiMinRenZheng.this, R.style.BottomDialogTheme);
        // 底部布局
        View view = LayoutInflater.from(ShiMinRenZheng.this).inflate(R.layout.shou_gender, null);
        // Each button writes both the label and the code in huiGender, then closes the dialog;
        // leaving the dialog without a choice keeps the earlier huiGender.
        TextView btnMen = view.findViewById(R.id.gender_men);
        TextView btnWomen = view.findViewById(R.id.gender_women);
        //给两个按钮加监听
        btnMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHuiGender.setText("男");
                huiGender = "1";
                dialog.dismiss();
            }
        });
        btnWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHuiGender.setText("女");
                huiGender = "0";
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        window.setAttributes(wl);
        // 让dialog显示出来
        dialog.show();
    }

    //显示日期
    public void showDate() {
        // 创建底部弹出的dialog对象
        final Dialog dialog = new Dialog(ShiMinRenZheng.this, R.style.BottomDialogTheme);
        // 底部布局
        View view = LayoutInflater.from(ShiMinRenZheng.this).inflate(R.layout.show_birthday, null);
        TextView btnConfirm = view.findViewById(R.id.bir_certain);
        TextView btnCancel = view.findViewById(R.id.bir_cancle);
//把确认按钮的监听写了
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values come from the wheels at confirm time, so the scroll listeners below only
                // affect what huiYear, huiMonth and huiDay hold before confirm.
                huiYear = (int) wvyear.getSelectedItemData();
                huiMonth = (int) wvmonth.getSelectedItemData();
                huiDay = (int) wvday.getSelectedItemData();
                realDate = "" + huiYear + huiMonth + huiDay;
                // huiRiQi is unpadded, e.g. 2000-1-5, and is the text the birthday label shows.
                huiRiQi = huiYear+"-"+huiMonth+"-"+huiDay;
                // A fixed time of 20:25 is appended so the string fits dateToStamp's yyyy-MM-dd
                // HH:mm pattern. SimpleDateFormat accepts unpadded numbers such as 1 and 5, and
                // its default lenient mode turns a day past the month's end into a later date,
                // e.g. 2000-2-31 becomes 2 March 2000.
                String strTime = huiYear + "-" + huiMonth + "-" + huiDay + " " + "20:25";
                try {
                     // dateToStamp returns milliseconds, and dividing by 1000 gives seconds. If
                     // parsing throws, shijiancuo keeps its previous value while the label below
                     // still updates.
                     shijiancuo = String.valueOf(Long.parseLong(dateToStamp(strTime)) / 1000);

                } catch (ParseException e) {
                    e.printStackTrace();

                }
                tvHuiBir.setText(huiRiQi);
                dialog.dismiss();
            }
        });
        //把取消按钮的监听写了
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //把数据源给滚轮并设定初始位置
        wvyear = view.findViewById(R.id.birthday_nian);
        wvmonth = view.findViewById(R.id.birthday_yue);
        wvday = view.findViewById(R.id.birthday_ri);
        wvyear.setData(year);
        wvmonth.setData(month);
        wvday.setData(day);
        //把年的初始位置写上
        wvyear.setSelectedItemPosition(60);
        //监听一下
        wvyear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, Object item, int position) {
                huiYear = year.get(position);
            }
        });
        wvmonth.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, Object item, int position) {
                huiMonth = month.get(position);
            }
        });
        wvday.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, Object item, int position) {
                huiDay = day.get(position);
            }
        });
        //把布局给dialog然后弹出
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        window.setAttributes(wl);
        // 让dialog显示出来
        dialog.show();
    }


    //选择年级的dialog
    public void showGrade() {
        // 创建底部弹出的dialog对象
        final Dialog dialog = new Dialog(ShiMinRenZheng.this, R.style.BottomDialogTheme);
        // 底部布局
        View view = LayoutInflater.from(ShiMinRenZheng.this).inflate(R.layout.show_grade, null);
        //十二个用来控制点击对应事件的控件
        final TextView grade1 = view.findViewById(R.id.sg_1);
        final TextView grade2 = view.findViewById(R.id.sg_2);
        final TextView grade3 = view.findViewById(R.id.sg_3);
        final TextView grade4 = view.findViewById(R.id.sg_4);
        final TextView grade5 = view.findViewById(R.id.sg_5);
        final TextView grade6 = view.findViewById(R.id.sg_6);
        final TextView grade7 = view.findViewById(R.id.sg_7);
        final TextView grade8 = view.findViewById(R.id.sg_8);
        final TextView grade9 = view.findViewById(R.id.sg_9);
        final TextView grade10 = view.findViewById(R.id.sg_10);
        final TextView grade11 = view.findViewById(R.id.sg_11);
        final TextView grade12 = view.findViewById(R.id.sg_12);
        //把每一个点击事件整明白
        grade1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("一年级");
                huiGrade = "一年级";
                graid = "1";
                dialog.dismiss();
            }
        });
        grade2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("二年级");
                huiGrade = "二年级";
                graid = "2";
                dialog.dismiss();
            }
        });
        grade3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("三年级");
                huiGrade = "三年级";
                graid = "3";
                dialog.dismiss();
            }
        });
        grade4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("四年级");
                huiGrade = "四年级";
                graid = "4";
                dialog.dismiss();
            }
        });
        grade5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("五年级");
                huiGrade = "五年级";
                graid = "5";
                dialog.dismiss();
            }
        });
        grade6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("六年级");
                huiGrade = "六年级";
                graid = "6";
                dialog.dismiss();
            }
        });
        grade7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("七年级");
                huiGrade = "七年级";
                graid = "7";
                dialog.dismiss();
            }
        });
        grade8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("八年级");
                huiGrade = "八年级";
                graid = "8";
                dialog.dismiss();
            }
        });
        grade9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("九年级");
                huiGrade = "九年级";
                graid = "9";
                dialog.dismiss();
            }
        });
        grade10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("高一");
                huiGrade = "高一";
                graid = "10";
                dialog.dismiss();
            }
        });
        grade11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("高二");
                huiGrade = "高二";
                graid = "11";
                dialog.dismiss();
            }
        });
        grade12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvhuigrade.setText("高三");
                huiGrade = "高三";
                graid = "12";
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        window.setAttributes(wl);
        // 让dialog显示出来
        dialog.show();
    }
    //显示输入真实姓名的dialog
    public void showRealName(){
        // 创建底部弹出的dialog对象
        final Dialog dialog = new Dialog(ShiMinRenZheng.this, R.style.BottomDialogTheme);
        // 底部布局
        View view = LayoutInflater.from(ShiMinRenZheng.this).inflate(R.layout.show_realname, null);
        //取消，确定按钮找见
        TextView btnConfirm = view.findViewById(R.id.name_quedin);
        TextView btnCancel = view.findViewById(R.id.name_cancle);
        final EditText editInput = view.findViewById(R.id.name_input);
        //确认按钮监听器
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Confirm stores the raw text as typed, with no trimming or length check.
                    huiName = editInput.getText().toString();
                    tvHuiName.setText(huiName);
                dialog.dismiss();
            }
        });
        //给取消按钮加监听
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        window.setAttributes(wl);
        // 让dialog显示出来
        dialog.show();
    }
    //选完地址后选完区或县后在默认学校名字展示的位置显示学校
    public void showSchool(){
        // 创建底部弹出的dialog对象
        final Dialog dialog = new Dialog(ShiMinRenZheng.this, R.style.BottomDialogTheme);
        // 底部布局
        View view = LayoutInflater.from(ShiMinRenZheng.this).inflate(R.layout.show_school, null);
        SaveData save = new SaveData(ShiMinRenZheng.this);
        String locationS = save.getLocation();
        // The list shows the schools of the chosen region (schoolInfo), which only getSchool
        // fills after an address is confirmed; MyAdapter renders schoolList.
        schoolList = schoolInfo;
        ListView ss_lv = view.findViewById(R.id.ss_lv);
        try {
            // There are three outcomes. A non-empty schoolInfo shows the list dialog, an empty one
            // shows a no-partner-school toast, and null asks the user to pick a region first; the
            // dialog is shown only in the first case.
            if (schoolInfo != null) {
                if (schoolInfo.length() > 0) {
                    ss_lv.setAdapter(new MyAdapter());
                    zhonng = 2;
                    ss_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Selection reads straight from schoolInfo at the tapped position,
                                // which lines up with the adapter rows because schoolList points
                                // at the same array.
                                realschoolid =((JSONObject)schoolInfo.get(position)).getString("school_id");
                                tvScName.setText(((JSONObject)schoolInfo.get(position)).getString("school_name"));
                                dialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    dialog.setContentView(view);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams wl = window.getAttributes();
                    // 设置显示位置
                    window.setAttributes(wl);
                    // 让dialog显示出来
                    dialog.show();
                } else {
                    Toast.makeText(ShiMinRenZheng.this, "该地区暂无合作学校，请选择其他地区", Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(ShiMinRenZheng.this, "请先选择地区", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    //新方法里的展示学校的dialog
    public void showNewSchool(){
        // 创建底部弹出的dialog对象
        final Dialog dialog = new Dialog(ShiMinRenZheng.this, R.style.BottomDialogTheme);
        // 底部布局
        View view = LayoutInflater.from(ShiMinRenZheng.this).inflate(R.layout.show_school, null);
        // The list is kept in lvshowsc so getnewSchool's callback can attach the adapter once the
        // response arrives; the dialog shows an empty list until then.
        lvshowsc = view.findViewById(R.id.ss_lv);
        //为listview添加监听
        lvshowsc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the tapped position from schoolList, the array getnewSchool filled.
                    realschoolid =((JSONObject)schoolList.get(position)).getString("school_id");
                    tvScName.setText(((JSONObject)schoolList.get(position)).getString("school_name"));
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        SaveData save = new SaveData(ShiMinRenZheng.this);
        String locationS = save.getLocation();
        // The stored location from SaveData goes to getnewSchool, which sends it as the
        // PLATFORM-LOC header value.
        getnewSchool(locationS);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        window.setAttributes(wl);
        // 让dialog显示出来
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sm_birthday:
                showDate();
                break;
            case R.id.sm_commit:
                //检查必填的字段是否都已填写
                SaveData saveData = new SaveData(ShiMinRenZheng.this);
                String realuid = saveData.getUid();
                // Each flag is 1 when its field is non-null, and zong is their bitwise AND,
                // nonzero only when all five are 1. With name, gender, birthday and grade set but
                // no school, 1&1&1&1&0 = 0, and the incomplete-info toast shows.
                int nameInt = 0, genderInt = 0,shijian = 0,grad = 0,scid = 0;
                if (huiName != null) nameInt = 1;
                if (huiGender != null) genderInt = 1;
                if (shijiancuo != null) shijian = 1;
                if (graid != null) grad = 1;
                if (realschoolid != null) scid = 1;
                int zong = nameInt&genderInt&shijian&grad&scid;
                if (zong != 0){
                    // The address itself is not checked or sent; only the school id chosen through
                    // it reaches the server.
                    commitInfo(realuid,huiName,huiGender,shijiancuo,graid,realschoolid);
                }else {
                    Toast.makeText(ShiMinRenZheng.this, "信息填写不完整", Toast.LENGTH_LONG).show();
                    //提醒必须填的字段没全
                }


                break;
            case R.id.sm_realname:
                showRealName();
                break;
            case R.id.sm_grade:
                showGrade();
                break;
            case R.id.sm_upgender:
                showGender();
                break;
            case R.id.sm_school:
                // A district picked in this session (schoolInfo set by getSchool) routes to
                // showSchool; otherwise schools are fetched by stored location through
                // showNewSchool. Once schoolInfo is set, even to an empty array, showSchool is
                // used and shows its empty-region toast.
                if (schoolInfo != null) showSchool(); else showNewSchool();
                break;
            case R.id.shimin_toaddress:
                showAddress();
                break;
        }

    }
    //拿到所有的省市区县
    private void getAllArea(){
        // Each network method here has the same shape: a new thread, a 3000 ms connect timeout, a
        // PLATFORM-LOC header, the body read line by line into one string with line breaks
        // dropped, and disconnect in finally. Errors, including HTTP error statuses, where
        // getInputStream throws, are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.school-service.example/SchoolLocation/getAll");
                     connection = (HttpURLConnection) url.openConnection();
                    // 配置连接信息
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setConnectTimeout(3000);
                    int responseCode = connection.getResponseCode();
                    Log.i("返回的状态码是","" + responseCode);
                    InputStream in = connection.getInputStream();
                    // 读取数据
                    BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = bf.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据a", builder.toString());
                    //得到服务器返回的总信息
                    String response = builder.toString();
                    JSONObject  jsonObject = new JSONObject(response);
                    Gson gson = new Gson();
                    // Gson maps the whole response onto InfoCity. The wheel listeners then walk
                    // data.province, data.city and data.town, linking each child's parent_id to
                    // its parent's area_id.
                    infoCity = gson.fromJson(response,InfoCity.class);
                    //根据省的个数初始化一下滚轮的数据集
                    proName.clear();
                    for(int i = 0;i<infoCity.data.province.size();i++){
                        proName.add(infoCity.data.province.get(i).area_name);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //把滚轮的数据给了
                            wheelViewprovince.setData(proName);
                            //把滚轮放到指定位置
                            wheelViewprovince.setSelectedItemPosition(4);
                            wheelViewCity.setSelectedItemPosition(0);
                            wheelViewQu.setSelectedItemPosition(0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    //选完地址之后，根据地址获取对应的学校，记录学校的id
    private void getSchool(String id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The district id goes into the query string as given; an empty id from an
                    // unmatched name is still sent.
                    URL url = new URL("https://api.school-service.example/SchoolLocation/getLocation?loc=school&id="+id);
                    connection = (HttpURLConnection) url.openConnection();
                    // 配置连接信息
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setConnectTimeout(3000);
                    int responseCode = connection.getResponseCode();
                    Log.i("返回的状态码是","" + responseCode);
                    InputStream in = connection.getInputStream();
                    // 读取数据
                    BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = bf.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据a", builder.toString());
                    //得到服务器返回的总信息
                    String response = builder.toString();
                    JSONObject jsonObject = new JSONObject(response);
                      // schoolInfo is replaced only when the response parses and contains a school
                      // array; on any failure it keeps its previous value.
                      schoolInfo = jsonObject.getJSONArray("school");
                     // With no schools, the school label and realschoolid are cleared, so a school
                     // from an earlier district is not submitted. A non-empty result leaves the
                     // current choice until the user picks again.
                     if (schoolInfo.length() == 0){
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {

                                 tvScName.setText("");
                                 realschoolid = null;
                             }
                         });

                     }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    //提交并等回复
    private void commitInfo(String uid,String truename,String sex,String birthday,String grade,String school){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.school-service.example/UserCenter/setDetailInfo");
                    connection = (HttpURLConnection) url.openConnection();
                    // 配置连接信息
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);

                    // The body is the JSON object's text written as bytes in the platform default
                    // charset; setDoOutput(true) above is what allows getOutputStream on this
                    // connection.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonParam = new JSONObject();
                    // Sends id, truename, sex, birthday, grade_id and school_id, each taken from
                    // the String parameters onClick passes.
                    jsonParam.put("id", uid);
                    jsonParam.put("truename", truename);
                    jsonParam.put("sex", sex);
                    jsonParam.put("birthday", birthday);
                    jsonParam.put("grade_id", grade);
                    jsonParam.put("school_id",school);
                    dos.write(String.valueOf(jsonParam).getBytes());

                    // getResponseCode sends the written body and waits for the reply.
                    int responseCode = connection.getResponseCode();
                    Log.i("返回的状态码是","" + responseCode);
                    InputStream in = connection.getInputStream();
                    // 读取数据
                    BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = bf.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据a", builder.toString());
                    //得到服务器返回的总信息
                    String response = builder.toString();
                    JSONObject jsonObject = new JSONObject(response);
                    String  code = jsonObject.getString("code");
                    // Success is judged by the code field in the JSON body, compared as the string
                    // 200, not by the HTTP status. Success shows a toast and closes the activity;
                    // any other code shows a failure toast and keeps the form open.
                    if (code.equals("200")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShiMinRenZheng.this, "恭喜你认证成功！", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShiMinRenZheng.this, "提交失败，请核对资料是否填写正确！", Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                } catch (Exception e) {
                    // A network or parse failure is only printed, with no toast shown.
                    e.printStackTrace();
                } finally {
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    //将字符串时间转化成时间戳

    public String dateToStamp(String s) throws ParseException {
        // Parses in the device's default time zone with lenient rules and returns epoch
        // milliseconds as a string. For example, 2000-1-5 20:25 at UTC+8 is 12:25 UTC, giving
        // 947075100000; text that does not match the pattern throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        return String.valueOf(ts);
    }

    /**
     * Renders each entry of schoolList as a 120-pixel-high centred TextView built anew for each
     * row. getCount reads schoolList's current length, so a replaced array shows only after a new
     * adapter is set.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return schoolList.length();
        }

        /**
         * getItem returns null and getItemId returns 0; the click handlers read the JSON arrays by
         * position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(ShiMinRenZheng.this);
            textView.setHeight(120);
            textView.setGravity(Gravity.CENTER);
            try {
                // A row whose entry lacks school_name is left blank after the exception is
                // printed.
                textView.setText(((JSONObject)schoolList.get(position)).getString("school_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return textView;
        }
    }

    //拿到用户信息
    private void getUserInfo(String uid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Loads the stored profile for uid and fills the same fields the dialogs set,
                    // so a commit can go through using server values with no new input.
                    URL url = new URL("https://api.school-service.example/UserCenter/getUserInfo?uid="+uid);
                    connection = (HttpURLConnection) url.openConnection();
                    // 配置连接信息
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("PLATFORM-LOC", "xg");
                    connection.setConnectTimeout(3000);
                    int responseCode = connection.getResponseCode();
                    Log.i("返回的状态码是","" + responseCode);
                    InputStream in = connection.getInputStream();
                    // 读取数据
                    BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = bf.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的数据a", builder.toString());
                    //得到服务器返回的总信息
                    String response = builder.toString();
                   JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                   // This local schoolInfo is the data object's nested school record and is
                   // separate from the schoolInfo field used by showSchool.
                   JSONObject schoolInfo = (JSONObject) jsonObject.get("schoolInfo");
                    huiName = jsonObject.getString("truename");
                    huiGender = jsonObject.getString("sex");
                    // The birthday value is kept as received in shijiancuo and converted for
                    // display by SaveData.timeStamp2Date with the pattern yyyy-MM-dd.
                    shijiancuo = jsonObject.getString("birthday");
                   schoolName = schoolInfo.getString("school_name");
                    gradeName = jsonObject.getString("grade_name");
                    graid = jsonObject.getString("grade_id");
                    realschoolid = jsonObject.getString("school_id");
                    SaveData saveData = new SaveData(ShiMinRenZheng.this);
                    String BirString = SaveData.timeStamp2Date(shijiancuo,"yyyy-MM-dd");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A non-empty stored name hides the edit icon and makes the name row
                            // unclickable, so the name cannot be re-entered on this screen.
                            if(huiName !=null & !huiName.equals("") ){
                                //隐藏这个图标使不可点击
                                ivname.setVisibility(View.INVISIBLE);
                                reToRealName.setClickable(false);

                            }
                            //哪怕填了，如果是空符串就展示回来
                            tvHuiName.setText(huiName);
                            // Gender codes other than 0 or 1 leave the gender label unchanged.
                            if (huiGender.equals("0")){
                                tvHuiGender.setText("女");
                            }
                            if (huiGender.equals("1")){
                                tvHuiGender.setText("男");
                            }
                            tvHuiBir.setText(BirString);
                            tvScName.setText(schoolName);
                            tvhuigrade.setText(gradeName);
                        }
                    });
                    Log.i("zhi是多少",response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    //根据地区拿到学校
    private void getnewSchool(String platformLoc){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://api.school-service.example/SchoolLocation/getSchoolList");
                    connection = (HttpURLConnection) url.openConnection();
                    // 配置连接信息
                    connection.setRequestMethod("GET");
                    // Unlike the other requests, the PLATFORM-LOC header carries the caller's
                    // stored location instead of a fixed value.
                    connection.setRequestProperty("PLATFORM-LOC", platformLoc);
                    connection.setConnectTimeout(3000);
                    int responseCode = connection.getResponseCode();
                    Log.i("返回的状态码是","" + responseCode);
                    InputStream in = connection.getInputStream();
                    // 读取数据
                    BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = bf.readLine()) != null) {
                        builder.append(line);
                    }
                    Log.i("返回的学校a", builder.toString());
                    //得到服务器返回的总信息
                    String response = builder.toString();
                    JSONObject jsonObject = new JSONObject(response);
                    // schoolList is replaced on the worker thread before the adapter is created on
                    // the UI thread, so the new adapter reads the fresh array.
                    schoolList = jsonObject.getJSONArray("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // lvshowsc is the list from the most recently opened showNewSchool
                            // dialog.
                            lvshowsc.setAdapter(new MyAdapter());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the form reloads from
        // the server each time, and unsent edits are overwritten when the response arrives.
        SaveData saveData = new SaveData(ShiMinRenZheng.this);
        String uid = saveData.getUid();
        getUserInfo(uid);
    }
}
