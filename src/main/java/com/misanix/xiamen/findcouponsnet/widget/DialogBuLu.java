/*
 * Collects an order number in a text field and passes it to OnWindowModifyListener when the
 * confirm button is pressed. The close icon dismisses the dialog without any callback.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 封装的提交订单编号的Dialog
 */
public class DialogBuLu extends Dialog implements View.OnClickListener {

    private OnWindowModifyListener listener;
    private Context context;
    private EditText dingDanHao;
    private Button queDing;
    private ImageView btnCancel;
    private View view;

    public DialogBuLu(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_bu_lu, null);
        dingDanHao = (EditText) view.findViewById(R.id.ding_dan_hao);
        queDing = (Button) view.findViewById(R.id.que_ding);
        btnCancel = (ImageView) view.findViewById(R.id.btn_cancel);
        queDing.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setContentView(view);
    }

    /**
     * 设置回调监听器
     *
     * @param listener
     */
    public void setWindowListener(OnWindowModifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.que_ding:
                // The input is trimmed, so leading and trailing spaces are dropped. An empty field
                // still reaches the listener, as an empty string.
                String orderNumber = dingDanHao.getText().toString().trim();
                if (listener != null) listener.onConfirmButtonClick(orderNumber);
                // The field is cleared after the callback, so showing the same dialog again starts
                // empty. The listener is unaffected because the string was already read.
                dingDanHao.setText("");
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnWindowModifyListener {
        void onConfirmButtonClick(String orderNumber);
    }
}
