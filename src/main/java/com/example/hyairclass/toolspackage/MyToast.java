/*
 * Builds a Toast whose view comes from a custom layout, with the message in that layout's text
 * view. Callers get an instance from makeText, may call setGravity, then call show.
 */
package com.example.hyairclass.toolspackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hyairclass.R;

public class MyToast {
    private Toast mToast;


    /**
     * Inflating with a null parent leaves the view unattached, so the Toast holds it as its own
     * view.
     */
    private MyToast(Context context, CharSequence message, int duration){
        // inflate的第一个参数表示布局，第二个参数为null表示不指定父布局；
        View view = LayoutInflater.from(context).inflate(R.layout.customtoast,null);

        // 设置内容文本提示内容
        TextView toastTextView  = (TextView) view.findViewById(R.id.cttt);
        toastTextView .setText(message);

        //创建一个toast
        mToast = new Toast(context);
        mToast.setDuration(duration);//设置时长
        mToast.setView(view);
    }

    //提供一个调用点
    public static MyToast makeText(Context context,CharSequence message,int duration){
            // Each call inflates a new view and makes a new Toast; nothing is cached or reused.
            return new MyToast(context,message,duration);
    }

    //显示
    public void show(){
        if (mToast != null)
            mToast.show();
    }

    //设置提示位置
    public void setGravity(int gravity,int xOffset,int yOffset){
        if (mToast != null)
            mToast.setGravity(gravity, xOffset, yOffset);
    }

}
