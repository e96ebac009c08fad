/*
 * Keeps a process-wide stack of activities so all of them can be finished at once. addActivity
 * prunes finishing or destroyed activities before pushing. finishAllActivity finishes the rest and
 * empties the stack. Both are synchronized on the single instance returned by getAppMAnager.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理：BaseParentActivity 创建时登记，finishAllActivity 一次关闭全部
 */
public class AppManager {
    private static AppManager appManager;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppMAnager() {
        if (appManager == null) {
            synchronized (AppManager.class) {
                if (appManager == null) {
                    appManager = new AppManager();
                }
            }
        }
        return appManager;
    }

    /**
     * 登记 Activity；已经结束的顺便移出栈，因为没有调用方会在销毁时移除
     */
    public synchronized void addActivity(Activity activity) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            // Activity.isDestroyed needs API 17 or higher.
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        activityStack.add(activity);
    }

    /**
     * 关闭栈中全部 Activity 并清空栈
     */
    public synchronized void finishAllActivity(Context context) {
        for (Activity activity : activityStack) {
            // Activities already finishing are skipped so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops every reference right away, though the activities finish later.
        activityStack.clear();
    }
}
