/*
 * Builds the home tab's view and fills it from a remote API with a banner carousel, up to four
 * live rooms, up to four recorded lessons and up to six teachers. The constructor inflates
 * home_pager, wires views and click targets in initData, and starts the carousel timer. initView
 * then applies the saved location and starts four background requests. Each request parses its
 * JSON and uses runOnUiThread to attach an adapter or show a no-data image. The location in
 * whatmylocation goes out as the PLATFORM-LOC header on three of those requests. initView must
 * follow the constructor, since it uses the views found in initData.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is not a View itself. It holds the inflated layout in view and hands it out from
 * initView. It is also the one click listener for the location, teacher, search, "more" and
 * subject views, and it dispatches on the view id.
 */
public class HomePager implements View.OnClickListener {

    ListView lv;
    List<String> he=new ArrayList<>();
    private RelativeLayout reToMore;
    private RecyclerView recyclerView;
    private LiveRoom zhibojian;
    /**
     * Location value sent as the PLATFORM-LOC request header. It is static, so every instance
     * shares it. initView overwrites it from SaveData once a location has been saved; otherwise
     * the default stays.
     */
    public static String whatmylocation="xg";
    ViewPager vp;
    RelativeLayout reToTeacher;
    RecyclerView reTeacher;  //老师简介的recycleview


    //下面是轮播图相关
    List<ImageView> lunimg = new ArrayList<>();
    /**
     * Carousel page dots, one per page from 0 to 3, recoloured by onPageSelected.
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView textView;
    TextView tvToSearch;//头上跳转到搜索页面相关
    public TextView tvdiscity;//展示当前城市

    List<String>lunurl=new ArrayList<>();  //轮播图图片地址
    List<String>actionurl=new ArrayList<>(); //轮播图跳转链接
    int lunnum; //轮播图页数：服务器给的条数，最多4条

    ImageView ivToChina;
    ImageView ivToMath;
    ImageView ivToEnglish;
    ImageView ivToWuLi;
    ImageView ivToHuaXue;
    ImageView ivxiala;
    ImageView ivteano;
    ImageView ivliveno;
    ImageView ivdianno;

    RelativeLayout reToChooseCity;//跳转到选择城市页面
    /**
     * Static value passed to the city picker as the "whatdizhi" extra; nothing in this class
     * changes it.
     */
    public static String dizhi="孝感";//跳转到选择城市需要传递的值

    private View view;
    Activity mactivity;
    /**
     * Inflation and initData must run before autoPlayView, because the timer thread posts work
     * that touches vp. The network loads are not started here but in initView.
     */
    public HomePager(Activity activity) {
        view =View.inflate(activity, R.layout.home_pager, null);
        mactivity=activity;
        initData();
        autoPlayView();
    }

    public View initView(){  //如果没保存过地址，城市可以点击选择；否则使用保存的地址，不可再点击，并且给城市文本框赋值
        // SaveData is read up to three times. An empty saved location means none was chosen yet,
        // so the city row stays tappable and shows its drop-down arrow. A saved one fixes
        // whatmylocation and shows the text from gethanLocation.
        if(new SaveData(mactivity).getLocation().equals("")){
            reToChooseCity.setClickable(true);
            ivxiala.setVisibility(View.VISIBLE);

        }else{
            whatmylocation=new SaveData(mactivity).getLocation();
            reToChooseCity.setClickable(false);
            ivxiala.setVisibility(View.INVISIBLE);
            tvdiscity.setText(new SaveData(mactivity).gethanLocation());

            Log.i("whatmylocation是多少i",whatmylocation);
        }

        // The four loads run on separate threads and can finish in any order; each one updates
        // only its own section of the page. The teacher request asks for page 1 with 10 rows,
        // though TeacherAdapter shows at most six.
        getBanner();
        getZhiBoList(whatmylocation);
        getDianBo(whatmylocation);
        getTeacherInfo("10","1",whatmylocation);
        return view;
    }

