/*
 * Gives DiffUtil the comparison rules for two lists of Serializable items. Both size methods treat
 * a null list as empty. Equal hashCode values decide whether two positions hold the same item, and
 * equals decides whether its contents changed. getChangePayload packs the new item into a Bundle
 * for partial updates.
 */
package com.misanix.xiamen.findcouponsnet.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import java.io.Serializable;
import java.util.List;

/**
 * <p>DiffUtil 的回调类，以便获取新旧数据之间的差异
 *
 * @param <T> 新旧数组的元素类型
 */

public class DiffCallBack<T extends Serializable> extends DiffUtil.Callback {

    public static final String DIFF_BEAN_OF_CLASS = "diff_bean_of_class";
    public static final String DIFF_BEAN_OF_CONTENT = "diff_bean_of_content";

    private List<T> mOldDatas;
    private List<T> mNewDatas;

    /**
     * Keeps the given list references without copying them, so the lists must not change while a
     * diff runs; the raw List parameters are assigned unchecked.
     */
    public DiffCallBack(List mOldDatas, List mNewDatas) {
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    @Override
    public int getOldListSize() {
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // 以 hashCode 判断新旧元素是否为同一项
        T oldT = ObjectUtil.get(mOldDatas, oldItemPosition);
        T newT = ObjectUtil.get(mNewDatas, newItemPosition);
        // A null item from ObjectUtil.get on either side counts as a different item.
        return oldT != null && newT != null && oldT.hashCode() == newT.hashCode();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        T oldT = ObjectUtil.get(mOldDatas, oldItemPosition); // in old list
        T newT = ObjectUtil.get(mNewDatas, newItemPosition); // in new list
        // 当比较成功后，判断元素内容是否为相同，不相同时，需要调用 getChangePayload 方法
        return oldT != null && newT != null && oldT.equals(newT);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {

        T oldT = ObjectUtil.get(mOldDatas, oldItemPosition);
        T newT = ObjectUtil.get(mNewDatas, newItemPosition);
        if (oldT == null || newT == null) return null;

        Bundle bundle = new Bundle();
        // When both positions hold the same reference, the new item is sent under
        // DIFF_BEAN_OF_CONTENT, but only if equals reports a difference. Distinct objects always
        // send the new item under DIFF_BEAN_OF_CLASS. An empty Bundle becomes null, meaning no
        // payload.
        if (oldT == newT) {
            if (!oldT.equals(newT)) {
                bundle.putSerializable(DIFF_BEAN_OF_CONTENT, newT);
            }
        } else {
            bundle.putSerializable(DIFF_BEAN_OF_CLASS, newT);
        }
        return bundle.size() == 0 ? null : bundle;
    }
}
