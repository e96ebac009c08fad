/*
 * Feeds a RecyclerView with CommodityBean cards showing an image, title, a stock line, points and
 * a struck-through formatted market price, under an optional header at position 0. The constructor
 * computes one square size from the screen width, and every bound card applies it to its image.
 * Header handling uses the same mHeadView checks as the other adapters. This includes a span
 * lookup that stretches the header across a GridLayoutManager's full width. Row taps go to the
 * OnItemClickListener with the list index and the bean.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.CommodityBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;

public class MarketAdapterV2 extends RecyclerView.Adapter<MarketAdapterV2.ViewHolder>{
    private Activity activity;
    private ArrayList<CommodityBean> dataList;
    private LayoutInflater mInflater;
    private View mHeadView = null;
    /**
     * Built once in the constructor and shared by the image view of every card.
     */
    private LinearLayout.LayoutParams params;

    public interface OnItemClickListener {
        void onItemClick(int position, CommodityBean bean);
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

    public MarketAdapterV2(Activity activity, ArrayList<CommodityBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        mInflater = LayoutInflater.from(activity);
        // The (int) cast applies before the halving. For a 1080 px screen and a dimension of 90.5
        // px: 1080 − 90.5 = 989.5, cast to 989, then 989 / 2 = 494 in integer division.
        int width = (int)(ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x90))/2;
        // Width and height are equal, so every card image is square.
        params = new LinearLayout.LayoutParams(width, width);
    }

    public void setHeadView(View headView) {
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
        private ImageView shangPinImage;    //商品图片
        private TextView shangPinTitle;     //商品标题
        private TextView shangPinShuLiang;  //商品剩余数量
        private TextView shangPinJifen;     //商品所需积分
        private TextView shangPinYuanJia;   //商品原价

        public ViewHolder(View view) {
            super(view);
            shangPinImage = (ImageView) view.findViewById(R.id.shang_pin_image);
            shangPinTitle = (TextView) view.findViewById(R.id.shang_pin_title);
            shangPinShuLiang = (TextView) view.findViewById(R.id.shang_pin_shu_liang);
            shangPinJifen = (TextView) view.findViewById(R.id.shang_pin_ji_fen);
            shangPinYuanJia = (TextView) view.findViewById(R.id.shang_pin_yuan_jia);

            // The header view is wrapped in this same holder, where this lookup may find nothing.
            // Strike-through is added to the existing paint flags.
            if(shangPinYuanJia!=null) {
                shangPinYuanJia.getPaint().setFlags(shangPinYuanJia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(mHeadView == null) {
            // Without a header, a null or empty list gives 0 rows and otherwise the list size.
            return dataList != null && dataList.size() > 0  ? dataList.size() : 0;
        }
        // With a header, 6 beans give 7 rows. An empty or null list still leaves the header row,
        // for a count of 1.
        return dataList != null && dataList.size() > 0  ? dataList.size() + 1 : 1;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the adapter position, so ids shift when the header is added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeadView == null) return TYPE_ITEM;
        if(position==0) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * With a header, layout position 2 maps to list index 1.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder){
        int position=holder.getLayoutPosition();
        return mHeadView == null ? position : position-1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder reuses the setHeadView view. Other rows inflate adapter_market_v2
        // without attaching it to the parent.
        if(mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_market_v2, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The header has no bean, so binding ends here.
        if(getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        // The index comes from the layout position and is captured for the click listener.
        final int pos = getRelalPosition(holder);
        CommodityBean bean = dataList.get(pos);

        // A null entry leaves a recycled card showing its previous binding.
        if(bean == null) {
            return;
        }

        // 设置大小
        holder.shangPinImage.setLayoutParams(params);

        // 放置图片
        ImageUtil.showImage(activity, bean.getImgUrl(), holder.shangPinImage);
        // 放置标题
        holder.shangPinTitle.setText(bean.getTitle());
        // 商品剩余数量
        holder.shangPinShuLiang.setText("仅剩0件");
        // 放置商品所需积分
        holder.shangPinJifen.setText(bean.getIntegral() + "积分");
        // 放置商品原价
        String strYuanJia = StringUtil.getFormatPrice(bean.getMarketPrice());
        holder.shangPinYuanJia.setText("¥" + strYuanJia);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is fetched at tap time from whatever list dataList then holds.
                mOnItemClickListener.onItemClick(pos, dataList.get(pos));
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager=recyclerView.getLayoutManager();
        // The lookup is installed only if the GridLayoutManager is already set when the adapter is
        // attached.
        if(manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager=(GridLayoutManager)manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a 2-span grid the header takes both columns, and each card takes one,
                    // giving two cards per row.
                    return getItemViewType(position)==TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
