/*
 * Binds a list of products to a RecyclerView, one card per item. Each card has a square image, a
 * title, a struck-through original price, a discounted price and a share-benefit button. The image
 * size is computed once in the constructor from the screen width and shared by every card. Clicks
 * on the card or its button go to one listener with the position and the item.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.PddUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;

public class BaoKuanAdapter extends RecyclerView.Adapter<BaoKuanAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<MainDataBean> dataList;
    private FrameLayout.LayoutParams params;

    public BaoKuanAdapter(Activity activity, ArrayList<MainDataBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        // The image side is (screen width minus the x230 dimension in px) / 3, truncated; for
        // example 1080 and 180 give 300.
        int widthScreen = ContextUtil.getSreenWidth(activity);
        float xInDP = activity.getResources().getDimension(R.dimen.x230);
        int imageWidth = (int) ((widthScreen - xInDP) / 3);
        // One LayoutParams object is set on every card's image.
        params = new FrameLayout.LayoutParams(imageWidth, imageWidth);
    }

    private OnItemClickListener mListener;

    public OnItemClickListener getListener() {
        return mListener;
    }

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Replaces the list reference and redraws all rows; a null list leaves zero rows.
     */
    public void refreshData(ArrayList<MainDataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_bao_kuan, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        // The index comes from the holder's layout position, not from the bind argument.
        final int pos = holder.getLayoutPosition();
        final MainDataBean bean = dataList.get(pos);

        holder.baoKuanImage.setLayoutParams(params);
        ImageUtil.showImage(activity, bean.getImageUrl(), holder.baoKuanImage);
        holder.baoKuanTitle.setText(bean.getCommodityTitle());
        // Both prices go through StringUtil.getFormatPrice and get a ¥ prefix.
        holder.baoKuanYuanJia.setText("¥" + StringUtil.getFormatPrice(bean.getOriginalPrice()));
        holder.baoKuanQuanHouJia.setText("¥" + StringUtil.getFormatPrice(bean.getDiscountPrice()));
        holder.baoKuanButton.setText(PddUtil.getShareBenefitPrice(bean));

        // The listener is read at click time, so one set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnBaoKuanItemClick(pos, bean);
                }
            }
        });

        // The button reports the same callback as the whole card.
        holder.baoKuanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnBaoKuanItemClick(pos, bean);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView baoKuanImage;
        private TextView baoKuanTitle;
        private TextView baoKuanYuanJia;
        private TextView baoKuanQuanHouJia;
        private Button baoKuanButton;

        public ViewHolder(View view) {
            super(view);
            baoKuanImage = (ImageView) view.findViewById(R.id.bao_kuan_image);
            baoKuanTitle = (TextView) view.findViewById(R.id.bao_kuan_title);
            baoKuanYuanJia = (TextView) view.findViewById(R.id.bao_kuan_yuan_jia);
            baoKuanQuanHouJia = (TextView) view.findViewById(R.id.bao_kuan_quan_hou_jia);
            baoKuanButton = (Button) view.findViewById(R.id.bao_kuan_button);

            // The strike-through is added once per holder; holders are reused, so bind never has
            // to set it again.
            if (baoKuanYuanJia != null) {
                baoKuanYuanJia.getPaint().setFlags(baoKuanYuanJia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the position captured at bind time together with its item.
         */
        void OnBaoKuanItemClick(int position, MainDataBean bean);
    }
}
