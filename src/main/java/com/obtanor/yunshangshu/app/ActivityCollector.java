/*
 * Keeps the activities registered through addActivity in one shared instance, so exitApp can
 * finish them all at once.
 */
package com.obtanor.yunshangshu.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理栈
 */
public class ActivityCollector {

    private static final ActivityCollector instance = new ActivityCollector();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有 Activity
     */
    public void exitApp() {
        // Walks a copy, so removeActivity calls made while finishing cannot change the list being
        // iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities that are already finishing are left alone.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
