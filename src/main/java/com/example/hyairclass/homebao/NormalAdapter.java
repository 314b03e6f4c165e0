/*
 * Binds a LiveRoom's roomList to rows that show a subject image, grade, room name, teacher and
 * formatted start time, and opens LiveDetail for the tapped room. Instances come only from getYu,
 * which pairs the list with the activity that starts LiveDetail. loadMore and refreshData redraw
 * that same list.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.SaveData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each getYu call hands out a new adapter over the room list and activity given, so no static
 * field keeps a closed screen or its list alive.
 */
public class NormalAdapter extends RecyclerView.Adapter<NormalAdapter.VH> {
    private LiveRoom lvr;
    /**
     * Serves as the Intent context and starts LiveDetail when a row is tapped.
     */
    Activity mactivity;

    /**
     * Private, so instances are only handed out by getYu.
     */
    private NormalAdapter() {
    }

    /**
     * Each call builds a separate adapter, so passing the same LiveRoom twice gives two adapters
     * over one list.
     */
    public static NormalAdapter getYu(LiveRoom lvr, Activity mactivity) {
        NormalAdapter normalAdapter = new NormalAdapter();
        normalAdapter.lvr = lvr;
        normalAdapter.mactivity = mactivity;
        return normalAdapter;
    }

    /**
     * The argument is not stored. This only redraws the LiveRoom passed to getYu.
     */
    public void loadMore(LiveRoom lvr) {
        notifyDataSetChanged();
    }

    //刷新操作
    public void refreshData(ArrayList<String> datas) {
        // datas is not stored. This only redraws the LiveRoom passed to getYu.
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个view
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_ziview, parent, false);

        //将view传进创建的vh中
        return new VH(root);
    }

    @Override
    public void onBindViewHolder(final VH holder,final int position) {
        String room_intro = lvr.roomList.get(position).room_intro;
        String intro = "";
        try {
            // room_intro is read as a JSON array of objects, each with a title and a desc array of
            // strings.
            JSONArray jsonArray = new JSONArray(room_intro);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String title = jsonObject.getString("title");
                JSONArray descs = jsonObject.getJSONArray("desc");
                String descText = "";
                for (int a = 0; a < descs.length(); a++) {
                    String part = descs.getString(a);
                    // Each part goes in front of the text built so far, so desc ["a","b","c"]
                    // yields "cba", and an entry titled "T" adds "Tcba" to intro.
                    descText = part + descText;
                }
                String desc = title + descText;
                intro = intro + desc;
            }
        } catch (JSONException e) {
            // A malformed room_intro ends the loop. intro keeps the entries joined before the
            // failure, and binding continues.
            e.printStackTrace();
        }

        // These are final locals captured by the click listener, so a tap sends the values this
        // row was bound with.
        final String yibaomin=lvr.roomList.get(position).signup_nums;
        final String limitNum=lvr.roomList.get(position).room_mem_limit;
        String class_start_time = lvr.roomList.get(position).class_start_time;
        final String roomId = lvr.roomList.get(position).room_id;
        // Converts the start time through SaveData.timeStamp2Date with the pattern shown before it
        // goes to tvTime.
        String time = SaveData.timeStamp2Date(class_start_time, "yyyy-MM-dd HH:mm:ss");
        String subject_name = lvr.roomList.get(position).subject_name;
        // Subjects not listed here set no image, and a recycled row drops the image from its
        // previous binding.
        if (subject_name.equals("语文")) {
            holder.ivtu.setImageResource(R.mipmap.xinyuwen630);
        } else if (subject_name.equals("数学")) {
            holder.ivtu.setImageResource(R.mipmap.xinshuxue630);
        } else if (subject_name.equals("英语")) {
            holder.ivtu.setImageResource(R.mipmap.xinyinyu630);
        } else if (subject_name.equals("物理")) {
            holder.ivtu.setImageResource(R.mipmap.xinwuli630);
        } else if (subject_name.equals("地理")) {
            holder.ivtu.setImageResource(R.mipmap.xindili630);
        } else if (subject_name.equals("化学")) {
            holder.ivtu.setImageResource(R.mipmap.xinhuaxue630);
        } else if (subject_name.equals("政治")) {
            holder.ivtu.setImageResource(R.mipmap.xinzhenzhi630);
        } else if (subject_name.equals("历史")) {
            holder.ivtu.setImageResource(R.mipmap.xinlishi630);
        } else if (subject_name.equals("生物")) {
            holder.ivtu.setImageResource(R.mipmap.xinshenwu630);
        } else {
            holder.ivtu.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mactivity,LiveDetail.class);
                intent.putExtra("roomid",roomId);
                // zhong "2" marks this list, while the fragment's recorded list sends "1".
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
        // Logs the size each time RecyclerView asks for the count.
        Log.i("lvr.roomList.size()是多少？", lvr.roomList.size() + "");
        return lvr.roomList.size();
    }

    /**
     * what_grade is public and the others are package-private. All five are found once for each
     * inflated row.
     */
    public class VH extends RecyclerView.ViewHolder {
        ImageView ivtu;
        TextView tvDesc;
        TextView tvName;
        TextView tvTime;
        public TextView what_grade = null;

        public VH(View itemView) {
            super(itemView);
            ivtu = (ImageView) itemView.findViewById(R.id.hlz_tu);
            what_grade = (TextView) itemView.findViewById(R.id.hlz_biao1);
            tvDesc = (TextView) itemView.findViewById(R.id.hlz_desc);
            tvName = (TextView) itemView.findViewById(R.id.hlz_name);
            tvTime = (TextView) itemView.findViewById(R.id.hlz_time);
        }
    }
}
