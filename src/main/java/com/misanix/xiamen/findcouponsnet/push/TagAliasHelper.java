/*
 * Receives the results of push tag, alias and phone number operations and only logs them at info
 * level, through a lazily created singleton. getInstance is synchronized, so concurrent first
 * calls still create one instance. The context argument of each callback is unused.
 */
package com.misanix.xiamen.findcouponsnet.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * 处理极光推送 tag / alias / 手机号操作的结果：只打印日志
 */
public class TagAliasHelper {
    private static final String TAG = "TagAliasHelper";
    private static TagAliasHelper instance;

    private TagAliasHelper() {
    }

    public static synchronized TagAliasHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasHelper();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The log text is whatever JPushMessage's toString prints.
        Log.i(TAG, "tag 操作结果: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "查询 tag 结果: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "alias 操作结果: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "手机号操作结果: " + jPushMessage);
    }
}
