/*
 * Lists help contacts from HelpBean items, showing a name and a number per row, with an optional
 * header view at the first position and an optional footer view at the last. getItemCount adds one
 * for each of header and footer, getItemViewType maps the first and last positions to them, and
 * getRelalPosition subtracts the header to index dataList. Row taps go to onItemClick with the
 * bean, while the copy button goes to onButtonClick with the data index. Taps call
 * mOnItemClickListener directly, so it needs to be set before rows are tapped.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.HelpBean;

import java.util.ArrayList;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    private View mHeadView = null;
    private View mFooterView = null;
    private Context mContext;
    /**
     * Held by reference from the constructor and may be null, which getItemCount counts as zero
     * items.
     */
    private ArrayList<HelpBean>dataList;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public HelpAdapter(Context context, ArrayList<HelpBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(context);

    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setHeadView(View headerView){
        if (mHeadView != null) notifyItemRemoved(0);
        mHeadView = headerView;
        notifyItemInserted(0);

    }
    /**
     * The footer's index comes from getItemCount; after assignment the count already includes the
     * footer, so a header plus 3 items plus a new footer inserts at index 4.
     */
    public void setFooterView(View footerView) {
        if (mFooterView != null) notifyItemRemoved(getItemCount() - 1);
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }
    /*
     * 有头部时 position 0 为 TYPE_HEADER；
     * 有尾部时最后一个 position 为 TYPE_FOOTER；
     * 其余 position 都是 TYPE_ITEM
     */
    @Override
    public int getItemViewType(int position) {
        // With header, footer and 3 items the count is 5: position 0 is the header, 4 is the
        // footer, and 1 to 3 are items.
        if (mHeadView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                if (mFooterView != null) {
                    if (position == getItemCount() - 1) return TYPE_FOOTER;
                    else return TYPE_ITEM;
                } else {
                    return TYPE_ITEM;
                }
            }
        } else {
            if (mFooterView != null) {
                if (position == getItemCount() - 1) return TYPE_FOOTER;
                else return TYPE_ITEM;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    /**
     * Works from the layout position; the footer needs no adjustment because it sits after every
     * data item.
     */
    public int getRelalPosition(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;  //因为添加了一个HeaderVIew 所以真实的Item位置为position-1
    }

    //根据返回值在onCreateViewHolder()中返回不同的ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the supplied views directly; their name, number and copy
        // lookups run against those views and are never used.
        if (mHeadView != null && viewType == TYPE_HEADER) return new ViewHolder(mHeadView);
        if (mFooterView != null && viewType == TYPE_FOOTER) return new ViewHolder(mFooterView);

        return new ViewHolder(mInflater.inflate(R.layout.adapter_help, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer rows get no binding and no click listeners.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER)
            return;


        final int pos = getRelalPosition(holder);

        final HelpBean bean = dataList.get(pos);
        // A null entry leaves the recycled holder with whatever text and listeners it last had.
        if (bean == null) {
            return;
        }
        holder.name.setText(bean.getName());
        holder.qq.setText(bean.getNumber());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(bean);
            }
        });

        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the data index captured at bind time, not the bean, so the receiver must
                // look the item up itself.
                mOnItemClickListener.onButtonClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With both header and footer and an empty or null list, the count is 2; each extra view
        // adds one to the data size.
        if (mHeadView != null) {
            if (mFooterView != null) {
                return dataList != null && dataList.size() > 0 ? dataList.size() + 2 : 2;
            } else {
                return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
            }
        } else {
            if (mFooterView != null) {
                return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
            } else {
                return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView qq;
        private TextView copy;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.server_name);
            qq = (TextView) itemView.findViewById(R.id.server_qq);
            copy = (TextView) itemView.findViewById(R.id.btn_copy);
        }
    }

    public interface OnItemClickListener {
        void onButtonClick(int position);

        void onItemClick(HelpBean bean);
    }
}
