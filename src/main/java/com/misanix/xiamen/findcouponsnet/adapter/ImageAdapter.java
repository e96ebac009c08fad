/*
 * Binds a list of image URLs to RecyclerView cells, each holding one ImageView loaded through
 * ImageUtil. The constructor tries to compute the shared params, and onBindViewHolder retries when
 * they are still null. A tap sends the whole URL list, the tapped position and the tapped
 * ImageView to the listener, so the receiver can open the full set at the chosen image.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * Image grid for a list of URLs. Every image shares one size, fixed when the adapter is built or,
 * for a list empty then, when the first image is bound.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference, so items added later through the caller's list show after a notify; null
     * yields zero items.
     */
    private ArrayList<String> dataList;
    /**
     * A single params instance is assigned to every image view, so all cells share one size.
     */
    private RelativeLayout.LayoutParams params;
    private OnAdapterClickListener onAdapterClickListener;

    public ImageAdapter(Activity activity, ArrayList<String> imageList) {
        this.activity = activity;
        this.dataList = imageList;
        initParams();
    }

    public void setAdapterClickListener(OnAdapterClickListener adapterClickListener) {
        this.onAdapterClickListener = adapterClickListener;
    }

    /**
     * Size depends only on the list length at construction, or at the first bind if the list was
     * empty then. A null or empty list leaves params null.
     */
    private void initParams() {

        if (dataList==null||dataList.size()==0){
            return;
        }

        // For one image the side is twice a third of the remaining width; for example a 1080 px
        // screen and a 150 px dimension give 310, so 620×620.
        if (dataList.size()==1){
            int width = (int) ((ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x150)) / 3);
            params = new RelativeLayout.LayoutParams(width * 2, width * 2);
        }else {
            // The float result is truncated to int; for example a 1080 px screen and a 160 px
            // dimension give a 306×306 square.
            int width = (int) ((ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x160)) / 3);
            params = new RelativeLayout.LayoutParams(width, width);
        }

    }

    @Override
    public int getItemCount() {
        if (dataList != null)
            return dataList.size();
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The layout position indexes dataList directly and is captured for the click handler.
        final int pos = holder.getLayoutPosition();
        String url = dataList.get(pos);

        // Covers a list that was empty at construction but was filled later through the same
        // reference.
        if (params == null) {
            initParams();
        }
        holder.image.setLayoutParams(params);
        ImageUtil.showImage(activity, url, holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterClickListener != null) {
                    onAdapterClickListener.onAdapterItemClick(dataList, pos,holder.image);
                }
            }
        });

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.picture_item_image);

        }
    }

    public interface OnAdapterClickListener {

        /**
         * Receives the full URL list rather than one URL, along with the tapped position and the
         * ImageView that was tapped.
         */
        void onAdapterItemClick(ArrayList<String>image,int position,View imageView);
    }
}
