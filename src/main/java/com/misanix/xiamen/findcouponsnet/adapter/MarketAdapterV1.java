/*
 * Feeds a RecyclerView with rows built from a list of CommodityBean, under an optional header view
 * at position 0 that shifts every list index by one. getItemCount, getItemViewType and
 * getRelalPosition each branch on whether mHeadView is set, as in MainPageAdapter. Unlike the
 * other two adapters, it installs no grid span lookup. Each bound row shows image, title, points
 * and market price. It sends taps on the row and taps on its btn_duihuan view to one
 * OnItemClickListener through separate callbacks.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.CommodityBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;

import java.util.ArrayList;

public class MarketAdapterV1 extends RecyclerView.Adapter<MarketAdapterV1.ViewHolder>{
    private Activity activity;
    /**
     * Holds the caller's list reference as given. A null list is counted as empty.
     */
    private ArrayList<CommodityBean> dataList;
    private LayoutInflater mInflater;
    private View mHeadView = null;

    /**
     * onItemClick fires for a tap on the row, and onButtonClick for a tap on the btn_duihuan view
     * inside it. Both receive the index captured at bind time and the bean at that index when
     * tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, CommodityBean bean);
        void onButtonClick(int position, CommodityBean bean);
    }

    public static final int TYPE_HEADER=0;  //说明是带有Header的
    public static final int TYPE_ITEM=1;    //说明是不带有header的

    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public MarketAdapterV1(Activity activity, ArrayList<CommodityBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(activity);
    }

    public void setHeadView(View headView) {
        // A header that is being replaced is reported removed before position 0 is reported
        // inserted.
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = headView;
        notifyItemInserted(0);
    }

    /**
     * 刷新数据源
     */
    public void refreshData(ArrayList<CommodityBean> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView mImg;
        private AppCompatTextView mTitle;
        private AppCompatTextView mJifen;
        private AppCompatTextView mYuanjia;
        private TextView btnDuiHuan; //兑换

        public ViewHolder(View view) {
            super(view);
            mImg = (AppCompatImageView) view.findViewById(R.id.item_image);
            mTitle = (AppCompatTextView) view.findViewById(R.id.item_title);
            mJifen = (AppCompatTextView) view.findViewById(R.id.item_jifen);
            mYuanjia = (AppCompatTextView) view.findViewById(R.id.item_yuanjia);
            btnDuiHuan = (TextView) view.findViewById(R.id.btn_duihuan);

            if(mYuanjia!=null) {
                // The header view is wrapped in this same holder, where these lookups may find
                // nothing. Strike-through is added to the existing paint flags.
                mYuanjia.getPaint().setFlags(mYuanjia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(mHeadView == null) {
            // A null or empty list yields 0 rows when there is no header.
            return dataList != null && dataList.size() > 0  ? dataList.size() : 0;
        }
        // With a header, 4 beans give 5 rows, and an empty list still gives the single header row.
        return dataList != null && dataList.size() > 0  ? dataList.size() + 1 : 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so every row's id shifts by one when a header is
        // added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeadView == null) return TYPE_ITEM;
        if(position==0) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * With a header, layout position 1 maps to list index 0. Without one, positions and indexes
     * match.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder){
        int position=holder.getLayoutPosition();
        return mHeadView == null ? position : position-1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the setHeadView view directly. Every other row inflates
        // adapter_market_v1.
        if(mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_market_v1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The header has no bean, so nothing is bound for it.
        if(getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        // The index is derived from the holder's layout position and captured for both click
        // listeners below.
        final int pos = getRelalPosition(holder);
        CommodityBean bean = dataList.get(pos);

        // A null entry returns early, so a recycled row keeps the texts, image and listeners from
        // its previous binding.
        if(bean == null) {
            return;
        }

        // 放置图片
        ImageUtil.showImage(activity, bean.getImgUrl(), holder.mImg);
        // 放置标题
        holder.mTitle.setText(bean.getTitle());
        // 放置商品所需积分
        holder.mJifen.setText(bean.getIntegral() + "积分");
         // 放置商品原价
        holder.mYuanjia.setText("¥" + bean.getMarketPrice());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataList.get(pos) runs at tap time, so it reads whatever list the field holds
                // then, at the index captured during binding.
                mOnItemClickListener.onItemClick(pos, dataList.get(pos));
            }
        });

        // The button has its own listener, so its taps go to onButtonClick rather than
        // onItemClick.
        holder.btnDuiHuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onButtonClick(pos, dataList.get(pos));
            }
        });
    }
}
