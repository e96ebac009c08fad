/*
 * Turns each banner entry into an image request. The entry is either a ConfigBean, whose image URL
 * is used, or a plain String URL that is passed through to ImageUtil.showImage as it is.
 */
package com.misanix.xiamen.findcouponsnet.widget;

import android.content.Context;
import android.widget.ImageView;

import com.misanix.xiamen.findcouponsnet.bean.ConfigBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图图片加载：banner 的条目是 ConfigBean，取其图片地址交给 ImageUtil(Glide)
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof ConfigBean) {
            ImageUtil.showImage(context, ((ConfigBean) path).getImageUrl(), imageView);
        } else if (path instanceof String) {
            ImageUtil.showImage(context, (String) path, imageView);
        }
    }
}
