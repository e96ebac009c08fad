/*
 * Shows a centered single-button message dialog built from dialog_alert_simple. Pressing the
 * button notifies OnWindowAlertListener, if one is set, and then dismisses the dialog. The
 * isBackEnable flag, changed through setBackEnable, decides whether the back key may close it.
 * Touch-outside cancelling is passed to Dialog separately.
 */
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
 * 封装显示弹出信息，带单个确认按钮的文本Dialog
 */
public class DialogAlertSimple extends Dialog implements View.OnClickListener {

    private OnWindowAlertListener listener;
    private TextView queDing, message;
    private Context context;
    /**
     * Defaults to true, so the back key closes the dialog unless setBackEnable(false) is called.
     */
    private boolean isBackEnable = true;

    public DialogAlertSimple(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_simple, null);
        queDing = (TextView) view.findViewById(R.id.que_ding);
        message = (TextView) view.findViewById(R.id.message);
        queDing.setOnClickListener(this);
        setContentView(view);
        // The null check guards the window changes. ColorDrawable(0) is fully transparent, so the
        // inflated layout supplies the visible background. MATCH_PARENT width with WRAP_CONTENT
        // height makes the dialog span the screen width while its height fits the content.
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

    public void setCustomMessage(String msg) {
        message.setText(msg);
    }

    public void setButtonText(String text) {
        queDing.setText(text);
    }

    /**
     * 设置回调监听器
     *
     * @param listener
     */
    public void setWindowListener(OnWindowAlertListener listener) {
        this.listener = listener;
    }

    public void setTouchOutsideCancelable(boolean isCancel) {
        setCanceledOnTouchOutside(isCancel);
    }

    public void setBackEnable(boolean flag) {
        isBackEnable = flag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.que_ding:
                // The listener runs before dismiss. Without a listener, the button just closes the
                // dialog.
                if (listener != null) listener.onButtonClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When back is disabled, the key is swallowed. This does not stop touch-outside
        // cancelling, which is configured separately.
        if (isBackEnable) super.onBackPressed();
    }

    public interface OnWindowAlertListener {
        void onButtonClick();
    }

}
