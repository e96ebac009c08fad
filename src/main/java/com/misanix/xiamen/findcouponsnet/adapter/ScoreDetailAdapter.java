/*
 * Lists points entries, one adapter_detail_common row per IntegralBean, showing the points type,
 * amount, creation date and remaining balance. getRelalPosition maps each row to a list index,
 * subtracting one only when mHeadView is non-null, and a tap hands that index to the
 * OnItemClickListener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.IntegralBean;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;

import java.util.ArrayList;

public class ScoreDetailAdapter extends RecyclerView.Adapter<ScoreDetailAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor or refreshData; a null list counts as no rows in
     * getItemCount.
     */
    private ArrayList<IntegralBean> dataList;

    private View mHeadView = null;//头部视图


    public ScoreDetailAdapter(Context context, ArrayList<IntegralBean> dataList) {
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
        // Layout position turned into a list index, one lower when a header is set.
        int position = holder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    /**
     * 动态显示数据
     *
     * @param dataList
     */
    public void refreshData(ArrayList<IntegralBean> dataList) {
        // Replaces the list reference and rebinds every row.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mingXiName;
        private TextView mingXiValue;
        private TextView mingXiTime;
        private TextView mingXiAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            mingXiName = (TextView) itemView.findViewById(R.id.ming_xi_type_name);
            mingXiValue = (TextView) itemView.findViewById(R.id.ming_xi_value);
            // The layout is shared with MoneyDetailAdapter; here the creation time goes into the
            // ming_xi_left_amount view and the remaining balance into ming_xi_date.
            mingXiTime = (TextView) itemView.findViewById(R.id.ming_xi_left_amount);
            mingXiAmount = (TextView) itemView.findViewById(R.id.ming_xi_date);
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
        IntegralBean bean = dataList.get(pos);
        // A null entry is skipped without touching the row's views or its click listener.
        if(bean == null){
            return;
        }
        holder.mingXiName.setText(bean.getIntegralType());
        // Casting to int drops any fractional part, e.g. 12.7 shows as 12, and appending an empty
        // string makes the result text rather than an int that setText would take as a resource
        // id.
        holder.mingXiValue.setText((int)bean.getAmount() + "");
        holder.mingXiTime.setText(TimeUtil.getDateInYD(bean.getCreationTime()));
        holder.mingXiAmount.setText((int)bean.getRemainAmount() + "");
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
        // The id equals the adapter position, so it changes whenever rows shift.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
