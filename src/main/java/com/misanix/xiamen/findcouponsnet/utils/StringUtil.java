/*
 * Collects small static text helpers: blank and phone checks, price formatting with BigDecimal,
 * spans that put an icon, a color or bold on text, a JSON-to-map parse, a substring between
 * markers and a lenient int parse. The only state is the compiled phone pattern.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * Anchored pattern: a 1 followed by exactly ten digits, 11 in all. isPhone trims first, so
     * surrounding spaces still pass.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, so "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isPhone(String phone) {
        return !isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 价格保留两位小数，去掉末尾的 0：9.90 → 9.9，10.00 → 10
     */
    public static String getFormatPrice(double price) {
        // new BigDecimal(double) keeps the exact binary value, so half-up rounding works on that
        // value: 9.899 becomes 9.9, while 2.675 is stored just below itself and becomes 2.67.
        BigDecimal value = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // toPlainString keeps plain digits after stripping, e.g. 100 strips to 1E+2 but prints as
        // 100. Zero is returned as "0" directly instead of relying on how stripTrailingZeros
        // treats a zero value.
        return value.signum() == 0 ? "0" : value.toPlainString();
    }

    /**
     * 同上，文字不是数字时原样返回
     */
    public static String getFormatPrice(String price) {
        try {
            // Null or non-numeric text makes parseDouble throw, and the input is returned
            // unchanged, so null in gives null out.
            return getFormatPrice(Double.parseDouble(price));
        } catch (Exception e) {
            return price;
        }
    }

    /**
     * 文字前加一个图标（如平台图标），drawableRes 为 0 时只显示文字
     */
    public static void setImageTextView(Context context, TextView textView, String text, int drawableRes) {
        if (text == null) {
            text = "";
        }
        if (drawableRes == 0) {
            textView.setText(text);
            return;
        }
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        int size = (int) textView.getTextSize();
        // The icon is scaled to the text height and keeps its aspect ratio; Math.max avoids
        // dividing by a zero intrinsic height. Example: text size 42 px with a 60×30 icon gives
        // bounds 84×42.
        drawable.setBounds(0, 0, size * drawable.getIntrinsicWidth() / Math.max(1, drawable.getIntrinsicHeight()), size);
        // Two leading spaces: the image span replaces the first, and the second separates icon and
        // text.
        SpannableString span = new SpannableString("  " + text);
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static CharSequence getBoldSpan(String text, int color, boolean bold) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Unlike JsonUtil, malformed JSON throws here instead of returning null. Gson reads JSON
     * numbers into Object values as Double, so 3 comes back as 3.0.
     */
    public static Map<String, Object> getMapFromJson(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * 取 startMark 与 endMark 之间的文字，找不到时返回空串
     */
    public static String getSubString(String src, String startMark, String endMark) {
        if (src == null) {
            return "";
        }
        int start = src.indexOf(startMark);
        if (start < 0) {
            return "";
        }
        // The search for endMark starts after startMark, so src "a[b]c" with "[" and "]" gives
        // "b".
        start += startMark.length();
        int end = src.indexOf(endMark, start);
        return end < 0 ? "" : src.substring(start, end);
    }

    public static int toInt(String str, int defaultValue) {
        try {
            // Null, blank or non-numeric text, or a value outside int range, returns defaultValue.
            // Spaces are trimmed first, so " 7 " gives 7.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
