/*
 * Sets up Fresco once in Application.onCreate, which runs before any activity, so every later
 * SimpleDraweeView can load images.
 */
package com.example.hyairclass;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用入口：SimpleDraweeView 使用前必须先初始化 Fresco。
 */
public class HyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
