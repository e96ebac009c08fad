/*
 * Callback a fragment uses to ask its host to switch the bottom tab.
 */
package com.misanix.xiamen.findcouponsnet.callback;

/**
 * 切换主页底部 tab（index 0-3）
 */
public interface OnChangeTabListener {
    void onChangeTab(int index);
}
