/*
 * Keeps process-wide handles, set once in onCreate, in static fields: the Application itself, its
 * application context and the screen width in pixels. These let singletons such as the SQL helpers
 * reach a Context without being handed one. A lifecycle callback adds each activity when it is
 * created and removes it when it is destroyed, and that list is what exit() works through.
 */
package com.alvenor.mlfapiao.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application. It keeps the app context for code that has none, the screen width that PDF
 * pages are rendered against, and the open activities that exit() finishes.
 */
public class MyApp extends Application {

    private static MyApp mInstance;
    private static Context mContext;
    public static int mWidth;
    private final List<Activity> mActivityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        // Taken from the display metrics when the process starts; nothing in this class refreshes
        // it after a rotation.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
            }
        });
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot change the list
        // while the loop runs.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
    }
}
