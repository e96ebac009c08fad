/*
 * Lists point-exchange orders in a RecyclerView, one row per order with a product image and title,
 * the exchange time and the points spent. The position logic reserves row 0 for mHeadView when it
 * is non-null. While it is null, each adapter position is the dataList index. Clicking a row
 * passes that index to the listener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.IntegralOrderBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;

import java.util.ArrayList;

public class DuiHuanDingDanAdapter extends RecyclerView.Adapter<DuiHuanDingDanAdapter.ViewHolder> {

    /**
     * 头部 item
     */
    private View mHeadView = null;
    private Activity activity;
    private ArrayList<IntegralOrderBean> dataList;
    private LayoutInflater mInflater;
    /**
     * The list may be null; getItemCount then reports zero rows.
     */
    public DuiHuanDingDanAdapter(Activity activity, ArrayList<IntegralOrderBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(activity);
    }

    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        final int position = holder.getLayoutPosition();
        // With a header, layout position 1 maps to order 0.
        return mHeadView == null ? position : position - 1;
    }

    /**
     * Replaces the order list reference and redraws all rows.
     */
    public void refreshData(ArrayList<IntegralOrderBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = mInflater.inflate(R.layout.adapter_dui_huan_ding_dan,
                parent, false);
        ViewHolder holder = new ViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int pos = getRelalPosition(holder);
        final IntegralOrderBean bean = dataList.get(pos);
        holder.shangPinName.setText(bean.getTitle());
        ImageUtil.showImage(activity,bean.getImgUrl(),holder.shangPinImage);
        // The order creation date is formatted by TimeUtil.getDateInYD and placed after a fixed
        // label.
        holder.duiHuanShiJian.setText("兑换时间：" + TimeUtil.getDateInYD(bean.getOrderCreateDate()));
        // Concatenation turns the points value into a String for setText.
        holder.xiaoHaoJiFen.setText(bean.getIntegral()+"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before rows can be clicked.
                mOnItemClickListener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mHeadView == null) {
            // The count is the order count, plus one with a header. A null or empty list gives 0,
            // or 1 with a header.
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        } else {
            return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, not anything taken from the order.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView shangPinImage;
        private TextView shangPinName;
        private TextView duiHuanShiJian;
        private TextView xiaoHaoJiFen;

        public ViewHolder(View itemView) {
            super(itemView);
            shangPinImage = (ImageView) itemView.findViewById(R.id.shang_pin_image);
            shangPinName = (TextView) itemView.findViewById(R.id.shang_pin_name);
            duiHuanShiJian = (TextView) itemView.findViewById(R.id.dui_huan_shi_jian);
            xiaoHaoJiFen = (TextView) itemView.findViewById(R.id.xiao_hao_ji_fen);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
