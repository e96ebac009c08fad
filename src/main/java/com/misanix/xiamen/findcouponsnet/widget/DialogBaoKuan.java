/*
 * Shows a popup of one or more MainDataBean items and hands the chosen one to
 * OnWindowBaoKuanListener. The constructor only stores the Activity, so no content view exists
 * until setData runs, and setData must come before show(). A single item gets a detail layout with
 * an image, title, coupon and prices. Two or more items are listed in a RecyclerView whose
 * BaoKuanAdapter reports clicks back to this dialog. Each item selection records an event through
 * EventUtil, notifies the listener if one is set, and dismisses the popup; the cancel icon only
 * dismisses it.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.BaoKuanAdapter;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.PddUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;

/**
 * 封装显示爆款信息文本Dialog
 */
public class DialogBaoKuan extends Dialog implements View.OnClickListener, BaoKuanAdapter.OnItemClickListener {

    private OnWindowBaoKuanListener listener;
    private Activity activity;
    private RecyclerView recyclerView;
    private BaoKuanAdapter adapter;
    private LinearLayout mainLayout;
    private ImageView mainImage, mainCancel;
    private TextView mainTitle, quanZhi, quanHouJia, yuanJia, mainButton;
    /**
     * Assigned only in single-item mode. It is the bean passed to the listener when the main
     * layout or the button is clicked.
     */
    private MainDataBean mainDataBean;
    /**
     * Defaults to true, so the back key closes the popup unless setBackEnable(false) is called.
     */
    private boolean isBackEnable = true;

    /**
     * Nothing is inflated here. setData later decides which content view the dialog gets.
     */
    public DialogBaoKuan(Activity a) {
        super(a, R.style.DialogStyle);
        this.activity = a;
    }

    public void setData(ArrayList<MainDataBean> mList) {
        // A null or empty list returns early and leaves the dialog without content. A size of 1
        // selects the single layout, and any larger size selects the list layout; for example,
        // three items go to initMultipleView.
        if (mList == null || mList.size() == 0) return;
        if (mList.size() == 1) {
            initSingleView(mList.get(0));
        } else {
            initMultipleView(activity, mList);
        }
    }

    private void initSingleView(MainDataBean mainDataBean) {
        this.mainDataBean = mainDataBean;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_bao_kuan_single, null);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
        mainImage= (ImageView) rootView.findViewById(R.id.bao_kuan_image);
        mainTitle = (TextView) rootView.findViewById(R.id.bao_kuan_title);
        quanZhi = (TextView) rootView.findViewById(R.id.bao_kuan_quan_zhi);
        quanHouJia = (TextView) rootView.findViewById(R.id.bao_kuan_quan_hou_jia);
        yuanJia = (TextView) rootView.findViewById(R.id.bao_kuan_yuan_jia);
        // Sets the strike-through paint flag so the original price is drawn crossed out.
        yuanJia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mainButton = (TextView) rootView.findViewById(R.id.bao_kuan_button);
        mainCancel = (ImageView) rootView.findViewById(R.id.bao_kuan_cancel);
        mainLayout.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        mainCancel.setOnClickListener(this);
        // The image is square, with a side equal to the screen width minus the x200 dimension. For
        // example, a 1080 px width with x200 at 400 px gives a 680 px side. getDimension returns a
        // float, so the int cast truncates the difference.
        int param = (int) (ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x200));
        // New RelativeLayout params replace whatever the layout file gave mainImage, so its parent
        // in dialog_bao_kuan_single has to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(param, param);
        mainImage.setLayoutParams(layoutParams);
        setContentView(rootView);
        // Applies the same window setup as list mode: transparent background, centered, full width
        // and content height.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        // The views are filled after setContentView. The coupon amount is shown as it is, both
        // prices pass through StringUtil.getFormatPrice, and the button text comes from
        // PddUtil.getShareBenefitPrice.
        ImageUtil.showImage(activity, mainDataBean.getImageUrl(), mainImage);
        mainTitle.setText(mainDataBean.getCommodityTitle());
        quanZhi.setText("¥" + mainDataBean.getCouponAmount() + "券");
        quanHouJia.setText("¥" + StringUtil.getFormatPrice(mainDataBean.getDiscountPrice()));
        yuanJia.setText("¥" + StringUtil.getFormatPrice(mainDataBean.getOriginalPrice()));
        mainButton.setText(PddUtil.getShareBenefitPrice(mainDataBean));
    }

    private void initMultipleView(Activity activity, ArrayList<MainDataBean> mList) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_bao_kuan_multiple, null);
        mainCancel = (ImageView) rootView.findViewById(R.id.bao_kuan_cancel);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The adapter receives the list passed in, and this dialog is registered as its item-click
        // listener, so taps arrive in OnBaoKuanItemClick.
        adapter = new BaoKuanAdapter(activity, mList);
        adapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        mainCancel.setOnClickListener(this);
        setContentView(rootView);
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
    public void setWindowListener(OnWindowBaoKuanListener listener) {
        this.listener = listener;
    }

    public void setTouchOutsideCancelable(boolean isCancel) {
        setCanceledOnTouchOutside(isCancel);
    }

    public void setBackEnable(boolean flag) {
        isBackEnable = flag;
    }

    @Override
    public void OnBaoKuanItemClick(int position, MainDataBean mainDataBean) {
        // The label is built by string concatenation, not addition: position 0 gives "21",
        // position 4 gives "25" and position 9 gives "210". Single mode always logs "11".
        EventUtil.addEvent(activity, "home_click_popup", "位置", "2" + (position + 1));
        if (listener != null) listener.onItemClick(mainDataBean);
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The whole card and the button behave the same way: they log "11", pass mainDataBean
            // to the listener and dismiss. Both views are looked up only by initSingleView, which
            // also assigns mainDataBean.
            case R.id.main_layout:
                EventUtil.addEvent(activity, "home_click_popup", "位置", "11");
                if (listener != null) listener.onItemClick(mainDataBean);
                dismiss();
                break;
            case R.id.bao_kuan_button:
                EventUtil.addEvent(activity, "home_click_popup", "位置", "11");
                if (listener != null) listener.onItemClick(mainDataBean);
                dismiss();
                break;
            // Cancel is wired in both modes and just dismisses, without calling the listener.
            case R.id.bao_kuan_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When back is disabled, the key is ignored. Touch-outside cancelling is controlled
        // separately by setTouchOutsideCancelable.
        if (isBackEnable) super.onBackPressed();
    }

    public interface OnWindowBaoKuanListener {
        void onItemClick(MainDataBean bean);
    }

}
