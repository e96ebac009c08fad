/*
 * Fills a RecyclerView with product cards built from MainDataBean items, optionally preceded by
 * one header view at position 0. getItemCount, getItemViewType, getRelalPosition and
 * onCreateViewHolder all branch on whether mHeadView is set, so data index = layout position minus
 * one when a header exists. The constructor computes three LayoutParams once, and every bind
 * reuses those same instances. When the RecyclerView uses a GridLayoutManager, the header is made
 * to span every column. Card taps reach the listener set through setAdapterListener, which may
 * stay null.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    private static final String TAG = "TaoBaoAdapter";
    /**
     * TYPE_HEADER is returned only for position 0, and only while mHeadView is non-null; every
     * other position is TYPE_ITEM.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_ITEM = 1;    //说明是不带有header和footer的
    /**
     * When non-null, this view occupies adapter position 0 and shifts every data item down by one
     * position.
     */
    private View mHeadView = null;

    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Starts empty, but refreshData can replace it with any list, including null; getItemCount
     * treats null like an empty list.
     */
    private ArrayList<MainDataBean> dataList = new ArrayList<>();
    private OnAdapterItemClickListener adapterItemClickListener;

    /**
     * These three params objects are shared: the same instance is assigned to every card or image
     * that uses it.
     */
    private LinearLayout.LayoutParams imageParam;
    private LinearLayout.LayoutParams leftItemParam;
    private LinearLayout.LayoutParams rightItemParam;

    public EventAdapter(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);

        // The image is a square whose side is half the screen width, with integer division; a 1080
        // px screen gives 540×540, and 1081 px also gives 540.
        int imageWidth = ScreenUtil.getScreenWidth(activity) / 2;
        imageParam = new LinearLayout.LayoutParams(imageWidth, imageWidth);

        leftItemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left card gets only a bottom margin, while the right card adds a left margin, which
        // spaces it from the card before it.
        leftItemParam.bottomMargin = (int) activity.getResources().getDimension(R.dimen.x20);

        rightItemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightItemParam.leftMargin = (int) activity.getResources().getDimension(R.dimen.x20);
        rightItemParam.bottomMargin = (int) activity.getResources().getDimension(R.dimen.x20);
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws everything, so later
     * changes to that list show only after another notify.
     */
    public void refreshData(ArrayList<MainDataBean>dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Replacing an existing header signals a removal then an insertion at 0, so the count is
     * unchanged; a first header raises the count by one.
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
        // Examples: a header with 10 items gives 11, a header with a null or empty list gives 1,
        // and no header with an empty list gives 0.
        int headCount = 0;
        if (mHeadView == null) {
            headCount = 0;
        } else {
            headCount = 1;
        }

        if (dataList != null && dataList.size() > 0) {
            return dataList.size() + headCount;
        } else {
            return headCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeadView == null) {
            return TYPE_ITEM;
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    /**
     * Converts a holder's layout position to a dataList index; with a header, layout position 3
     * maps to index 2.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;  //因为添加了一个HeaderVIew 所以真实的Item位置为position-1
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the one mHeadView instance, and its card-field lookups run
        // against the header view; onBindViewHolder returns before touching those fields.
        if (mHeadView != null && viewType == TYPE_HEADER)
            return new EventAdapter.ViewHolder(mHeadView);
        return new ViewHolder(mInflater.inflate(R.layout.adapter_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else {
            //<editor-fold defaultstate="collapsed" desc="调整本节UI所需要的数据">
            position = getRelalPosition(holder);
            final MainDataBean mainDataBean = dataList.get(position);

            // Parity of the data index, not the adapter position, chooses the side, so adding a
            // header does not swap sides: index 0 is left, index 1 right.
            if (position % 2 == 0) {
                holder.rootLayout.setLayoutParams(leftItemParam);
            } else {
                holder.rootLayout.setLayoutParams(rightItemParam);
            }

            holder.shangPinImage.setLayoutParams(imageParam);
            ImageUtil.showImage(activity, mainDataBean.getImageUrl(), holder.shangPinImage);

            holder.shangPinTitle.setText(mainDataBean.getCommodityTitle());

            String houJia = StringUtil.getFormatPrice(mainDataBean.getDiscountPrice());
            holder.shangPinQuanHouJia.setText("¥" + houJia);

            // The coupon amount is cast to int, dropping any fraction, so 5.9 shows as "5元".
            holder.shangPinQuanZhi.setText((int) mainDataBean.getCouponAmount() + "元");

            String taoBaoJia = StringUtil.getFormatPrice(mainDataBean.getOriginalPrice());
            holder.shangPinTaoBaoJia.setText("淘宝价 " + taoBaoJia + "元");
            holder.shangPinXiaoLiang.setText("销量 " + mainDataBean.getSaleCount());
//</editor-fold>
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterItemClickListener != null) {
                        adapterItemClickListener.onAdapterItemClick(mainDataBean);
                    }
                }
            });
        }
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
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


    /**
     * Views are looked up once per created holder and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CardView rootLayout;//根布局，父布局
        private AppCompatImageView shangPinImage;
        private AppCompatTextView shangPinTitle;
        private AppCompatTextView shangPinTaoBaoJia;
        private AppCompatTextView shangPinXiaoLiang;
        private AppCompatTextView shangPinQuanZhi;
        private AppCompatTextView shangPinQuanHouJia;
        private RelativeLayout shangPinQuanLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (CardView) itemView.findViewById(R.id.invite_share_root_layout);
            shangPinImage = (AppCompatImageView) itemView.findViewById(R.id.shang_pin_image);
            shangPinTitle = (AppCompatTextView) itemView.findViewById(R.id.shang_pin_title);
            shangPinTaoBaoJia = (AppCompatTextView) itemView.findViewById(R.id.shang_pin_tao_bao_jia);
            shangPinXiaoLiang = (AppCompatTextView) itemView.findViewById(R.id.shang_pin_xiao_liang);
            shangPinQuanZhi = (AppCompatTextView) itemView.findViewById(R.id.shang_pin_quan_zhi);
            shangPinQuanHouJia = (AppCompatTextView) itemView.findViewById(R.id.shang_pin_quan_hou_jia);
            shangPinQuanLayout = (RelativeLayout) itemView.findViewById(R.id.shang_pin_quan_layout);
        }
    }

    public interface OnAdapterItemClickListener {
        void onAdapterItemClick(MainDataBean mainDataBean);
    }

    /**
     * May be called at any time; binds check for null on each tap, so items bound earlier also
     * reach the new listener.
     */
    public void setAdapterListener(OnAdapterItemClickListener onAdapterItemClickListener) {
        this.adapterItemClickListener = onAdapterItemClickListener;
    }

}
