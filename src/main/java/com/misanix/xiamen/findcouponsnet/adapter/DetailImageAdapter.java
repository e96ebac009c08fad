/*
 * Shows a list of image URLs in a RecyclerView, one image per row, loaded through ImageUtil with
 * the screen width. getItemCount and getRelalPosition reserve position 0 for mHeadView when it is
 * non-null. While it is null, adapter positions equal imageList indexes. Clicking a row reports
 * its list index to the listener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;

import java.util.ArrayList;

public class DetailImageAdapter extends RecyclerView.Adapter<DetailImageAdapter.ViewHolder> {

    /**
     * 头部 item
     */
    private View mHeadView = null;

    private Context mContext;
    private ArrayList<String> imageList;
    private LayoutInflater mInflater;

    public DetailImageAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        final int position = holder.getLayoutPosition();
        // With a header, layout position 1 maps to image 0.
        return mHeadView == null ? position : position - 1;
    }

    /**
     * Replaces the URL list and redraws; a null list gives zero rows.
     */
    public void refreshData(ArrayList<String> dataList) {
        this.imageList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = mInflater.inflate(R.layout.adapter_detail_image,
                parent, false);
        ViewHolder holder = new ViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int pos = getRelalPosition(holder);
        // The screen width is read on every bind and passed to ImageUtil with the URL and the
        // row's ImageView.
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        ImageUtil.showImage(mContext, imageList.get(pos), holder.image, screenWidth, true, new LinearLayout(mContext));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the imageList index, not the adapter position.
                    mOnItemClickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mHeadView == null) {
            // The count is the number of URLs, plus one when a header is set. A null or empty list
            // gives 0, or 1 with a header.
            return imageList != null && imageList.size() > 0 ? imageList.size() : 0;
        } else {
            return imageList != null && imageList.size() > 0 ? imageList.size() + 1 : 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it follows the place in the list rather than the image.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.picture_item_image);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
