package com.misanix.xiamen.findcouponsnet.widget.wheel;

/**
 * 滚轮条目点击监听
 */
public interface OnWheelClickedListener {
    /**
     * @param wheel     被点击的滚轮
     * @param itemIndex 被点击条目的下标
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
