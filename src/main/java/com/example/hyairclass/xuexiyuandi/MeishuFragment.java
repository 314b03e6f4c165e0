package com.example.hyairclass.xuexiyuandi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.R;

/**
 * 美术
 */
@SuppressLint("ValidFragment")
public class MeishuFragment extends Fragment {
    View vv;
    RecyclerView rv;
    ImageView ivno;
    TextView tvno;
    Activity mActivity;

    /**
     * StudyGarden passes its activity; each new view takes the activity the fragment is attached
     * to, as a restored fragment is made without one.
     */
    public MeishuFragment(Activity activity){
        mActivity=activity;
    }

    /**
     * The framework makes the fragment again with this one on rotation or process restore.
     */
    public MeishuFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a null parent, the root layout attributes of son_guoxue are not resolved against
        // the container.
        mActivity=getActivity();
        vv= inflater.inflate(R.layout.son_guoxue,null);
        return vv;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and rebuilds the layout manager and adapter, so a changed non-empty
        // list under key "3" shows on return.
        initData();
    }

    private void initData() {
        //初始化控件
        ivno=vv.findViewById(R.id.study_iv_no);
        tvno=vv.findViewById(R.id.study_tv_no);
        rv=vv.findViewById(R.id.son_guo_recy);

        //定义布局管理器
        GridLayoutManager gm= new GridLayoutManager(mActivity,2);
        // Two columns, filled row by row: five courses take three rows.
        rv.setLayoutManager(gm);

        //动画效果
        rv.setItemAnimator(new DefaultItemAnimator());

        /**
         * classesBySubject                      是判空        StudyGarden.java
         * classesBySubject.get("4")             是判空        StudyGarden.java
         * classesBySubject.get("4").size()>0    是判断有数据或无数据
         * // 传过来的是科目id（4=音乐、3=美术、1=国学、2=编程、6=公益、5=舞蹈）
         */

        if(StudyGarden.classesBySubject.get("3")!=null){
            // A missing key and an empty list both show the placeholder image and text instead of
            // the list.
            if (StudyGarden.classesBySubject.get("3").size()>0) {
                ivno.setVisibility(View.GONE);
                tvno.setVisibility(View.GONE);

                // 1.为recycleview添加适配器
                meishuAdapter adapter=new meishuAdapter();
                // The adapter keeps no copy and reads StudyGarden.classesBySubject.get("3") again on every count
                // and bind, so that list must stay under key "3" while the adapter is attached.
                rv.setAdapter(adapter);
            }
            //数据为0
            else{
                ivno.setVisibility(View.VISIBLE);
                tvno.setVisibility(View.VISIBLE);
            }
        }
        else{
            ivno.setVisibility(View.VISIBLE);
            tvno.setVisibility(View.VISIBLE);
        }
    }

    // 1.创建自定义适配器
    class meishuAdapter extends RecyclerView.Adapter<meishuAdapter.VH>{
        // 2.自定义VH
        public class VH extends RecyclerView.ViewHolder{
            //初始化数据
            public TextView subjectname=null;
            public TextView subtime=null;
            public TextView subsource=null;

            // 实现VH(底部界面)参数拿“界面"
            public VH(View itemview) {
                // These lookups run once per reused holder, not once per bind. All three ids must
                // exist in sunzi_guoxue.
                super(itemview);//必须加super

                //初始化控件（相对于VH底部界面组件）
                subjectname=itemview.findViewById(R.id.guoxue_subname);
                subtime=itemview.findViewById(R.id.guoxue_subtime);
                subsource=itemview.findViewById(R.id.guoxue_subsource);
            }
        }
        // 3.重写方法
        // 3.1 创建对应的VH对象(把所有数据去掉了剩余ITEM)
        @Override
        public meishuAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate参数取界面（sunzi_guoxue）取View
            View vv= LayoutInflater.from(parent.getContext()).inflate(R.layout.sunzi_guoxue,
                    parent,false);

            //实现VH，并把实现的“VH”view带过去
            return new VH(vv);//因为VH界面有参
        }


        // 3.2  VH中数据设置上去
        @Override
        public void onBindViewHolder(VH vhVH, final int i) {
            // 实现匿名监听器
            vhVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            //设置数据进行对应的键值对获取
            // "1"表示国学·"2"代表编程·              "3"美术······
            vhVH.subjectname.setText(StudyGarden.classesBySubject.get("3").get(i).class_name);
            // Position i runs from 0 to size minus one: three courses bind positions 0, 1 and 2.
            vhVH.subtime.setText(StudyGarden.classesBySubject.get("3").get(i).class_time);
            vhVH.subsource.setText(StudyGarden.classesBySubject.get("3").get(i).source_from);
        }

        // 3.3 获取总条数
        @Override
        public int getItemCount() {
            // 根据course_id判断是哪个课程从而去除相对应数据
            return StudyGarden.classesBySubject.get("3").size();
        }
    }
}
