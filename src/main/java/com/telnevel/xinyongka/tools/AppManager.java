/*
 * Process-wide list of live activities, held in a lazily created singleton that BaseActivity fills
 * in onCreate and empties in onDestroy. finishActivity finishes every listed instance of one exact
 * class. AppExit finishes them all and clears the list.
 */
package com.telnevel.xinyongka.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy, because removing from the list being iterated would throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // The class must match exactly; a subclass of cls is not finished.
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：结束所有 Activity
     */
    public void AppExit(Context context) {
        // finish() only schedules destruction, so each activity's removeActivity in onDestroy runs
        // after the clear below and finds nothing to remove.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
