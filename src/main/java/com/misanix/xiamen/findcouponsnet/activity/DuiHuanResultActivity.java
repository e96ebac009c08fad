/*
 * Shows the activity_dui_huan_result layout under a fixed title and gives BaseActivity an icon
 * value of 1. It sets no listeners and makes no requests.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.os.Bundle;

import com.misanix.xiamen.findcouponsnet.R;

public class DuiHuanResultActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dui_huan_result);

    }

    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "兑换成功";
    }
}
