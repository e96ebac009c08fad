/*
 * Feeds a RecyclerView with product rows from a list of MainDataBean, with an optional
 * caller-supplied header view at position 0. Each adapter position maps to a list index by
 * subtracting one when a header is set. getItemCount, getItemViewType, getRelalPosition and the
 * grid span lookup all branch on whether mHeadView is null. Callers supply the list through
 * refreshData and the header through setHeadView. Each bound row fills its views from the bean and
 * forwards taps, with list index and bean, to the registered OnAdapterItemClickListener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品推荐类
 */
public class MainPageAdapter extends RecyclerView.Adapter<MainPageAdapter.ViewHolder> {
    private Activity activity;
    private LayoutInflater mInflater;
    private View mHeadView = null;
    /**
     * Starts empty so counting works before the first refreshData. refreshData then stores the
     * caller's list reference itself, not a copy.
     */
    private List<MainDataBean> dataList = new ArrayList<>();

    /**
     * Receives the list index (header slot excluded) and the bean that were bound to the tapped
     * row.
     */
    public interface OnAdapterItemClickListener {
        void onAdapterItemClick(int position, MainDataBean dataBean);
    }

    public static final int TYPE_HEADER=0;  //说明是带有Header的
    public static final int TYPE_ITEM=1;    //说明是不带有header的

    private OnAdapterItemClickListener onAdapterItemClickListener;

    public MainPageAdapter(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * 刷新数据源
     */
    public void refreshData(List<MainDataBean> dataList){
        // Replaces the whole list and redraws every row. A null list makes getItemCount report 0,
        // or 1 when a header is set.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    public void setHeadView(View headView) {
        // The header becomes row 0, so every item row moves down by one. A header it replaces is
        // reported removed first.
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = headView;
        notifyItemInserted(0);
    }

    /**
     * Holds the views of one product row. onBindViewHolder reads these fields only for item rows,
     * never for the header.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;     //商品图片
        private TextView itemTitle;      //商品标题
        private TextView itemXiaoLiang;  //销量
        private TextView itemTaoBaoJia;  //原价
        private TextView itemQuanHouJia;    //券后价
        private TextView itemQuanZhi;       //卷值

        public ViewHolder(View view) {
            super(view);
            itemImage = (ImageView) view.findViewById(R.id.item_image);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemXiaoLiang = (TextView) view.findViewById(R.id.item_xiao_liang);
            itemTaoBaoJia = (TextView) view.findViewById(R.id.item_yuan_jia);
            itemQuanHouJia = (TextView) view.findViewById(R.id.item_quan_hou_jia);
            itemQuanZhi = (TextView) view.findViewById(R.id.item_quan_zhi);

            // 淘宝价增加划线
            if(itemTaoBaoJia!=null) {
                // The header view is wrapped in this same holder class, and this lookup may find
                // nothing there. Strike-through is added to the paint flags already set.
                itemTaoBaoJia.getPaint().setFlags(itemTaoBaoJia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Without a header the count is just the list size. A null or empty list gives 0.
        if(mHeadView == null) {
            return dataList != null && dataList.size() > 0  ? dataList.size() : 0;
        }
        // With a header, 5 beans give 6 rows. An empty or null list still leaves the header row
        // alone, for a count of 1.
        return dataList != null && dataList.size() > 0  ? dataList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is TYPE_HEADER, and only while a header is set. Without one, every row
        // is an item.
        if(mHeadView == null) return TYPE_ITEM;
        if(position==0) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * Converts a holder's layout position into a dataList index by removing the header slot. With
     * a header, layout position 3 maps to index 2.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder){
        int position=holder.getLayoutPosition();
        return mHeadView == null ? position : position-1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the view given to setHeadView as it is. Item rows inflate
        // adapter_main_page without attaching it, leaving RecyclerView to add the row.
        if(mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_main_page, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Header rows carry no bean, so binding stops here.
        if(getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        // The index comes from the holder's layout position, not the position argument. pos and
        // bean are captured so the tap below reports the values of this binding.
        final int pos = getRelalPosition(holder);
        final MainDataBean bean = dataList.get(pos);

        // 放置图片
        ImageUtil.showImage(activity, bean.getImageUrl(), holder.itemImage);
        // 商品标题
        holder.itemTitle.setText(bean.getCommodityTitle());
        // 商品销量
        holder.itemXiaoLiang.setText("销量" + bean.getSaleCount());
        // 商品淘宝原价
        String strTaoBaoJia = StringUtil.getFormatPrice(bean.getOriginalPrice());
        holder.itemTaoBaoJia.setText("淘宝价 ¥" + strTaoBaoJia);
        // 商品券后价
        String strQuanHouJia = StringUtil.getFormatPrice(bean.getDiscountPrice());
        holder.itemQuanHouJia.setText("¥" + strQuanHouJia);
        // 商品券值
        holder.itemQuanZhi.setText((int)bean.getCouponAmount() + "元");
        // 商品点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps with no listener registered are ignored.
                if (onAdapterItemClickListener != null) {
                    onAdapterItemClickListener.onAdapterItemClick(pos, bean);
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager=recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter is
        // attached. A manager set later gets no lookup.
        if(manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager=(GridLayoutManager)manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header spans the whole row, for example both columns of a 2-span grid,
                    // while each item takes one cell.
                    return getItemViewType(position)==TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public OnAdapterItemClickListener getListener() {
        return onAdapterItemClickListener;
    }

    public void setListener(OnAdapterItemClickListener onAdapterItemClickListener) {
        this.onAdapterItemClickListener = onAdapterItemClickListener;
    }

    public boolean isHeader(int position) {
        return position==0;
    }
}
