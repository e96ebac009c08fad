/*
 * Shows a list of strings, one adapter_re_sou row each, with an optional header at position 0 and
 * an optional footer at the end. getItemCount and getItemViewType fit the header and footer around
 * the data. onCreateViewHolder hands back the stored header or footer View or inflates a row, and
 * onBindViewHolder maps positions back to list indexes through getRelalPosition. A tap passes the
 * row's index and string to the OnReSouItemClickListener, and under a GridLayoutManager the header
 * and footer stretch across every span.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

import java.util.ArrayList;
import java.util.List;

public class ReSouAdapter extends RecyclerView.Adapter<ReSouAdapter.ViewHolder> {
    /**
     * Public so callers can compare view types; TYPE_ITEM is 0, distinct from the header and
     * footer codes.
     */
    public static final int TYPE_HEADER = 1;//头部
    public static final int TYPE_FOOTER = 2;//尾部
    public static final int TYPE_ITEM = 0;//item


    private Context mContext;
    private LayoutInflater mInflater;

    private View mHeadView = null;//头部视图
    private View mFooterView = null;//尾部视图

    /**
     * Starts empty so counting works before the first refreshData.
     */
    private List<String> dataList = new ArrayList<String>();

    public ReSouAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 动态显示数据
     *
     * @param dataList
     */
    public void refreshData(List<String> dataList) {
        // Stores the caller's list itself and rebinds all rows; a null list counts as no data
        // rows.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    public void setHeadView(View headView) {
        // An existing header is reported removed, then the new one inserted, both at position 0.
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = headView;
        notifyItemInserted(0);
    }

    public void setFooterView(View footerView) {
        // Only the first footer counts; further calls do nothing.
        if (mFooterView != null) {
            return;
        }
        mFooterView = footerView;
        // getItemCount now includes the footer, so its slot is the last one; e.g. 3 strings and no
        // header put it at 3.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // Data count plus one each for header and footer; with both and 10 strings there are 12
        // rows, and with both and no data there are 2.
        if (mHeadView != null) {
            if (mFooterView != null) {
                return (dataList != null && dataList.size() > 0) ? dataList.size() + 2 : 2;
            } else {
                return (dataList != null && dataList.size() > 0) ? dataList.size() + 1 : 1;
            }
        } else {
            if (mFooterView != null) {
                return (dataList != null && dataList.size() > 0) ? dataList.size() + 1 : 1;
            } else {
                return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header at 0 and the footer at the last position take priority; every other position
        // is a plain item.
        if (mHeadView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (mFooterView != null) {
                if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                }
                return TYPE_ITEM;

            } else {
                return TYPE_ITEM;
            }
        } else {
            if (mFooterView != null) {
                if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                }
                return TYPE_ITEM;

            } else {
                return TYPE_ITEM;
            }
        }
    }

    /**
     * 获取相对的position
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        // Layout position minus one when a header is set, e.g. row 1 under a header is string 0.
        int position = holder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored View objects themselves instead of inflating.
        if (mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.adapter_re_sou, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Header and footer carry no bound data.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        // Final so the click listener keeps the index this row was bound with.
        final int pos = getRelalPosition(holder);
        holder.name.setText(dataList.get(pos));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selfDataItemClickListener != null){
                    // The string is read from dataList when the tap happens, at the index fixed
                    // during binding.
                    selfDataItemClickListener.onReSouItemClick(pos, dataList.get(pos));
                }
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
        // Header and footer take the full span count so each sits on a row of its own; items take
        // one span.
        if (mLayoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) mLayoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        /**
         * Header and footer views also pass through here; if they lack R.id.name the field stays
         * null, and binding returns early for them before it is used.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }


    /**
     * item的点击监听
     */
    public interface OnReSouItemClickListener{
        public void onReSouItemClick(int position, String string);
    }
    /**
     * Read at tap time, so it may be set after rows are bound.
     */
    private OnReSouItemClickListener selfDataItemClickListener;

    public void setAdapterClickListener(OnReSouItemClickListener selfDataItemClickListener){
        this.selfDataItemClickListener = selfDataItemClickListener;
    }
}
