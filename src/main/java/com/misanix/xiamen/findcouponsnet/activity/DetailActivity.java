/*
 * Shows one product's details, prices and image list, and handles three actions on it: favoriting,
 * buying and sharing. onCreate either renders a serialized MainDataBean passed in the intent, or,
 * when only an apiCode and two attributes are passed, requests the product from the server. Every
 * server reply comes back through onApiResult, which updates the shared fields and views. Buying
 * and sharing both need the promotion links from GET_SHARE_PARAMS; a tap that finds them missing
 * sets isBuy or isShare and requests them, and the reply then finishes the pending action.
 * Favorite state is checked on each resume and after a detail load, and isDelete plus
 * deletePosition are handed back to the caller as the activity result when leaving.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.DetailImageAdapter;
import com.misanix.xiamen.findcouponsnet.bean.FavoriteGoodBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.ShareParamBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.ContextUtil;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.PddUtil;
import com.misanix.xiamen.findcouponsnet.utils.QRCodeUtil;
import com.misanix.xiamen.findcouponsnet.utils.SPUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.utils.ToastUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogDetailBuy;
import com.misanix.xiamen.findcouponsnet.widget.DialogDetailShare;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情
 */
public class DetailActivity extends BaseActivity
        implements View.OnClickListener, DialogDetailShare.OnShareClickListener, DialogDetailBuy.OnBuyClickListener {

    /**
     * Log tag used by every Log call in this activity except the one that logs the AlibcTrade
     * return code.
     */
    private final String TAG = "DetailActivityV2";

    /**
     * Layout captured by App.shareImage in the four share callbacks and drawn to a bitmap in
     * shareImage, so whatever it shows is what the shared picture contains.
     */
    @ViewInject(R.id.share_layout)
    private ScrollView shareLayout;

    // 是否删除了商品
    private boolean isDelete;
    // 要删除的位置
    private int deletePosition;

    /**
     * Set to this activity in onCreate before initView reads the screen width through it; used as
     * the Context for toasts, dialogs, progress and API helpers.
     */
    private Context context;

    @ViewInject(R.id.detail_btn_back)
    private ImageView btnBackIv;

    //商品名字
    @ViewInject(R.id.detail_title)
    private TextView titleTv;
    @ViewInject(R.id.detail_share_title)
    private TextView shareTitle;
    //进入分享调用分享
    @ViewInject(R.id.detail_fen_xiang_layout)
    private LinearLayout fenXiangLayout;
    //原价
    @ViewInject(R.id.detail_share_yuan_jia)
    private TextView shareYuanJia;
    //优惠券价
    @ViewInject(R.id.detail_share_quan_zhi)
    private TextView shareQuanZhi;
    //券后价
    @ViewInject(R.id.detail_share_quan_hou_jia)
    private TextView shareQuanHouJia;
    /**
     * Receives the QR code built from shortUrl once GET_SHARE_PARAMS succeeds; it stays empty
     * until then.
     */
    @ViewInject(R.id.detail_share_qr_image)
    private ImageView shareQRImage;

    //logo
    @ViewInject(R.id.detail_shop_logo)
    private CircleImageView shopLogoIv;
    //商家名称
    @ViewInject(R.id.detail_shop_name)
    private TextView shopNameTv;
    //商品数量
    @ViewInject(R.id.detail_shang_pin_shu_liang)
    private TextView shangPinShuLiangTv;
    //拼单数量
    @ViewInject(R.id.detail_yi_pin_shu_liang)
    private TextView yiPinShuLiangTv;
    //商家描述
    @ViewInject(R.id.detail_shop_description)
    private TextView shopDescriptionTv;

    //收藏
    @ViewInject(R.id.detail_shou_cang_layout)
    private RelativeLayout shouCangLayout;
    /**
     * This text and shouCangImage are switched together by updateFavoriteState between the
     * selected and normal states.
     */
    @ViewInject(R.id.detail_shou_cang_text)
    private TextView shouCangText;
    @ViewInject(R.id.detail_shou_cang_image)
    private ImageView shouCangImage;

    //原价
    @ViewInject(R.id.detail_yuan_jia)
    private TextView yuanJiaTv;
    //销量
    @ViewInject(R.id.detail_xiao_liang)
    private TextView xiaoLiangTv;
    //优惠券信息
    @ViewInject(R.id.detail_ling_quan_top)
    private TextView lingQuanTv;
    //券后价
    @ViewInject(R.id.detail_quan_hou_jia)
    private TextView quanHouJiaTv;
    //基础佣金
    @ViewInject(R.id.detail_ji_chu_yong_jin)
    private TextView jiChuYongJinTv;
    //优惠券信息
    @ViewInject(R.id.detail_you_hui_quan_zhi)
    private TextView youHuiQuanZhiTv;
    //优惠券期限
    @ViewInject(R.id.detail_you_hui_quan_qi_xian)
    private TextView youHuiQuanQiXianTv;

    @ViewInject(R.id.detail_image_rv)
    private RecyclerView recyclerView;

    /**
     * Created in initView and fed detail image URLs by setData; a null or empty list from the bean
     * leaves its previous contents in place.
     */
    private DetailImageAdapter adapter;

    @ViewInject(R.id.detail_shou_cang_jia)
    private ImageView shouCangJiaIv;

    @ViewInject(R.id.detail_gou_mai_layout)
    private LinearLayout gouMaiLayout;

    /**
     * Reloaded from App in onCreate and on every resume, so a login finished in LoginActivity is
     * picked up on return; while null, favorite checks and share-parameter requests are skipped.
     */
    private UserBean user;
    /**
     * Product shown on the page: taken from the intent, or replaced wholesale by a
     * GET_GOODS_DETAIL reply. Most actions toast and stop while it is null.
     */
    private MainDataBean mainDataBean;

    // 收藏的商品
    private FavoriteGoodBean favoriteGoodBean;

    /**
     * Promotion links and text from the first GET_SHARE_PARAMS entry. Buying only needs longUrl,
     * while showing the share dialog directly needs both URLs.
     */
    private String longUrl;
    private String shortUrl = "";
    private String shareContent;
    // 是否执行购买操作
    private boolean isBuy = false;
    /**
     * isBuy and isShare mark an action waiting on GET_SHARE_PARAMS; a successful reply consumes
     * and clears each, and a failed one clears both.
     */
    private boolean isShare = false;

    //引导图相关
    private Bitmap screenshot;
    /**
     * Position in image for the guide overlay, advanced on each tap of guideImage.
     */
    private int index;
    /**
     * Makes the page-view event in onWindowFocusChanged fire once per activity instance rather
     * than on every later focus gain, such as after a dialog closes.
     */
    private boolean isAddEvent = false;  //是否添加过埋点

    /**
     * mainImage and shareImage get the same square size in initView and the same banner URL in
     * setBanner.
     */
    @ViewInject(R.id.main_image)
    private ImageView mainImage;

    @ViewInject(R.id.detail_share_image)
    private ImageView shareImage;

    @ViewInject(R.id.guide_image)
    private ImageView guideImage;

    // 价格，用于埋点
    private int price;

    /**
     * Views are injected before initView touches them, and initView runs before any data arrives.
     * The product comes from one of three sources in order: a serialized bean, which renders at
     * once and then fetches images or full details; an apiCode with attr1 and attr2, which only
     * fetches; or nothing, which toasts and finishes. A null bundle finishes immediately and skips
     * the dialog and guide setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        ViewUtils.inject(this);

        context = this;

        // The base class's toolbar and headline are hidden; this layout supplies its own back
        // button.
        toolBar.setVisibility(View.GONE);
        headLine.setVisibility(View.GONE);

        initView();
        user = App.getUser(this);
        Log.e(TAG, "user = " + user);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Log.e(TAG, "商品信息为空。");
            finish();
            return;
        }
        mainDataBean = (MainDataBean) bundle.getSerializable("mainDataBean");
        String apiCode = bundle.getString("apiCode");

        if (mainDataBean != null) { // 如果有实体则拿实体
            Log.e(TAG, "mainDataBean = " + mainDataBean);
            String goodsId = mainDataBean.getCommodityId();

            setData();

            // Platform "3" uses the image-only request, whose reply merges into the existing bean,
            // and hides the favorite control; other platforms refetch the full detail, whose reply
            // replaces the bean.
            if (mainDataBean.getPlatform().equals("3")) {
                shouCangLayout.setVisibility(View.GONE);
                HttpApi.getGoodsImage(this, goodsId);
            } else {
                shouCangLayout.setVisibility(View.VISIBLE);
                if (mainDataBean.getPlatform() != null) {
                    Progress.show(context, "获取商品详情...");
                    HttpApi.getGoodsDetail(this, goodsId, mainDataBean.getPlatform(), mainDataBean.getIsMerchants());
                }
            }
        } else if (apiCode != null) {
            String platform = bundle.getString("attr1");
            String isMerchants = bundle.getString("attr2");
            // 如果没有实体则请求
            if (StringUtil.isEmpty(platform) || StringUtil.isEmpty(isMerchants)) {
                Toast.makeText(this, "商品信息为空。", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Progress.show(context, "获取商品详情...");
                HttpApi.getGoodsDetail(this, apiCode, platform, isMerchants);
            }
        } else {
            Toast.makeText(this, "商品信息为空。", Toast.LENGTH_SHORT).show();
            finish();
        }

        // deletePosition is read only when the caller supplied it; otherwise it stays 0 and is
        // still returned on exit.
        if (bundle.getSerializable("deletePosition") != null) {
            deletePosition = bundle.getInt("deletePosition");
        }

        // Reached on every path that did not return early, including those that have just called
        // finish().
        initDialog();
        startGuide();
    }

    /**
     * 开启引导视图
     */
    private void startGuide() {
        // The guide shows only when the preference flag is unset and image has entries; while
        // image is empty the overlay stays hidden on every visit.
        if (SPUtil.getBoolean(this, "guideInfo", "isDetailPageGuide")
                || image == null || image.length <= 0) { // 如果不是第一次进入则不显示引导图
            guideImage.setVisibility(View.GONE);
        } else {
            toolBar.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
            guideImage.setVisibility(View.VISIBLE);
            // The flag is saved as soon as the guide appears, so it won't show again even if the
            // user leaves before tapping through it.
            SPUtil.save(this, "guideInfo", "isDetailPageGuide", true);
            guideImage.setBackgroundResource(image[0]);
            guideImage.setOnClickListener(this);
        }
    }

    /**
     * 实例化View及相关参数
     */
    private void initView() {
        // setFlags replaces the paint's flags with the strike-through flag rather than adding to
        // the existing ones.
        shareYuanJia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线
        yuanJiaTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线
        // Placeholder values shown until setData fills in the real ones.
        yuanJiaTv.setText("¥" + 0);
        xiaoLiangTv.setText("销量" + 0);
        quanHouJiaTv.setText("¥" + 0);
        jiChuYongJinTv.setText("¥" + 0);
        youHuiQuanZhiTv.setText(0 + "元优惠券");

        shopNameTv.setText("");
        shangPinShuLiangTv.setText("" + 0);
        yiPinShuLiangTv.setText("已拼" + 0);
        shopDescriptionTv.setText("");

        shouCangImage.setImageResource(R.mipmap.icon_favorite_normal);
        shouCangText.setText("收藏");

        // 图片属性
        int screenWidth = ScreenUtil.getScreenWidth(context);
        // One params object with width and height both equal to the screen width makes both images
        // square; for example, a 1080-pixel-wide screen gives 1080 by 1080.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        shareImage.setLayoutParams(params);
        shareImage.setBackgroundColor(getResources().getColor(R.color.white));
        mainImage.setLayoutParams(params);
        mainImage.setBackgroundColor(getResources().getColor(R.color.white));

        // 列表
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL, R.dimen.border_height, R.color.white));
        adapter = new DetailImageAdapter(context);
        recyclerView.setAdapter(adapter);
        // 防止底部抖动
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Created by initDialog with this activity as listener, so their buttons call back into
     * onShare*, onCopyText and onBuy* below.
     */
    private DialogDetailShare dialogShare;
    private DialogDetailBuy dialogBuy;

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        dialogShare = new DialogDetailShare(context);
        dialogShare.setWindowListener(this);
        dialogBuy = new DialogDetailBuy(context);
        dialogBuy.setWindowListener(this);
    }

    /**
     * 设置页面中的数据
     */
    private void setData() {
        // Re-renders every product view from mainDataBean and may run several times: from onCreate
        // and again after each goods reply. The int casts truncate, so a 5.9 coupon shows as "5元"
        // and a 19.9 discount price is logged as 19.
        int couponAmount = (int) mainDataBean.getCouponAmount(); // 优惠券金额
        String quanHouPrice = StringUtil.getFormatPrice(mainDataBean.getDiscountPrice()); // 券后价
        String yuanPrice = StringUtil.getFormatPrice(mainDataBean.getOriginalPrice());
        price = (int) mainDataBean.getDiscountPrice();

        // 标题
        StringUtil.setImageTextView(context, shareTitle, mainDataBean.getCommodityTitle(), getTypeImageId(mainDataBean.getSonPlatform()));
        // getTypeImageId returns 0 for sub-platforms other than 1, 2 and 4, and that 0 is passed
        // on to setImageTextView.
        StringUtil.setImageTextView(context, titleTv, mainDataBean.getCommodityTitle(), getTypeImageId(mainDataBean.getSonPlatform()));

        shareYuanJia.setText("¥" + yuanPrice);
        shareQuanZhi.setText(couponAmount + "元");
        shareQuanHouJia.setText("" + quanHouPrice);

        yuanJiaTv.setText("¥" + yuanPrice);
        xiaoLiangTv.setText("销量" + mainDataBean.getSaleCount());
        quanHouJiaTv.setText("¥" + quanHouPrice);
        jiChuYongJinTv.setText(PddUtil.getYongJin(mainDataBean));
        youHuiQuanZhiTv.setText(couponAmount + "元优惠券");
        youHuiQuanQiXianTv.setText("使用期限：" + mainDataBean.getStartTime() + "-" + mainDataBean.getEndTime());

        // The validity dates are hidden when there is no coupon.
        if (couponAmount > 0) {
            youHuiQuanQiXianTv.setVisibility(View.VISIBLE);
        } else {
            youHuiQuanQiXianTv.setVisibility(View.GONE);
        }

        // The shop logo view is filled from the product image URL; the shop name and item count
        // stay at fixed blank values.
        ImageUtil.showImage(this, mainDataBean.getImageUrl(), shopLogoIv);
        shopNameTv.setText("");
        shangPinShuLiangTv.setText("0");
        yiPinShuLiangTv.setText("已拼" + mainDataBean.getSaleCount());
        shopDescriptionTv.setText(mainDataBean.getRecommendContent());

        setBanner(mainDataBean.getImageUrl());

        String[] details = mainDataBean.getDetailImages();
        // Only a non-empty array replaces the adapter data, so a reply without detail images keeps
        // the ones already shown.
        if (details != null && details.length > 0) {
            ArrayList<String> datas = new ArrayList<>();
            Collections.addAll(datas, details);
            adapter.refreshData(datas);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so a login done in LoginActivity is seen on return, then
        // favorite state is rechecked for that user.
        user = App.getUser(this);

        checkFavoriteState();
    }

    /**
     * 检查收藏状态
     */
    private void checkFavoriteState() {
        // Skipped when logged out or before the product is known; for an apiCode launch the check
        // is repeated after GET_GOODS_DETAIL succeeds.
        if (user != null && mainDataBean != null) {
            HttpApi.checkFavoriteGood(this, user.getId(), user.getAccessToken(), mainDataBean.getCommodityId(), mainDataBean.getPlatform());
        }
    }

    /**
     * 设置Banner图
     *
     * @param url 图片链接
     */
    private void setBanner(String url) {
        // Image loads are skipped once the activity is finishing or destroyed, because setData can
        // run from a late network reply.
        if (!StringUtil.isEmpty(url) && !isFinishing() && !isDestroyed() && context != null) {
            int screenWidth = ScreenUtil.getScreenWidth(context);
            ImageUtil.showImage(context, url, mainImage, screenWidth, true, new RelativeLayout(context), R.color.white);
            ImageUtil.showImage(context, url, shareImage, screenWidth, true, new RelativeLayout(context), R.color.white);
        }
    }

    /**
     * Handles taps on the annotated views; buy, share and favorite each send a logged-out user to
     * LoginActivity with isCheck set instead of acting.
     */
    @OnClick({R.id.detail_btn_back, R.id.detail_fen_xiang_layout, R.id.detail_ling_quan_top, R.id.detail_gou_mai_layout,
            R.id.detail_shou_cang_layout, R.id.detail_shou_cang_jia, R.id.guide_image})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.detail_btn_back:
                // Returns result code 1001 with whether the product was unfavorited and its list
                // position, so the caller can update its list; onBackPressed returns the same
                // result.
                Intent intent = new Intent();
                intent.putExtra("deletePosition", deletePosition);
                intent.putExtra("isDelete", isDelete);
                setResult(1001, intent);
                finish();
                break;
            // 弹出分享
            case R.id.detail_fen_xiang_layout:
                // Sharing proceeds only once the storage permission, requested with code 86, is
                // granted; a refusal does nothing.
                getPermission(new IPermissionCallback() {

                    @Override
                    public void hasPermission(int requestCode, String[] permissions) {
                        if (App.isUserLogin(context)) {
                            // The dialog opens at once only if both URLs are present; otherwise it
                            // opens from the GET_SHARE_PARAMS reply.
                            if (StringUtil.isEmpty(longUrl) || StringUtil.isEmpty(shortUrl)) {
                                isShare = true;
                                getShareParams();
                            } else {
                                dialogShare.setShareContent(shareContent);
                                dialogShare.show();
                            }
                            EventUtil.addEvent(context, "commoditydetails_click_share");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isCheck", true);
                            IntentUtil.getInstance().jumpDetail(DetailActivity.this, LoginActivity.class, bundle, false);
                        }
                    }

                    @Override
                    public void notPermission(int requestCode, String[] permissions) {
                    }
                }, 86, P_Storage);
                break;
            // 购买
            case R.id.detail_ling_quan_top:
            case R.id.detail_gou_mai_layout:
                //点击立即购买
                if (App.isUserLogin(context)) {
                    // Buying only needs longUrl. The buy event is logged with price on every tap
                    // by a logged-in user, whether or not the links were already loaded.
                    if (StringUtil.isEmpty(longUrl)) {
                        isBuy = true;
                        getShareParams();
                    } else {
                        startBuy();
                    }
                    EventUtil.addEventValue(context, "commoditydetails_click_buy", price);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCheck", true);
                    IntentUtil.getInstance().jumpDetail(this, LoginActivity.class, bundle, false);
                }
                break;
            // 收藏
            case R.id.detail_shou_cang_layout:
                if (App.isUserLogin(context)) {
                    // The button toggles on the last known favoriteGoodBean: collected means
                    // delete, and anything else, including no check reply yet, means add.
                    if (favoriteGoodBean != null && favoriteGoodBean.isCollection()) {
                        if (mainDataBean == null) {
                            Toast.makeText(context, "没有获取到商品详情", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Progress.show(this, "请稍候");
                        HttpApi.deleteFavoriteGood(this, user.getId(), user.getAccessToken(), mainDataBean.getCommodityId(), mainDataBean.getPlatform());
                    } else {
                        if (mainDataBean == null) {
                            Toast.makeText(context, "没有获取到商品详情", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Progress.show(this, "请稍候");
                        if (user != null) {
                            HttpApi.addFavoriteGood(this, user.getId(), user.getAccessToken(), mainDataBean.getCommodityId(),
                                    mainDataBean.getPlatform(), mainDataBean.getIsMerchants());
                        }
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCheck", true);
                    IntentUtil.getInstance().jumpDetail(this, LoginActivity.class, bundle, false);
                }
                break;
            case R.id.detail_shou_cang_jia:
                // Opens the favorites list through App.checkUserLogin, which is handed the target
                // class.
                App.checkUserLogin(this, ShouCangJiaActivity.class, null);
                EventUtil.addEvent(context, "favorite_view", "来源", "中间页");
                break;
            case R.id.guide_image:
                // Each tap shows the next guide image; a tap past the last one hides the overlay.
                index++;
                if (index < image.length) {
                    guideImage.setBackgroundResource(image[index]);
                } else {
                    toolBar.setVisibility(View.GONE);
                    headLine.setVisibility(View.GONE);
                    guideImage.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 获取推广参数
     */
    private void getShareParams() {
        // Sends the request only for a logged-in user with a known product, using tag 0; callers
        // set isBuy or isShare first, because the reply acts on those flags.
        if (mainDataBean == null) {
            Toast.makeText(context, "没有获取到商品详情", Toast.LENGTH_SHORT).show();
            return;
        }
        if (user != null) {
            Progress.show(context, "请稍候");
            HttpApi.getShareParams(this, user.getId(), user.getAccessToken(), mainDataBean.getCommodityId(),
                    mainDataBean.getPlatform(), mainDataBean.getIsMerchants(), 0);
        }
    }

    /**
     * One callback for every HttpApi request made here: api names the request, and result carries
     * data on success or the error shown by App.showApiAlert on failure. Failed GET_GOODS_IMAGE
     * and CHECK_FAVORITE_GOOD requests match no case, so the page stays as it was.
     */
    @Override
    public void onApiResult(boolean isSuc, ApiEnum api, ReturnBean result, int tag) {
        if (isSuc) {
            switch (api) {
                case GET_GOODS_IMAGE:
                    // Only the id, recommendation text and detail images are copied into the bean
                    // from the intent; prices and title stay as passed in. setData runs even when
                    // the reply carried no data.
                    MainDataBean tempBean = (MainDataBean) result.getData();
                    if (tempBean != null) {
                        mainDataBean.setCommodityId(tempBean.getCommodityId());
                        mainDataBean.setRecommendContent(tempBean.getRecommendContent());
                        mainDataBean.setDetailsImage(tempBean.getDetailImages());
                    }
                    setData();
                    break;
                case GET_GOODS_DETAIL:
                    // The reply replaces the bean outright; a null result is handled like a failed
                    // request, showing a message and finishing when the progress closes.
                    mainDataBean = (MainDataBean) result.getData();
                    if (mainDataBean == null) {
                        Progress.dismiss(context, false, ">_<!!!商品被外星人劫走了，看看其他的吧", new Progress.OnProgressDismissListener() {
                            @Override
                            public void onProgressDismiss(Progress progress) {
                                finish();
                            }
                        });
                    } else {
                        Progress.dismiss(context);
                        setData();
                        // The favorite check needs the bean, so it is repeated here for launches
                        // that had none at onResume.
                        checkFavoriteState();
                    }
                    break;
                case GET_SHARE_PARAMS:
                    List<ShareParamBean> params = (List<ShareParamBean>) result.getData();
                    if (params != null && params.size() != 0) {
                        Progress.dismiss(context);
                        // Only the first entry of the list is used.
                        ShareParamBean bean = params.get(0);
                        longUrl = bean.getLongUrl();
                        shortUrl = bean.getShortUrl();
                        shareContent = bean.getContent();

                        // A pending buy starts before the QR code is drawn, while a pending share
                        // dialog opens only after the QR image is set.
                        if (isBuy) {
                            isBuy = false;
                            startBuy();
                        }

                        // The QR size comes from the x200 dimension passed through dip2px for both
                        // width and height, giving a square code that encodes shortUrl.
                        int widthAndHeight = (int) getResources().getDimension(R.dimen.x200);
                        Drawable drawable = QRCodeUtil.createImage(shortUrl, ContextUtil.dip2px(this, widthAndHeight),
                                ContextUtil.dip2px(this, widthAndHeight), null);
                        shareQRImage.setImageDrawable(drawable);

                        if (isShare) {
                            isShare = false;
                            dialogShare.setShareContent(shareContent);
                            dialogShare.show();
                        }
                    } else {
                        // A success response with no params is reported like a failure. isBuy and
                        // isShare are cleared, so a later response does not act on this tap.
                        isBuy = false;
                        isShare = false;
                        Progress.dismiss(context, false, "获取参数失败");
                    }
                    break;
                case CHECK_FAVORITE_GOOD:
                    // A null result clears favoriteGoodBean, which updateFavoriteState shows as
                    // not favorited.
                    favoriteGoodBean = (FavoriteGoodBean) result.getData();
                    updateFavoriteState();
                    break;
                case ADD_FAVORITE_GOOD:
                    Progress.dismiss(context);
                    // isDelete reflects only the latest toggle, so favoriting again after a
                    // removal cancels the removal reported to the caller.
                    isDelete = false;
                    ToastUtil.showDetailPageToast(context, R.mipmap.icon_shou_cang_cheng_gong);
                    // Created locally when no check reply has arrived, so the collected state has
                    // somewhere to be stored.
                    if (favoriteGoodBean == null) {
                        favoriteGoodBean = new FavoriteGoodBean();
                    }
                    favoriteGoodBean.setCollection(true);
                    updateFavoriteState();
                    break;
                case DELETE_FAVORITE_GOOD:
                    Progress.dismiss(context);
                    // isDelete is set before the null check, so the caller is told of the removal
                    // even when the icon is not updated.
                    isDelete = true;
                    ToastUtil.showDetailPageToast(context, R.mipmap.icon_qu_xiao_shou_cang);
                    if (favoriteGoodBean == null) {
                        return;
                    }
                    favoriteGoodBean.setCollection(false);
                    updateFavoriteState();
                    break;
            }
        } else {
            switch (api) {
                case GET_GOODS_DETAIL:
                    // A failed detail load leaves nothing to show, so the page closes once the
                    // message is dismissed.
                    Progress.dismiss(context, false, ">_<!!!商品被外星人劫走了，看看其他的吧", new Progress.OnProgressDismissListener() {
                        @Override
                        public void onProgressDismiss(Progress progress) {
                            finish();
                        }
                    });
                    break;
                case GET_SHARE_PARAMS:
                    // Same clearing as the empty-reply case above, then the server's error is
                    // shown.
                    isBuy = false;
                    isShare = false;
                    App.showApiAlert(context, result, "获取分享参数失败");
                    break;
                case ADD_FAVORITE_GOOD:
                    App.showApiAlert(context, result, "收藏失败");
                    break;
                case DELETE_FAVORITE_GOOD:
                    App.showApiAlert(context, result, "取消收藏失败");
                    break;
            }
        }
    }

    /**
     * 启动购买流程
     */
    private void startBuy() {
        // Dispatches on the numeric platform code: 1 deep-links into an installed app or falls
        // back to the web page with shortUrl, and 2, 3 and 4 open longUrl through AlibcTrade. Any
        // other number does nothing, and a non-numeric platform makes Integer.parseInt throw
        // NumberFormatException.
        switch (Integer.parseInt(mainDataBean.getPlatform())) {
            case 1:
                if (App.isPddAppInstall()) {
                    openPddApp();
                } else {
                    buyDirect();
                }
                break;
            case 2:
                openTbApp(longUrl);
                break;
            case 3:
                openTbApp(longUrl);
                break;
            case 4:
                openTbApp(longUrl);
                break;
        }
    }

    /**
     * 更新收藏状态
     */
    private void updateFavoriteState() {
        // Driven only by favoriteGoodBean; null or not collected shows the normal icon and text.
        if (favoriteGoodBean != null && favoriteGoodBean.isCollection()) {
            shouCangImage.setImageResource(R.mipmap.icon_favorite_selected);
            shouCangText.setText("已收藏");
        } else {
            shouCangImage.setImageResource(R.mipmap.icon_favorite_normal);
            shouCangText.setText("收藏");
        }
    }

    /**
     * 直接购买
     */
    private void buyDirect() {
        // Opens WebActivity on shortUrl through App.checkUserLogin; when reached from the buy
        // dialog, shortUrl may still hold its initial empty value.
        Bundle bundle = new Bundle();
        bundle.putString("url", shortUrl);
        App.checkUserLogin(context, WebActivity.class, bundle);
    }

    /**
     * 点开拼多多
     */
    private void openPddApp() {
        // Builds a custom-scheme link by stripping the http or https mobile host from longUrl and
        // prefixing the scheme and package. For example, a longUrl whose path after that host is
        // /goods.html?id=1 becomes the prefix followed by /goods.html?id=1; a longUrl on another
        // host keeps its full text after the prefix.
        if (StringUtil.isEmpty(longUrl)) {
            Toast.makeText(context, "获取购买链接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e(TAG, "longUrl = " + longUrl);
        String pddUrl = "pinduoduo://com.xunmeng.pinduoduo" +
                longUrl.replace("https://mobile.yangkeduo.com", "")
                        .replace("http://mobile.yangkeduo.com", "");
        // Reached from startBuy only after App.isPddAppInstall() returned true.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pddUrl));
        startActivity(intent);
    }

    /**
     * Opens the URL through AlibcTrade with the Native open type and an isv_code extra. Success
     * and failure are only logged, and the returned code is logged without being acted on.
     */
    private void openTbApp(String taoBaoUrl) {
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        HashMap<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        Log.e(TAG, "taoBaoUrl = " + taoBaoUrl);
        int code = AlibcTrade.show(this, new AlibcPage(taoBaoUrl),
                alibcShowParams, null, exParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        Log.e(TAG, "支付成功,成功订单号为：" + tradeResult.payResult.paySuccessOrders.get(0));
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Log.e(TAG, "i = " + i + " , s = " + s);
                    }
                });

        Log.e("AlibcTrade", "code = " + code);
    }

    /**
     * Logs the page-view event with price the first time the window gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isAddEvent) {
            isAddEvent = true;
            EventUtil.addEventValue(context, "commoditydetails_view", price);
        }
    }

    /**
     * Shares the product as a web link on longUrl to the WEIXIN platform, with the coupon in the
     * title. couponAmount is a double, so a coupon of 5 appears as "5.0" in the title. Without
     * longUrl it toasts and stops.
     */
    @Override
    public void onBuyByShare() {
        if (StringUtil.isEmpty(longUrl)) {
            Toast.makeText(context, "无法获取分享链接", Toast.LENGTH_SHORT).show();
            return;
        }

        UMWeb web = new UMWeb(longUrl);
        double couponAmount = mainDataBean.getCouponAmount();
        String title = mainDataBean.getCommodityTitle();
        String content = mainDataBean.getRecommendContent();
        web.setTitle("【抢" + couponAmount + "元无门槛优惠券】" + title);//标题
        UMImage thumb = new UMImage(this, mainDataBean.getImageUrl());
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);//描述
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Same path as the fallback in startBuy for platform 1 when the app is not installed.
     */
    @Override
    public void onBuyDirect() {
        buyDirect();
    }

    /**
     * Copies the dialog's text and logs the copy event.
     */
    @Override
    public void onCopyText(String text) {
        App.copyText(text, "已复制文案");
        EventUtil.addEvent(context, "commoditydetails_share_words");
    }

    /**
     * The four share callbacks differ only in the platform label they log: each shares an image of
     * shareLayout with shareContent through App and also copies the dialog text to the clipboard.
     */
    @Override
    public void onShareMoment(String text) {
        App.shareImage(context, shareLayout, shareContent);
        App.copyText(text, "已复制文案");
        EventUtil.addEvent(context, "commoditydetails_share", "分享平台", "朋友圈");
    }

    @Override
    public void onShareWechat(String text) {
        App.shareImage(context, shareLayout, shareContent);
        App.copyText(text, "已复制文案");
        EventUtil.addEvent(context, "commoditydetails_share", "分享平台", "微信");
    }

    @Override
    public void onShareQzone(String text) {
        App.shareImage(context, shareLayout, shareContent);
        App.copyText(text, "已复制文案");
        EventUtil.addEvent(context, "commoditydetails_share", "分享平台", "QQ空间");
    }

    @Override
    public void onShareQQ(String text) {
        App.shareImage(context, shareLayout, shareContent);
        App.copyText(text, "已复制文案");
        EventUtil.addEvent(context, "commoditydetails_share", "分享平台", "QQ");
    }

    /**
     * 分享图片
     *
     * @param media 分享平台
     */
    private void shareImage(SHARE_MEDIA media) {
        // 为分享图设置白色背景
        shareLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // 创建图片，Bitmap格式的
        screenshot = Bitmap.createBitmap(shareLayout.getWidth(), shareLayout.getHeight(), Bitmap.Config.RGB_565);
        // 将分享布局绘制到Canvas上
        Canvas canvas = new Canvas(screenshot);
        // RGB_565 has no alpha channel, so the white background set just before fills areas the
        // layout leaves empty; width and height come from the laid-out view, and a zero size makes
        // createBitmap throw.
        shareLayout.draw(canvas);
        Bitmap bitmap = Bitmap.createBitmap(screenshot);

        UMImage image = new UMImage(this, bitmap);//bitmap文件
        new ShareAction(this)
                .withMedia(image)
                .setPlatform(media)
                .setCallback(shareListener)
                .share();

        // screenshot is recycled after the bitmap is handed to the share; onDestroy recycles it
        // again only if the field is still set.
        screenshot.recycle();
    }

    /**
     * Guide image resources; while empty, startGuide hides the overlay and the guide tap branch
     * has nothing to step through.
     */
    private int[] image = {};

    /**
     * Hooks read by the base class; the toolbar they configure is hidden in onCreate.
     */
    @Override
    public int setIcon() {
        return 1;
    }

    @Override
    public String setTitle() {
        return "商品详情";
    }

    /**
     * Same result as the back button, so the caller learns of an unfavorite whichever way the user
     * leaves.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("deletePosition", deletePosition);
        intent.putExtra("isDelete", isDelete);
        setResult(1001, intent);
        finish();
    }

    /**
     * Releases the screenshot bitmap if shareImage left one behind.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenshot != null) {
            screenshot.recycle();
            screenshot = null;
        }
    }

    /**
     * Used by onBuyByShare and shareImage; it only shows a toast for each outcome, with the error
     * message appended on failure.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 返回对应的平台元素id
     *
     * @param platform 平台
     * @return id
     */
    private int getTypeImageId(int platform) {
        // Maps sub-platform codes to title badge icons; 3 and any unknown code return 0.
        switch (platform) {
            case 1: // 拼多多
                return R.mipmap.icon_title_pin_duo_duo;
            case 2: // 淘宝
                return R.mipmap.icon_title_tao_bao;
            case 4: // 天猫
                return R.mipmap.icon_title_tian_mao;
        }
        return 0;
    }
}
