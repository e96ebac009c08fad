/*
 * Shows an array of strings as tappable rows in a RecyclerView, with an optional header and footer
 * view around them. The item count adds a slot for each extra view set. View types put the header
 * at slot 0 and the footer at the final slot, and creation returns the supplied header or footer
 * instance instead of inflating. Data rows undo the header offset before indexing the array.
 * refreshData swaps the array and redraws all rows, and taps pass the row's array index and string
 * to the listener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {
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
    /**
     * Can be null or empty. The count then covers only the header and footer slots.
     */
    private String[] serverArr;
    // 底部视图的初始化
    private View mFooterView = null;
    private LayoutInflater mInflater;

    public ServerAdapter(Context context, String[] data) {
        this.mContext = context;
        this.serverArr = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setHeadView(View headerView) {
        // Assigned before notifying, so the insert at 0 is checked against a count that includes
        // the header. A replaced header is reported removed first.
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = headerView;
        notifyItemInserted(0);
    }

    /**
     * The removal index is taken while the old footer still counts, and the insert index after the
     * new footer is assigned, so both point at the final slot. With four strings and a header, the
     * footer is inserted at index 5.
     */
    public void setFooterView(View footerView) {
        if (mFooterView != null) {
            notifyItemRemoved(getItemCount() - 1);
        }
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * The array is replaced by reference, and every row is rebound so backgrounds and indices are
     * redrawn.
     */
    public void refreshData(String[] data) {
        this.serverArr = data;
        this.notifyDataSetChanged();
    }

    /**
     * When a header is set it always takes slot 0. With both extras and two strings, positions 0
     * to 3 give header, item, item, footer. With no extras, every slot is an item.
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
     * Subtracting the header slot maps layout position 1 to array index 0 when a header is
     * present. Without a header, positions equal indices.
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

        return new ViewHolder(mInflater.inflate(R.layout.adapter_server, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Header and footer rows use views supplied ready-made, so they get no text, background or
        // handler here.
        if(getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if(getItemViewType(position) == TYPE_FOOTER) {
            return;
        } else {
            // The tap handler captures this index, so a tap reports the index read at bind time.
            final int pos = getRelalPosition(holder);
            holder.name.setText(serverArr[pos]);
            // 最后一项使用底部背景
            if (pos == serverArr.length - 1) {
                holder.itemView.setBackgroundResource(R.drawable.btn_server_list_bottom);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.btn_server_list_normal);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(pos, serverArr[pos]);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The result is the string count plus one slot per extra view set. A null or empty array
        // still leaves those slots, and three strings with both extras give 5.
        if(mHeadView != null) {
            if(mFooterView != null) {
                return serverArr != null && serverArr.length > 0 ? serverArr.length + 2 : 2;
            } else {
                return serverArr != null && serverArr.length > 0 ? serverArr.length + 1 : 1;
            }
        } else if(mFooterView != null) {
            return serverArr != null && serverArr.length > 0 ? serverArr.length + 1 : 1;
        }
        return serverArr != null && serverArr.length > 0 ? serverArr.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header and footer holders also look up server_name, but binding never touches their field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.server_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, String data);
    }
}
