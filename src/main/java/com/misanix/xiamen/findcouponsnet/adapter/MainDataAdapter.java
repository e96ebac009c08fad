/*
 * Binds a list of goods into RecyclerView rows, with an optional header view and footer view that
 * shift item positions by one and span the full width in a grid. Each row shows an image, a title
 * with a platform badge, the coupon, both prices, sales and share benefit, and wires up three
 * taps. A tap on the row goes to an outside listener, while the favourite button and the
 * share-benefit label go through a login check to HTTP requests. Both requests record the tapped
 * list index in clickPosition, and their replies come back through StateCallback into onApiResult.
 * There a favourite flag is flipped and one row is rebound, or a share poster is built and shown
 * in a dialog whose buttons call back into this adapter.
 */
package com.misanix.xiamen.findcouponsnet.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.LoginActivity;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.ShareParamBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.BaseApi;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.PddUtil;
import com.misanix.xiamen.findcouponsnet.utils.QRCodeUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogDetailShare;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.List;

/**
 * 商品列表的Adapter
 * <p>
 * 拼多多、淘宝、天猫商品
 */
public class MainDataAdapter extends RecyclerView.Adapter<MainDataAdapter.ViewHolder> implements DialogDetailShare.OnShareClickListener {

    /**
     * Log tag used by the size logs in the share image callback.
     */
    private static final String TAG = "MainDataAdapter";

    /**
     * View type codes returned by getItemViewType, also checked by the grid span lookup and by
     * onCreateViewHolder.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * Context for inflating, dialogs, toasts, image loading and login checks.
     */
    private Activity activity;

    /**
     * Stored as given by the constructor, so indexes here are data indexes; adapter positions are
     * one higher while a header is set.
     */
    private List<MainDataBean> dataList;
    /**
     * One square size object, computed once in the constructor and applied to every row image.
     */
    private RelativeLayout.LayoutParams params;

    /**
     * May be null, in which case row taps do nothing.
     */
    private OnAdapterClickListener selfDataItemClickListener;

    private View mHeadView = null;
    private View mFooterView = null;

    /**
     * Shared callback for share-parameter requests; it carries no good, so a share reply sets
     * favoriteBean to null.
     */
    private StateCallback callback;

    /**
     * Data index of the latest favourite or share tap; it is read again when a share reply
     * arrives.
     */
    private int clickPosition;

    // The good the favourite reply being handled was sent for.
    private MainDataBean favoriteBean;

    /**
     * Created once and reused for every share; it is the listener target for the copy and share
     * buttons.
     */
    private DialogDetailShare dialogShare;

    /**
     * Poster layout from the most recent initShareView, handed to the share handlers.
     */
    private ScrollView shareLayout;

    /**
     * Short link from the first entry of the latest share reply; it is encoded into the poster QR
     * image.
     */
    private String shortUrl;
    private String shareContent;

    // 是否可以显示收藏按钮，默认可以
    private boolean canFavorite = true;

    /**
     * Reloaded from App on every favourite or share tap.
     */
    private UserBean user;

    public MainDataAdapter(Activity activity, List<MainDataBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;

        // Image side is 38% of the screen width minus the x120 dimension; for a 1080 px screen and
        // a 120 px dimension that is (1080 - 120) * 0.38 = 364.8, truncated to 364.
        int width = (int) ((ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.x120)) * 0.38);
        this.params = new RelativeLayout.LayoutParams(width, width);

        callback = new StateCallback();

