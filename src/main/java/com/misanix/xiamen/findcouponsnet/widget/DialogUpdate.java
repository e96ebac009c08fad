/*
 * Shows an update prompt: a version line, a message, and confirm and cancel buttons in a centered,
 * full-width window. After construction the caller fills in setVersionName and setCustomMessage
 * and can set a listener. The caller can also lock the dialog: setTouchOutsideCancelable controls
 * outside touches and setBackEnable controls the back key. Either button reports to the listener
 * and then dismisses the dialog.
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
 * 版本更新提示Dialog：版本号、更新内容、更新/暂不更新
 */
public class DialogUpdate extends Dialog implements View.OnClickListener {

    private OnWindowUpdateListener listener;
    private TextView versionName, message, btnUpdate, btnNotUpdate;
    private Context context;
    /**
     * Defaults to true, so the back key closes the dialog as usual until setBackEnable(false) is
     * called.
     */
    private boolean isBackEnable = true;

    public DialogUpdate(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        versionName = (TextView) view.findViewById(R.id.version_name);
        message = (TextView) view.findViewById(R.id.message);
        btnUpdate = (TextView) view.findViewById(R.id.btn_confirm);
        btnNotUpdate = (TextView) view.findViewById(R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnNotUpdate.setOnClickListener(this);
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

    public void setVersionName(String name) {
        // The name is appended after a fixed label, so the caller passes only the version itself.
        versionName.setText("最新版本：" + name);
    }

    public void setCustomMessage(String msg) {
        message.setText(msg);
    }

    /**
     * 设置回调监听器
     *
     * @param listener
     */
    public void setWindowListener(OnWindowUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Passing false here together with setBackEnable(false) leaves the two buttons as the only way
     * to close the dialog.
     */
    public void setTouchOutsideCancelable(boolean isCancel) {
        setCanceledOnTouchOutside(isCancel);
    }

    public void setBackEnable(boolean flag) {
        isBackEnable = flag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Both buttons call the listener first and then close. A null listener means they
                // only close.
                if (listener != null) listener.onUpdateClick();
                dismiss();
                break;
            case R.id.btn_cancel:
                if (listener != null) listener.onNotUpdateClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the flag is false the back press is swallowed, so the dialog stays up and no cancel
        // happens.
        if (isBackEnable) super.onBackPressed();
    }

    /**
     * One method per button. Neither fires on a back-key or outside-touch close.
     */
    public interface OnWindowUpdateListener {
        void onUpdateClick();

        void onNotUpdateClick();
    }
}
