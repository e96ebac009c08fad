/*
 * Lists category names as clickable text rows in a RecyclerView. refreshData swaps in a new list
 * and redraws. Each row passes its position and category to the click listener, if one is set.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;

import java.util.ArrayList;

public class DataSourceAdapter extends RecyclerView.Adapter<DataSourceAdapter.ViewHolder> {

    private ArrayList<CategoryBean> dataList;
    private Context context;

    public DataSourceAdapter(Context context, ArrayList<CategoryBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference; a null list shows zero rows.
     */
    public void refreshData(ArrayList<CategoryBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    private OnAdapterClickListener onAdapterClickListener;

    public void setAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_data_source, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // The position is the holder's layout position at bind time.
        final int pos = holder.getLayoutPosition();
        holder.text.setText(dataList.get(pos).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterClickListener != null) {
                    // The category is looked up in dataList at click time, using the position
                    // captured when the row was bound.
                    onAdapterClickListener.onAdapterItemClick(pos,dataList.get(pos));
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public ViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.item_text);
        }
    }

    /**
     * Set through setAdapterClickListener; without a listener, clicks do nothing.
     */
    public interface OnAdapterClickListener {
        void onAdapterItemClick(int position, CategoryBean categoryBean);
    }
}
