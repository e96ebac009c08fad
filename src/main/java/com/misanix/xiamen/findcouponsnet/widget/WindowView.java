/*
 * A category panel with two tabs, each backed by its own CategoryBean list, shown in a four-column
 * grid through one shared DataSourceAdapter. setDataType is the single switch: it records the
 * active tab in dataType, hands the adapter that tab's list and restyles both tab headers. The
 * lists arrive through setDataSource, which resets to tab 1, and setTaobaoDataAvailable(false)
 * hides the tab bar and forces tab 2. An item click first asks the listener to close the window,
 * then reports the active tab, the position and the item.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.DataSourceAdapter;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;

import java.util.ArrayList;

/**
 * 弹出框，显示分类信息
 */

public class WindowView extends RelativeLayout implements View.OnClickListener, DataSourceAdapter.OnAdapterClickListener {

    private Context context;
    /**
     * Holds the last flag passed to setDataType; init sets it to 1, so the default of 2 is
     * replaced before any click can happen.
     */
    private int dataType = 2;

    private ImageView btnCancel;
    private LinearLayout typeLayout;
    private FrameLayout titleLayout1;
    private FrameLayout titleLayout2;
    private TextView titleMark1;
    private TextView titleMark2;
    private TextView titleText1;
    private TextView titleText2;
    private RecyclerView recyclerView;

    private OnWindowClickListener listener;
    private DataSourceAdapter adapter;
    private ArrayList<CategoryBean> dataSourceTaobao;
    private ArrayList<CategoryBean> dataSourcePinduoduo;

    public WindowView(Context context) {
        super(context);
        initAttrs(context, null);
        init(context);
    }

    public WindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init(context);
    }

    public WindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated layout directly to this view.
        View root = LayoutInflater.from(context).inflate(R.layout.window_main_page_right, this);
        btnCancel = (ImageView) root.findViewById(R.id.btn_cancel);
        typeLayout = (LinearLayout) root.findViewById(R.id.type_layout);
        titleLayout1 = (FrameLayout) root.findViewById(R.id.title_layout_1);
        titleLayout2 = (FrameLayout) root.findViewById(R.id.title_layout_2);
        titleMark1 = (TextView) root.findViewById(R.id.title_mark_1);
        titleMark2 = (TextView) root.findViewById(R.id.title_mark_2);
        titleText1 = (TextView) root.findViewById(R.id.title_text_1);
        titleText2 = (TextView) root.findViewById(R.id.title_text_2);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // 设置监听事件
        btnCancel.setOnClickListener(this);
        titleLayout1.setOnClickListener(this);
        titleLayout2.setOnClickListener(this);
        // 适配网格布局
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Both lists are still null at this point, so the adapter and the setDataType(1) call
        // below receive null until setDataSource runs.
        adapter = new DataSourceAdapter(context, dataSourceTaobao);
        adapter.setAdapterClickListener(this);
        recyclerView.setAdapter(adapter);
        setDataType(1);
    }

    /**
     * 设置监听事件
     *
     * @param listener
     */
    public void setWindowListener(OnWindowClickListener listener) {
        this.listener = listener;
    }

    public void setDataSource(ArrayList<CategoryBean> taobao, ArrayList<CategoryBean> pinduoduo) {
        this.dataSourceTaobao = taobao;
        this.dataSourcePinduoduo = pinduoduo;
        // Every new pair of lists brings the panel back to tab 1, discarding the current tab
        // choice.
        setDataType(1);
    }

    /**
     * 设置是否可显示淘宝分类，不可显示时切换到拼多多分类
     *
     * @param flag
     */
    public void setTaobaoDataAvailable(boolean flag) {
        // Passing true only shows the tab bar again and does not switch back from tab 2.
        if (flag) {
            typeLayout.setVisibility(VISIBLE);
        } else {
            typeLayout.setVisibility(GONE);
            setDataType(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:                   // 关闭按钮
                if (listener != null)
                    listener.onCloseWindow();
                break;
            case R.id.title_layout_1:               // 淘宝
                setDataType(1);
                break;
            case R.id.title_layout_2:               // 拼多多
                setDataType(2);
                break;
        }
    }

    /**
     * 设置数据类型
     */
    public void setDataType(int dataFlag) {
        // The flag is stored before the switch, so an unknown value is kept as dataType even
        // though no tab is reloaded or restyled.
        this.dataType = dataFlag;
        switch (dataFlag) {
            case 1:                     // 淘宝数据源
                adapter.refreshData(dataSourceTaobao);
                // 设置布局状态
                titleLayout1.setBackgroundColor(context.getResources().getColor(R.color.white));
                titleMark1.setVisibility(VISIBLE);
                titleText1.setTextColor(context.getResources().getColor(R.color.main_text_color));
                titleLayout2.setBackgroundColor(context.getResources().getColor(R.color.bg_grey));
                titleMark2.setVisibility(INVISIBLE);
                titleText2.setTextColor(context.getResources().getColor(R.color.text_black));
                break;
            case 2:                     // 拼多多数据源
                adapter.refreshData(dataSourcePinduoduo);
                // 设置布局状态
                titleLayout1.setBackgroundColor(context.getResources().getColor(R.color.bg_grey));
                titleMark1.setVisibility(INVISIBLE);
                titleText1.setTextColor(context.getResources().getColor(R.color.text_black));
                titleLayout2.setBackgroundColor(context.getResources().getColor(R.color.white));
                titleMark2.setVisibility(VISIBLE);
                titleText2.setTextColor(context.getResources().getColor(R.color.main_text_color));
                break;
        }
    }

    @Override
    public void onAdapterItemClick(int position, CategoryBean data) {
        // Without a listener the click is ignored; with one, the close request goes out before the
        // item report.
        if (listener != null) {
            listener.onCloseWindow();                   // 关闭弹窗
            // dataType tells the receiver which list the position refers to: 1 for
            // dataSourceTaobao, 2 for dataSourcePinduoduo.
            listener.onSourceItemClick(dataType, position, data);
        }
    }

    /**
     * 点击接口回调
     */
    public interface OnWindowClickListener {
        void onCloseWindow();

        void onSourceItemClick(int dataType, int position, CategoryBean data);
    }

}
