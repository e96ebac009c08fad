/*
 * Guide dialog built from dialog_guide. Its confirm button notifies OnWindowAlertListener and then
 * dismisses, while the close icon only dismisses. Both views use this dialog as their click
 * handler.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 封装的引导Dialog
 */
public class DialogGuide extends Dialog implements View.OnClickListener {

    private OnWindowAlertListener listener;
    private TextView btnConfirm;
    private ImageView btnCancel;

    private Context context;

    public DialogGuide(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide, null);
        btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        btnCancel = (ImageView) view.findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The callback runs before dismiss. With no listener set, confirm simply closes
                // the dialog.
                if (listener != null) listener.onConfirmClick();
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Works the same as setWindowListener: the most recent listener replaces any earlier one.
     */
    public void updateWindowListener(OnWindowAlertListener listener) {
        this.listener = null;
        this.listener = listener;
    }

    public interface OnWindowAlertListener {
        void onConfirmClick();
    }

}
