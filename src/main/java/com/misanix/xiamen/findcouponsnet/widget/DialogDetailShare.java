/*
 * Bottom sheet that shows share text and hands it to one of five OnShareClickListener actions:
 * copy, or one of four share targets. The text is read from the shareContent view at click time,
 * so the listener receives whatever setShareContent last put there. Copy keeps the sheet open,
 * while each share action and the close icon dismiss it. addShareView puts a caller-supplied view
 * into shareHideLayout, replacing any earlier one.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 封装的详情页分享的Dialog
 */
public class DialogDetailShare extends Dialog implements View.OnClickListener {

    private OnShareClickListener listener;
    private Context context;
    private TextView shareContent, copyText, shareMoment, shareWechat, shareQzone, shareQQ;
    private ImageView btnCancel;
    /**
     * Holds at most one view at a time, the one most recently added through addShareView.
     */
    private LinearLayout shareHideLayout;

    public DialogDetailShare(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_detail_share, null);
        btnCancel = (ImageView) view.findViewById(R.id.btn_cancel);
        shareContent = (TextView) view.findViewById(R.id.share_content);
        copyText = (TextView) view.findViewById(R.id.copy_text);
        shareMoment = (TextView) view.findViewById(R.id.share_moment);
        shareWechat = (TextView) view.findViewById(R.id.share_wechat);
        shareQzone = (TextView) view.findViewById(R.id.share_qzone);
        shareQQ = (TextView) view.findViewById(R.id.share_qq);
        shareHideLayout = (LinearLayout) view.findViewById(R.id.share_hide_layout);
        btnCancel.setOnClickListener(this);
        copyText.setOnClickListener(this);
        shareMoment.setOnClickListener(this);
        shareWechat.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0)); //去掉默认背景
            // Anchored to the bottom, full width, with a content-height window over a transparent
            // background so that the layout draws its own.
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

    public void setShareContent(String content) {
        shareContent.setText(content);
    }

    public void addShareView(View v) {
        // Clearing first keeps only the newest view, so two calls leave just the second view.
        // addView throws if the view already has a parent, so callers must pass a detached view.
        shareHideLayout.removeAllViews();
        shareHideLayout.addView(v);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including cancel, where it goes unused.
        String content = shareContent.getText().toString();
        switch (v.getId()) {
            case R.id.copy_text:
                // Copy does not dismiss, so the user can copy the text and still pick a share
                // target.
                if (listener != null) listener.onCopyText(content);
                break;
            case R.id.share_moment:
                // For each share target, the listener runs first and then the sheet is dismissed.
                if (listener != null) listener.onShareMoment(content);
                dismiss();
                break;
            case R.id.share_wechat:
                if (listener != null) listener.onShareWechat(content);
                dismiss();
                break;
            case R.id.share_qzone:
                if (listener != null) listener.onShareQzone(content);
                dismiss();
                break;
            case R.id.share_qq:
                if (listener != null) listener.onShareQQ(content);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnShareClickListener {
        void onCopyText(String content);

        void onShareMoment(String content);

        void onShareWechat(String content);

        void onShareQzone(String content);

        void onShareQQ(String content);
    }
}
