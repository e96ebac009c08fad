package com.misanix.xiamen.findcouponsnet.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

@SuppressLint("NewApi")
public class SPUtil {
    /**
     * Reassigned by every call and never read between calls, so it only holds the last file
     * opened.
     */
    private static SharedPreferences sp;

    /**
     * 保存 Set<String> 类型的数据
     */
    public static void save(Context c, String key1, String key2, Set<String> values) {
        // key1 names the preferences file; key2 names the entry inside it.
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key2, values);
        // apply updates memory at once and writes to disk in the background, reporting no result.
        editor.apply();
    }

    /**
     * 获取 Set<String> 类型的数据
     */
    public static Set<String> getSet(Context c, String key1, String key2) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        // Null when absent. Treat the returned set as read-only and copy it before changing it.
        return sp.getStringSet(key2, null);
    }

    /**
     * 保存 String 类型的数据
     */
    public static void save(Context c, String key1, String key2, String value) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key2, value);
        editor.apply();
    }

    /**
     * 获取 String 类型的数据
     */
    public static String getString(Context c, String key1, String key2) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        return sp.getString(key2, null);
    }

    /**
     * 保存 int 类型的数据
     */
    public static void save(Context c, String key1, String key2, int value) {
        // Only this overload ignores a null context or key; the others use c directly.
        if (c == null || key1 == null || key2 == null) {
            return;
        }
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key2, value);
        editor.apply();
    }

    /**
     * 获取 int 类型的数据
     */
    public static int getInt(Context c, String key1, String key2) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0; getLong, getBoolean and getFloat
        // behave alike.
        return sp.getInt(key2, 0);
    }

    /**
     * 保存 long 类型的数据
     */
    public static void save(Context c, String key1, String key2, long value) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key2, value);
        editor.apply();
    }

    /**
     * 获取 long 类型的数据
     */
    public static long getLong(Context c, String key1, String key2) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        return sp.getLong(key2, 0);
    }

    /**
     * 保存 boolean 类型的数据
     */
    public static void save(Context c, String key1, String key2, boolean value) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key2, value);
        editor.apply();
    }

    /**
     * 获取 boolean 类型的数据
     */
    public static boolean getBoolean(Context c, String key1, String key2) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        return sp.getBoolean(key2, false);
    }

    /**
     * 保存 float 类型的数据
     */
    public static void save(Context c, String key1, String key2, float value) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key2, value);
        editor.apply();
    }

    /**
     * 获取 float 类型的数据
     */
    public static float getFloat(Context c, String key1, String key2) {
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        return sp.getFloat(key2, 0f);
    }

    /**
     * 清除 指定文件中 所有的数据
     */
    public static void clear(Context c, String key1) {
        // Removes every entry in file key1, not one key.
        sp = c.getSharedPreferences(key1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }
}
