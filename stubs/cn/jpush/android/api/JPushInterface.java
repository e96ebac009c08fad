// Plain stand-in for the JPush push service, written for this project: no push is received or sent.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

    // 广播的Action，与清单里接收器的过滤条件同名
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    // 广播携带的Extra键
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /**
     * 每个应用（按包名）当前的别名，只存在内存里
     */
    private static final Map<String, String> aliases = new HashMap<>();

    /**
     * Starts the push service; the stand-in has none to start.
     */
    public static void init(Context context) {
    }

    /**
     * Push is never stopped here: nothing in the app stops it.
     */
    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }

    /**
     * Records the alias for the context's app. No result is sent back.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        synchronized (aliases) {
            aliases.put(context.getPackageName(), alias);
        }
    }

    /**
     * Forgets the alias of the context's app. No result is sent back.
     */
    public static void deleteAlias(Context context, int sequence) {
        synchronized (aliases) {
            aliases.remove(context.getPackageName());
        }
    }

    /**
     * The alias now set for the context's app, or null; for the host, which has no push console.
     */
    public static String currentAlias(Context context) {
        synchronized (aliases) {
            return aliases.get(context.getPackageName());
        }
    }
}
