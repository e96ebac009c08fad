/*
 * Feeds a list of MainDataBean items into RecyclerView cards showing an image, a title, the
 * discounted price and the coupon amount. The constructor fixes one square image size and a title
 * size of the same width, both applied to every card at bind time. refreshData supplies or
 * replaces the list, which is null until then, and taps report only the card's layout position to
 * an optional OnItemClickListener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;

import java.util.ArrayList;

public class TodayAdapter extends RecyclerView.Adapter<TodayAdapter.ViewHolder>{

    private ArrayList<MainDataBean> dataList;
    private Activity activity;
    private OnItemClickListener mListener;

    private RelativeLayout.LayoutParams imageParam;
    private LinearLayout.LayoutParams textParam;

    public TodayAdapter(Activity activity) {
        this.activity = activity;
        // The width left after the x70 dimension is divided by 2.5; for example 1080 px minus 80
        // px gives 1000 / 2.5 = 400 px, and the image is square.
        int width = (int) ((ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x70)) / 2.5);
        int height = width;
        int topMargin = (int) activity.getResources().getDimension(R.dimen.x20);
        //imageView的布局参数
        imageParam = new RelativeLayout.LayoutParams(width, height);
        //文字的布局参数
        textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each title gets the image's width, so text wraps within it instead of sizing to its
        // content, plus an x20 top margin.
        textParam.width = width;
        textParam.topMargin = topMargin;
    }


    public OnItemClickListener getListener () {
        return mListener;
    }

    public void setListener (OnItemClickListener listener) {
        mListener = listener;
    }

    public void refreshData (ArrayList<MainDataBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // dataList is null until refreshData is called, so this returns 0 and nothing is bound
        // before then.
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_today_data, parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int layoutPosition = holder.getLayoutPosition();
        // Indexes dataList directly by layout position, since this adapter has no header offset.
        MainDataBean bean = dataList.get(layoutPosition);

        //图片的布局参数
        holder.itemImage.setLayoutParams(imageParam);
        ImageUtil.showImage(activity, bean.getImageUrl(), holder.itemImage);
        //图片描述的布局参数
        holder.itemTitle.setLayoutParams(textParam);
        //正式开始填充数据
        holder.itemTitle.setText(bean.getCommodityTitle());
        String formatPrice = StringUtil.getFormatPrice(bean.getDiscountPrice());
        holder.itemQuanHouJia.setText("券后：¥" + formatPrice);
        // The cast drops the fraction, so a coupon amount of 5.9 shows as 5.
        holder.itemQuanZhi.setText((int)bean.getCouponAmount() + "元券");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the position at tap time rather than at bind time, so it follows the
                    // card's current place; the listener gets no bean and must look the item up
                    // itself.
                    int clickPosition = holder.getLayoutPosition();
                    mListener.OnTodayItemClick(clickPosition);
                }
            }
        });

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemImage;
        private TextView itemTitle;
        private TextView itemQuanHouJia;
        private TextView itemQuanZhi;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.main_area_today_image);
            itemTitle = (TextView) itemView.findViewById(R.id.main_area_today_title);
            itemQuanHouJia = (TextView) itemView.findViewById(R.id.main_area_today_quan_hou);
            itemQuanZhi = (TextView) itemView.findViewById(R.id.main_area_today_quan_zhi);

        }

    }

    public interface OnItemClickListener {

        void OnTodayItemClick (int position);

    }


}
