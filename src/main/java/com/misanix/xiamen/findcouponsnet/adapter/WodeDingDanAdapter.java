/*
 * Lists NormalOrderBean orders in a RecyclerView, each row showing order number, creation date,
 * product image, name, category and status text, and, depending on the adapter-wide status fixed
 * at construction, the getReturnIntegral value. refreshData swaps the list and redraws, while
 * onBindViewHolder takes the row's index from its layout position, fills the holder and attaches a
 * tap handler passing index and bean to the listener. getItemCount and getRelalPosition both allow
 * for mHeadView the same way.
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
import com.misanix.xiamen.findcouponsnet.bean.NormalOrderBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;

import java.util.ArrayList;

public class WodeDingDanAdapter extends RecyclerView.Adapter<WodeDingDanAdapter.ViewHolder> {

    private View mHeadView = null;

    private Activity activity;
    private ArrayList<NormalOrderBean> dataList;

    /**
     * Set once in the constructor and applied to every row; only the value 2 makes the integral
     * field visible.
     */
    private int status;

    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;


    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public WodeDingDanAdapter(Activity activity, ArrayList<NormalOrderBean> dataList, int status) {
        this.activity = activity;
        this.dataList = dataList;
        this.status = status;

        mInflater = LayoutInflater.from(activity);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_wo_de_ding_dan, parent, false));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dingDanHao;
        private ImageView shangPinImage;
        private TextView shangPinName;
        private TextView shangPinType;
        private TextView shangPinState;
        private TextView shangPinJiFen;
        private TextView dingDanRiQi;


        public ViewHolder(View view) {
            super(view);

            dingDanHao = (TextView) view.findViewById(R.id.shang_pin_ding_dan_hao);
            shangPinImage = (ImageView) view.findViewById(R.id.shang_pin_image);
            shangPinName = (TextView) view.findViewById(R.id.shang_pin_name);
            shangPinType = (TextView) view.findViewById(R.id.shang_pin_type);
            shangPinState = (TextView) view.findViewById(R.id.shang_pin_state);
            shangPinJiFen = (TextView) view.findViewById(R.id.shang_pin_ji_fen);
            dingDanRiQi = (TextView) view.findViewById(R.id.ding_dan_ri_qi);

        }


    }


    /**
     * Layout position minus one when a header is set, otherwise unchanged; for example position 4
     * maps to index 3 with a header.
     */
    public int getRelalPosition(RecyclerView.ViewHolder viewHolder) {
        final int position = viewHolder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    /**
     * Keeps the caller's list by reference; getItemCount counts a null list as zero rows.
     */
    public void refreshData(ArrayList<NormalOrderBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        final int pos = getRelalPosition(holder);
        final NormalOrderBean bean = dataList.get(pos);

        holder.dingDanHao.setText("订单号：" + bean.getTbOrderId());
        holder.dingDanRiQi.setText(TimeUtil.getDateInYD(bean.getCreationTime()));

        // Value 0 puts a grey colour resource into the image instead of loading one, and 1 loads
        // the URL. Any other value matches no case, so the recycled holder keeps its previous
        // image.
        switch (bean.getImageStatus()) {
            case 0:
                holder.shangPinImage.setImageResource(R.color.grey_ccc);
                break;

            case 1:
                ImageUtil.showImage(activity, bean.getCommodityImgUrl(), holder.shangPinImage);
                break;
        }


        holder.shangPinName.setText(bean.getCommodityInfo());
        holder.shangPinType.setText(bean.getCategory());
        holder.shangPinState.setText(bean.getStatus());

        // 只有 status 为 2 时显示积分
        switch (status) {
            case 1:
                holder.shangPinJiFen.setVisibility(View.GONE);
                break;
            case 2:
                holder.shangPinJiFen.setVisibility(View.VISIBLE);
                // Concatenation turns the value into text; an int passed straight to setText would
                // be read as a string resource id.
                holder.shangPinJiFen.setText(bean.getReturnIntegral() + "");
                break;
            case 3:
                holder.shangPinJiFen.setVisibility(View.GONE);
                break;
            default:
                holder.shangPinJiFen.setVisibility(View.GONE);
        }

        // A listener must be set before rows are tapped, since the handler calls it directly; it
        // receives the index and bean captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(pos, bean);
            }
        });


    }

    /**
     * Null and empty lists give 0 rows, and a set header adds one even when there is no data.
     */
    @Override
    public int getItemCount() {
        return (mHeadView == null ?
                (dataList != null && dataList.size() > 0 ? dataList.size() : 0) :
                (dataList != null && dataList.size() > 0 ? 1 + dataList.size() : 1)
        );
    }

    /**
     * The id is the position itself, so a row's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, NormalOrderBean bean);
    }


}
