// Stand-in for Banner 1.4's OnBannerListener (com.youth.banner), written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * @param position 被点击的页，从 0 开始，与 setImages 的列表下标一致
     */
    void OnBannerClick(int position);
}
