/*
 * Binds a list of OrderBean records into RecyclerView rows, one per order, each showing an order
 * number, two dates, a product thumbnail and title, a status label and two amounts. The
 * constructor computes one square LayoutParams shared by every thumbnail, refreshData swaps the
 * backing list and redraws, and onBindViewHolder fills a recycled ViewHolder. It also wires three
 * touch handlers that forward the bound bean and its data index to an optional
 * OnItemClickListener. Positions are shifted by one whenever mHeadView is non-null, in both
 * getItemCount and getRelalPosition.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.OrderBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;

import java.util.ArrayList;

public class TaoYouDingDanAdapter extends RecyclerView.Adapter<TaoYouDingDanAdapter.ViewHolder> {

    private View mHeadView = null;

    private Activity activity;
    private ArrayList<OrderBean> dataList;

    /**
     * Square size shared by every thumbnail, built once in the constructor so binding never
     * recomputes it.
     */
    private LinearLayout.LayoutParams params;

    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public TaoYouDingDanAdapter(Activity activity, ArrayList<OrderBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;

        mInflater = LayoutInflater.from(activity);

        // Three thumbnails fit across the screen after the x40 dimension is removed; for example a
        // 1080 px screen with x40 at 60 px gives (1080 - 60) / 3 = 340 px, and the int cast drops
        // any fraction.
        int width = (int) ((ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x40))/3);
        int height = width;
        params = new LinearLayout.LayoutParams(width, height);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_tao_you_ding_dan, parent, false));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dingDanHao;
        private TextView xiaDanRiQi;
        private ImageView shangPinImage;
        private TextView shangPinTitle;
        private TextView orderState;
        private TextView jieSuanRiQi;
        private TextView xiaoFeiJinE;
        private TextView jieSuanJinE;

        public ViewHolder(View view){
            super(view);

            dingDanHao = (TextView) view.findViewById(R.id.ding_dan_hao);
            xiaDanRiQi = (TextView) view.findViewById(R.id.xia_dan_ri_qi);
            shangPinImage = (ImageView) view.findViewById(R.id.shang_pin_image);
            shangPinTitle = (TextView) view.findViewById(R.id.shang_pin_title);
            orderState = (TextView) view.findViewById(R.id.order_state);
            jieSuanRiQi = (TextView) view.findViewById(R.id.jie_suan_ri_qi);
            xiaoFeiJinE = (TextView) view.findViewById(R.id.xiao_fei_jin_e);
            jieSuanJinE = (TextView) view.findViewById(R.id.jie_suan_jin_e);

        }


    }


    /**
     * Maps a holder's layout position to a dataList index: position 3 becomes index 2 when a
     * header is set and stays 3 otherwise.
     */
    public int getRelalPosition(RecyclerView.ViewHolder viewHolder) {
        final int position = viewHolder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    /**
     * Keeps the caller's list by reference rather than copying it; a null list makes getItemCount
     * return 0.
     */
    public void refreshData(ArrayList<OrderBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        // The index comes from the holder's layout position, not the i argument, and is captured
        // together with bean by the handlers below.
        final int pos = getRelalPosition(holder);
        final OrderBean bean = dataList.get(pos);

        holder.dingDanHao.setText("订单号:" + bean.getOrderSN());
        holder.shangPinImage.setLayoutParams(params);
        ImageUtil.showImage(activity, bean.getGoodsThumbnailUrl(), holder.shangPinImage);
        holder.xiaDanRiQi.setText(TimeUtil.getDateInYD(bean.getOrderCreateTime()));
        holder.shangPinTitle.setText(bean.getGoodsName());
        holder.jieSuanRiQi.setText(TimeUtil.getDateInYD((bean.getOrderUpdateTime())));
        // Runs after the date text is set so that a zero or negative update time hides the field;
        // the VISIBLE branch is needed because a recycled row may still be GONE from an earlier
        // order.
        if (bean.getOrderUpdateTime() <= 0) {
            holder.jieSuanRiQi.setVisibility(View.GONE);
        } else {
            holder.jieSuanRiQi.setVisibility(View.VISIBLE);
        }

        // Each case sets both the label and the colour of jieSuanJinE because holders are reused.
        // Cases 4 and 7 hide the date again after the check above, so for them it is hidden
        // whatever the update time. A status outside 1 to 9 matches no case and keeps the label
        // and colour from the holder's previous binding.
        switch (bean.getOrderStatus()) {
            case 1:
                holder.orderState.setText("已成团");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                break;
            case 2:
                holder.orderState.setText("确认收货");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                break;
            case 3:
                holder.orderState.setText("审核成功");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                break;
            case 4:
                holder.jieSuanRiQi.setVisibility(View.GONE);
                holder.orderState.setText("审核失败");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.text_grey));
                break;
            case 5:
                holder.orderState.setText("已到账");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                break;
            case 6:
                holder.orderState.setText("订单付款");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                break;
            case 7:
                holder.jieSuanRiQi.setVisibility(View.GONE);
                holder.orderState.setText("订单失效");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                break;
            case 8:
                holder.orderState.setText("已到账");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                break;
            case 9:
                holder.orderState.setText("确认收货");
                holder.jieSuanJinE.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                break;
        }
        holder.xiaoFeiJinE.setText("消费 ¥" + bean.getOrderAmount());
        // Shows the basics and reward amounts as two prices joined by a plus sign, not as a
        // computed total.
        holder.jieSuanJinE.setText("¥" + bean.getBasicsAmount() + "+¥" + bean.getRewardAmount());


        // Long-pressing the order number goes to onCopyCommidityId; returning true marks the long
        // press as handled.
        holder.dingDanHao.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCopyCommidityId(bean, pos);
                }
                return true;
            }
        });

        holder.shangPinTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCopyCommidityTitle(bean, pos);
                }
                return true;
            }
        });


        // A tap anywhere on the row goes to onAdapterItemClick; every handler reads
        // mOnItemClickListener when the event fires, so a listener set after binding is still
        // used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onAdapterItemClick(bean, pos);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // Counts data rows, treating null and empty alike, plus one slot when mHeadView is set: a
        // header with an empty list still yields 1.
        return (mHeadView == null ?
                (dataList != null && dataList.size() > 0 ? dataList.size() : 0) :
                (dataList != null && dataList.size() > 0 ? 1 + dataList.size() : 1)
        );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Each callback receives the bean captured at bind time and its dataList index.
     */
    public interface OnItemClickListener {

        void onAdapterItemClick(OrderBean bean, int position);

        void onCopyCommidityId(OrderBean bean, int position);

        void onCopyCommidityTitle(OrderBean bean, int position);

    }

}
