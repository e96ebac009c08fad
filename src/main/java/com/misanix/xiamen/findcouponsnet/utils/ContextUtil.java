/*
 * Static Android helpers for unit conversion, view inflation and measuring, screen size, date
 * strings, TabLayout tab margins, a custom toast and hiding the keyboard. Each method takes what
 * it needs per call. The only shared state is the cached LayoutInflater and the static mYear,
 * mMonth and mDay fields. Every seven-day method overwrites those fields, so they hold the last
 * day produced by the most recent call. Date output adds one to Calendar months because Calendar
 * months start at zero.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.misanix.xiamen.findcouponsnet.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContextUtil {
    private static final String TAG = "ContextUtils";

    /**
     * Created from the first Context passed to inflate and reused for every later call, whatever
     * Context those calls pass.
     */
    private static LayoutInflater inflater;
    private static String mYear, mMonth, mDay, mWay;

    /**
     * All four converters scale by the display density (dp) or the scaled density (sp, which
     * follows the user font size), then add 0.5 before the int cast to round to nearest: 7 dp at
     * density 1.5 gives 10.5 + 0.5 = 11.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Inflates with no parent, so the root's layout_* attributes from XML are not turned into
     * LayoutParams; callers supply them when adding the view.
     */
    public static View inflate(Context context, int id) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater.inflate(id, null);
    }

    public static int getSreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getSreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Parses Time as yyyy-MM-dd hh:mm:ss and returns seven labels of the form month月day日, starting
     * at that day. Each step sets DATE to day + 1 on a lenient Calendar, which carries over month
     * and year ends, so day 31 of a 31-day month becomes day 1 of the next. If parsing fails, the
     * list comes back empty.
     */
    public static List<String> getSevendate(String Time) {
        List<String> mylist = new ArrayList<String>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        Date parse;
        try {
            parse = simpleDateFormat.parse(Time);
            Calendar ca = Calendar.getInstance();
            ca.setTime(parse);
            mYear = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
            mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);// 获取月份
            mDay = String.valueOf(ca.get(Calendar.DATE));// 获取日

            mylist.add(mMonth + "月" + mDay + "日");
            for (int i = 1; i < 7; i++) {

                int day = ca.get(Calendar.DATE);
                ca.set(Calendar.DATE, day + 1);
                mYear = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
                mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);// 获取月份
                mDay = String.valueOf(ca.get(Calendar.DATE));// 获取日

                mylist.add(mMonth + "月" + mDay + "日");
            }

            return mylist;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mylist;
    }

    /**
     * Same seven-day walk as getSevendate, but each entry is year-month-day with no zero padding
     * plus a trailing space, so month 3, day 5 ends in -3-5 followed by a space.
     */
    public static List<String> getYearSevendate(String Time) {
        List<String> mylist = new ArrayList<String>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        Date parse;
        try {
            parse = simpleDateFormat.parse(Time);
            Calendar ca = Calendar.getInstance();
            ca.setTime(parse);
            mYear = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
            mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);// 获取月份
            mDay = String.valueOf(ca.get(Calendar.DATE));// 获取日

            mylist.add(mYear + "-" + mMonth + "-" + mDay + " ");
            for (int i = 1; i < 7; i++) {

                int day = ca.get(Calendar.DATE);
                ca.set(Calendar.DATE, day + 1);
                mYear = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
                mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);// 获取月份
                mDay = String.valueOf(ca.get(Calendar.DATE));// 获取日

                mylist.add(mYear + "-" + mMonth + "-" + mDay + " ");
            }

            return mylist;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mylist;
    }

    /**
     * Reads only the minute and second fields of the instant in the default time zone, each
     * zero-padded to two digits. Any hours are dropped, so 125000 ms shows as 02:05 where the zone
     * offset is in whole hours.
     */
    public static String getProgressText(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTime));
        double minute = calendar.get(Calendar.MINUTE);
        double second = calendar.get(Calendar.SECOND);
        DecimalFormat dF = new DecimalFormat("00");
        String s = dF.format(minute) + ":" + dF.format(second);
        return s;

    }

    /**
     * Same as getYearSevendate, without the trailing space.
     */
    public static List<String> getStandeSevendate(String Time) {
        List<String> mylist = new ArrayList<String>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        Date parse;
        try {
            parse = simpleDateFormat.parse(Time);
            Calendar ca = Calendar.getInstance();
            ca.setTime(parse);
            mYear = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
            mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);// 获取月份
            mDay = String.valueOf(ca.get(Calendar.DATE));// 获取日

            mylist.add(mYear + "-" + mMonth + "-" + mDay);
            for (int i = 1; i < 7; i++) {

                int day = ca.get(Calendar.DATE);
                ca.set(Calendar.DATE, day + 1);
                mYear = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
                mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);// 获取月份
                mDay = String.valueOf(ca.get(Calendar.DATE));// 获取日

                mylist.add(mYear + "-" + mMonth + "-" + mDay);
            }

            return mylist;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mylist;
    }

    /**
     * Measures a view outside any layout pass. Width goes through getChildMeasureSpec with a
     * parent spec of 0 (unspecified mode, size 0), so a fixed width stays exact. Height is exact
     * only when positive; otherwise it is unspecified and the view takes its content height. Read
     * the result from getMeasuredWidth and getMeasuredHeight afterwards.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // A view that was never added to a parent has no LayoutParams, so match_parent width and
        // wrap_content height are assumed.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 检测SDCard
     */
    public static void checkSDCard(Context context) {
        // Only warns with a toast and returns nothing, so callers cannot tell from this call
        // whether storage is mounted.
        String status = android.os.Environment.getExternalStorageState();
        if (status == null || !status.equals(android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "系统没有找到SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    //获取年份
    public static String getmYear(String time) {
        // Takes the text before the first space, then the text before the first '-'; an input with
        // no '-' returns the whole date part.
        String[] split = time.split(" ");
        String s1 = split[0];
        String[] split1 = s1.split("-");
        if (split1[0] != null) {
            return split1[0];
        }
        return null;
    }

    //获取年、月、日数组
    public static String[] getmDayAndMoth(String time) {
        // Returns the '-' separated pieces of the date part as text, e.g. three pieces for a
        // yyyy-MM-dd prefix; the number of pieces is not checked.
        String[] split = time.split(" ");
        String s1 = split[0];
        String[] split1 = s1.split("-");
        if (split1 != null) {
            return split1;
        }
        return null;
    }

    //获取当前时间的小时
    public static String getCurrentHours() {
        // Formats now and parses it back, which drops the milliseconds, then reads HOUR_OF_DAY (0
        // to 23); returns null if parsing fails.
        String s1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = sdf.format(new Date());
        try {
            Date parse = sdf.parse(s);
            Calendar ca = Calendar.getInstance();
            ca.setTime(parse);


            s1 = String.valueOf(ca.get(Calendar.HOUR_OF_DAY));// 获取小时

        } catch (Exception e) {
            e.printStackTrace();
        }

        return s1;
    }

    //获取当前的年月日和小时
    public static String[] getCurrentYearAndMoth() {
        // Four slots: year, 1-based month, day of month and 24-hour hour, all as text; if anything
        // throws, the slots not yet filled stay null.
        String[] strings = new String[4];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = sdf.format(new Date());
        try {
            Date parse = sdf.parse(s);
            Calendar ca = Calendar.getInstance();
            ca.setTime(parse);
            String mYear = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
            String mMoth = String.valueOf(ca.get(Calendar.MONTH));// 获取月份
            String mDay = String.valueOf(ca.get(Calendar.DAY_OF_MONTH));// 获取日
            String mHours = String.valueOf(ca.get(Calendar.HOUR_OF_DAY));// 获取小时
            strings[0] = mYear;
            strings[1] = "" + (Integer.parseInt(mMoth) + 1);
            strings[2] = mDay;
            strings[3] = mHours;
            Log.i(TAG, "getCurrentYearAndMoth: -----" + mYear + "-" + strings[1] + "--" + strings[2] + "--" + strings[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strings;
    }

    public static Date getCurrentDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adding zero days leaves the instant unchanged, so the result is a new Date equal to the
        // argument.
        int day = 0;
        c.add(Calendar.DATE, day);
        java.util.Date dt1 = c.getTime();
        return dt1;
    }

    /**
     * 获取前一天
     *
     * @return 返回日期
     */


    public static String getBeforDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s1 = null;
        String s2 = null;
        String mDay = null;
        String s = sdf.format(new Date());
        try {
            // Formatting to yyyy-MM-dd and parsing back sets the time to midnight of today in the
            // default time zone before stepping back a day. Calendar.add carries across month and
            // year ends.
            Date parse = sdf.parse(s);

            Calendar ca = Calendar.getInstance();
            ca.setTime(parse);
            int day = -1;
            ca.add(Calendar.DATE, day);
            java.util.Date dt1 = sdf.parse(sdf.format(ca.getTime()));
            ca = Calendar.getInstance();
            ca.setTime(dt1);
            s1 = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
            s2 = String.valueOf(ca.get(Calendar.MONTH));// 获取月份
            mDay = String.valueOf(ca.get(Calendar.DAY_OF_MONTH));// 获取日
            Log.i(TAG, "getBeforDay: -------" + s1 + "----" + s2 + "1---" + mDay + "--");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Builds year-month-day with no zero padding, adding 1 to the zero-based month.
        return s1 + "-" + (Integer.parseInt(s2) + 1) + "-" + mDay;
    }

    /**
     * Mirror of getBeforDay that steps one day forward instead of back.
     */
    public static String getNextDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s1 = null;
        String s2 = null;
        String mDay = null;
        String s = sdf.format(new Date());
        try {
            Date parse = sdf.parse(s);

            Calendar ca = Calendar.getInstance();
            ca.setTime(parse);
            int day = 1;
            ca.add(Calendar.DATE, day);
            java.util.Date dt1 = sdf.parse(sdf.format(ca.getTime()));
            ca = Calendar.getInstance();
            ca.setTime(dt1);
            s1 = String.valueOf(ca.get(Calendar.YEAR));// 获取年份
            s2 = String.valueOf(ca.get(Calendar.MONTH));// 获取月份
            mDay = String.valueOf(ca.get(Calendar.DAY_OF_MONTH));// 获取日
            Log.i(TAG, "getBeforDay: -------" + s1 + "----" + s2 + "1---" + mDay + "--");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return s1 + "-" + (Integer.parseInt(s2) + 1) + "-" + mDay;
    }

    /**
     * 利用反射，设置tablayout的下划线样式
     *
     * @param tabs       目标 TabLayout
     * @param leftDip    左边距(dp)
     * @param rightDip   右边距(dp)
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private slidingTabIndicator field, the LinearLayout that holds the tab
        // views; if the field lookup fails, the method returns without changing anything.
        Class<?> tabLayout = TabLayout.class;
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {


            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Converts dp with the system display metrics, not the metrics of the TabLayout's own
        // context.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());


        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives every tab an equal share of the strip, and the left
            // and right margins inset each tab inside its share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public static void showToast(Context context, String msg) {
        // A null context returns silently, with no toast shown.
        if (context == null) return;

        View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        AppCompatTextView toastMsg = (AppCompatTextView) layout.findViewById(R.id.toast_messg);
        toastMsg.setText(msg);
        Toast toast = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Moves the toast down from the center by one eighth of the screen height, e.g. 240 px on
        // a 1920 px tall display.
        int margin = wm.getDefaultDisplay().getHeight() / 8;
        toast.setGravity(Gravity.CENTER, 0, margin);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    public static void hideInputMethod(Context context,View view){
        // Any exception, including one from a null view, is printed and swallowed.
        try {
            InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputMethodManager!=null){
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
