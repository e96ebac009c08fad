/*
 * Shows MainDataBean entries in a RecyclerView as rows with a square image, title, discounted and
 * struck-through original prices, sales count and coupon amount. An optional header view comes
 * before the data and an optional footer view after it. getItemCount and getItemViewType lay out
 * positions from which of the two are set, and getRelalPosition maps a layout position to a data
 * index for onBindViewHolder, which skips header and footer rows. A row click passes its entry to
 * the listener set through setAdapterClickListener. Under a GridLayoutManager, the header and
 * footer fill a whole row while items take one span each.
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
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SouQuanAdapter extends RecyclerView.Adapter<SouQuanAdapter.ViewHolder> {

    private static final String TAG = "TaoBaoAdapter";
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ITEM = 0;
    private LinearLayout.LayoutParams imageParam;
    private LinearLayout.LayoutParams leftParam;
    private LinearLayout.LayoutParams rightParam;
    private LayoutInflater mInflater;
    private View mHeadView = null;
    private View mFooterView = null;
    private List<MainDataBean> dataList = new ArrayList<>();
    private Activity activity;

    private OnAdapterClickListener selfDataItemClickListener;

    public SouQuanAdapter(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        // Each image is half of the screen width after subtracting the x40 dimension, truncated by
        // the int cast. For example, a 1080 px screen with x40 at 40 px leaves 1040 px, giving 520
        // × 520 params shared by every item image.
        float containerWidth = ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x40);
        int width = (int) (containerWidth / 2.0f);
        imageParam = new LinearLayout.LayoutParams(width, width);

        leftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParam.leftMargin = (int) activity.getResources().getDimension(R.dimen.x30);
        leftParam.bottomMargin = (int) activity.getResources().getDimension(R.dimen.x30);
        rightParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParam.leftMargin = (int) activity.getResources().getDimension(R.dimen.x30);
        rightParam.bottomMargin = (int) activity.getResources().getDimension(R.dimen.x30);
        rightParam.rightMargin = (int) activity.getResources().getDimension(R.dimen.x30);
    }

    public void refreshData(List<MainDataBean> dataList) {
        // The list is held by reference and may be null, since getItemCount treats null like an
        // empty list. The full refresh rebinds every visible row.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Each call replaces the header view and reports an insertion at position 0, after the removal
     * of the header it replaces.
     */
    public void setHeadView(View view) {
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = view;
        notifyItemInserted(0);
    }

    public void setFooterView(View view) {

        // Only the first footer is kept; later calls return without replacing it or notifying.
        if (mFooterView != null) {
            return;
        }

        // mFooterView is assigned first, so getItemCount already counts the footer and
        // getItemCount() - 1 is its position. For example, with no header and four entries that
        // position is 4.
        mFooterView = view;
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        if (mHeadView != null) {
            if (mFooterView != null) {
                if (dataList != null && dataList.size() > 0) {
                    return dataList.size() + 2;
                } else {
                    return 2;
                }
            } else {
                if (dataList != null && dataList.size() > 0) {
                    return dataList.size() + 1;
                } else {
                    return 1;
                }
            }
        } else {
            if (mFooterView != null) {
                if (dataList != null && dataList.size() > 0) {
                    return dataList.size() + 1;
                } else {
                    return 1;
                }
            } else {
                if (dataList != null && dataList.size() > 0) {
                    return dataList.size();
                } else {
                    return 0;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeadView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                if (mFooterView != null) {
                    if (position == getItemCount() - 1) {
                        return TYPE_FOOTER;
                    } else {
                        return TYPE_ITEM;
                    }
                } else {
                    return TYPE_ITEM;
                }
            }
        } else {
            if (mFooterView != null) {
                if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_ITEM;
                }
            } else {
                return TYPE_ITEM;
            }
        }
    }

    /**
     * Removes the header offset from the layout position, so layout position 1 with a header is
     * dataList index 0. Without a header, the two are equal.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (mHeadView != null) {
            return position - 1;
        }
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored views. Item rows inflate adapter_sou_quan
        // unattached, because RecyclerView attaches them itself.
        if (mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        } else if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        } else {
            return new ViewHolder(mInflater.inflate(R.layout.adapter_sou_quan, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Header and footer rows hold no data, so binding ends before the list is read.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // Uses the holder's layout position minus any header, not the position argument, to find
        // the entry.
        final int relalPosition = getRelalPosition(holder);
        final MainDataBean mainDataBean = dataList.get(relalPosition);
        if (mainDataBean == null) {
            return;
        }

        holder.itemImage.setLayoutParams(imageParam);
        ImageUtil.showImage(activity, mainDataBean.getImageUrl(), holder.itemImage);
        holder.itemTitle.setText(mainDataBean.getCommodityTitle());
        String quanHouJia = StringUtil.getFormatPrice(mainDataBean.getDiscountPrice());
        holder.itemQuanHouJia.setText("¥" + quanHouJia);
        String yuanJia = StringUtil.getFormatPrice(mainDataBean.getOriginalPrice());
        holder.itemYuanJia.setText("¥" + yuanJia);
        holder.itemXiaoLiang.setText("销量" + mainDataBean.getSaleCount());
        // The int cast drops any fractional part of the coupon amount, so 5.9 would be shown as
        // 5元.
        int couponAmount = (int) mainDataBean.getCouponAmount();
        holder.itemQuanZhi.setText(couponAmount + "元");

        /**
         * 点击事件
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selfDataItemClickListener != null) {
                    selfDataItemClickListener.onAdapterItemClick(mainDataBean);
                }
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER)
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Also wraps the header and footer views, where these ids may not be found. That is why
     * itemYuanJia is checked for null before the strike-through flag is added.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemImage;
        private TextView itemTitle;
        private TextView itemYuanJia;
        private TextView itemXiaoLiang;
        private TextView itemQuanHouJia;
        private TextView itemQuanZhi;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            itemYuanJia = (TextView) itemView.findViewById(R.id.item_yuan_jia);
            itemXiaoLiang = (TextView) itemView.findViewById(R.id.item_xiao_liang);
            itemQuanHouJia = (TextView) itemView.findViewById(R.id.item_quan_hou_jia);
            itemQuanZhi = (TextView) itemView.findViewById(R.id.item_quan_zhi);
            if (itemYuanJia != null) {
                itemYuanJia.getPaint().setFlags(itemYuanJia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //中划线
            }
        }

    }

    public interface OnAdapterClickListener {
        /**
         * Receives the entry itself rather than a position.
         */
        void onAdapterItemClick(MainDataBean dataBean);
    }

    public void setAdapterClickListener(OnAdapterClickListener listener) {
        selfDataItemClickListener = listener;
    }

}
