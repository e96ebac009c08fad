/*
 * Builds a two-button alert dialog from the dialog_alert layout, with an optional title and
 * message, and reports which button was pressed through OnWindowAlertListener. Both constructors
 * inflate the layout first, so the view fields that the setters touch are ready as soon as the
 * object exists. The setters return this, so calls can be chained before show(). A click on either
 * button notifies the listener, if one is set, and then always dismisses the dialog.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 封装有title,text,左右按钮Dialog的构造方法
 */
public class DialogAlert extends Dialog implements View.OnClickListener {

    /**
     * Callback for button presses. It may stay null, in which case a click only dismisses the
     * dialog.
     */
    private OnWindowAlertListener listener;
    private TextView tvTitle, tvMsg;
    private Button btnLeft, btnRight;
    private View line;
    private Context context;

    public DialogAlert(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    /**
     * Works like the one-argument constructor, then calls setMessage, which also makes the message
     * view visible.
     */
    public DialogAlert(Context context, String msg) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
        setMessage(msg);
    }

    /**
     * Must run before any setter, because every setter dereferences the view fields assigned here.
     * The dialog itself is the click handler for both buttons.
     */
    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        tvTitle = (TextView) view.findViewById(R.id.window_dialog_title);
        tvMsg = (TextView) view.findViewById(R.id.window_dialog_msg);
        btnLeft = (Button) view.findViewById(R.id.window_dialog_btn_left);
        btnRight = (Button) view.findViewById(R.id.window_dialog_btn_right);
        line = view.findViewById(R.id.window_dialog_line);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        setContentView(view);
    }

    /**
     * 设置回调监听器
     *
     * @param listener
     */
    public void setWindowListener(OnWindowAlertListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the listener in the same way as setWindowListener, so the last listener set is the
     * one that is called.
     */
    public void updateWindowListener(OnWindowAlertListener listener) {
        this.listener = null;
        this.listener = listener;
    }


    /**
     * 设置标题栏是否可见
     *
     * @param visibility
     */
    public DialogAlert setTitleVisible(boolean visibility) {
        // true shows the title. false uses GONE, so the hidden title also stops taking up layout
        // space.
        if (visibility) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置标题内容
     *
     * @param title
     */
    public DialogAlert setCustomTitle(int title) {
        // The int is treated as a string resource id by TextView.setText(int). The String overload
        // sets literal text.
        tvTitle.setText(title);
        return this;
    }

    public DialogAlert setCustomTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * 设置提示信息内容
     *
     * @param msg
     */
    public DialogAlert setMessage(int msg) {
        // Both setMessage overloads force the message view visible, so a message hidden in the
        // layout appears once text is set.
        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.setText(msg);
        return this;
    }

    public DialogAlert setMessage(CharSequence msg) {
        tvMsg.setVisibility(View.VISIBLE);
        tvMsg.setText(msg);
        return this;
    }

    public DialogAlert setMessageColor(int color) {
        // color is a color resource id resolved through the context, not an ARGB value.
        tvMsg.setTextColor(context.getResources().getColor(color));
        return this;
    }


    /**
     * The int overloads of the button-text setters take a string resource id, while the String
     * overloads set literal text.
     */
    public DialogAlert setLeftButtonText(int id) {
        btnLeft.setText(id);
        return this;
    }

    public DialogAlert setRightButtonText(int id) {
        btnRight.setText(id);
        return this;
    }

    public DialogAlert setLeftButtonText(String text) {
        btnLeft.setText(text);
        return this;
    }

    public DialogAlert setRightButtonText(String text) {
        btnRight.setText(text);
        return this;
    }

    public DialogAlert setLeftButtonTextColor(int colorId) {
        // colorId is resolved as a color resource id, as in setMessageColor.
        btnLeft.setTextColor(context.getResources().getColor(colorId));
        return this;
    }

    public DialogAlert setRightButtonTextColor(int colorId) {
        btnRight.setTextColor(context.getResources().getColor(colorId));
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the callback fires while the dialog is still
        // showing. Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.window_dialog_btn_left:
                if (listener != null) listener.onLeftButtonClick();
                dismiss();
                break;
            case R.id.window_dialog_btn_right:
                if (listener != null) listener.onRightButtonClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by callers. Exactly one method fires per click, matching the button that was
     * pressed.
     */
    public interface OnWindowAlertListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

}
