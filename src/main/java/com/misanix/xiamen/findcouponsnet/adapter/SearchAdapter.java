/*
 * Shows a list of SearchBean entries as rows of short names in a RecyclerView and passes row taps
 * to an optional listener. The list reference is kept as given and swapped whole by refreshData,
 * which redraws every row. Each binding shortens the name and attaches a new tap handler.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private static final String TAG = "SearchAdapter";

    private Context mContext;
    /**
     * The constructor overwrites this empty list with whatever it receives, so the field can still
     * be null. getItemCount treats null as zero rows.
     */
    private List<SearchBean> dataList = new ArrayList<>();
    private OnItemClickListener mListener;

    public SearchAdapter(Context context, List<SearchBean> data) {
        this.mContext = context;
        this.dataList = data;
    }

    public OnItemClickListener getListener() {
        return mListener;
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The new list replaces the old one by reference. Every row is then rebound, so no per-item
     * change is reported.
     */
    public void refreshData(List<SearchBean> data) {
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A name longer than three characters keeps its first three plus "...". A five-character
        // name becomes three characters and an ellipsis, and a name of three or fewer passes
        // unchanged.
        String str = dataList.get(position).getName();
        // 名称超过三个字时截断
        if (str.length() > 3) {
            str = str.substring(0, 3) + "...";
        }
        holder.name.setText(str);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    // The position is read when the row is tapped, not when it was bound. The
                    // listener gets the row's current place and the bean at that index in the
                    // current list.
                    int itemPosition = holder.getLayoutPosition();
                    mListener.onItemClick(itemPosition, dataList.get(itemPosition));
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.search_name);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position, SearchBean data);
    }
}
