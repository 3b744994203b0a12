package com.tallevan.tigrinyabible.activities;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run in attachBaseContext so secondary dex files are loaded before any class in
        // them is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
