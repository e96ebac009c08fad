/*
 * Shows category buttons in a RecyclerView, with an optional header view before them and an
 * optional footer view after them. getItemCount, getItemViewType and getRelalPosition share one
 * layout. The header sits at position 0 when set and the footer at the last position when set.
 * Data items sit between them, shifted by one when a header exists. onCreateViewHolder wraps the
 * supplied header or footer view instead of inflating, and onAttachedToRecyclerView makes both
 * span the full width of a grid.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;

import java.util.ArrayList;

public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ViewHolder> {

    /**
     * 普通 item
     */
    public final static int TYPE_ITEM = 0x0000;
    /**
     * 头部 item
     */
    private View mHeadView = null;
    public final static int TYPE_HEADER = 0x0001;
    /**
     * 底部 item
     */
    private View mFooterView = null;
    public final static int TYPE_FOOTER = 0x0002;

    private Context mContext;
    private ArrayList<CategoryBean> dataList;
    private LayoutInflater mInflater;
    private OnButtonClickListener onButtonClickListener;

    public ButtonAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 刷新数据，父类的notifyDataSetChanged()已经足够，此处直接用父类
     */
    public void refreshData(ArrayList<CategoryBean> dataList) {
        // Replaces the list and redraws everything; the header and footer stay.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 添加头部显示的view
     */
    public void setHeadView(View view) {
        // The header takes position 0, so the insert is reported there, after the removal of a
        // header it replaces.
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = view;
        //有head view 将head view 的item放到第一的位置
        notifyItemInserted(0);
    }

    /**
     * Only the first footer is kept; later calls are ignored.
     */
    public void setFooterView(View view) {
        if (mFooterView != null) {
            return;
        }
        mFooterView = view;
        // The footer is assigned first, so getItemCount now includes it and count minus 1 is its
        // position.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 获取item总数
     */
    @Override
    public int getItemCount() {
        // The count is the data size plus one for each header or footer; null or empty data counts
        // as zero. For example, a header, a footer and 8 categories give 10 positions.
        if (mHeadView == null) {
            if (mFooterView == null) {
                return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
            } else {
                return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
            }
        } else {
            if (mFooterView == null) {
                return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 1;
            } else {
                return dataList != null && dataList.size() > 0 ? dataList.size() + 2 : 2;
            }
        }
    }

    /**
     * 获取相应position的item的 viewType
     * （头部和底部也需要各自一个type）
     */
    @Override
    public int getItemViewType(int position) {
        // With a header, a footer and 10 positions, 0 is TYPE_HEADER, 9 is TYPE_FOOTER and 1 to 8
        // are items.
        if (mHeadView == null) {
            return mFooterView == null ? TYPE_ITEM :
                    position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
        } else {
            return position == 0 ? TYPE_HEADER :
                    mFooterView == null ? TYPE_ITEM :
                            position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
        }
    }

    /**
     * getItemViewType重写后对应的方法是相对的（不适用头部和底部）
     * 使用的地方可能会使用到（比如点击事件中定位,会比视觉位置少1(如果有head)）
     * 所以再写个方法，获取真正位置
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        final int position = holder.getLayoutPosition();
        // Layout position 3 with a header maps to data index 2; without a header it stays 3.
        return mHeadView == null ? position : position - 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the views passed to setHeadView and setFooterView.
        if (mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        View layout = mInflater.inflate(R.layout.adapter_button,
                parent, false);
        ViewHolder holder = new ViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header and footer have nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) return;
        if (getItemViewType(position) == TYPE_FOOTER) return;
        final int pos = getRelalPosition(holder);
        final CategoryBean categoryBean = dataList.get(pos);

        holder.buttonImage.setImageResource(categoryBean.getImageRes());
        holder.buttonName.setText(categoryBean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    // The listener gets the data index, not the adapter position.
                    onButtonClickListener.onButtonItemClick(pos,categoryBean);
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches, so set the layout manager before the adapter.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header and footer take every span of a row; each item takes one.
                    return (getItemViewType(position) == TYPE_HEADER
                            || getItemViewType(position) == TYPE_FOOTER) ? gridManager
                            .getSpanCount() : 1;
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView buttonImage;
        private TextView buttonName;

        public ViewHolder(View itemView) {
            super(itemView);
            buttonImage = (ImageView) itemView.findViewById(R.id.button_image);
            buttonName = (TextView) itemView.findViewById(R.id.button_name);
        }
    }

    public interface OnButtonClickListener {
        void onButtonItemClick(int position, CategoryBean category);
    }

    public void setAdapterClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
