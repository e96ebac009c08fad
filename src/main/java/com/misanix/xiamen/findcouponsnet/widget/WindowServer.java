/*
 * A focusable popup that shows the String array passed to refreshData in a vertical RecyclerView
 * backed by ServerAdapter. A tap on an item is forwarded as position and value to the registered
 * OnItemClickListener, and then the popup closes. A touch released above the content block also
 * closes it.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.ServerAdapter;

/**
 * 服务器弹窗
 */

public class WindowServer extends PopupWindow implements ServerAdapter.OnItemClickListener {

    private OnItemClickListener listener;
    private View menuView;

    private RecyclerView recyclerView;
    private ServerAdapter adapter;
    private LinearLayout rootLayout;

    public WindowServer(Context context, int width) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.window_server, null);
        recyclerView = (RecyclerView) menuView.findViewById(R.id.server_recycler_view);
        rootLayout = (LinearLayout) menuView.findViewById(R.id.invite_share_root_layout);
        // 适配线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // 设置适配器
        adapter = new ServerAdapter(context, null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // With nested scrolling disabled, the list does not hand scroll distance to enclosing
        // scrolling parents.
        recyclerView.setNestedScrollingEnabled(false);
        // 设置SelectPicPopupWindow的View
        this.setContentView(menuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(width);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //实例化一个白色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.white));
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The root layout's top marks where the content begins, so an ACTION_UP with y
                // above it counts as a tap on the empty area and dismisses the popup. Returning
                // true consumes every touch the menu view itself receives.
                int height = menuView.findViewById(R.id.invite_share_root_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 刷新数据源
     */
    public void refreshData(String[] data) {
        if (adapter != null) {
            adapter.refreshData(data);
        }
    }

    /**
     * 条目点击接口回调
     */
    public interface OnItemClickListener {
        void onWindowItemClick(int pos, String value);
    }

    /**
     * 设置接口回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(int pos, String value) {
        if (listener != null) {
            listener.onWindowItemClick(pos, value);
        }
        // The popup is dismissed even when no listener is set.
        dismiss();
    }
}
