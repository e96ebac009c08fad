/*
 * Shows a list of MainDataBean entries in a RecyclerView, each row with a square image, title,
 * prices, sales count, benefit text and a selection icon. An optional header view comes before the
 * data and an optional footer view after it. getItemCount and getItemViewType lay out positions
 * from which of the header and footer are set, and getRelalPosition maps a layout position back to
 * a data index. onBindViewHolder uses both to fill item rows and skips header and footer rows.
 * Clicks on a row and on its selection icon go to the listener set through setAdapterListener, and
 * under a GridLayoutManager the header and footer take a whole row.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.PddUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShouCangJiaAdapter extends RecyclerView.Adapter<ShouCangJiaAdapter.ViewHolder> {

    private static final String TAG = "ShouCangJiaAdapter";
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ITEM = 0;
    private LayoutInflater mInflater;
    /**
     * Built once in the constructor and shared by every item image, so each bind reuses the same
     * square size.
     */
    private FrameLayout.LayoutParams params;
    private View mHeadView = null;
    private View mFooterView = null;
    private List<MainDataBean> dataList = new ArrayList<>();
    private Activity activity;

    private OnAdapterItemClickListener onAdapterItemClickListener;

    public ShouCangJiaAdapter(Activity context) {
        this.activity = context;
        mInflater = LayoutInflater.from(context);
        // The image side is one third of the screen width after subtracting the x150 dimension,
        // truncated by the int cast. For example, a 1080 px screen with x150 at 150 px leaves 930
        // px, giving 310 × 310 params.
        float containerWidth = ScreenUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.x150);
        int width = (int) (containerWidth / 3.0f);
        params = new FrameLayout.LayoutParams(width, width);
    }

    public void refreshData(List<MainDataBean> dataList) {
        // The list is held by reference and may be null, since getItemCount treats null like an
        // empty list. The full refresh rebinds every visible row, header and footer included.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setAdapterListener(OnAdapterItemClickListener listener) {
        onAdapterItemClickListener = listener;
    }

    /**
     * Each call replaces the header and reports an insertion at position 0, after the removal of
     * the header it replaces.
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

        mFooterView = view;
        // mFooterView is assigned first, so getItemCount already counts the footer and
        // getItemCount() - 1 is its position. For example, with a header and five entries that
        // position is 6.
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
     * Removes the header offset from the holder's layout position, so layout position 3 with a
     * header maps to dataList index 2. The footer needs no offset because it sits after the data.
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
        // Header and footer holders wrap the stored views themselves. Every other type inflates
        // adapter_shou_cang_jia without attaching it, because RecyclerView adds the row to the
        // parent.
        if (mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        } else if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        } else {
            return new ViewHolder(mInflater.inflate(R.layout.adapter_shou_cang_jia, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Header and footer rows carry no data, so binding stops here before any list lookup.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        // The data index comes from the holder's layout position rather than from the position
        // argument. Both click listeners below capture this value and the entry as they were at
        // bind time.
        final int pos = getRelalPosition(holder);
        final MainDataBean mainDataBean = dataList.get(pos);

        if (mainDataBean == null) {
            return;
        }

        // Sets the icon from isSelect on every bind, so a recycled holder does not keep the icon
        // of the entry it showed before.
        if (mainDataBean.isSelect()){
            holder.itemSelectState.setImageResource(R.mipmap.icon_item_selected);
        }else {
            holder.itemSelectState.setImageResource(R.mipmap.icon_item_normal);
        }

        holder.itemImage.setLayoutParams(params);
        ImageUtil.showImage(activity, mainDataBean.getImageUrl(), holder.itemImage);
        holder.itemName.setText(mainDataBean.getCommodityTitle());
        String quanHouJia = StringUtil.getFormatPrice(mainDataBean.getDiscountPrice());
        holder.itemQuanHouJia.setText("¥" + quanHouJia);
        // This text goes into the view that the holder strikes through.
        String yuanJia = StringUtil.getFormatPrice(mainDataBean.getOriginalPrice());
        holder.itemYuanJia.setText("原价 ¥" + yuanJia);
        holder.itemXiaoLiang.setText("销量" + mainDataBean.getSaleCount());
        holder.itemQuanZhi.setText(PddUtil.getShareBenefitPrice(mainDataBean));

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onAdapterItemClickListener != null){
                    onAdapterItemClickListener.onAdapterItemClick(pos, mainDataBean);
                }
            }

        });

        // Only the selection icon reports onSelectButtonClick; a tap anywhere else on the row
        // reports onAdapterItemClick.
        holder.itemSelectState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onAdapterItemClickListener != null){
                    onAdapterItemClickListener.onSelectButtonClick(pos, mainDataBean);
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
     * Also wraps the header and footer views, where these ids may not be found and the fields stay
     * null. That is why the strike-through step checks itemYuanJia first.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemSelectState;
        private ImageView itemImage;
        private TextView itemName;
        private TextView itemYuanJia;
        private TextView itemXiaoLiang;
        private TextView itemQuanHouJia;
        private TextView itemQuanZhi;

        public ViewHolder(View itemView) {
            super(itemView);
            itemSelectState = (ImageView) itemView.findViewById(R.id.select_state);
            itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            itemName = (TextView) itemView.findViewById(R.id.item_title);
            itemYuanJia = (TextView) itemView.findViewById(R.id.item_yuan_jia);
            itemXiaoLiang = (TextView) itemView.findViewById(R.id.item_xiao_liang);
            itemQuanHouJia = (TextView) itemView.findViewById(R.id.item_quan_hou_jia);
            itemQuanZhi = (TextView) itemView.findViewById(R.id.item_quan_zhi);
            if (itemYuanJia != null){
                itemYuanJia.getPaint().setFlags(itemYuanJia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //中划线
            }
        }

    }

    /**
     * Both callbacks receive the data index, not the adapter position, together with the entry
     * captured at bind time.
     */
    public interface OnAdapterItemClickListener{

        void onAdapterItemClick(int pos, MainDataBean pddDataBean);

        void onSelectButtonClick(int pos, MainDataBean pddDataBean);

    }

}
