/*
 * Shows one promotional activity, chosen by the apiCode launch extra, as a header image above a
 * paged list of goods, and lets a logged-in user share it to WeChat. onCreate builds the header,
 * the list and the share dialog, then requests page 1. Every list reply comes back through
 * onApiResult, which sets the title once, loads the header image, appends the goods and asks for
 * the share address. Pull-to-refresh and load-more set page and isClear before requesting, and
 * onApiResult reads isClear to decide whether old rows are dropped. The share button, the share
 * dialog callbacks and shareUrl() all depend on activityBean and shareUrl being filled by those
 * replies.
 */
package com.misanix.xiamen.findcouponsnet.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.adapter.MainDataAdapter;
import com.misanix.xiamen.findcouponsnet.bean.ActivityBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.DialogShare;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;
import com.misanix.xiamen.findcouponsnet.widget.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动界面
 */
public class EventActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshLoadMoreListener, MainDataAdapter.OnAdapterClickListener, DialogShare.OnShareClickListener {

    /**
     * 1-based page number sent with every list request: onRefresh resets it to 1, onLoadMore
     * increments it, and a failed list reply steps it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set by getData and read by the share-address reply to decide whether the dialog opens; it is
     * cleared once the dialog is shown.
     */
    private boolean isShare = false;
    /**
     * apiCode comes from the launch extras and picks the activity to load; shareUrl is filled by
     * the share-address reply and must be non-empty before shareUrl() builds a share.
     */
    private String apiCode, shareUrl;
    /**
     * Makes only the first successful list reply set the screen title, not every later page.
     */
    private boolean isShowTitle = false;
    private View headView;
    private DialogShare dialogShare;
    private UserBean user;
    /**
     * Set by onRefresh so the next successful page replaces the list instead of extending it;
     * onLoadMore clears it.
     */
    private boolean isClear;

    /**
     * Passed to the adapter in initView; rows are cleared from or added to this list only in
     * onApiResult, each time followed by notifyDataSetChanged.
     */
    private List<MainDataBean> dataList = new ArrayList<>();
    private MainDataAdapter adapter;
    /**
     * Latest activity reply; it stays null until one succeeds, and both the share button and
     * shareUrl() check it.
     */
    private ActivityBean activityBean;

    private Context context;

