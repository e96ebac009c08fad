/*
 * Provides thin static wrappers over Android SharedPreferences. Each method opens the named
 * private preferences file, then reads one typed value under a key, writes one with apply, or
 * clears the whole file. No call depends on another: the file name and key are the only link
 * between a save and a later read of the same type.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * This turns off lint's API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public class SPUtil {
    /**
     * The field is reassigned on every call and only read within that call, so it holds whichever
     * file was opened last.
     */
    private static SharedPreferences sp;

    /**
     * 保存 Set<String> 类型的数据
     */
    public static void save(Context c, String fileName, String key, Set<String> values) {
        // fileName names the preferences file; key names the entry inside it.
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, values);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    /**
     * 获取 Set<String> 类型的数据
     */
    public static Set<String> getSet(Context c, String fileName, String key) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key returns null.
        return sp.getStringSet(key, null);
    }

    /**
     * 保存 String 类型的数据
     */
    public static void save(Context c, String fileName, String key, String value) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 获取 String 类型的数据
     */
    public static String getString(Context c, String fileName, String key) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * 保存 int 类型的数据
     */
    public static void save(Context c, String fileName, String key, int value) {
        // Only this setter checks its arguments: a null context, file name or key makes it return
        // without writing.
        if (c == null || fileName == null || key == null) {
            return;
        }
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 获取 int 类型的数据
     */
    public static int getInt(Context c, String fileName, String key) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return sp.getInt(key, 0);
    }

    /**
     * 保存 long 类型的数据
     */
    public static void save(Context c, String fileName, String key, long value) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 获取 long 类型的数据
     */
    public static long getLong(Context c, String fileName, String key) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    /**
     * 保存 boolean 类型的数据
     */
    public static void save(Context c, String fileName, String key, boolean value) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 获取 boolean 类型的数据
     */
    public static boolean getBoolean(Context c, String fileName, String key) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    /**
     * 保存 float 类型的数据
     */
    public static void save(Context c, String fileName, String key, float value) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 获取 float 类型的数据
     */
    public static float getFloat(Context c, String fileName, String key) {
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key reads as 0f.
        return sp.getFloat(key, 0f);
    }

    /**
     * 清除 指定文件中 所有的数据
     */
    public static void clear(Context c, String fileName) {
        // Removes every entry in file fileName, not one key.
        sp = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }
}