    public void initData(){  //这里面的view指的是homepager的view，在构造方法里调用
        // Every findViewById here searches the inflated home_pager layout, not the activity's
        // window, so these ids must exist in that layout.
        ivxiala=view.findViewById(R.id.hp_xiala);
        ivteano=view.findViewById(R.id.home_tea_nodata);
        ivdianno=view.findViewById(R.id.home_dian_nodata);
        ivliveno=view.findViewById(R.id.home_live_nodata);
        tvdiscity=view.findViewById(R.id.hp_dislocation);
        reToChooseCity=view.findViewById(R.id.hp_location);
        reToChooseCity.setOnClickListener(this);

        reToTeacher=view.findViewById(R.id.hp_toteacher);
        reToTeacher.setOnClickListener(this);
        reTeacher=view.findViewById(R.id.home_rcteacher);

        tvToSearch=view.findViewById(R.id.hp_tosearch);
        tvToSearch.setOnClickListener(this);

        vp=view.findViewById(R.id.hp_vp);
        // Moves the highlighted dot to match the carousel page.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 3 are handled, and any other position leaves the dots as
                // they are. This matches lunnum, which is capped at four.
                if(position==0){
                    tv1.setBackgroundResource(R.drawable.smallcirblue);
                    tv2.setBackgroundResource(R.drawable.smallcirwhite);
                    tv3.setBackgroundResource(R.drawable.smallcirwhite);
                    tv4.setBackgroundResource(R.drawable.smallcirwhite);
                }else if(position==1){
                    tv1.setBackgroundResource(R.drawable.smallcirwhite);
                    tv2.setBackgroundResource(R.drawable.smallcirblue);
                    tv3.setBackgroundResource(R.drawable.smallcirwhite);
                    tv4.setBackgroundResource(R.drawable.smallcirwhite);
                }else if(position==2){
                    tv1.setBackgroundResource(R.drawable.smallcirwhite);
                    tv2.setBackgroundResource(R.drawable.smallcirwhite);
                    tv3.setBackgroundResource(R.drawable.smallcirblue);
                    tv4.setBackgroundResource(R.drawable.smallcirwhite);
                }else if(position==3){
                    tv1.setBackgroundResource(R.drawable.smallcirwhite);
                    tv2.setBackgroundResource(R.drawable.smallcirwhite);
                    tv3.setBackgroundResource(R.drawable.smallcirwhite);
                    tv4.setBackgroundResource(R.drawable.smallcirblue);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each of the three lists uses a horizontal LinearLayoutManager and the default item
        // animator. Their adapters are attached later, when the matching request succeeds.
        LinearLayoutManager manager=new LinearLayoutManager(mactivity);
        reTeacher.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        reTeacher.setItemAnimator(new DefaultItemAnimator());


        tv1=view.findViewById(R.id.hp_sc01);
        tv2=view.findViewById(R.id.hp_sc02);
        tv3=view.findViewById(R.id.hp_sc03);
        tv4=view.findViewById(R.id.hp_sc04);

        ivToChina=view.findViewById(R.id.home_img_china);
        ivToMath=view.findViewById(R.id.home_img_math);
        ivToEnglish=view.findViewById(R.id.home_img_eng);
        ivToWuLi=view.findViewById(R.id.home_img_wuli);
        ivToHuaXue=view.findViewById(R.id.home_img_huaxue);

        ivToChina.setOnClickListener(this);
        ivToMath.setOnClickListener(this);
        ivToEnglish.setOnClickListener(this);
        ivToWuLi.setOnClickListener(this);
        ivToHuaXue.setOnClickListener(this);

        reDianboToMore=view.findViewById(R.id.hp_dianbo_tomore);reDianboToMore.setOnClickListener(this);

        dianbore=view.findViewById(R.id.home_dianbo_recyclerview);
        LinearLayoutManager managerdi=new LinearLayoutManager(mactivity);
        dianbore.setLayoutManager(managerdi);
        managerdi.setOrientation(LinearLayoutManager.HORIZONTAL);
        dianbore.setItemAnimator(new DefaultItemAnimator());

        // Placeholder object; getZhiBoList replaces it with the parsed response before any
        // NormalAdapter is built from it.
        zhibojian=new LiveRoom();  //实例化直播间的homedata
        recyclerView=view.findViewById(R.id.home_recyclerview);
        LinearLayoutManager manager1=new LinearLayoutManager(mactivity);
        recyclerView.setLayoutManager(manager1);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        reToMore=view.findViewById(R.id.hp_tomore);
        reToMore.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.hp_location://跳转到地址界面
                Intent intent_location=new Intent(mactivity,DetailLocation.class);
                intent_location.putExtra("whatdizhi",dizhi);
                // Started for a result with request code 0, so the chosen city comes back through
                // the hosting activity's onActivityResult, not through this class.
                mactivity.startActivityForResult(intent_location,0);

                break;

            case R.id.hp_toteacher://跳转到老师界面
                Intent intentTc=new Intent(mactivity,TeacherDetailList.class);
                mactivity.startActivity(intentTc);

                break;

            case R.id.hp_tomore://跳转到跟多课程界面

                Intent intent=new Intent(mactivity,zhiboliebiao.class);
                mactivity.startActivity(intent);

                break;

            case R.id.hp_dianbo_tomore://跳转到多点播界面
                Intent intent1=new Intent(mactivity,DianBoList.class);
                mactivity.startActivity(intent1);
                break;

            case R.id.home_img_china:
                // Each subject image opens the same SubList screen and only the extras differ.
                // "what" carries a code string ("1" here; "2", "3", "7" and "8" for the others)
                // and "it" carries the subject name.
                Intent intent_c=new Intent(mactivity,SubList.class);
                intent_c.putExtra("what","1");
                intent_c.putExtra("it","语文");
                mactivity.startActivity(intent_c);
                break;
            case R.id.home_img_eng:
                Intent intent_eng=new Intent(mactivity,SubList.class);
                intent_eng.putExtra("what","3");
                intent_eng.putExtra("it","英语");
                mactivity.startActivity(intent_eng);
                break;
            case R.id.home_img_huaxue:
                Intent intent_hua=new Intent(mactivity,SubList.class);
                intent_hua.putExtra("what","7");
                intent_hua.putExtra("it","化学");
                mactivity.startActivity(intent_hua);
                break;
            case R.id.home_img_math:
                Intent intent_math=new Intent(mactivity,SubList.class);
                intent_math.putExtra("what","2");
                intent_math.putExtra("it","数学");
                mactivity.startActivity(intent_math);
                break;
            case R.id.home_img_wuli:
                Intent intent_wuli=new Intent(mactivity,SubList.class);
                intent_wuli.putExtra("what","8");
                intent_wuli.putExtra("it","物理");
                mactivity.startActivity(intent_wuli);
                break;
            case R.id.hp_tosearch:
                Intent intent_search=new Intent(mactivity,HpSearch.class);
                mactivity.startActivity(intent_search);
                break;
        }
    }

