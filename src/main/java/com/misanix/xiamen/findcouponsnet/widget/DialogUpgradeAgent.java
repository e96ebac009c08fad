package com.misanix.xiamen.findcouponsnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 申请代理提交成功后的提示Dialog，带单个按钮
 */
public class DialogUpgradeAgent extends Dialog implements View.OnClickListener {

    private OnWindowAlertListener listener;
    private TextView queDing;
    private Context context;

    public DialogUpgradeAgent(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_agent, null);
        queDing = (TextView) view.findViewById(R.id.que_ding);
        queDing.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.que_ding:
                if (listener != null) listener.onButtonClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnWindowAlertListener {
        void onButtonClick();
    }
}
