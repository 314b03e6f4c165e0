/*
 * Chat panel for a live room: it shows the messages held in StartLive's static danList and turns
 * the input box and buttons into JSON messages passed to the hosting activity's sendWhat. Chat,
 * question and hand-raise messages all carry the room id. Chat and hand-raise add the nickname,
 * and question and hand-raise add the uid. Every click casts mActivity to StartLive, so the
 * fragment works only inside that activity.
 */
package com.example.hyairclass.homebao;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.hyairclass.R;

import org.json.JSONObject;

public class LiveDanmuFragment extends Fragment {
    Activity mActivity;
    View v;
    LayoutInflater winflater;
    public ListView lvdanmu;
    public MyAdapter myAdapter;
    EditText etInput;
    public TextView tvSend, tvQuestion;
    public ImageView ivHand;

    /**
     * Keeps the passed activity, but onCreateView overwrites it with getActivity(), so both
     * constructors end up using the attached activity.
     */
    public LiveDanmuFragment(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /** The system re-creates the fragment with this one, after a process restore or a re-created activity. */
    public LiveDanmuFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        winflater = inflater;
        // Reading the activity here covers the no-argument constructor, which leaves mActivity
        // null until the view is built.
        mActivity = getActivity();
        v = inflater.inflate(R.layout.live_fdanmu, null);
        // initData must run after inflation, because it looks up every widget inside v.
        initData();
        return v;
    }

    public void initData() {
        lvdanmu = (ListView) v.findViewById(R.id.lv_fdanmu_list);
        myAdapter = new MyAdapter();
        lvdanmu.setAdapter(myAdapter);

        etInput = (EditText) v.findViewById(R.id.lv_fdanmu_shuru);
        tvSend = (TextView) v.findViewById(R.id.lv_fdanmu_send);
        tvQuestion = (TextView) v.findViewById(R.id.lv_fquestion_send);
        ivHand = (ImageView) v.findViewById(R.id.lv_fl_s_hand);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = etInput.getText().toString();
                // Sends only when the input is non-empty. The text is escaped by JSONObject.quote,
                // while roomId and nickname are placed between quotes unchanged.
                if (!message.equals("") & message != null) {
                    String sendInfo = "{\"type\":\"chat\",\"content\":" + JSONObject.quote(message) + ",\"roomId\":\"" + ((StartLive) mActivity).roomId + "\",\"nickname\":\"" + ((StartLive) mActivity).mynick + "\"}";
                    ((StartLive) mActivity).sendWhat(sendInfo);
                    etInput.setText("");
                }
            }
        });
        tvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = etInput.getText().toString();
                if (!message.equals("") & message != null) {
                    String ask = "{\"type\":\"question\",\"uid\":\""+((StartLive) mActivity).myuid+"\",\"roomId\":\""+((StartLive) mActivity).roomId+"\",\"msg\":"+JSONObject.quote(message)+"}";
                    // A question is sent twice: first as a chat message with the same text and the
                    // nickname, then as a question message with the uid.
                    String talk = "{\"type\":\"chat\",\"content\":" + JSONObject.quote(message) + ",\"roomId\":\"" + ((StartLive) mActivity).roomId + "\",\"nickname\":\"" + ((StartLive) mActivity).mynick + "\"}";
                    ((StartLive) mActivity).sendWhat(talk);
                    ((StartLive) mActivity).sendWhat(ask);
                    etInput.setText("");
                }
            }
        });
        ivHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hand-raise needs no typed text and sends one message on every tap.
                String handInfo = "{\"type\":\"handup\",\"uid\":\"" + ((StartLive) mActivity).myuid + "\",\"roomId\":\"" + ((StartLive) mActivity).roomId + "\",\"nickname\":\"" + ((StartLive) mActivity).mynick + "\"}";
                ((StartLive) mActivity).sendWhat(handInfo);
            }
        });
    }


    /**
     * Rows come straight from StartLive.danList. The count is the list's size at each layout pass,
     * and each row is a new white 15sp TextView showing that entry. getItem and getItemId carry no
     * data, so rows are known only by position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return StartLive.danList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView = new TextView(mActivity);
            textView.setPadding(20, 15, 20, 15);
            textView.setTextSize(15);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setText(StartLive.danList.get(i));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            return textView;
        }
    }
}
