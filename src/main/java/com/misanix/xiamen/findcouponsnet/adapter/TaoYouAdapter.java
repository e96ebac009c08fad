/*
 * Binds a list of UserBean entries to rows inflated from adapter_tao_you, showing each user's
 * phone number and clearing the other text field. Row clicks are reported to the listener as a
 * data index. refreshData swaps the list and redraws every row, while getItemCount and
 * getRelalPosition both allow for a header offset through mHeadView.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;

import java.util.ArrayList;

public class TaoYouAdapter extends RecyclerView.Adapter<TaoYouAdapter.ViewHolder> {

    private View mHeadView = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<UserBean> dataList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list is kept by reference and may be null, in which case getItemCount returns 0 and no
     * row is bound.
     */
    public TaoYouAdapter(Context context, ArrayList<UserBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (mHeadView != null) {
            return position - 1;
        }
        return position;
    }

    public void refreshData(ArrayList<UserBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_tao_you, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // mHeadView is never assigned in this class, so the layout position is used unchanged as
        // the data index.
        final int pos = getRelalPosition(holder);
        UserBean userBean = dataList.get(pos);

        // Cleared on every bind so a recycled row shows no leftover text.
        holder.zhuCeShiJian.setText("");
        holder.yongHuMing.setText(userBean.getPhoneNumber());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the index captured when the row was bound.
                    mOnItemClickListener.onItemClick(pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, or 1 when a header is set.
        if (mHeadView == null) {
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        } else {
            return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the user shown in it.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView zhuCeShiJian;
        private TextView yongHuMing;

        public ViewHolder(View itemView) {
            super(itemView);
            zhuCeShiJian = (TextView) itemView.findViewById(R.id.zhu_ce_shi_jian);
            yongHuMing = (TextView) itemView.findViewById(R.id.yong_hu_ming);
        }

    }

}
