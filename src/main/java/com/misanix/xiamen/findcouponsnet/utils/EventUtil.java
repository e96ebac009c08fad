/*
 * Thin static wrappers that forward analytics events to MobclickAgent. An event can carry just its
 * id, one key-value attribute, or a numeric value.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventUtil {

    private EventUtil() {

    }

    public static void addEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void addEvent(Context context, String eventId, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * Passes an empty attribute map, so only the event id and the integer value carry data.
     */
    public static void addEventValue(Context context, String eventId, int value) {
        HashMap<String, String> map = new HashMap<>();
        MobclickAgent.onEventValue(context, eventId, map, value);
    }
}
