/*
 * Wraps one shared Gson instance for parsing and writing JSON. toList builds a List-of-cls type at
 * runtime and goes through toBean, so both share the same handling of empty text and parse errors.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 工具（Gson），字段名即 JSON 键名
 */
public class JsonUtil {
    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson gson = new Gson();

    private JsonUtil() {
    }

    /**
     * 按完整的泛型类型解析，空串或格式错误时返回 null
     */
    public static <T> T toBean(String json, Type type) {
        // Text that is only whitespace also returns null before Gson sees it.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析 JSON 数组为可修改的列表，空串或格式错误时返回 null
     */
    public static <T> List<T> toList(String json, Class<T> cls) {
        return toBean(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
