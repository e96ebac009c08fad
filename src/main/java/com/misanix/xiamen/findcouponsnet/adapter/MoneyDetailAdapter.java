/*
 * Lists money detail entries, one adapter_detail_common row per MoneyItemBean, showing type
 * description, amount, balance after the change and creation date. Each row maps to a list index
 * through getRelalPosition, which subtracts one only when mHeadView is non-null, and a tap reports
 * that index to the OnItemClickListener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MoneyItemBean;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;

import java.util.ArrayList;

public class MoneyDetailAdapter extends RecyclerView.Adapter<MoneyDetailAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor or refreshData; a null list counts as no rows in
     * getItemCount.
     */
    private ArrayList<MoneyItemBean> dataList;

    private View mHeadView = null;//头部视图


    public MoneyDetailAdapter(Context context, ArrayList<MoneyItemBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * 获取相对的position
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        // Converts the holder's layout position into a dataList index, skipping the header slot
        // when one is set.
        int position = holder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    /**
     * 动态显示数据
     *
     * @param dataList
     */
    public void refreshData(ArrayList<MoneyItemBean> dataList) {
        // Replaces the list reference and rebinds every row.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mingXiName;
        private TextView mingXiValue;
        private TextView mingXiLeftAmount;
        private TextView mingXiDate;

        public ViewHolder(View itemView) {
            super(itemView);
            mingXiName = (TextView) itemView.findViewById(R.id.ming_xi_type_name);
            mingXiValue = (TextView) itemView.findViewById(R.id.ming_xi_value);
            mingXiLeftAmount = (TextView) itemView.findViewById(R.id.ming_xi_left_amount);
            mingXiDate = (TextView) itemView.findViewById(R.id.ming_xi_date);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.adapter_detail_common, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener reports the index this row was bound with.
        final int pos = getRelalPosition(holder);
        MoneyItemBean bean = dataList.get(pos);
        holder.mingXiName.setText(bean.getTypeDesc());
        // Appending an empty string turns each number into text, so the value never reaches
        // setText as an int, which TextView would read as a string resource id.
        holder.mingXiValue.setText(bean.getAmount() + "");
        holder.mingXiLeftAmount.setText(bean.getAfterAmount() + "");
        holder.mingXiDate.setText(TimeUtil.getDateInYD(bean.getCreationTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a header, a null or empty list still yields the single header row.
        if (mHeadView == null) {
            return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
        } else {
            return (dataList != null && dataList.size() > 0) ? dataList.size() + 1 : 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it changes whenever rows shift.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
