/*
 * Feeds a RecyclerView of MessageBean rows, with an optional header view at the top and an
 * optional footer view at the bottom. getItemCount and getItemViewType place the header and footer
 * around the data, and judgeViewType picks one of five row layouts from each bean's type.
 * onCreateViewHolder inflates that layout, and onBindViewHolder fills only the views that layout
 * uses. Every adapter position maps to a list index by subtracting one when a header is set. A
 * listener set through setAdapterClickListener receives the tapped bean itself.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MessageBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面的adapter
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private final static String TAG = "MessageAdapter";
    private Context context;
    /**
     * When non-null, this single View sits at position 0 and shifts every data row down by one.
     */
    private View mHeadView = null;//头部视图
    /**
     * When non-null, this single View takes the last position, after all data rows.
     */
    private View mFooterView = null;//尾部视图

    /**
     * Starts empty so counting works before the first refreshData; a null list passed in later
     * counts as no data rows.
     */
    private List<MessageBean> dataList = new ArrayList<MessageBean>();
    /**
     * Header and footer use codes 1 and 2 and message rows use 3 to 7, so a row type can never be
     * mistaken for a header or footer in getItemViewType or the span lookup.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_FOOTER = 2;
    private final int VIEW_TYPE_1 = 3;
    private final int VIEW_TYPE_2 = 4;
    private final int VIEW_TYPE_3 = 5;
    private final int VIEW_TYPE_4 = 6;
    private final int VIEW_TYPE_5 = 7;

    public MessageAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * 动态显示数据
     * @param dataList
     */
    public void refreshData(List<MessageBean> dataList) {
        // Keeps the caller's list itself rather than a copy, so later changes made to it by the
        // caller show only after another notify; the full refresh rebinds every row.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    public void setHeadView(View headView) {
        // Replacing an existing header is reported as a removal at 0 followed by an insertion at
        // 0, so the RecyclerView swaps that row instead of counting an extra one.
        if (mHeadView != null) {
            notifyItemRemoved(0);
        }
        mHeadView = headView;
        notifyItemInserted(0);
    }

    public void setFooterView(View footerView) {
        // Only the first footer is taken; later calls are ignored.
        if (mFooterView != null) {
            return;
        }
        mFooterView = footerView;
        // getItemCount already counts the new footer here, so getItemCount() - 1 is its slot; e.g.
        // 4 messages with a header give 6 rows and the footer at 5.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Adds one slot each for header and footer to the list size; a null or empty list still yields
     * those slots, e.g. header and footer with no data give 2, and neither with no data gives 0.
     */
    @Override
    public int getItemCount() {
        if (mHeadView != null) {
            if (mFooterView != null) {
                return (dataList != null && dataList.size() > 0) ? dataList.size() + 2 : 2;
            } else {
                return (dataList != null && dataList.size() > 0) ? dataList.size() + 1 : 1;
            }
        } else {
            if (mFooterView != null) {
                return (dataList != null && dataList.size() > 0) ? dataList.size() + 1 : 1;
            } else {
                return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
            }
        }
    }

    /**
     * The header wins at position 0 and the footer at the last position; every other position is a
     * data row whose layout comes from its bean. With both set and 3 messages: header 0, rows 1 to
     * 3, footer 4.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeadView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (mFooterView != null) {
                if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                }
                return judgeViewType(position);

            } else {
                return judgeViewType(position);
            }
        } else {
            if (mFooterView != null) {
                if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                }
                return judgeViewType(position);

            } else {
                return judgeViewType(position);
            }
        }
    }

    /**
     * Reads the bean at this adapter position, one index lower when a header takes position 0, and
     * maps its type 2 to 5 onto VIEW_TYPE_2 to VIEW_TYPE_5; type 1 or any other value falls back
     * to VIEW_TYPE_1.
     */
    private int judgeViewType(int position) {
        MessageBean messageBean;
        if (mHeadView != null) {
            messageBean = dataList.get(position - 1);
        } else {
            messageBean = dataList.get(position);
        }
        int type;
        switch (messageBean.getType()) {
            case 2:
                type = VIEW_TYPE_2;
                break;
            case 3:
                type = VIEW_TYPE_3;
                break;
            case 4:
                type = VIEW_TYPE_4;
                break;
            case 5:
                type = VIEW_TYPE_5;
                break;
            default:
                type = VIEW_TYPE_1;
                break;
        }
        return type;
    }

    /**
     * 获取相对的position
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        // Turns the holder's layout position into a dataList index; with a header, layout position
        // 3 is index 2.
        int position = holder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored View objects themselves instead of inflating
        // new ones.
        if (mHeadView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeadView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        View view = null;
        // Each message type has its own layout; an unexpected view type gets the type 1 layout,
        // matching the default in judgeViewType.
        switch (viewType){
            case VIEW_TYPE_1:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_message_type_1, parent, false);
                break;
            case VIEW_TYPE_2:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_message_type_2, parent, false);
                break;
            case VIEW_TYPE_3:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_message_type_3, parent, false);
                break;
            case VIEW_TYPE_4:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_message_type_4, parent, false);
                break;
            case VIEW_TYPE_5:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_message_type_5, parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_message_type_1, parent, false);
                break;
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer content belongs to whoever supplied those views, so there is nothing
        // to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        int pos = mHeadView == null ? position : position - 1;
        // Final so the click listener below reports this exact bean, even if refreshData later
        // swaps the list.
        final MessageBean messageBean = dataList.get(pos);

        // Each branch writes only the views of its own layout. The tips block sets visibility both
        // ways because a recycled holder may still carry the state left by the previous bean.
        switch (getItemViewType(position)){
            case VIEW_TYPE_1:
                holder.orderTimeTv.setText(TimeUtil.getDateInYM(messageBean.getEventTime()));
                holder.dingDanHaoTv.setText(messageBean.getOrderSN());
                holder.shiFuJinETv.setText("¥"+messageBean.getOrderAmount());
                // Shows two amounts joined by a plus sign, e.g. basic 3 and reward 1 give "¥3+¥1".
                holder.yuGuShouYiTv.setText("¥"+messageBean.getBasicAmount()+"+"+"¥"+messageBean.getRewardAmount());
                holder.shangPinNameTv.setText(messageBean.getGoodsName());
                if(StringUtil.isEmpty(messageBean.getTips())){
                    holder.messageBorderTv.setVisibility(View.GONE);
                    holder.messageNoticeTv.setVisibility(View.GONE);
                }else{
                    holder.messageBorderTv.setVisibility(View.VISIBLE);
                    holder.messageNoticeTv.setVisibility(View.VISIBLE);
                    holder.messageNoticeTv.setText(messageBean.getTips());
                }
                break;
            case VIEW_TYPE_2:
                holder.orderTimeTv.setText(TimeUtil.getDateInYM(messageBean.getEventTime()));
                holder.dingDanHaoTv.setText(messageBean.getOrderSN());
                holder.shiFuJinETv.setText("¥"+messageBean.getOrderAmount());
                holder.yuGuShouYiTv.setText("¥"+messageBean.getOrderlogAmount());
                // Appending to an empty string turns the phone value into text for setText.
                holder.tuiGuangRenTv.setText(""+messageBean.getFromAgentPhoneNumber());
                holder.shangPinNameTv.setText(messageBean.getGoodsName());
                if(StringUtil.isEmpty(messageBean.getTips())){
                    holder.messageBorderTv.setVisibility(View.GONE);
                    holder.messageNoticeTv.setVisibility(View.GONE);
                }else{
                    holder.messageBorderTv.setVisibility(View.VISIBLE);
                    holder.messageNoticeTv.setVisibility(View.VISIBLE);
                    holder.messageNoticeTv.setText(messageBean.getTips());
                }
                break;
            case VIEW_TYPE_3:
                holder.orderTimeTv.setText(TimeUtil.getDateInYM(messageBean.getEventTime()));
                holder.messageContentTv.setText(messageBean.getContent());
                if(StringUtil.isEmpty(messageBean.getTips())){
                    holder.messageBorderTv.setVisibility(View.GONE);
                    holder.messageNoticeTv.setVisibility(View.GONE);
                }else{
                    holder.messageBorderTv.setVisibility(View.VISIBLE);
                    holder.messageNoticeTv.setVisibility(View.VISIBLE);
                    holder.messageNoticeTv.setText(messageBean.getTips());
                }
                break;
            case VIEW_TYPE_4:
                holder.orderTimeTv.setText(TimeUtil.getDateInYM(messageBean.getEventTime()));
                // Only type 4 rows load an image, sized against the width worked out in showImage.
                showImage(messageBean.getImageURL(), holder.messageImageIv);
                holder.messageContentTv.setText(messageBean.getSyscontent());
                break;
            case VIEW_TYPE_5:
                holder.orderTimeTv.setText(TimeUtil.getDateInYM(messageBean.getEventTime()));
                holder.messageContentTv.setText(messageBean.getSyscontent());
                break;
            default:
                break;
        }

        // A new listener is set on every bind, so a recycled row never reports the bean it showed
        // before. The listener field is read at tap time, so one registered after binding still
        // gets clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAdapterClickListener != null){
                    onAdapterClickListener.onAdapterItemClick(messageBean);
                }
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
        // Under a GridLayoutManager the header and footer span the whole row while each message
        // takes one span; other layout managers need no lookup.
        if (mLayoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) mLayoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


    /**
     * One holder class serves all seven view types and looks up every id at once. Any id absent
     * from the given layout leaves its field null, which is why each bind branch writes only its
     * own fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderTimeTv;
        private TextView dingDanHaoTv;
        private TextView shiFuJinETv;
        private TextView yuGuShouYiTv;
        private TextView shangPinNameTv;
        private TextView tuiGuangRenTv;
        private TextView messageContentTv;
        private ImageView messageImageIv;
        private TextView messageBorderTv;
        private TextView messageNoticeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            orderTimeTv = (TextView) itemView.findViewById(R.id.message_order_time);
            dingDanHaoTv = (TextView) itemView.findViewById(R.id.message_ding_dan_hao);
            shiFuJinETv = (TextView) itemView.findViewById(R.id.message_shi_fu_jin_e);
            yuGuShouYiTv = (TextView) itemView.findViewById(R.id.message_yu_gu_shou_yi);
            shangPinNameTv = (TextView) itemView.findViewById(R.id.message_shang_pin_name);
            tuiGuangRenTv = (TextView) itemView.findViewById(R.id.message_tui_guang_ren);
            messageContentTv = (TextView) itemView.findViewById(R.id.message_content);
            messageImageIv = (ImageView) itemView.findViewById(R.id.message_image);
             messageBorderTv = (TextView) itemView.findViewById(R.id.message_border);
             messageNoticeTv = (TextView) itemView.findViewById(R.id.message_notice);
        }
    }

    private void showImage(String url, ImageView imageView) {
        // Width given to the image is the screen width less the x40 dimension, e.g. a 1080 px
        // screen with x40 at 40 px gives 1040.
        int viewWidth = (int)(ScreenUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.x40));//父控件的宽度
        ImageUtil.showImage(context, url, imageView, viewWidth, true, new LinearLayout(context));
    }

    /**
     * item的点击监听
     */
    public interface OnAdapterClickListener{
        /**
         * Receives the whole bean of the tapped row rather than a position.
         */
        public void onAdapterItemClick(MessageBean messageBean);
    }
    private OnAdapterClickListener onAdapterClickListener;

    public void setAdapterClickListener(OnAdapterClickListener onAdapterClickListener){
        this.onAdapterClickListener = onAdapterClickListener;
    }
}
