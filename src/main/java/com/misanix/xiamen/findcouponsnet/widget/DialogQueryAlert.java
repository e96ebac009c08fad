/*
 * Builds a centered, full-width alert from dialog_query_alert with a title, a message and one
 * confirm button. The constructor inflates the layout and styles the window, so setCustomTitle and
 * setCustomMessage work at any time after construction. A click on the confirm button notifies the
 * optional listener and then dismisses the dialog.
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
 * 订单查询结果提示Dialog：标题、内容、单个确认按钮
 */
public class DialogQueryAlert extends Dialog implements View.OnClickListener {

    private OnWindowAlertListener listener;
    private TextView title, message, queDing;
    /**
     * Used only to inflate the layout in initDialog.
     */
    private Context context;

    public DialogQueryAlert(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_query_alert, null);
        title = (TextView) view.findViewById(R.id.tv_title);
        message = (TextView) view.findViewById(R.id.message);
        queDing = (TextView) view.findViewById(R.id.que_ding);
        queDing.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A transparent window background, so only the layout's own backgrounds show around
            // the content.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The width fills the screen and the height follows the content. Center gravity keeps
            // the dialog in the middle vertically.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void setCustomTitle(String text) {
        title.setText(text);
    }

    public void setCustomMessage(String msg) {
        message.setText(msg);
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
                // The listener runs before dismiss, so it still sees the dialog showing. With no
                // listener the button only closes the dialog.
                if (listener != null) listener.onButtonClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the single confirm button. It never fires when the dialog is closed by the back
     * key or by a touch outside.
     */
    public interface OnWindowAlertListener {
        void onButtonClick();
    }
}
