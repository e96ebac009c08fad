/*
 * Lists TaoBaoCodeBean names in a RecyclerView, with an optional header view and footer view
 * around the data rows. The header and footer are single view instances supplied from outside.
 * getItemCount adds a slot for each one that is set, getItemViewType marks slot 0 as the header
 * and the last slot as the footer, and onCreateViewHolder returns those instances instead of
 * inflating. With a header present, data rows sit one slot later, and getRelalPosition undoes that
 * before indexing the list. Taps on data rows pass the bound bean to the listener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.TaoBaoCodeBean;

import java.util.ArrayList;

public class SearchTypeAdapter extends RecyclerView.Adapter<SearchTypeAdapter.ViewHolder> {
    // 头部视图样本
    public static final int TYPE_HEADER = 1;
    // 中部视图样本
    public static final int TYPE_ITEM = 0;
    // 底部视图样本
    public static final int TYPE_FOOTER = 2;

    // 点击事件的监听
    private OnItemClickListener mOnItemClickListener;
    // 头部视图的初始化
    private View mHeadView = null;
    private Context mContext;
    private ArrayList<TaoBaoCodeBean> dataList;
    // 底部视图的初始化
    private View mFooterView = null;
    private LayoutInflater mInflater;

    public SearchTypeAdapter(Context context, ArrayList<TaoBaoCodeBean> data) {
        this.mContext = context;
        this.dataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setHeadView(View headerView) {
        // The header is assigned before the insert is reported, so the count the list reads
        // already includes it. A header it replaces is reported removed first.
        if(mHeadView != null)
            notifyItemRemoved(0);
        mHeadView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Works like setHeadView but at the last slot. The removal index is taken while the old footer
     * still counts, and the insert index after the new one is assigned. With three data rows and
     * no header, the footer is reported inserted at index 3.
     */
    public void setFooterView(View footerView) {
        if(mFooterView != null)
            notifyItemRemoved(getItemCount() - 1);
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Slot 0 is the header whenever a header is set. With a header, a footer and two data rows,
     * positions 0 to 3 give header, item, item, footer.
     */
    public int getItemViewType(int position) {
        if(mHeadView != null) {
            if(position == 0)
                return TYPE_HEADER;
            else if(mFooterView != null) {
                if(position == getItemCount() - 1)
                    return TYPE_FOOTER;
                else
                    return TYPE_ITEM;
            } else
                return TYPE_ITEM;
        } else if(mFooterView != null) {
            if(position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        } else
            return TYPE_ITEM;
    }

    /**
     * Turns a holder's layout position into a list index by dropping the header's slot. With a
     * header present, layout position 1 maps to index 0.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mHeadView != null && viewType == TYPE_HEADER)
            return new ViewHolder(mHeadView);
        if(mFooterView != null && viewType == TYPE_FOOTER)
            return new ViewHolder(mFooterView);

        return new ViewHolder(mInflater.inflate(R.layout.adapter_search_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Header and footer views come ready-made from their owner, so binding leaves them
        // untouched.
        if(getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if(getItemViewType(position) == TYPE_FOOTER) {
            return;
        } else {
            // The index is taken from the holder's layout position, shifted past the header,
            // rather than from the position argument.
            int pos = getRelalPosition(holder);
            final TaoBaoCodeBean bean = dataList.get(pos);
            // A null entry is skipped, so the holder keeps whatever text and tap handler it last
            // had.
            if( bean == null ){
                return;
            }
            holder.name.setText(bean.getName());
            // The handler captures this bean, so a tap reports the entry bound here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The result is the data size plus one slot per extra view set. A null or empty list still
        // leaves the extra slots: two with both views set, and five beans with both views give 7.
        if(mHeadView != null) {
            if(mFooterView != null) {
                return dataList != null && dataList.size() > 0 ? dataList.size() + 2 : 2;
            } else {
                return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
            }
        } else if(mFooterView != null) {
            return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
        }
        return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header and footer holders also look up search_name, but that field is never used for them
     * because binding returns early.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.search_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TaoBaoCodeBean data);
    }
}
