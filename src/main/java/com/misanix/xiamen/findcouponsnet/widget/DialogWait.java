/*
 * A centered waiting dialog whose content is entirely the dialog_wait layout. It has no buttons,
 * so the caller must dismiss it when the work ends. Calling setBackEnable(false) makes the back
 * key do nothing while it is showing.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 等待Dialog：转圈 + 请稍候
 */
public class DialogWait extends Dialog {

    private Context context;
    private boolean isBackEnable = true;

    public DialogWait(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wait, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A transparent window background, so only the layout's own drawing shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    public void setBackEnable(boolean flag) {
        isBackEnable = flag;
    }

    @Override
    public void onBackPressed() {
        if (isBackEnable) super.onBackPressed();
    }
}
