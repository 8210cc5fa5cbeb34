/*
 * Sets itself as the shared instance in onCreate and uses lifecycle callbacks to track the
 * activity most recently created or resumed. getCurrentActivity returns that activity. It returns
 * null after that activity is destroyed and until another is created or resumed. Started, paused,
 * stopped and save-state events leave it unchanged.
 */
package com.evsafen.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the application context for the framework's stores and tools, and the activity in front,
 * which dialogs, tips and the keyboard need.
 */
public class JieUIApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until the framework calls onCreate.
     */
    private static JieUIApplication instance = null;
    private static Activity currentActivity = null;

    public static JieUIApplication getInstance() {
        return instance;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        currentActivity = null;
        // Registering itself is what makes the created, resumed and destroyed hooks below update
        // currentActivity.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the tracked activity itself is destroyed, so an older activity
        // finishing behind the front one does not erase it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}
