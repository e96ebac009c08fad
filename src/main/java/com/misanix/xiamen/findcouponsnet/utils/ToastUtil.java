/*
 * Shows toasts built from the R.layout.toast layout, with a background image chosen per call. The
 * private constructor inflates the layout and keeps its root RelativeLayout. The two static show
 * methods then set that background, position the toast and show it. Each call builds a new short
 * toast.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 自定义的土司窗
 */
public class ToastUtil extends Toast {
    private RelativeLayout rootLayout;

    private ToastUtil(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
        // The root layout is kept so the show methods can set its background after construction.
        rootLayout = (RelativeLayout) view.findViewById(R.id.invite_share_root_layout);
        setView(view);
        setDuration(LENGTH_SHORT);
    }

    public static void showDetailPageToast(Context context, int imgRes) {
        ToastUtil toastUtil = new ToastUtil(context);
        toastUtil.setGravity(Gravity.CENTER, 0, 0);
        toastUtil.rootLayout.setBackgroundResource(imgRes);
        toastUtil.show();
    }

    public static void showSharePageToast(Context context) {
        ToastUtil toastUtil = new ToastUtil(context);
        // getDimension returns pixels as a float, which is truncated here to an int offset above
        // the bottom edge.
        toastUtil.setGravity(Gravity.BOTTOM, 0, (int) context.getResources().getDimension(R.dimen.x200));
        toastUtil.rootLayout.setBackgroundResource(R.mipmap.bg_9_item_limited);
        toastUtil.show();
    }

}