    @ViewInject(R.id.no_data_layout)
    private LinearLayout noDataLayout;
    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.event_head)
    private ImageView headImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        ViewUtils.inject(this);
        context = this;
        // With no apiCode extra, apiCode stays null and the first getData call sends no request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("apiCode") != null) {
            apiCode = bundle.getString("apiCode");
        }
        setRightTextEvent("分享", this);
        user = App.getUser(context);
        // initHeadView must run before initView because the adapter is handed headView there, and
        // initDialog must run before any share reply can call dialogShare.show().
        initHeadView();
        initView();
        setHasData();
        initDialog();
        // First load: requests page 1 without the share flag, so the dialog does not open on its
        // own.
        getData(false);
    }

    private void initHeadView() {
        headView = LayoutInflater.from(context).inflate(R.layout.layout_event_head, null);
        // The header is inflated without a parent, so it is given explicit full-width,
        // wrap-content params before the adapter gets it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);
        // Injection runs again against the inflated header so @ViewInject fields can bind to views
        // that exist only inside it, which the first inject in onCreate cannot reach.
        ViewUtils.inject(this, headView);
    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL,
                R.dimen.border_height, R.color.border_color));

        adapter = new MainDataAdapter(this, dataList);
        adapter.setAdapterClickListener(this);
        adapter.setHeadView(headView);
        recyclerView.setAdapter(adapter);
    }

    private void initDialog() {
        dialogShare = new DialogShare(context);
        dialogShare.setWindowListener(this);
    }

    /**
     * Sends one of two requests depending on the share flag and what is already loaded; the reply
     * arrives in onApiResult. The user is read again so a login made since onCreate is used.
     */
    private void getData(boolean isShare) {
        // Stored so the later share-address reply knows whether this call came from the share
        // button.
        this.isShare = isShare;
        user = App.getUser(context);
        // With the activity already loaded, the share button only needs its share address, so the
        // current page is not fetched and appended again.
        if (isShare && activityBean != null && user != null) {
            HttpApi.getShareActivityUrl(this, user.getId(), user.getAccessToken(), activityBean.getActivityId());
        } else if (!StringUtil.isEmpty(apiCode)) {
            if (user != null) {
                // A logged-in user's id goes as a string; without a user, null is sent in its
                // place.
                HttpApi.getActivity(this, String.valueOf(user.getId()), apiCode, null, page, pageSize);
            }else {
                HttpApi.getActivity(this, null, apiCode, null, page, pageSize);
            }
        } else {
            // Nothing is requested, so nothing else would close the progress of a share tap.
            Progress.dismiss(context);
        }
    }

    /**
     * Both the refresh and the load-more indicators are closed first, whatever the reply, because
     * a reply does not say which gesture caused it.
     */
    @Override
    public void onApiResult(boolean isSuccess, ApiEnum api, ReturnBean<?> bean, int tag) {
        finishRefresh();
        if (isSuccess) {
            switch (api) {
                case GET_ACTIVITY:
                    // A null payload leaves activityBean null, so a later share tap reloads the
                    // page instead of opening the dialog.
                    activityBean = (ActivityBean) bean.getData();
                    if (activityBean == null) {
                        Progress.dismiss(context);
                        return;
                    }
                    //设置标题
                    if (!isShowTitle) {
                        isShowTitle = true;
                        setTitle(activityBean.getTitle());
                    }
                    //设置头图
                    showHeadImage(activityBean.getImageUrl());
                    //设置列表数据
                    List<MainDataBean> list = activityBean.getSearchGoodsInfo();
                    if (list == null || list.size() == 0) {
                        // No share address is requested for an empty page, so the progress of a
                        // share tap is closed here.
                        Progress.dismiss(context);
                        return;
                    }
                    // After a pull-to-refresh isClear is true, so page 1 replaces the old rows;
                    // with it false, page 2 of size 10 puts rows 11 to 20 after the existing 10.
                    if (isClear) {
                        dataList.clear();
                        isClear = false;
                    }
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Switches from the empty layout to the list now that rows exist.
                    setHasData();
                    //获取活动分享地址
                    if (user != null) {
                        // Here the share address is requested only for a logged-in user and only
                        // after a non-empty page. It is requested again on every such page; the
                        // share button requests it itself once the activity is loaded.
                        HttpApi.getShareActivityUrl(this, user.getId(), user.getAccessToken(), activityBean.getActivityId());
                    }
                    break;
                case GET_SHARE_ACTIVITY_URL:
                    // Also closes the progress shown by a share tap.
                    Progress.dismiss(context);
                    shareUrl = (String) bean.getData();
                    // Only a request made with the share flag opens the dialog; the request sent
                    // after each page just stores the address.
                    if (isShare) {
                        isShare = false;
                        dialogShare.show();
                    }
                    break;
            }
        } else {
            switch (api) {
                case GET_ACTIVITY:
                    // A failed load-more takes its page back, so the next one asks for it again.
                    if (page > 1) {
                        page--;
                    }
                    // Keeps the empty layout showing when the first page fails.
                    setHasData();
                    App.showApiAlert(context, bean, "获取活动数据失败");
                    break;
                case GET_SHARE_ACTIVITY_URL:
                    App.showApiAlert(context, bean, "获取分享链接失败");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right_text:
                if (App.isUserLogin(context)) {
                    // When both the activity and its share address are loaded, the dialog opens at
                    // once. Otherwise the share address, or the page first if no activity is
                    // loaded, is requested with the share flag, and the dialog opens when the
                    // address arrives.
                    if (activityBean != null && !StringUtil.isEmpty(shareUrl)) {
                        dialogShare.show();
                    } else {
                        Progress.show(context, "请稍候");
                        getData(true);
                    }
                } else {
                    // Not logged in: opens the login screen with isCheck set to true instead of
                    // sharing.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isCheck", true);
                    IntentUtil.getInstance().jumpDetail(this, LoginActivity.class, bundle, false);
                }
                break;
        }
    }

    @Override
    public void onAdapterItemClick(MainDataBean mainDataBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", mainDataBean);
        IntentUtil.getInstance().jumpDetail(this, DetailActivity.class, bundle, false);
    }

    @Override
    public int setIcon() {
        return 1;
    }

    /**
     * Starts with an empty title; the first successful activity reply sets the real one through
     * setTitle with the activity's title.
     */
    @Override
    public String setTitle() {
        return "";
    }

    /**
     * After each call exactly one of the empty layout and the refresh layout is visible.
     */
    private void setHasData() {
        if (dataList == null || dataList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showHeadImage(String headImageUrl) {
        // A reply can arrive after the screen has started closing, so loading is skipped once it
        // is finishing or destroyed; the image is sized to the full screen width.
        if (!isFinishing() && !isDestroyed() && context != null) {
            int width = ScreenUtil.getScreenWidth(context);
            ImageUtil.showImage(context, headImageUrl, headImage, width, true, new LinearLayout(context));
        }
    }

    private void finishRefresh() {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Requests the next page with the user read at the last getData call; e.g. after pages 1 and 2
     * have loaded, page becomes 3.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        isClear = false;
        if (user != null) {
            HttpApi.getActivity(this, String.valueOf(user.getId()), apiCode, null, page, pageSize);
        }else {
            HttpApi.getActivity(this, null, apiCode, null, page, pageSize);
        }
    }

    /**
     * Restarts at page 1 and marks the list for clearing; the old rows stay on screen until a page
     * arrives, and a failed refresh leaves them in place.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        isClear = true;
        if (user != null) {
            HttpApi.getActivity(this, String.valueOf(user.getId()), apiCode, null, page, pageSize);
        }else {
            HttpApi.getActivity(this, null, apiCode, null, page, pageSize);
        }
    }

    /**
     * QQ好友
     */
    @Override
    public void onShareQQ() {

    }

    /**
     * QQ空间
     */
    @Override
    public void onShareQzone() {

    }

    /**
     * 微信朋友圈
     */
    @Override
    public void onShareMoment() {
        // The SnsPlatform's mPlatform gives back the SHARE_MEDIA value that ShareAction expects.
        shareUrl(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform().mPlatform);
    }

    /**
     * 微信好友
     */
    @Override
    public void onShareWechat() {
        shareUrl(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform);
    }

    /**
     * Builds a web-link share with the activity title, the app's share icon and a fixed
     * description, and hands it to the Umeng ShareAction for the chosen platform; nothing happens
     * until both activityBean and shareUrl are loaded.
     */
    private void shareUrl(SHARE_MEDIA shareMedia) {
        if (activityBean == null || StringUtil.isEmpty(shareUrl)) {
            return;
        }
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(activityBean.getTitle());
        web.setThumb(new UMImage(this, R.mipmap.icon_share_logo));
        web.setDescription("你们想要的优惠商品都在这里了～数量不多，赶快来抢！");
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(shareListener).share();
    }

    /**
     * Reports the share outcome with a long toast; the start of a share shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(EventActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The throwable's message is appended directly after the failure text.
            Toast.makeText(EventActivity.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(EventActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };
}