    /**
     * Builds a banner image for each of the first four entries of lunurl that there are; any past
     * the fourth are ignored. Images are appended to lunimg, and VpAdapter reads only positions
     * 0 to lunnum - 1.
     */
    public void initLv(){
        if(lunurl.size()>0){
            SimpleDraweeView img1 = new SimpleDraweeView(mactivity);
            img1.setImageURI(Uri.parse(lunurl.get(0)));
            lunimg.add(img1);
        }

        if(lunurl.size()>1){
            SimpleDraweeView img2 = new SimpleDraweeView(mactivity);
            img2.setImageURI(Uri.parse(lunurl.get(1)));
            lunimg.add(img2);
        }


        if(lunurl.size()>2){
            SimpleDraweeView img3 = new SimpleDraweeView(mactivity);
            img3.setImageURI(Uri.parse(lunurl.get(2)));
            lunimg.add(img3);
        }


        if(lunurl.size()>3){
            SimpleDraweeView img4 = new SimpleDraweeView(mactivity);
            img4.setImageURI(Uri.parse(lunurl.get(3)));
            lunimg.add(img4);
        }
    }
    /**
     * A background thread that runs until the hosting activity is destroyed. Every 2000 ms it
     * posts a page change to the UI thread, cycling through the lunnum pages (0,1,2,3,0 for four)
     * that VpAdapter holds.
     */
    private void autoPlayView() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only when the activity is destroyed. Until then it keeps posting,
                // even while no adapter is attached.
                while(!mactivity.isDestroyed()){
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Before the banner loads, lunnum is 0, so the test 0 < -1 fails and
                            // setCurrentItem(0) is posted on each tick with no visible change.
                            if (vp.getCurrentItem() < lunnum - 1) {
                                vp.setCurrentItem(vp.getCurrentItem() + 1);
                            } else {
                                vp.setCurrentItem(0);
                            }
                        }
                    });
                    // The sleep runs on this worker thread, so the UI thread is never blocked. The
                    // first advance is posted right away, before the first sleep.
                    SystemClock.sleep(2000);

                }
            }
        }).start();

    }
    /**
     * Serves the banner pages. The page views are the SimpleDraweeViews that initLv already put in
     * lunimg, so this adapter creates no views of its own.
     */
    class VpAdapter extends PagerAdapter {
        //view 和 object 如果相等说明item的界面 就是滑动到的界面，则加载界面
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
        //对应的 item 个数
        @Override
        public int getCount() {
            // lunnum is set on the UI thread just before this adapter is attached, so the count
            // matches the images initLv has just added.
            return lunnum;
        }
        //当一个item 被实例化的时候，把新item 加到ViewPager 中去
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each position maps to the image at the same index in lunimg. The click handler looks
            // up the link at that same index in actionurl, so the two lists must stay
            // index-aligned.
            final View view = lunimg.get(position);//每个item 包含的内容
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured from instantiateItem. For page 2, a tap opens
                    // FirstAction with actionurl.get(2) in the "whaturl" extra.
                    if(position ==  0){
                        Intent intent=new Intent(mactivity,FirstAction.class);
                        intent.putExtra("whaturl",actionurl.get(0));
                        mactivity.startActivity(intent);
                    }
                    if(position ==  1){
                        Intent intent=new Intent(mactivity,FirstAction.class);
                        intent.putExtra("whaturl",actionurl.get(1));
                        mactivity.startActivity(intent);
                    }
                    if(position ==  2){
                        Intent intent=new Intent(mactivity,FirstAction.class);
                        intent.putExtra("whaturl",actionurl.get(2));
                        mactivity.startActivity(intent);
                    }
                    if(position ==  3){
                        Intent intent=new Intent(mactivity,FirstAction.class);
                        intent.putExtra("whaturl",actionurl.get(3));
                        mactivity.startActivity(intent);
                    }
                }
            });
            // The returned object is the view itself, which is why isViewFromObject compares them
            // with ==.
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view from the ViewPager. The view stays in lunimg for when the page
            // is instantiated again.
            container.removeView((View) object);
        }
    }

    /**
     * Binds rooms from the LiveRoom it was given. Each successful getZhiBoList builds a new
     * adapter rather than updating this one.
     */
    class NormalAdapter extends RecyclerView.Adapter<NormalAdapter.VH>{

        private LiveRoom lvr;

        public NormalAdapter(LiveRoom lvr) {
            this.lvr = lvr;
        }

        public class VH extends RecyclerView.ViewHolder{

            public VH(View itemView) {
                super(itemView);
                what_grade = (TextView) itemView.findViewById(R.id.hz_biao1);
                tvDesc = (TextView) itemView.findViewById(R.id.hz_desc);
                tvName = (TextView) itemView.findViewById(R.id.hz_name);
                tvTime = (TextView) itemView.findViewById(R.id.hz_time);
                ivtu=itemView.findViewById(R.id.hz_tu);
                // Caps the thumbnail's maximum height at 70; setMaxHeight takes pixels, not dp.
                ivtu.setMaxHeight(70);
            }

            public TextView what_grade=null;
            TextView tvDesc;
            TextView tvName;
            TextView tvTime;
            ImageView ivtu;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_zhibo_ziview, parent, false);
            return new VH(view);
        }

        //绑定每个直播间条目的数据
        @Override
        public void onBindViewHolder(VH holder, final int position) {
            // room_intro is read as a JSON array of sections, each with a "title" string and a
            // "desc" array of strings. A malformed value throws JSONException, which is printed,
            // and intro keeps the sections appended before the failure.
            String intro = "";
            String room_intro=lvr.roomList.get(position).room_intro;
            //將本地数据转为jsonarray进行赋值处理房间介绍
            JSONArray json= null;
            try {
                json = new JSONArray(room_intro);
                for(int i=0;i<json.length();i++){
                    JSONObject section= (JSONObject) json.get(i);
                    String title=section.getString("title");
                    JSONArray des=section.getJSONArray("desc");
                    String descText="";
                    for (int j=0;j<des.length();j++){
                        String d= des.getString(j);
                        // Each desc entry is put in front of the text built so far, so ["a","b"]
                        // becomes "ba". The section text is then its title followed by that
                        // result.
                        descText =d+descText;
                    }
                    String sectionText=title+descText;
                    intro+=sectionText;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Copied into final locals so the click listener created below can use them; they hold
            // the values from bind time.
            final String yibaomin=lvr.roomList.get(position).signup_nums;
            final String limitNum=lvr.roomList.get(position).room_mem_limit;

            String class_start_time=lvr.roomList.get(position).class_start_time;
            final String roomId=lvr.roomList.get(position).room_id;
            // class_start_time is a string of seconds. timeStamp2Date turns it into local
            // date-time text, or "" when it is null, empty or "null".
            String time=timeStamp2Date(class_start_time,"yyyy-MM-dd HH:mm:ss");

            String subject=lvr.roomList.get(position).subject_name;
            // Any subject not listed gets no background, so a recycled holder drops the previous
            // item's image.
            if(subject.equals("语文")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendiyuwen);
            }else if(subject.equals("数学")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendishuxue);
            }else if(subject.equals("英语")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendiyinyu);
            }else if(subject.equals("物理")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendiwuli);
            }else if(subject.equals("地理")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendidili);
            }else if(subject.equals("化学")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendihuaxue);
            }else if(subject.equals("政治")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendizhenzhi);
            }else if(subject.equals("历史")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendilisi);
            }else if(subject.equals("生物")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendishenwu);
            }else {
                holder.ivtu.setBackgroundResource(0);
            }
            //进入到详情页需要将房间id也传递过去
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mactivity,LiveDetail.class);
                    intent.putExtra("roomid",roomId);
                    intent.putExtra("zhong","2");
                    intent.putExtra("yibaomin",yibaomin);
                    intent.putExtra("limitNum",limitNum);
                    mactivity.startActivity(intent);
                }
            });
            holder.what_grade.setText(lvr.roomList.get(position).grade_name);
            holder.tvDesc.setText(lvr.roomList.get(position).room_name);
            holder.tvName.setText(lvr.roomList.get(position).teacher);
            holder.tvTime.setText(time);

        }


        @Override
        public int getItemCount() {
            // Shows at most four rooms on the home page. A list of 2 gives 2 and a list of 7 gives
            // 4.
            if(lvr.roomList.size()<4){
               return lvr.roomList.size();
            }else {
                return 4;
            }

        }

    }

    /**
     * Uses the same layout and subject thumbnails as NormalAdapter, but for recorded lessons from
     * a DianBoInfo. Unlike NormalAdapter, it leaves the thumbnail's maximum height unchanged.
     */
    class DianBoAdapter extends RecyclerView.Adapter<DianBoAdapter.VH>{

        private DianBoInfo lvr;

        public DianBoAdapter(DianBoInfo lvr) {
            this.lvr = lvr;
        }

        public class VH extends RecyclerView.ViewHolder{

            public VH(View itemView) {
                super(itemView);
                what_grade = (TextView) itemView.findViewById(R.id.hz_biao1);
                tvDesc = (TextView) itemView.findViewById(R.id.hz_desc);
                tvName = (TextView) itemView.findViewById(R.id.hz_name);
                tvTime = (TextView) itemView.findViewById(R.id.hz_time);
                ivtu=itemView.findViewById(R.id.hz_tu);
            }

            public TextView what_grade=null;

            TextView tvDesc;
            TextView tvName;
            TextView tvTime;
            ImageView ivtu;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_zhibo_ziview, parent, false);
            return new VH(view);
        }

        //绑定每个点播条目的数据
        @Override
        public void onBindViewHolder(VH holder, final int position) {
            // upload_time is in seconds, like class_start_time, and goes through the same
            // timeStamp2Date conversion.
            String s=timeStamp2Date(lvr.records.get(position).upload_time,"yyyy-MM-dd HH:mm:ss");
            final String yiguankan=lvr.records.get(position).vod_times;
            String subject=lvr.records.get(position).subject_name;
            if(subject.equals("语文")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendiyuwen);
            }else if(subject.equals("数学")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendishuxue);
            }else if(subject.equals("英语")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendiyinyu);
            }else if(subject.equals("物理")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendiwuli);
            }else if(subject.equals("地理")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendidili);
            }else if(subject.equals("化学")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendihuaxue);
            }else if(subject.equals("政治")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendizhenzhi);
            }else if(subject.equals("历史")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendilisi);
            }else if(subject.equals("生物")){
                holder.ivtu.setBackgroundResource(R.mipmap.bendishenwu);
            }else {
                holder.ivtu.setBackgroundResource(0);
            }
            holder.what_grade.setText(lvr.records.get(position).grade_name);
            holder.tvDesc.setText(lvr.records.get(position).class_name);
            holder.tvName.setText(lvr.records.get(position).truename);
            holder.tvTime.setText(s);
            //进入到详情页需要将房间id也传递过去
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mactivity,LiveDetail.class);
                    // The room id and file url are read from lvr at tap time, while yiguankan was
                    // captured at bind time. "zhong" is "1" here and "2" for live rooms, so
                    // LiveDetail receives different extras for the two kinds.
                    intent.putExtra("roomid",lvr.records.get(position).room_id);
                    intent.putExtra("videourl",lvr.records.get(position).file_url);
                    intent.putExtra("zhong","1");
                    intent.putExtra("yiguankan",yiguankan);
                    mactivity.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the recorded list at four, as NormalAdapter does for rooms.
            if(lvr.records.size()<4){
                return lvr.records.size();
            }else {
                return 4;
            }

        }

    }

    /**
     * Binds teacher cards; each entry of InfoTeacher.data supplies the name, photo url and id for
     * one card.
     */
    class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.VH>{

        private InfoTeacher lvr;

        public TeacherAdapter(InfoTeacher lvr) {
            this.lvr = lvr;
        }

        public class VH extends RecyclerView.ViewHolder{

            public VH(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tea_son_name);
                ivtu=itemView.findViewById(R.id.tea_son_img);
            }

            TextView tvName;
            SimpleDraweeView ivtu;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_son, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            final String iamtile=lvr.data.get(position).truename;
            // teacher_photo_url is parsed into a Uri, which the SimpleDraweeView loads when the
            // card is bound.
            Uri tpimg=Uri.parse(lvr.data.get(position).teacher_photo_url);

            final String ida=lvr.data.get(position).teacher_id;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mactivity,TeacherRealDetail.class);
                    // "weizhi" carries the int position in the list, alongside the teacher id in
                    // "whatid".
                    intent.putExtra("weizhi",position);
                    intent.putExtra("whatid",ida);
                    intent.putExtra("pan","1");
                    mactivity.startActivity(intent);
                }
            });
            holder.tvName.setText(iamtile);
            holder.ivtu.setImageURI(tpimg);

        }

        @Override
        public int getItemCount() {
            // Shows at most six cards. With the ten rows that initView requests, up to four
            // fetched teachers are not shown.
            if(lvr.data.size()<6){
                return lvr.data.size();
            }else {
                return 6;
            }

        }

    }


    /**
     * Loads the live room list for one location on a new thread and applies the outcome to the
     * room section on the UI thread.
     */
    private void getZhiBoList(final String thislocation){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlpath="https://api.school.example/room/roomList";
                HttpURLConnection conn= null;
                try {
                    conn = (HttpURLConnection) new URL(urlpath).openConnection();
                    conn.setRequestMethod("GET");
                    // The header value is the thislocation argument captured when the thread
                    // started, so a later change to whatmylocation does not affect a request
                    // already running.
                    conn.setRequestProperty("PLATFORM-LOC",thislocation);
                    conn.setConnectTimeout(3000);
                    // getInputStream throws IOException for an HTTP error status. That lands in
                    // the catch below and leaves the section unchanged.
                    InputStream is=conn.getInputStream();
                    BufferedReader br=new BufferedReader(new InputStreamReader(is));
                    StringBuilder result=new StringBuilder();
                    String line="";
                    while((line=br.readLine())!=null){
                        result.append(line);
                    }
                    Log.i("返回的直播间",result.toString());

                    String r=result.toString();
                    // "code" is the server's own status field in the JSON body and is read
                    // separately from the HTTP status. Gson then maps the same text onto LiveRoom.
                    JSONObject js=new JSONObject(r);
                    String code=js.getString("code");

                    Gson gson=new Gson();
                    // zhibojian is replaced here, on the worker thread, before the code is
                    // checked, so it holds the parsed body even when the code is not "200".
                    zhibojian=gson.fromJson(r,LiveRoom.class);

                    //等于200得时候
                    if(code.equals("200")) {
                        // Showing the list and hiding the no-data image happen together on the UI
                        // thread; each success attaches a fresh NormalAdapter.
                        mactivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivliveno.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            recyclerView.setAdapter(new NormalAdapter(zhibojian));
                                        }
                                    });

                    }else if(code.equals("40290")){
                        // Code "40290" switches to the no-data image; any code other than this one
                        // and "200" changes nothing on screen.
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.INVISIBLE);
                                ivliveno.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                } catch (Exception e) {
                    // Any failure, whether network, JSON or a missing key, is only printed, and
                    // the section keeps its previous state.
                    e.printStackTrace();
                }finally {
                    if(conn!=null){
                        // The connection is released here whether the read succeeded or threw.
                        conn.disconnect();
                    }
                }
            }
        }).start();


    }

    /**
     * Loads the banner list with a POST and, on the UI thread, builds the carousel pages from it.
     */
    private void getBanner(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlpath="https://api.school.example/banner/bannerList";
                HttpURLConnection conn= null;
                try {
                    conn = (HttpURLConnection) new URL(urlpath).openConnection();
                    conn.setRequestMethod("POST");
                    // Unlike the other three requests, this one always sends "xg" rather than the
                    // current location value.
                    conn.setRequestProperty("PLATFORM-LOC", "xg");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setConnectTimeout(3000);
                    JSONObject jsonObject=new JSONObject();
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // The body is an empty JSON object, since String.valueOf on a new JSONObject
                    // gives "{}". writeBytes writes each char's low byte, which is enough for this
                    // ASCII text.
                    dos.writeBytes(String.valueOf(jsonObject));
                    // getResponseCode sends the request and reads the status line. Its value is
                    // only logged, and an error status makes getInputStream below throw.
                    String code =conn.getResponseCode()+"";
                    Log.i("返回的状态码是",code);
                    InputStream is=conn.getInputStream();
                    BufferedReader br=new BufferedReader(new InputStreamReader(is));
                    StringBuilder result=new StringBuilder();
                    String line="";
                    while((line=br.readLine())!=null){
                        result.append(line);
                    }
                    Log.i("返回的banner数据a",result.toString());

                    String r=result.toString();
                    JSONObject js=new JSONObject(r);
                    JSONObject data=js.getJSONObject("data");
                   // The expected shape is
                   // {"data":{"app":[{"banner_url":...,"banner_link":...}]}}. A missing key throws
                   // JSONException, and no pages are built.
                   JSONArray banners=data.getJSONArray("app");
                    // Each "app" entry adds its image to lunurl and its link to actionurl at the
                    // same index, which keeps the two lists in step. Entries are appended and the
                    // lists are never cleared here. Two loads may run at once (onCreateView and
                    // onResume each start one), so each load appends all its entries as one step.
                    synchronized (lunurl) {
                        for(int i=0;i<banners.length();i++) {
                            JSONObject banner = banners.getJSONObject(i);
                            lunurl.add(banner.getString("banner_url"));
                            actionurl.add(banner.getString("banner_link"));
                        }
                    }

                    // initLv runs before setAdapter because VpAdapter reads the images from
                    // lunimg as soon as it is attached. The pages are this answer's entries,
                    // at most four; lunnum is set here, on the UI thread, next to setAdapter.
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //界面
                            lunnum=Math.min(4,banners.length());
                            initLv();
                            vp.setAdapter(new VpAdapter());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(conn!=null){
                        conn.disconnect();
                    }
                }
            }

        }).start();

    }

    /**
     * Fields for the recorded-lesson section; dianbodata is filled by getDianBo below.
     */
    RecyclerView dianbore;
    RelativeLayout reDianboToMore;
    DianBoInfo dianbodata;
    /**
     * Follows the same flow as getZhiBoList but for recorded lessons: a GET with the location
     * header, a Gson parse into dianbodata, then the list or the no-data image on the UI thread.
     */
    private void getDianBo(final String location){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlpath="https://api.school.example/vod/recordList";
                HttpURLConnection conn= null;
                try {
                    conn = (HttpURLConnection) new URL(urlpath).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("PLATFORM-LOC",location);
                    conn.setConnectTimeout(3000);
                    InputStream is=conn.getInputStream();
                    BufferedReader br=new BufferedReader(new InputStreamReader(is));
                    StringBuilder result=new StringBuilder();
                    String line="";
                    while((line=br.readLine())!=null){
                        result.append(line);
                    }
                    Log.i("返回的点播",result.toString());

                    String r=result.toString();
                    JSONObject js=new JSONObject(r);
                    String code=js.getString("code");

                    Gson gson=new Gson();
                    // Parsed before the code check, so dianbodata holds the body whatever its
                    // code.
                    dianbodata=gson.fromJson(r,DianBoInfo.class);
                    if(code.equals("200")) {
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dianbore.setVisibility(View.VISIBLE);
                                ivdianno.setVisibility(View.GONE);
                                dianbore.setAdapter(new DianBoAdapter(dianbodata));
                            }
                        });

                    }else if(code.equals("40520")){
                        // Code "40520" shows the no-data image; codes other than this and "200"
                        // leave the section as it was.
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dianbore.setVisibility(View.INVISIBLE);
                                ivdianno.setVisibility(View.VISIBLE);
                            }
                        });

                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(conn!=null){
                        conn.disconnect();
                    }
                }
            }
        }).start();


    }

    /**
     * Static, so the last parsed teacher list is shared by all instances and outlives this pager.
     */
    static InfoTeacher it;//老师列表数据
    private void getTeacherInfo(final String hang,final String Pagenum,final String location){//hang为每页条数，Pagenum为页码
        new Thread(new Runnable() {
            @Override
            public void run() {
                // hang and Pagenum go into the query string as given; initView passes "10" and
                // "1".
                String urlpath="https://api.school.example/teacherIdentify?listRows="+hang+"&page="+Pagenum;
                HttpURLConnection conn= null;
                try {
                    conn = (HttpURLConnection) new URL(urlpath).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("PLATFORM-LOC",location);
                    conn.setConnectTimeout(3000);
                    InputStream is=conn.getInputStream();
                    BufferedReader br=new BufferedReader(new InputStreamReader(is));
                    StringBuilder result=new StringBuilder();
                    String line="";
                    while((line=br.readLine())!=null){
                        result.append(line);
                    }
                    Log.i("返回的教师",result.toString());

                    String r=result.toString();
                    JSONObject js=new JSONObject(r);
                    String code=js.getString("code");
                    Gson gs=new Gson();
                    // Whether the list shows depends on data being non-empty, not on the "code"
                    // field read above.
                    it=gs.fromJson(r,InfoTeacher.class);
                    // An empty data list shows the no-data image; one or more teachers attach a
                    // new TeacherAdapter over the shared it.
                    if(it.data.size()>0) {
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivteano.setVisibility(View.GONE);
                                reTeacher.setVisibility(View.VISIBLE);
                                reTeacher.setAdapter(new TeacherAdapter(it));
                            }
                        });

                    }else {
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivteano.setVisibility(View.VISIBLE);
                                reTeacher.setVisibility(View.INVISIBLE);
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(conn!=null){
                        conn.disconnect();
                    }
                }
            }
        }).start();


    }


    /**
     * Converts a timestamp string in seconds to formatted text in the device's default time zone
     * and locale.
     */
    public static String timeStamp2Date(String secString, String format) {
        // null, empty and the literal string "null" all give "", so rows with no time show blank
        // text.
        if (secString == null || secString.isEmpty() || secString.equals("null")) {
            return "";
        }
        // A null or empty format falls back to "yyyy-MM-dd HH:mm:ss", the pattern every caller
        // here passes anyway.
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" multiplies by 1000 as text, so "1700000000" becomes 1700000000000 ms.
        // Non-digit input makes Long.valueOf throw NumberFormatException, which is not caught
        // here.
        return sdf.format(new Date(Long.valueOf(secString + "000")));
    }

}
