/*
 * Renders a list of shareable material posts: each row shows the author's avatar, name, expandable
 * text, date and share count, then either a video player or an image grid, and a commission line
 * when a goods item is attached. The save and forward buttons record the row in clickPosition and
 * call processEvent. Posts without goods have their placeholders filled at once with the user's
 * short link. Posts with goods send an asynchronous share-parameter request whose reply comes back
 * through StateCallback into onApiResult, which fills in the goods link and code. Either path
 * writes the filled text back into the bean, refreshes the row and hands the text to the listener.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.MaterialBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.ShareParamBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.BaseApi;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.utils.TimeUtil;
import com.misanix.xiamen.findcouponsnet.widget.ExpandTextView;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens to the nested ImageAdapter of each row, so a tap on a thumbnail is passed up as
 * onViewPicture.
 */
public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.ViewHolder> implements ImageAdapter.OnAdapterClickListener {
    private Activity activity;
    private StateCallback callback;
    /**
     * Index of the row whose save or forward button was tapped last. processEvent sets the target
     * row through it, and onApiResult reads it when the reply arrives. A tap on another row before
     * the reply arrives therefore points the reply at that newer row.
     */
    private int clickPosition;
    /**
     * Reloaded from App on each processEvent call. onApiResult dereferences it without a null
     * check, relying on the request having been sent only while it was non-null.
     */
    private UserBean user;
    private ArrayList<MaterialBean> dataList;

    private OnAdapterClickListener onAdapterClickListener;

    public void setAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }

    public MaterialAdapter(Activity activity, ArrayList<MaterialBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        // One callback instance serves every request. Requests are told apart only by ApiEnum name
        // and the int tag.
        callback = new StateCallback();
    }

    /**
     * Overwrites the stored share count and rebinds only that row. position must be a valid index
     * into dataList.
     */
    public void updateTransmitCount(int position, int transmitCount) {
        dataList.get(position).setShareCount(transmitCount);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of throwing.
        return dataList != null ? dataList.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_material, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The row index is taken from the holder and captured by the click listeners below. Each
        // rebind installs fresh listeners, so a recycled holder never keeps an old index.
        int pos = viewHolder.getLayoutPosition();
        MaterialBean dataBean = dataList.get(pos);
        ImageUtil.showImage(activity, dataBean.getHeadImageUrl(), viewHolder.userImageIv);
        viewHolder.titleTv.setText(dataBean.getNickName());
        // Shows the display form, with placeholders as bracketed labels. The bean's content still
        // holds the raw placeholders until a save or forward fills them.
        viewHolder.contentTv.setExpandText(getNormalString(dataBean.getContent()));
        viewHolder.timeTv.setText(TimeUtil.getDateInYM(dataBean.getCreationTime()));
        viewHolder.transmitTv.setText("已被转发" + dataBean.getShareCount() + "次");
        // Recycled holders may have shown the other media type before, so both branches set the
        // visibility of the video view and the grid.
        if (StringUtil.isEmpty(dataBean.getVideoUrl())) {
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            initImage(viewHolder.recyclerView, dataBean.getImageUrls());
        } else {
            viewHolder.videoView.setVisibility(View.VISIBLE);
            viewHolder.recyclerView.setVisibility(View.GONE);
            initVideo(viewHolder.videoView, dataBean.getVideoUrl(), dataBean.getVideoImageUrl());
        }
        MainDataBean goodsBean = dataBean.getSearchGoodsInfo();
        if (goodsBean == null) {
            viewHolder.benefitLayout.setVisibility(View.GONE);
        } else {
            // The total is commission times the self rate plus commission times the award rate,
            // for example 10 × 0.5 + 10 × 0.2 = 7, base part 5, award part 2, each formatted by
            // getFormatPrice. This needs App.profitRateBean to be non-null.
            String benefitMoney = "¥" + StringUtil.getFormatPrice(goodsBean.getCommission() * App.profitRateBean.getProfitToSelfRate() + goodsBean.getCommission() * App.profitRateBean.getToAdvanceAwardRate());
            benefitMoney += " (基础¥" + StringUtil.getFormatPrice(goodsBean.getCommission() * App.profitRateBean.getProfitToSelfRate());
            benefitMoney += "+奖励¥" + StringUtil.getFormatPrice(goodsBean.getCommission() * App.profitRateBean.getToAdvanceAwardRate()) + ")";
            viewHolder.benefitLayout.setVisibility(View.VISIBLE);
            viewHolder.shareBenefit.setText(benefitMoney);
        }
        viewHolder.saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row must be stored before processEvent, because processEvent and any later
                // API reply find the row only through clickPosition.
                clickPosition = pos;
                processEvent(1);
            }
        });
        viewHolder.transmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPosition = pos;
                processEvent(2);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps do nothing until a listener has been set.
                if (onAdapterClickListener != null) {
                    onAdapterClickListener.onAdapterItemClick(pos, dataBean);
                }
            }
        });
    }

    /**
     * clickType 1 is save and 2 is forward. It travels to the API as the request tag and comes
     * back as tag in onApiResult. A user who is not logged in is sent to login and nothing else
     * happens.
     */
    private void processEvent(int clickType) {
        //clickType 1=保存图片 2=转发
        MainDataBean goodsBean = dataList.get(clickPosition).getSearchGoodsInfo();
        // The login check comes first. For a logged-out user the method only opens LoginActivity,
        // with the isCheck flag set in the bundle.
        user = App.getUser(activity);
        if (!App.isUserLogin(activity)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCheck", true);
            IntentUtil.getInstance().jumpDetail(activity, LoginActivity.class, bundle, false);
        } else if (goodsBean == null) {
            if (user == null) {
                return;
            }
            String content = getFormatString(dataList.get(clickPosition).getContent(), "", user.getShortUrl(), "");
            // Writing the filled text back removes the placeholders from the bean. A second tap on
            // the same row therefore formats text with no placeholders left, and the result does
            // not change.
            dataList.get(clickPosition).setContent(content);
            notifyItemChanged(clickPosition);
            if (onAdapterClickListener != null) {
                MaterialBean materialBean = dataList.get(clickPosition);
                if (clickType == 1) {
                    onAdapterClickListener.onSavePicture(clickPosition, materialBean, content);
                } else if (clickType == 2) {
                    onAdapterClickListener.onTransmit(clickPosition, materialBean, content);
                }
            }
        } else {
            if (user != null) {
                // The progress dialog stays up until onApiResult dismisses it. clickType travels
                // with the request as its tag, so the reply knows whether to save or forward.
                Progress.show(activity, "请稍候");
                HttpApi.getShareParams(callback, user.getId(), user.getAccessToken(), goodsBean.getCommodityId(), goodsBean.getPlatform(), goodsBean.getIsMerchants(), clickType);
            }
        }
    }

    /**
     * tag is the clickType that was passed to getShareParams. user was non-null when the request
     * was sent from processEvent.
     */
    public void onApiResult(boolean isOK, ApiEnum name, ReturnBean<?> returnBean, int tag) {
        if (isOK) {
            switch (name) {
                case GET_SHARE_PARAMS:
                    // Unchecked cast of the reply data. Only the first ShareParamBean is used, and
                    // an empty or null list counts as failure.
                    List<ShareParamBean> shareDataList = (List<ShareParamBean>) returnBean.getData();
                    if (shareDataList != null && shareDataList.size() != 0) {
                        Progress.dismiss(activity);
                        ShareParamBean bean = shareDataList.get(0);
                        // The goods short link and code come from the reply, and the invitation
                        // link comes from the user stored in processEvent.
                        String content = getFormatString(dataList.get(clickPosition).getContent(), bean.getShortUrl(), user.getShortUrl(), bean.getTaoKouLing());
                        dataList.get(clickPosition).setContent(content);
                        notifyItemChanged(clickPosition);
                        if (onAdapterClickListener != null) {
                            MaterialBean materialBean = dataList.get(clickPosition);
                            if (tag == 1) {
                                onAdapterClickListener.onSavePicture(clickPosition, materialBean, content);
                            } else if (tag == 2) {
                                onAdapterClickListener.onTransmit(clickPosition, materialBean, content);
                            }
                        }
                    } else {
                        // Dismisses the progress dialog with the failure message given here,
                        // instead of a silent dismiss.
                        Progress.dismiss(activity, false, "获取分享参数失败");
                    }
                    break;
            }
        } else {
            // returnBean is null when the request failed outright or when a reply had no body. The
            // empty case switch leaves room for per-request handling.
            App.showApiAlert(activity, returnBean, "网络异常");
            switch (name) {
                case GET_SHARE_PARAMS:
                    break;
            }
        }
    }

    /**
     * For display only: placeholders become bracketed labels, and a literal backslash-n becomes a
     * real newline. Null text yields "".
     */
    private String getNormalString(String text) {
        if (text == null) {
            return "";
        }
        // The pattern matches a backslash followed by n in the stored text, not an actual newline
        // character.
        text = text.replaceAll("\\\\n", "\n");
        text = text.replaceAll("\\{\\{goods\\}\\}", "【推广链接】");
        text = text.replaceAll("\\{\\{invitation\\}\\}", "【邀请链接】");
        text = text.replaceAll("\\{\\{tbcode\\}\\}", "【淘口令】");
        return text;
    }

    /**
     * Fills the placeholders with real values for sharing. Null or empty substitutes become "", so
     * their placeholder simply disappears. For example, "Buy {{goods}}\n{{tbcode}}" with goodsUrl
     * "u" and a null code gives "Buy u" followed by a newline. Empty input text returns "".
     */
    private String getFormatString(String text, String goodsUrl, String inviteUrl, String taoCode) {
        if (StringUtil.isEmpty(text)) {
            return "";
        }
        goodsUrl = StringUtil.isEmpty(goodsUrl) ? "" : goodsUrl;
        inviteUrl = StringUtil.isEmpty(inviteUrl) ? "" : inviteUrl;
        taoCode = StringUtil.isEmpty(taoCode) ? "" : taoCode;
        text = text.replaceAll("\\\\n", "\n");
        text = text.replaceAll("\\{\\{goods\\}\\}", goodsUrl);
        text = text.replaceAll("\\{\\{invitation\\}\\}", inviteUrl);
        text = text.replaceAll("\\{\\{tbcode\\}\\}", taoCode);
        return text;
    }

    private void initVideo(JZVideoPlayerStandard jzVideoPlayerStandard, String url, String imageUrl) {
        // Clears any stored playback position for this URL, so a rebound row starts from the
        // beginning.
        JZUtils.clearSavedProgress(activity, url);
        jzVideoPlayerStandard.setUp(url, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL);
        // skipMemoryCache means each bind reloads the thumbnail from the disk cache or the
        // network, not from memory.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.transparent)
                .error(R.color.transparent)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true);
        Glide.with(activity)
                .asBitmap()
                .load(imageUrl)
                .apply(options)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int imageHeight = resource.getHeight();
                        int imageWidth = resource.getWidth();
                        // The player width is the screen width minus the x140 dimension. The
                        // height is scaled to keep the thumbnail's ratio. For a 1280×720 image and
                        // a 940 px width this gives 720 × 940 / 1280 = 528, using integer
                        // division.
                        int newWidth = (int) (ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x140));
                        int newHeight = (imageHeight * newWidth) / imageWidth;
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth, newHeight);
                        jzVideoPlayerStandard.setLayoutParams(lp);
                        jzVideoPlayerStandard.thumbImageView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * A single image gets one full-width column, and two or more images get a three-column grid. A
     * new ImageAdapter is built on every bind.
     */
    private void initImage(RecyclerView recyclerView, ArrayList<String> recyclerList) {
        if (recyclerList == null || recyclerList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager;
            if (recyclerList.size() == 1) {
                gridLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
            } else {
                gridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
            ImageAdapter adapter = new ImageAdapter(activity, recyclerList);
            adapter.setAdapterClickListener(MaterialAdapter.this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Passes the nested grid's list, index and tapped view straight up to this adapter's listener.
     */
    @Override
    public void onAdapterItemClick(ArrayList<String> recyclerList, int position, View view) {
        if (onAdapterClickListener != null) {
            onAdapterClickListener.onViewPicture(recyclerList, position, view);
        }
    }

    /**
     * For the save and forward callbacks, content is the text with its placeholders already
     * filled, and the same text has already been written into dataBean.
     */
    public interface OnAdapterClickListener {
        void onSavePicture(int position, MaterialBean dataBean, String content);

        void onTransmit(int position, MaterialBean dataBean, String content);

        void onAdapterItemClick(int position, MaterialBean dataBean);

        void onViewPicture(ArrayList<String> picList, int position, View thisView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImageIv;
        private TextView titleTv;
        private ExpandTextView contentTv;
        private TextView timeTv;
        private RecyclerView recyclerView;
        private JZVideoPlayerStandard videoView;
        private TextView transmitTv;
        private TextView shareBenefit;
        private LinearLayout saveBtn;
        private LinearLayout transmitBtn;
        private LinearLayout benefitLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userImageIv = itemView.findViewById(R.id.material_user_image);
            titleTv = itemView.findViewById(R.id.material_title);
            contentTv = itemView.findViewById(R.id.material_content);
            // Limits the collapsed text to six lines before the expand control is needed.
            contentTv.setMaxLine(6);
            recyclerView = itemView.findViewById(R.id.material_recycler_view);
            videoView = itemView.findViewById(R.id.video_view);
            timeTv = itemView.findViewById(R.id.material_time);
            transmitTv = itemView.findViewById(R.id.material_transmit_count);
            shareBenefit = itemView.findViewById(R.id.material_share_benefit);
            saveBtn = itemView.findViewById(R.id.material_save_picture);
            transmitBtn = itemView.findViewById(R.id.material_transmit);
            benefitLayout = itemView.findViewById(R.id.material_benefit_layout);
        }
    }

    /**
     * Turns every outcome into a single onApiResult call. A transport failure passes a null
     * ReturnBean. A reply that isSuccessResult rejects passes its ReturnBean, if there is one, so
     * App.showApiAlert can use it.
     */
    class StateCallback implements BaseApi.ApiCallback {
        @Override
        public void onFailure(ApiEnum name, String message, int tag) {
            onApiResult(false, name, null, tag);
        }

        @Override
        public void onSuccess(ApiEnum name, Object t, int tag) {
            if (BaseApi.isSuccessResult(t)) {
                ReturnBean rb = (ReturnBean) t;
                onApiResult(true, name, rb, tag);
            } else {
                if (t != null) {
                    ReturnBean rb = (ReturnBean) t;
                    onApiResult(false, name, rb, tag);
                } else {
                    onApiResult(false, name, null, tag);
                }
            }
        }
    }
}
