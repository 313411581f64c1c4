package com.huawei.rcs;

import android.app.Application;

/**
 * The SDK's application class. getInstance returns null until it has been created, which happens
 * only when a manifest names it.
 */
public class RCSApplication extends Application {
    private static RCSApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static RCSApplication getInstance() {
        return instance;
    }
}
