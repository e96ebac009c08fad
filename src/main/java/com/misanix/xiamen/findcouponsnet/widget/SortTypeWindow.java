/*
 * Shows a full-width drop-down with two sort options, labelled from the first two entries of
 * sortTypeName, and reports the pick through OnWindowClickListener. The selected row gets the main
 * text color and its icon, while the other row gets black text and a hidden icon. The row-to-value
 * mapping is crossed: the first row stands for data type 2 and the second for data type 1, both in
 * onClick and in setDataType. showPopupWindow opens the window or closes it if it is already
 * shown.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 自定义排序方式弹出视图
 *
 */
public class SortTypeWindow extends PopupWindow implements View.OnClickListener {

    private View                view;
    private Context             context;
    /**
     * Needs at least two entries; with fewer, initWindow throws ArrayIndexOutOfBoundsException.
     */
    private String[]           sortTypeName;
    /**
     * Last applied type, set by the constructor and by each setDataType call.
     */
    private int                 dataType;

    private TextView            sortText1,sortText2;
    private ImageView           sortIcon1,sortIcon2;
    private RelativeLayout      sortLayout1,sortLayout2;

    /**
     * Optional; a tap still recolors and closes the window when it is unset.
     */
    private OnWindowClickListener listener;


    public SortTypeWindow(Context context, String[] sortTypeName, int dataType) {
        this.context = context;
        this.sortTypeName = sortTypeName;
        this.dataType = dataType;
        initWindow();
    }

    public void setWindowListener(OnWindowClickListener listener) {
        this.listener = listener;
    }

    private void initWindow() {
        view = LayoutInflater.from(context).inflate(R.layout.sort_type_window, null);
        sortLayout1 = (RelativeLayout) view.findViewById(R.id.sort_type_1);
        sortLayout2 = (RelativeLayout) view.findViewById(R.id.sort_type_2);
        sortText1 = (TextView) view.findViewById(R.id.sort_text_1);
        sortText2 = (TextView) view.findViewById(R.id.sort_text_2);
        sortIcon1 = (ImageView) view.findViewById(R.id.sort_icon_1);
        sortIcon2 = (ImageView) view.findViewById(R.id.sort_icon_2);

        sortText1.setText(sortTypeName[0]);
        sortText2.setText(sortTypeName[1]);

        sortLayout1.setOnClickListener(this);
        sortLayout2.setOnClickListener(this);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        // Applies the constructor's type so the popup opens with that row highlighted; values
        // other than 1 or 2 leave the layout's own colors and icons.
        setDataType(dataType);
    }

    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_type_1:
                dismiss();
                // Example: a tap on the first row calls setDataType(2), which highlights that same
                // row, then reports 2.
                setDataType(2);
                if (listener != null)
                    listener.onSortTypeItemClick(2);
                break;
            case R.id.sort_type_2:
                dismiss();
                // Likewise the second row maps to 1.
                setDataType(1);
                if (listener != null)
                    listener.onSortTypeItemClick(1);
                break;
        }
    }

    /**
     * Also callable from outside to sync the highlight without firing the listener.
     */
    public  void  setDataType(int dataType){
        this.dataType = dataType;
        switch (dataType){
            case 1:
                sortText1.setTextColor(context.getResources().getColor(R.color.text_black));
                sortIcon1.setVisibility(View.GONE);
                sortText2.setTextColor(context.getResources().getColor(R.color.main_text_color));
                sortIcon2.setVisibility(View.VISIBLE);
                break;
            case 2:
                sortText1.setTextColor(context.getResources().getColor(R.color.main_text_color));
                sortIcon1.setVisibility(View.VISIBLE);
                sortText2.setTextColor(context.getResources().getColor(R.color.text_black));
                sortIcon2.setVisibility(View.GONE);
                break;
        }
    }


    public interface OnWindowClickListener {
        void onSortTypeItemClick(int dataType);
    }
}
