/*
 * Lists order entries in a RecyclerView and reports row taps by index. Each row shows a fixed
 * source label, the order number, a formatted creation date and a status. The list reference is
 * kept as given and replaced whole by refreshData, which rebinds every row. There is no header, so
 * layout positions map straight to list indices.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.NormalOrderBean;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;

import java.util.ArrayList;

public class ShenHeZhongAdapter extends RecyclerView.Adapter<ShenHeZhongAdapter.ViewHolder> {

    /**
     * Can be null. getItemCount then reports zero rows, and no binding takes place.
     */
    private ArrayList<NormalOrderBean> dataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public ShenHeZhongAdapter(Context context, ArrayList<NormalOrderBean> data) {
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


    /**
     * Returns the layout position unchanged because there is no header slot to skip.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return position;
    }

    public void refreshData(ArrayList<NormalOrderBean> data) {
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_shen_he_zhong, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The index comes from the holder's layout position. The tap handler captures it, so a tap
        // reports the index from this binding.
        final int pos = getRelalPosition(holder);
        final NormalOrderBean bean = dataList.get(pos);
        // The source label is the same literal for every row and is not read from the bean.
        holder.laiYuan.setText("淘宝网");
        // The order id is shown after a fixed label. The creation time is passed to
        // TimeUtil.getDateInYD for display.
        holder.dingDanHao.setText("订单号：" + bean.getTbOrderId());
        holder.riQi.setText(TimeUtil.getDateInYD(bean.getCreationTime()));
        // The status string is shown as the bean holds it, with no mapping.
        holder.zhuangTai.setText(bean.getStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows. Otherwise there is one row per entry.
        return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the four text views of one row. They are looked up once per inflated view, so binding
     * does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView laiYuan;
        private TextView dingDanHao;
        private TextView riQi;
        private TextView zhuangTai;

        public ViewHolder(View view) {
            super(view);
            laiYuan = (TextView) view.findViewById(R.id.lai_yuan);
            dingDanHao = (TextView) view.findViewById(R.id.ding_dan_hao);
            riQi = (TextView) view.findViewById(R.id.ri_qi);
            zhuangTai = (TextView) view.findViewById(R.id.zhuang_tai);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
