// Stand-in for mcxtzhang's common adapter SingleAdapter (com.mcxtzhang.commonadapter.viewgroup), written for this project.
package com.mcxtzhang.commonadapter.viewgroup.adapter.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.base.IViewGroupAdapter;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.List;

/**
 * 所有项用同一个布局的适配器。数据列表按引用保存，修改列表后再 VGUtil.bind() 即可刷新。
 */
public abstract class SingleAdapter<T> implements IViewGroupAdapter {
    private final Context context;
    private final List<T> datas;
    private final int itemLayoutId;

    public SingleAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        onBindViewHolder(parent, new ViewHolder(itemView), datas.get(position), position);
        return itemView;
    }

    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder viewHolder, T data, int position);
}
