/*
 * A popup that offers two sort choices, each shown as a row of text with a marker image. Clicking
 * a row reports choice 1 or 2 to the listener, marks that row as selected through setViewState and
 * closes the popup. Callers can also use setViewState to show a selection in advance, and a touch
 * released above the content block closes the popup.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;

/**
 * 排序筛选弹窗
 */

public class WindowSort extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener listener;
    private View menuView;
    private LinearLayout rootLayout;
    private Context context;

    private LinearLayout layout1;
    private TextView text1;
    private ImageView image1;

    private LinearLayout layout2;
    private TextView text2;
    private ImageView image2;


    public WindowSort(Context context) {
        super(context);
        this.context = context;
        menuView = LayoutInflater.from(context).inflate(R.layout.window_sort, null);
        layout1 = (LinearLayout) menuView.findViewById(R.id.layout1);
        text1 = (TextView) menuView.findViewById(R.id.text1);
        image1 = (ImageView) menuView.findViewById(R.id.image1);
        layout2 = (LinearLayout) menuView.findViewById(R.id.layout2);
        text2 = (TextView) menuView.findViewById(R.id.text2);
        image2 = (ImageView) menuView.findViewById(R.id.image2);
        rootLayout = (LinearLayout) menuView.findViewById(R.id.invite_share_root_layout);
        // 设置按钮监听
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        // 设置SelectPicPopupWindow的View
        this.setContentView(menuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ScreenUtil.getScreenWidth(context) / 7 * 3);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Any ACTION_UP above the root layout's top dismisses the popup, and every touch
                // on the menu view is consumed.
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
     * 条目点击接口回调
     */
    public interface OnItemClickListener {
        void onPositionClick(int type);
    }

    /**
     * 设置接口回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                if (listener != null) {
                    // The listener hears the choice before the row state changes and the popup
                    // closes, and a click with no listener still updates the rows and dismisses.
                    listener.onPositionClick(1);
                }
                setViewState(1);
                dismiss();
                break;
            case R.id.layout2:
                if (listener != null) {
                    listener.onPositionClick(2);
                }
                setViewState(2);
                dismiss();
                break;
        }
    }

    /**
     * Flag 1 highlights the first row and shows only its image, and flag 2 does the same for the
     * second row; any other value leaves both rows untouched.
     */
    public void setViewState(int flag) {
        switch (flag) {
            case 1:
                text1.setTextColor(context.getResources().getColor(R.color.main_text_color));
                text2.setTextColor(context.getResources().getColor(R.color.text_dark));
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.GONE);
                break;
            case 2:
                text1.setTextColor(context.getResources().getColor(R.color.text_dark));
                text2.setTextColor(context.getResources().getColor(R.color.main_text_color));
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.VISIBLE);
                break;
        }
    }
}
