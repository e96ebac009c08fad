/*
 * Reuses the single-button alert to show a fixed message with the title row hidden. The confirm
 * button and the listener behave as in the parent.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.view.View;

import com.misanix.xiamen.findcouponsnet.R;

/**
 * 申请代理提交成功后的提示Dialog：与订单查询提示相同的单按钮提示框，不带标题
 */
public class DialogUpgradeAgent extends DialogQueryAlert {

    public DialogUpgradeAgent(Context context) {
        super(context);
        // Runs after the parent constructor has set the content view, so the title view can be
        // found in the dialog.
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        setCustomMessage("申请已提交，请耐心等待审核");
    }
}
