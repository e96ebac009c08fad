/*
 * Shows a grid of share background images with an optional header and a selection mark on one
 * chosen entry. The image size is taken from the height of laid-out image cells and converted to a
 * fixed aspect ratio. It is stored as shared layout params and applied to every cell on the next
 * full rebind. With a header present, data indices shift by one, and under a GridLayoutManager the
 * header spans a whole row. setClickPosition sets the selection from outside, while taps only
 * report the tapped index and bean to the listener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.ShareBackgroundBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;

public class ShareImageAdapter extends RecyclerView.Adapter<ShareImageAdapter.ViewHolder> {

    // 头部视图样本
    public static final int TYPE_HEADER = 0;
    // 中部视图样本
    public static final int TYPE_ITEM = 1;

    // 头部视图的初始化
    private View mHeadView = null;

    private Activity activity;
    /**
     * Null until refreshData is first called. The count treats null as no data rows.
     */
    private ArrayList<ShareBackgroundBean> dataList;
    private LayoutInflater mInflater;

    /**
     * A dataList index, not a layout position, naming the entry drawn with the selected mark. It
     * starts at 0, so the first entry is marked until this is set.
     */
    private int clickPosition;

    public ShareImageAdapter(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public void refreshData(ArrayList<ShareBackgroundBean> data) {
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    /**
     * A header being replaced is reported removed at slot 0 before the new one is reported
     * inserted there.
     */
    public void setHeadView(View headerView) {
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Every row is rebound so the old mark is cleared and the new one drawn. A value of 2 marks
     * the third image whether or not a header comes before it.
     */
    public void setClickPosition(int pos) {
        this.clickPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no header, the count is the data size. A header adds one slot, so an empty list
        // with a header shows only the header.
        if (mHeadView == null) {
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        } else {
            return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
        }
    }


    public int getItemViewType(int position) {
        // 有头部视图时第 0 项为头布局，其他的是普通布局
        if(mHeadView == null) {
            return TYPE_ITEM;
        }

        if(position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }


    /**
     * Turns a layout position into a data index by dropping the header slot.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null != mHeadView && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        }
        return new ViewHolder(mInflater.inflate(R.layout.adapter_share_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        if (getItemViewType(i) == TYPE_HEADER) {
            return;
        }
        // This data index is used for the selection check and is captured by the tap handler
        // below.
        final int position = getRelalPosition(holder);
        final ShareBackgroundBean bean = dataList.get(position);
        // Cells bound before any height has been measured keep their layout's own params. After
        // setParam runs, its rebind gives every cell the computed size.
        if (mainImageParam != null) {
            holder.shareMainImage.setLayoutParams(mainImageParam);
        }
        // For an empty URL no load is started, and the ImageView keeps whatever it showed before.
        if (null != activity && null != holder.shareMainImage && !StringUtil.isEmpty(bean.getImageUrl())) {
            ImageUtil.showImage(activity, bean.getImageUrl(), holder.shareMainImage, R.mipmap.icon_share_image_default);
        }
        // The check compares data indices, so the header's slot never shifts the selection.
        if (clickPosition == position) {
            holder.shareImageMark.setImageResource(R.mipmap.icon_item_selected);
        } else {
            holder.shareImageMark.setImageResource(R.mipmap.icon_item_normal);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adapterItemClickListener) {
                    adapterItemClickListener.onAdapterItemClick(position, bean);
                }
            }
        });
    }

    /**
     * Shared by every image cell. It is null until the first measured image height arrives, and
     * each later measurement replaces it.
     */
    private RelativeLayout.LayoutParams mainImageParam;

    private OnAdapterItemClickListener adapterItemClickListener;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers get no span lookup, so the header is laid out like any other cell.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // 头部视图占满整行
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Each data cell takes one span and the header takes the full span count, so
                    // in a three-column grid the header takes all 3.
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setAdapterListener(OnAdapterItemClickListener listener) {
        this.adapterItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView shareMainImage;
        private ImageView shareImageMark;

        public ViewHolder(View view) {
            super(view);
            shareMainImage = (ImageView) view.findViewById(R.id.share_main_image);
            shareImageMark = (ImageView) view.findViewById(R.id.share_image_mark);
            // Every image holder created before the size is known registers a listener. Each one
            // that fires rebuilds the size from its own height. The header has no image.
            if (mainImageParam == null && shareMainImage != null) {
                shareMainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int mainViewHeight = shareMainImage.getHeight();
                        setParam(mainViewHeight);
                        // The listener removes itself after its first callback, so later layout
                        // passes do not recompute the size. Each recompute would trigger another
                        // full rebind.
                        shareMainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    public interface OnAdapterItemClickListener {
        void onAdapterItemClick(int position, ShareBackgroundBean item);
    }

    // 按 452:723 的宽高比根据高度计算图片尺寸
    private void setParam(int height) {
        // The multiplication runs before the integer division, so the width is truncated only
        // once. A height of 723 gives a width of 452, and a height of 1000 gives 625.
        int width = height * 452 / 723;
        mainImageParam = new RelativeLayout.LayoutParams(width, height);
        // The new params take effect only through this rebind, via the check in onBindViewHolder.
        notifyDataSetChanged();
    }

}
