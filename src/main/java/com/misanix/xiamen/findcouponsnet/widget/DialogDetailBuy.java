/*
 * Bottom sheet for choosing between two purchase options, buying by share or buying directly, and
 * confirming with a buy button. buyType holds the current choice. Each option tap updates it and
 * refreshes the two check icons through setBuyType. The buy button reports the choice to
 * OnBuyClickListener and then dismisses. Nothing resets buyType, so the choice survives dismiss
 * and a later show.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 封装的选择购买方式的Dialog
 */
public class DialogDetailBuy extends Dialog implements View.OnClickListener {

    private OnBuyClickListener listener;
    private Context context;
    private ImageView btnCancel, icon1, icon2;
    private RelativeLayout buyShare, buyDirect;
    private TextView btnBuy;
    /**
     * The buy_by_share option sets this to 1 and buy_direct sets it to 2. It starts at 1, so the
     * share option is preselected.
     */
    private int buyType = 1;

    public DialogDetailBuy(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_detail_buy, null);
        btnCancel = (ImageView) rootView.findViewById(R.id.btn_cancel);
        buyShare = (RelativeLayout) rootView.findViewById(R.id.buy_by_share);
        buyDirect = (RelativeLayout) rootView.findViewById(R.id.buy_direct);
        icon1 = (ImageView) rootView.findViewById(R.id.icon_choose_1);
        icon2 = (ImageView) rootView.findViewById(R.id.icon_choose_2);
        btnBuy = (TextView) rootView.findViewById(R.id.btn_buy);
        btnCancel.setOnClickListener(this);
        buyShare.setOnClickListener(this);
        buyDirect.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        setContentView(rootView);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0)); //去掉默认背景
            // Anchored to the bottom edge and stretched to full width, with a height that follows
            // the content.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        // Called once here so the icons match the initial buyType before the first show.
        setBuyType();
    }

    /**
     * 设置回调监听器
     *
     * @param listener
     */
    public void setWindowListener(OnBuyClickListener listener) {
        this.listener = listener;
    }

    private void setBuyType() {
        // Exactly one icon shows the chosen state. Any value other than 1 or 2 is drawn the same
        // as 1.
        switch (buyType) {
            case 1:
                icon1.setImageResource(R.mipmap.icon_choose_yes);
                icon2.setImageResource(R.mipmap.icon_choose_no);
                break;
            case 2:
                icon1.setImageResource(R.mipmap.icon_choose_no);
                icon2.setImageResource(R.mipmap.icon_choose_yes);
                break;
            default:
                icon1.setImageResource(R.mipmap.icon_choose_yes);
                icon2.setImageResource(R.mipmap.icon_choose_no);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_by_share:
                // Choosing an option only updates the icons. Nothing is reported until the buy
                // button is pressed.
                buyType = 1;
                setBuyType();
                break;
            case R.id.buy_direct:
                buyType = 2;
                setBuyType();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_buy:
                // Uses the same mapping as setBuyType: 2 calls onBuyDirect, and 1 or any other
                // value falls back to onBuyByShare. Dismiss follows whether or not a listener is
                // set.
                switch (buyType) {
                    case 1:
                        if (listener != null) listener.onBuyByShare();
                        break;
                    case 2:
                        if (listener != null) listener.onBuyDirect();
                        break;
                    default:
                        if (listener != null) listener.onBuyByShare();
                        break;
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnBuyClickListener {
        void onBuyByShare();

        void onBuyDirect();
    }
}
