// Stand-in for mcxtzhang's common adapter IViewGroupAdapter (com.mcxtzhang.commonadapter.viewgroup), written for this project.
package com.mcxtzhang.commonadapter.viewgroup.adapter.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * 给 ViewGroup 提供子 View 的适配器，由 VGUtil 使用
 */
public interface IViewGroupAdapter {

    int getCount();

    /**
     * 建好并绑定第 position 项的 View（不加入 parent）
     */
    View getView(ViewGroup parent, int position);
}
