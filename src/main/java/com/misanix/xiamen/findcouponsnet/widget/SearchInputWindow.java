/*
 * Shows a narrow drop-down built from the search input layout with two option rows and passes the
 * chosen option, 1 or 2, to OnWindowClickListener. Construction inflates the rows, hooks both
 * clicks to onClick, fixes the width from a dimension resource and starts with option 1
 * highlighted. On a tap the rows are recolored, the popup closes and the listener, if set, gets
 * the value. showPopupWindow opens the popup below its anchor, or closes it when it is already
 * shown.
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

public class SearchInputWindow extends PopupWindow implements View.OnClickListener{
    private View                                            view;
    private Context                                         context;
    private TextView                                        sourceType1,sourceType2;
    /**
     * May stay null; onClick checks it before calling.
     */
    private OnWindowClickListener listener;

    public SearchInputWindow(Context context) {
        this.context = context;
        initWindow();
    }

    public void setWindowListener(OnWindowClickListener listener) {
        this.listener = listener;
    }

    private void initWindow() {
        view = LayoutInflater.from(context).inflate(R.layout.window_search_input, null);
        sourceType1 = (TextView) view.findViewById(R.id.source_type_1);
        sourceType2 = (TextView) view.findViewById(R.id.source_type_2);

        sourceType1.setOnClickListener(this);
        sourceType2.setOnClickListener(this);

        setContentView(view);
        setWidth((int) context.getResources().getDimension(R.dimen.x151));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable together let a tap outside the popup dismiss it.
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        // Option 1 stays highlighted until a tap or an outside setDataType call changes it.
        setDataType(1);
    }

    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two row ids are handled; the listener receives the same value that setDataType
        // has just applied.
        switch (v.getId()) {
            case R.id.source_type_1:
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
     * 1 gives the first row the main text color and the second black, 2 swaps them; other values
     * change nothing.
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
        void onSourceTypeClick(int type);
    }
}
