/*
 * Supplies RecyclerView rows for the recorded lessons in a DianBoInfo, one row per entry in
 * records. Each row shows a subject picture, grade, class name, the truename field and the upload
 * time formatted through SaveData. Tapping a row uses the activity the adapter was built with to
 * open LiveDetail, passing that record's room id, file URL and vod_times plus a "zhong" extra of
 * "1".
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;

/**
 * Each call to getDianBoAdapter hands out a new adapter over the data and activity given, so no
 * static field keeps a closed screen or its list alive.
 */
public class DianBoAdapter extends RecyclerView.Adapter<DianBoAdapter.VH>{

    /**
     * Private, so instances come only from getDianBoAdapter, which sets both fields.
     */
    private DianBoAdapter(){

    }

    private DianBoInfo dianBoInfo;

    Activity mActivity;

    /**
     * The new adapter shows dianBo once it is set on a RecyclerView.
     */
    public static DianBoAdapter getDianBoAdapter( DianBoInfo dianBo , Activity mActivity){
        DianBoAdapter dianBoAdapter = new DianBoAdapter();
        dianBoAdapter.dianBoInfo = dianBo;
        dianBoAdapter.mActivity = mActivity;
        return dianBoAdapter;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, final int position) {

        // upload_time is turned into a date-time string by SaveData.timeStamp2Date with this
        // pattern.
        String time = SaveData.timeStamp2Date(dianBoInfo.records.get(position).upload_time,"yyyy-MM-dd HH:mm:ss");
        // Captured at bind time, so a tap sends the count as it was when this row was bound.
        final String yiguankan = dianBoInfo.records.get(position).vod_times;
        String whatsubject = dianBoInfo.records.get(position).subject_name;

        // Subjects outside these nine get no background, so a recycled row drops its earlier image.
        if (whatsubject.equals("语文")){
            vh.ivtu.setBackgroundResource(R.mipmap.xinyuwen630);
        } else if(whatsubject.equals("数学")){
            vh.ivtu.setBackgroundResource(R.mipmap.xinshuxue630);
        }else if (whatsubject.equals("英语")){
            vh.ivtu.setBackgroundResource(R.mipmap.xinyinyu630);
        }else if (whatsubject.equals("物理")){
            vh.ivtu.setBackgroundResource(R.mipmap.xinwuli630);
        }else if (whatsubject.equals("地理")){
            vh.ivtu.setBackgroundResource(R.mipmap.xindili630);
        }else if (whatsubject.equals("化学")){
            vh.ivtu.setBackgroundResource(R.mipmap.xinhuaxue630);
        }else if (whatsubject.equals("政治")){
            vh.ivtu.setBackgroundResource(R.mipmap.xinzhenzhi630);
        }else if (whatsubject.equals("历史")){
            vh.ivtu.setBackgroundResource(R.mipmap.xinlishi630);
        }else if (whatsubject.equals("生物")){
            vh.ivtu.setBackgroundResource(R.mipmap.xinshenwu630);
        }else {
            vh.ivtu.setBackgroundResource(0);
        }

        vh.what_grade.setText(dianBoInfo.records.get(position).grade_name);
        vh.tvDesc.setText(dianBoInfo.records.get(position).class_name);
        vh.tvName.setText(dianBoInfo.records.get(position).truename);
        vh.tvTime.setText(time);

        //点击时，跳转：
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity , LiveDetail.class);
                // The record is looked up by the position captured at bind time, reading records
                // when the row is tapped.
                intent.putExtra("roomid",dianBoInfo.records.get(position).room_id);
                intent.putExtra("videourl",dianBoInfo.records.get(position).file_url);
                intent.putExtra("zhong","1");
                intent.putExtra("yiguankan",yiguankan);
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dianBoInfo.records.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so the layout's size attributes apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_ziview, viewGroup,false);
        return new VH(view);
    }

    public class VH extends RecyclerView.ViewHolder{
        public TextView what_grade=null;
        TextView tvDesc, tvName, tvTime;
        ImageView ivtu;


        /**
         * Looks up the row's views once per holder, so binding only sets their contents.
         */
        public VH( View itemView) {
            super(itemView);
            what_grade = (TextView) itemView. findViewById(R.id.hlz_biao1);
            tvDesc = (TextView) itemView.findViewById(R.id.hlz_desc);
            tvName = (TextView) itemView.findViewById(R.id.hlz_name);
            tvTime = (TextView) itemView.findViewById(R.id.hlz_time);
            ivtu = (ImageView) itemView.findViewById(R.id.hlz_tu);
        }
    }

}
