// Stand-in for mcxtzhang's common adapter VGUtil (com.mcxtzhang.commonadapter.viewgroup), written for this project.
package com.mcxtzhang.commonadapter.viewgroup;

import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.base.IViewGroupAdapter;

/**
 * 把适配器的各项作为子 View 放进 ViewGroup
 */
public class VGUtil {
    private final ViewGroup parent;
    private final IViewGroupAdapter adapter;

    public VGUtil(ViewGroup parent, IViewGroupAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    /**
     * 清空 parent 后按适配器当前的数据重新加入所有子 View
     */
    public VGUtil bind() {
        parent.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            parent.addView(adapter.getView(parent, i));
        }
        return this;
    }
}
