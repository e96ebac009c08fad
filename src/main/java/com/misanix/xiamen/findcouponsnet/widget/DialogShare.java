/*
 * Offers four share targets plus a cancel button in a full-width sheet at the bottom of the
 * screen. initDialog inflates dialog_share, sends all five buttons to one onClick and styles the
 * window. The caller registers an OnShareClickListener, and each target click is forwarded to the
 * matching method before the dialog closes. Without a listener the target buttons only close the
 * dialog.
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
 * 封装的分享平台选择Dialog：微信、朋友圈、QQ、QQ空间
 */
public class DialogShare extends Dialog implements View.OnClickListener {

    private OnShareClickListener listener;
    /**
     * Used only to inflate the layout.
     */
    private Context context;
    private TextView shareWechat, shareMoment, shareQQ, shareQzone, btnCancel;

    public DialogShare(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        shareWechat = (TextView) view.findViewById(R.id.share_wechat);
        shareMoment = (TextView) view.findViewById(R.id.share_moment);
        shareQQ = (TextView) view.findViewById(R.id.share_qq);
        shareQzone = (TextView) view.findViewById(R.id.share_qzone);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        // All five buttons share this dialog as their click listener, and onClick tells them apart
        // by view id.
        shareWechat.setOnClickListener(this);
        shareMoment.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Bottom gravity with MATCH_PARENT width makes a sheet that sits flush with the bottom
            // edge and grows upward with its content.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0)); //去掉默认背景
            dialogWindow.setGravity(Gravity.BOTTOM);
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
    public void setWindowListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // 每个平台先回调再关闭；取消只关闭
        switch (v.getId()) {
            case R.id.share_wechat:
                if (listener != null) listener.onShareWechat();
                dismiss();
                break;
            case R.id.share_moment:
                if (listener != null) listener.onShareMoment();
                dismiss();
                break;
            case R.id.share_qq:
                if (listener != null) listener.onShareQQ();
                dismiss();
                break;
            case R.id.share_qzone:
                if (listener != null) listener.onShareQzone();
                dismiss();
                break;
            case R.id.btn_cancel:
                // Cancel notifies no one, so the caller cannot tell a cancel apart from a back-key
                // or outside-touch close.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * One method per share target. None is called for cancel.
     */
    public interface OnShareClickListener {
        void onShareWechat();

        void onShareMoment();

        void onShareQQ();

        void onShareQzone();
    }
}
