/*
 * Runs reflective method calls off the caller's thread on one shared background worker.
 * getInstance lazily creates the single instance, and add queues a no-argument call of a Method on
 * a target object.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    public static volatile ThreadUtil instance;
    /**
     * There is a single worker thread, so queued calls run one at a time in the order they were
     * added.
     */
    private ExecutorService services = Executors.newSingleThreadExecutor();

    public static ThreadUtil getInstance() {
        if (instance == null) {
            synchronized (ThreadUtil.class) {
                // The check is repeated under the lock so that two threads racing past the first
                // check create only one instance.
                if (instance == null)
                    instance = new ThreadUtil();
            }
        }
        return instance;
    }

    public void add(final Method method, final Object object) {
        services.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception is printed and the worker goes on with later tasks.
                    method.invoke(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
