/*
 * Shows a full-width drop-down with year and month wheels and reports either the picked year and
 * 1-based month or an 'all' choice through OnWindowClickListener. The constructor stores the start
 * year in a static field and builds the views, then fills the static suffix texts and sets the end
 * year to the current calendar year. Each showPopupWindow call rebuilds both wheel adapters and
 * then positions the wheels from a date string. So the adapters exist only after the first such
 * call, and the OK button depends on them.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;
import com.misanix.xiamen.findcouponsnet.widget.wheel.NumericWheelAdapter;
import com.misanix.xiamen.findcouponsnet.widget.wheel.OnWheelClickedListener;
import com.misanix.xiamen.findcouponsnet.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * 自定义筛选年月时间弹出视图
 */
public class SortDateWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Static, so every instance shares the range; each constructor call resets the start year for
     * all windows.
     */
    private static int                              YEAR_START = 1970;
    private static int                              YEAR_END;
    /**
     * Suffix text that onClick strips from wheel items before parsing them.
     */
    private static String                           TEXT_YEAR;
    private static String                           TEXT_MONTH;
    private Context                                 context;

    private WheelView                               wheelYear,wheelMonth;
    private NumericWheelAdapter                     adapterYear,adapterMonth;
    private TextView                                btnOk,btnAll;
    private View                                    view;
    private OnWindowClickListener                   listener;

    public SortDateWindow(Context context,int yearStart) {
        this.context = context;
        YEAR_START = yearStart;
        initWindow();
        initData();
    }

    /**
     * 加载初始变量数据
     */
    private void initData(){
        TEXT_YEAR = "年";
        TEXT_MONTH = "月";
        YEAR_END = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 加载自定义视图
     */
    private void initWindow() {
        view = LayoutInflater.from(context).inflate(R.layout.sort_date_window, null);
        wheelYear = (WheelView) view.findViewById(R.id.date_year);
        wheelMonth = (WheelView) view.findViewById(R.id.date_month);

        btnAll = (TextView) view.findViewById(R.id.btn_all);
        btnOk = (TextView) view.findViewById(R.id.btn_ok);

        btnAll.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        int textSize = (int) context.getResources().getDimension(R.dimen.x32);
        int selectedTextSize = (int) context.getResources().getDimension(R.dimen.x32);
        wheelYear.setTextSize(textSize,selectedTextSize);
        wheelMonth.setTextSize(textSize, selectedTextSize);

        wheelYear.setVisibleItems(5);
        wheelMonth.setVisibleItems(5);

        wheelYear.setCyclic(false);
        wheelMonth.setCyclic(false);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
    }

    /**
     * @param parent 当前选中控件
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
        // Runs on every call, also on the call that closes the popup, so the wheels are reset each
        // time.
        setAdapter();
        setDate(TimeUtil.getTodayDate());
    }

    /**
     * @param parent 当前选中控件
     * @param date 当前选中时间
     */
    public void showPopupWindow(View parent, String date) {
        if (!isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
        setAdapter();
        setDate(date);
    }

    private  void  setAdapter(){
        // Year items run from YEAR_START to YEAR_END, so an item's index is its year minus
        // YEAR_START; months run 1 to 12, each at index month minus 1.
        adapterYear = new NumericWheelAdapter(YEAR_START, YEAR_END, "%1s");
        adapterMonth = new NumericWheelAdapter(1, 12, "%1s");
        wheelYear.setAdapter(adapterYear);
        wheelMonth.setAdapter(adapterMonth);

        OnWheelClickedListener listener = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };

        // A tap on an item scrolls that wheel to it with animation.
        wheelYear.addClickListener(listener);
        wheelMonth.addClickListener(listener);

        Calendar calendar = Calendar.getInstance();

        // Defaults to the last year item, the current year; Calendar.MONTH is 0-based, so it can
        // be used as the month index directly.
        wheelYear.setCurrentItem(YEAR_END-YEAR_START);
        wheelMonth.setCurrentItem(calendar.get(Calendar.MONTH));
    }

    /**
     * @param date 当前选中时间
     */
    public void setDate(String date){
        // Expects year, month and day separated by hyphens; blank text or any other number of
        // parts leaves the wheels where setAdapter put them.
        if (date == null || "".equals(date.trim()))
            return;
        String[] result = date.split("-");
        if (result.length != 3)
            return;

        int month = getIntValue(result[1]);
        getIntValue(result[2]);
        // Example: a year part equal to YEAR_START plus 2 gives year index 2, and a month part
        // "03" becomes 3 and index 2. A non-numeric year part throws NumberFormatException.
        wheelYear.setCurrentItem(Integer.parseInt(result[0])-YEAR_START);
        wheelMonth.setCurrentItem(month-1);
    }

    public void setWindowListener(OnWindowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_all:
                dismiss();
                if (listener != null)
                    listener.onButtonAllClick();
                break;
            case R.id.btn_ok:
                dismiss();
                if (listener != null){
                    // Item text is read at the current wheel positions and the suffixes are
                    // stripped so that it parses as plain numbers.
                    String year  = adapterYear.getItem(wheelYear.getCurrentItem()).replace(TEXT_YEAR,"");
                    String month = adapterMonth.getItem(wheelMonth.getCurrentItem()).replace(TEXT_MONTH,"");
                    int selectedYear = Integer.parseInt(year);
                    int selectedMonth = Integer.parseInt(month);
                    listener.onButtonOkClick(selectedYear,selectedMonth);
                }
                break;
        }
    }

    /**
     * A leading zero causes every '0' in the string to be removed, so "03" becomes "3"; the rest
     * is parsed by StringUtil.toInt with 0 as its second argument.
     */
    private int getIntValue(String value){
        if (value.startsWith("0"))
            value = value.replace("0","");
        return StringUtil.toInt(value, 0);
    }

    public interface OnWindowClickListener {
        void onButtonOkClick(int year,int month);
        void onButtonAllClick();
    }
}
