/*
 * Refreshes a RecyclerView adapter whose backing list is oldDatas, which is changed in place. When
 * items are already shown, it diffs old against new and dispatches fine-grained changes; otherwise
 * it appends everything and refreshes the whole adapter.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * note：本类需要支持diffuntil的数据更新，必须实现Collection的接口
 * */
public class NotifyUtil {

    private RecyclerView.Adapter adapter;

    public NotifyUtil(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void notifyDataChanged(List oldDatas,List newDatas){
        if(adapter == null || oldDatas == null || newDatas == null){
            return;
        }
        if(adapter.getItemCount() > 0){
            // The diff must be computed before oldDatas is cleared, since the callback reads both
            // lists. The contents are swapped before the dispatch so the adapter sees the new data
            // when notified. detectMoves is on.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallBack(oldDatas,newDatas),true);
            oldDatas.clear();
            oldDatas.addAll(newDatas);
            result.dispatchUpdatesTo(adapter);
        }else{
            oldDatas.addAll(newDatas);
            adapter.notifyDataSetChanged();
        }
    }

}
