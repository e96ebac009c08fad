/*
 * Shows a narrow drop-down with two source-type rows and reports the one tapped through
 * OnWindowClickListener. The constructor inflates the layout, hooks both rows to this class's
 * onClick, sizes the window from a dimension resource and starts with type 1 highlighted. A tap
 * recolors the rows through setDataType, closes the popup, then tells the listener 1 or 2.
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

public class MainPageWindowLeft extends PopupWindow implements View.OnClickListener{
    private View                        view;
    private Context                     context;
    private TextView                    sourceType1,sourceType2;
    /**
     * Optional; a tap still recolors and closes the popup when it is null.
     */
    private MainPageWindowLeft.OnWindowClickListener listener;

    public MainPageWindowLeft(Context context) {
        this.context = context;
        initWindow();
    }

    public void setWindowListener(MainPageWindowLeft.OnWindowClickListener listener) {
        this.listener = listener;
    }

    private void initWindow() {
        view = LayoutInflater.from(context).inflate(R.layout.window_main_page_left, null);
        sourceType1 = (TextView) view.findViewById(R.id.source_type_1);
        sourceType2 = (TextView) view.findViewById(R.id.source_type_2);

        sourceType1.setOnClickListener(this);
        sourceType2.setOnClickListener(this);

        setContentView(view);
        setWidth((int) context.getResources().getDimension(R.dimen.x151));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable together let a tap outside the window close it.
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        setDataType(1);
    }

    /**
     * Acts as a toggle: calling it while the popup is open closes it instead of showing it again.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.source_type_1:
                // The highlight is set before the listener runs, so a listener that calls
                // setDataType itself has the last word.
                setDataType(1);
                dismiss();
                if (listener != null)
                    listener.onSourceTypeClick(1);
                break;
            case R.id.source_type_2:
                setDataType(2);
                dismiss();
                if (listener != null)
                    listener.onSourceTypeClick(2);
                break;
        }
    }

    /**
     * Type 1 gives the first row the main text color and the second black, type 2 the reverse; any
     * other value leaves both colors as they were.
     */
    public  void setDataType(int type){
        switch (type){
            case 1:
                sourceType1.setTextColor(context.getResources().getColor(R.color.main_text_color));
                sourceType2.setTextColor(context.getResources().getColor(R.color.text_black));
                break;
            case 2:
                sourceType1.setTextColor(context.getResources().getColor(R.color.text_black));
                sourceType2.setTextColor(context.getResources().getColor(R.color.main_text_color));
                break;
        }
    }

    public interface OnWindowClickListener {
        void onSourceTypeClick(int dataType);
    }
}
