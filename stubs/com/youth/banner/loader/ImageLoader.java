// Stand-in for Banner 1.4's ImageLoader (com.youth.banner), written for this project.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播每一页的图片加载：Banner 为每项数据建一个 ImageView，再交给 displayImage 显示
 */
public abstract class ImageLoader {

    /**
     * @param path setImages 列表中的一项
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
