/*
 * Shows MainDataBean items in a RecyclerView, optionally preceded by one header view at position
 * 0. getItemViewType marks that position as TYPE_HEADER, onCreateViewHolder wraps the supplied
 * header view instead of inflating a layout, onBindViewHolder skips it, and getRelalPosition
 * subtracts one so data rows index dataList correctly. When the RecyclerView uses a
 * GridLayoutManager, the header spans the full row while each item takes one column. Taps on an
 * item pass its bean to an optional listener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TuiJianAdapter extends RecyclerView.Adapter<TuiJianAdapter.ViewHolder> {

    private final static String TAG = "TuiJianAdapter";

    private Activity activity;

    /**
     * Starts as an empty list so counting works before any refresh; refreshSelfData may still
     * replace it with null, which getItemCount treats as empty.
     */
    private List<MainDataBean> dataList = new ArrayList<>();
    private LinearLayout.LayoutParams params;

    private LayoutInflater mInflater;
    private View mHeadView = null;


    //判断整个Recyclerview显示的条目
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_ITEM = 1;    //说明是不带有header和footer的
    private OnItemClickListener onItemClickListener;


    public TuiJianAdapter(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);


        // Each image is square with side (screen width minus 20 dp) / 2, so two fit per row; if 20
        // dp converts to 60 px, a 1080 px screen gives (1080 - 60) / 2 = 510 px.
        int margin = ContextUtil.dip2px(activity, 20);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = (ContextUtil.getSreenWidth(activity) - margin) / 2;
        params.height = params.width;
    }


    public void refreshSelfData(List<MainDataBean> data){
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Removal of an existing header is announced before the insert, so replacing a header is a
     * remove plus an insert at 0, while adding the first one is only an insert.
     */
    public void setHeadView(View headView) {
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = headView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // Data rows, with null and empty lists counted as 0, plus one for the header; a header
        // with no data still gives 1.
        return mHeadView == null ? (dataList != null && dataList.size() > 0 ? dataList.size() : 0) : (dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1);
    }


    @Override
    public int getItemViewType(int position) {
        // Without a header every position is an item, so position 0 is a header only while
        // mHeadView is set.
        if (mHeadView == null) return TYPE_ITEM;
        if (position == 0) return TYPE_HEADER;
        return TYPE_ITEM;
    }


    //减去头部后的数据位置
    public int getRelalPosition(RecyclerView.ViewHolder viewHolder) {
        final int position = viewHolder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }


    @Override
    public TuiJianAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the one stored view, so that same View instance is used rather
        // than an inflated layout.
        if (mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_tui_jian, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Header rows have nothing to bind; returning here also keeps getRelalPosition from
        // producing index -1 for position 0.
        if (getItemViewType(position) == TYPE_HEADER) return;

        final int pos = getRelalPosition(holder);
        final MainDataBean mainDataBean = dataList.get(pos);
        // A null entry returns before any view is touched, so the recycled holder keeps its
        // previous contents.
        if(mainDataBean == null) return;

        // The size is applied only when a URL exists, while the image load below runs either way.
        if (null != mainDataBean.getImageUrl()) {
            holder.itemImage.setLayoutParams(params);
        }
        ImageUtil.showImage(activity, mainDataBean.getImageUrl(), holder.itemImage);
        String formatPrice = StringUtil.getFormatPrice((mainDataBean.getDiscountPrice()));
        holder.itemQuanHouJia.setText("券后" + "¥" + formatPrice);
        // The cast truncates, so a coupon amount of 10.8 shows as 10.
        int couponAmount = (int) (mainDataBean.getCouponAmount());
        holder.itemQuanZhi.setText(couponAmount + "元");

        holder.itemTaoBaoJia.setText("原价 " + mainDataBean.getOriginalPrice() + "元");
        holder.itemXiaoLiang.setText("销量 " + mainDataBean.getSaleCount());
        holder.itemTitle.setText(mainDataBean.getCommodityTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onTuiJianItemClick(mainDataBean);
                }
            }
        });

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read when the adapter attaches, so it must be set on the
        // RecyclerView before this adapter for the span lookup to be installed.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes every span, for example 2 of 2, which puts it on a row of
                    // its own; items take one column each.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private AppCompatImageView itemImage;
        private AppCompatTextView itemTitle;
        private AppCompatTextView itemTaoBaoJia;
        private AppCompatTextView itemXiaoLiang;
        private AppCompatTextView itemQuanZhi;
        private AppCompatTextView itemQuanHouJia;

        public ViewHolder(View view) {
            super(view);
            itemImage = (AppCompatImageView) view.findViewById(R.id.item_image);
            itemTitle = (AppCompatTextView) view.findViewById(R.id.item_title);
            itemTaoBaoJia = (AppCompatTextView) view.findViewById(R.id.item_yuan_jia);
            itemXiaoLiang = (AppCompatTextView) view.findViewById(R.id.item_xiao_liang);
            itemQuanZhi = (AppCompatTextView) view.findViewById(R.id.item_quan);
            itemQuanHouJia = (AppCompatTextView) view.findViewById(R.id.item_quan_hou);


        }
    }

    public interface OnItemClickListener {
        void onTuiJianItemClick(MainDataBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