        // The dialog reports its button taps back to this adapter through OnShareClickListener.
        this.dialogShare = new DialogDetailShare(activity);
        dialogShare.setWindowListener(this);
    }

    /**
     * 设置头部布局
     *
     * @param mHeadView the headerview
     */
    public void setHeadView(View mHeadView) {
        // The header always occupies adapter position 0. A header it replaces is reported removed
        // first.
        if (this.mHeadView != null) {
            notifyItemRemoved(0);
        }
        this.mHeadView = mHeadView;
        notifyItemInserted(0);
    }

    /**
     * 设置尾部布局
     *
     * @param mFooterView the footview
     */
    public void setFooterView(View mFooterView) {
        // A second footer is ignored, so the footer can be set once and never replaced.
        if (this.mFooterView != null) {
            return;
        }
        this.mFooterView = mFooterView;
        // getItemCount already counts the new footer here, so count minus one is the footer's
        // position.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 设置是否显示收藏按钮
     *
     * @param canFavorite 是否显示
     */
    public void setCanFavorite(boolean canFavorite) {
        this.canFavorite = canFavorite;
    }

    @Override
    public int getItemCount() {
        // Header and footer each add one slot; with both set and 10 goods this gives 12, and with
        // a null or empty list it gives 2.
        if (mHeadView != null) {
            if (mFooterView != null) {
                return (dataList != null && dataList.size() > 0) ? dataList.size() + 2 : 2;
            } else {
                return (dataList != null && dataList.size() > 0) ? dataList.size() + 1 : 1;
            }
        } else if (mFooterView != null) {
            return (dataList != null && dataList.size() > 0) ? dataList.size() + 1 : 1;
        }
        return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is always position 0, the footer always the last position, and every other
        // position is a good.
        if (mHeadView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (mFooterView != null) {
                if (position == (getItemCount() - 1)) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_ITEM;
                }
            }
            return TYPE_ITEM;
        } else if (mFooterView != null) {
            if (position == (getItemCount() - 1)) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }
        return TYPE_ITEM;
    }

    /**
     * Subtracts the header slot from the holder's layout position to get a data index; with a
     * header, layout position 3 maps to dataList index 2.
     */
    public int getRelalPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeadView == null ? position : position - 1;
    }

    @Override
    public MainDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored views; only good rows are inflated from the
        // row layout.
        if (mHeadView != null && viewType == TYPE_HEADER) {
            return new MainDataAdapter.ViewHolder(mHeadView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new MainDataAdapter.ViewHolder(mFooterView);
        }
        View inflate = LayoutInflater.from(activity)
                .inflate(R.layout.adapter_main_data, parent, false);
        return new MainDataAdapter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MainDataAdapter.ViewHolder holder, final int position) {
        // Header and footer rows have no fields to fill.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) return;

        holder.itemImage.setLayoutParams(params);

        // The data index is taken from the holder's layout position rather than the position
        // argument.
        final int pos = getRelalPosition(holder);
        final MainDataBean mainDataBean = dataList.get(pos);
        // A null entry leaves this row unbound.
        if (mainDataBean == null) return;

        // 加载商品图片
        ImageUtil.showImage(activity, mainDataBean.getImageUrl(), holder.itemImage);

        // 设置标题
        String title = mainDataBean.getCommodityTitle();

        // The badge follows the son platform code; an unknown code gives image id 0.
        int imageId = getTypeImageId(mainDataBean.getSonPlatform());
        StringUtil.setImageTextView(activity, holder.itemTitle, title, imageId);

        // 设置券值
        double quanValue = mainDataBean.getCouponAmount();
        // The coupon is truncated, not rounded: 5.9 shows as "5元".
        int quanInt = (int) quanValue;
        holder.itemQuanZhi.setText(quanInt + "元");

        // 设置原价格式
        String formatYuanJia = StringUtil.getFormatPrice(mainDataBean.getOriginalPrice());
        holder.itemYuanJia.setText("¥" + formatYuanJia);

        // 设置券后价格式
        String formatQuanJia = StringUtil.getFormatPrice(mainDataBean.getDiscountPrice());
        holder.itemQuanHouJia.setText("¥" + formatQuanJia);

        // 设置销量
        holder.itemXiaoLiang.setText("销量 " + mainDataBean.getSaleCount());

        // 设置分享赚
        holder.itemFenXiangZhuan.setText(PddUtil.getShareBenefitPrice(mainDataBean));

        // 设置收藏状态
        if (canFavorite) {   // 确定是否可收藏
            holder.itemFavoriteBtn.setVisibility(View.VISIBLE);
            if (mainDataBean.isFavorite()) {
                holder.itemFavoriteBtn.setImageResource(R.mipmap.icon_favorite_selected);
            } else {
                holder.itemFavoriteBtn.setImageResource(R.mipmap.icon_favorite_normal);
            }
        } else {
            holder.itemFavoriteBtn.setVisibility(View.GONE);
        }
        // 收藏操作
        holder.itemFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the index captured at bind time so the handler can look up the good.
                clickPosition = pos;
                processFavoriteState();
            }
        });

        // 分享赚操作
        holder.itemFenXiangZhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickPosition = pos;
                processShareEvent();
            }
        });

        // The row tap passes the bean itself rather than its index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainDataAdapter.this.selfDataItemClickListener != null) {
                    MainDataAdapter.this.selfDataItemClickListener.onAdapterItemClick(mainDataBean);
                }
            }
        });
    }

    /**
     * 收藏商品
     */
    private void processFavoriteState() {
        // The event is logged before the login check, so taps by logged-out users are counted too.
        EventUtil.addEvent(activity, "home_click_favor");
        MainDataBean bean = dataList.get(clickPosition);
        this.user = App.getUser(activity);
        // A logged-out user is sent to the login screen with isCheck set, and no request is made.
        if (!App.isUserLogin(activity)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCheck", true);
            IntentUtil.getInstance().jumpDetail(activity, LoginActivity.class, bundle, false);
        } else {
            if (bean == null || user == null) return;
            // The current flag picks removal or addition, and the callback is given this bean so
            // its reply marks the same good even if clickPosition changes meanwhile.
            if (bean.isFavorite()) {    // 取消收藏
                HttpApi.deleteFavoriteGood(new StateCallback(bean), user.getId(), user.getAccessToken(), bean.getCommodityId(), bean.getPlatform());
            } else {    // 添加收藏
                HttpApi.addFavoriteGood(new StateCallback(bean), user.getId(), user.getAccessToken(),
                        bean.getCommodityId(), bean.getPlatform(), bean.getIsMerchants());
            }
        }
    }

    /**
     * 分享赚，先调用接口获取分享文案，再调用分享界面
     */
    private void processShareEvent() {
        EventUtil.addEvent(activity, "home_click_share");
        MainDataBean bean = dataList.get(clickPosition);
        this.user = App.getUser(activity);
        if (!App.isUserLogin(activity)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCheck", true);
            IntentUtil.getInstance().jumpDetail(activity, LoginActivity.class, bundle, false);
        } else {
            if (bean == null || user == null) return;
            // Both the commodity id and the platform are needed; the progress dialog stays up
            // until the reply handler dismisses it.
            if (bean.getCommodityId() != null && bean.getPlatform() != null) {
                Progress.show(activity, "请稍候");
                HttpApi.getShareParams(callback, user.getId(), user.getAccessToken(),
                        bean.getCommodityId(), bean.getPlatform(), bean.getIsMerchants(), 0);
            } else {
                Toast.makeText(activity, "参数不完整，无法分享", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * clickPosition is read when the response arrives, not when the request was sent. The share
     * therefore goes to whichever item was clicked most recently. A favourite reply marks the good
     * its request was sent for.
     */
    public void onApiResult(boolean success, ApiEnum api, ReturnBean<?> returnBean, int tag) {
        // Any failed request, whatever its type, shows an alert built from the reply, which may be
        // null, with a default network message.
        if (success) {
            switch (api) {
                case DELETE_FAVORITE_GOOD:
                    // favoriteBean was set by StateCallback.onSuccess just before this call.
                    favoriteBean.setFavorite(false);
                    refreshPosition();
                    break;
                case ADD_FAVORITE_GOOD:
                    favoriteBean.setFavorite(true);
                    refreshPosition();
                    break;
                case GET_SHARE_PARAMS:
                    // Only the first share parameter entry is used; a null or empty list dismisses
                    // progress with an error message.
                    List<ShareParamBean> shareDataList = (List<ShareParamBean>) returnBean.getData();
                    if (shareDataList != null && shareDataList.size() != 0) {
                        Progress.dismiss(activity);
                        ShareParamBean shareParamBean = shareDataList.get(0);
                        shortUrl = shareParamBean.getShortUrl();
                        shareContent = shareParamBean.getContent();
                        // The good is looked up with clickPosition as it stands when the reply
                        // arrives.
                        MainDataBean shareBean = dataList.get(clickPosition);
                        initShareView(shareBean);
                    } else {
                        Progress.dismiss(activity, false, "获取分享参数失败");
                    }
                    break;
            }
        } else {
            App.showApiAlert(activity, returnBean, "网络异常");
        }
    }

    /**
     * 构建分享界面
     */
    private void initShareView(MainDataBean shareBean) {
        // The reply can arrive after the screen has closed, so nothing is built for a finishing or
        // destroyed activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent because the share dialog hosts it.
        View shareView = inflater.inflate(R.layout.detail_share_layout, null);

        this.shareLayout = (ScrollView) shareView.findViewById(R.id.share_layout);
        final ImageView shareImage = (ImageView) shareView.findViewById(R.id.detail_share_image);
        TextView shareTitle = (TextView) shareView.findViewById(R.id.detail_share_title);
        TextView shareYuanJia = (TextView) shareView.findViewById(R.id.detail_share_yuan_jia);
        TextView shareQuanZhi = (TextView) shareView.findViewById(R.id.detail_share_quan_zhi);
        TextView shareQuanHouJia = (TextView) shareView.findViewById(R.id.detail_share_quan_hou_jia);
        ImageView shareQrImage = (ImageView) shareView.findViewById(R.id.detail_share_qr_image);

        // The coupon is truncated to whole yuan, as on the row.
        int shareCurrent = (int) shareBean.getCouponAmount();
        String currentPrice = StringUtil.getFormatPrice(shareBean.getDiscountPrice());
        String originalPrice = StringUtil.getFormatPrice(shareBean.getOriginalPrice());

        String shareTitleName = shareBean.getCommodityTitle();
        int shareTypeImage = getTypeImageId(shareBean.getSonPlatform());
        // 分享界面的标题
        StringUtil.setImageTextView(activity, shareTitle, shareTitleName, shareTypeImage);

        shareYuanJia.setText("¥" + originalPrice);
        shareQuanZhi.setText(shareCurrent + "元");

        // The discount price here carries no currency sign, unlike on the row.
        shareQuanHouJia.setText(currentPrice + "");

        // The x200 dimension goes through dip2px for both sides, giving a square QR image that
        // encodes shortUrl.
        int logoSize = (int) activity.getResources().getDimension(R.dimen.x200);
        Drawable qrBitmap = QRCodeUtil.createImage(shortUrl, ContextUtil.dip2px(activity, logoSize), ContextUtil.dip2px(activity, logoSize), null);
        shareQrImage.setImageDrawable(qrBitmap);

        // The poster is added to the dialog now, but the dialog is only shown once the large image
        // has loaded.
        dialogShare.addShareView(shareView);

        // 获取商品大图
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.grey_ccc)
                .error(R.color.grey_ccc)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true);
        // Loads the bitmap at its original size so the poster image can be sized from it.
        Glide.with(activity)
                .asBitmap()
                .load(shareBean.getImageUrl())
                .apply(options)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        Log.e(TAG, "sourceHeight = " + height);
                        Log.e(TAG, "sourceWidth = " + width);
                        // The poster image is set as a square with the screen width as its side.
                        int screenWidth = ScreenUtil.getScreenWidth(activity);
                        int shareImageHeight = height * screenWidth / width;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                        shareImage.setLayoutParams(params);
                        shareImage.setImageBitmap(resource);
                        // The share text is set and the dialog shown only here, after the bitmap
                        // is ready.
                        dialogShare.setShareContent(shareContent);
                        dialogShare.show();
                    }
                });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only grid layouts get a span lookup; other layout managers are left unchanged.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer take the whole row; with a span count of 2 they span 2 and
                    // each good spans 1.
                    if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
                        return gridManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    // 只刷新目标项
    private void refreshPosition() {
        // Maps the good's dataList index back to an adapter position by adding the header slot, so
        // only its row is rebound. A good no longer in the list has no row.
        int index = dataList.indexOf(favoriteBean);
        if (index >= 0) {
            this.notifyItemChanged(mHeadView == null ? index : index + 1);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off.
     */
    public void setAdapterClickListener(OnAdapterClickListener selfDataItemClickListener) {
        this.selfDataItemClickListener = selfDataItemClickListener;
    }


    /**
     * The dialog's argument is ignored; the saved shareContent from the last reply is copied.
     */
    @Override
    public void onCopyText(String copyString) {
        // 复制文案
        App.copyText(shareContent, "已复制文案");
    }

    /**
     * Shares the poster layout with the saved text and then copies that text, the same steps as
     * the wechat, qzone and QQ handlers below.
     */
    @Override
    public void onShareMoment(String copyString) {
        App.shareImage(activity, shareLayout, shareContent);
        App.copyText(shareContent, "已复制文案");
    }

    @Override
    public void onShareWechat(String copyString) {
        App.shareImage(activity, shareLayout, shareContent);
        App.copyText(shareContent, "已复制文案");
    }

    @Override
    public void onShareQzone(String copyString) {
        App.shareImage(activity, shareLayout, shareContent);
        App.copyText(shareContent, "已复制文案");
    }

    @Override
    public void onShareQQ(String copyString) {
        App.shareImage(activity, shareLayout, shareContent);
        App.copyText(shareContent, "已复制文案");
    }

    /**
     * Draws the poster layout into an RGB_565 bitmap after giving it a white background, since
     * that format has no alpha, then shares the copied bitmap through the social share library and
     * recycles the drawn one.
     */
    private void shareImage(SHARE_MEDIA plateForm) {
        shareLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        Bitmap cacheBitmap = Bitmap.createBitmap(shareLayout.getWidth(), shareLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cacheBitmap);
        shareLayout.draw(canvas);

        Bitmap bitmapCopy = Bitmap.createBitmap(cacheBitmap);
        UMImage image = new UMImage(activity, bitmapCopy);
        new ShareAction(activity).withMedia(image)
                .setPlatform(plateForm)
                .setCallback(shareListener)
                .share();
        cacheBitmap.recycle();
    }

    /**
     * Reports the outcome of a share started by shareImage with a long toast; start is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Maps a platform code to a title badge: codes 1, 2 and 4 have badges, and any other code,
     * such as 3, returns 0.
     */
    private int getTypeImageId(int plateForm) {
        int imageId = 0;
        switch (plateForm) {
            case 1://拼多多
                imageId = R.mipmap.icon_title_pin_duo_duo;
                break;
            case 2://淘宝
                imageId = R.mipmap.icon_title_tao_bao;
                break;
            case 4://天猫
                imageId = R.mipmap.icon_title_tian_mao;
                break;
        }
        return imageId;
    }

    /**
     * Implemented by the host to react when a good's row is tapped.
     */
    public interface OnAdapterClickListener {
        public void onAdapterItemClick(MainDataBean bean);
    }

    /**
     * Adapts the API callback to onApiResult, carrying the good a favourite request was sent for.
     */
    class StateCallback implements BaseApi.ApiCallback {

        // The good a favourite request was sent for; null for the other requests.
        private MainDataBean bean;

        StateCallback() {
        }

        StateCallback(MainDataBean bean) {
            this.bean = bean;
        }

        @Override
        public void onFailure(ApiEnum apiType, String errorInfo, int tag) {
            // A transport failure passes a null reply, so the alert shows the default message.
            MainDataAdapter.this.onApiResult(false, apiType, null, tag);
        }

        @Override
        public void onSuccess(ApiEnum apiType, Object returnData, int tag) {
            // Only a successful result updates favoriteBean, which is how the reply handler knows
            // which good to mark.
            if (BaseApi.isSuccessResult(returnData)) { // get后台ReturnBean，
                ReturnBean<?> returnBean = (ReturnBean<?>) returnData; // 转换ReturnBean类型
                favoriteBean = bean;
                MainDataAdapter.this.onApiResult(true, apiType, returnBean, tag); // 把ReturnBean数据传给onApiResult
            } else {
                // A reply that is not a success is still passed on when present, so the alert can
                // use it.
                if (returnData != null) {
                    ReturnBean<?> returnBean = (ReturnBean<?>) returnData;
                    MainDataAdapter.this.onApiResult(false, apiType, returnBean, tag);
                } else {
                    MainDataAdapter.this.onApiResult(false, apiType, null, tag);
                }
            }
        }
    }


    /**
     * Used for header and footer rows too; their views have none of these ids, but those holders
     * are never bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemFenXiangZhuan;
        private ImageView itemFavoriteBtn;

        private TextView itemQuanZhi;
        private TextView itemQuanHouJia;

        private TextView itemXiaoLiang;

        private TextView itemYuanJia;
        private ImageView itemImage;
        private TextView itemTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            this.itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            this.itemYuanJia = (TextView) itemView.findViewById(R.id.item_yuan_jia);
            this.itemXiaoLiang = (TextView) itemView.findViewById(R.id.item_xiao_liang);
            this.itemQuanHouJia = (TextView) itemView.findViewById(R.id.item_quan_hou_jia);
            this.itemQuanZhi = (TextView) itemView.findViewById(R.id.item_quan_zhi);
            this.itemFavoriteBtn = (ImageView) itemView.findViewById(R.id.item_favorite_btn);
            this.itemFenXiangZhuan = (TextView) itemView.findViewById(R.id.item_fen_xiang_zhuan);

            // 给原价添加删除线
            if (itemYuanJia != null) {
                // Adds the strikethrough once per holder, so recycled holders keep it.
                itemYuanJia.getPaint().setFlags(itemYuanJia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
