/*
 * Shows a home tab built from a banner carousel, four image buttons with a countdown, and a goods
 * list whose adapter carries a header view. initView inflates the page and the header, injects
 * their views, reads a MainTabBean from the arguments, shows a progress dialog and calls
 * refreshData. refreshData sends the banner and button requests, and onApiResult passes each reply
 * to initBanner or initButton. Pull-to-refresh and load-more both resend the same two requests.
 * The countdown runs to the second button's end time and then asks for the buttons again, and each
 * new reply can start another countdown.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.adapter.MainDataAdapter;
import com.misanix.xiamen.findcouponsnet.bean.ConfigBean;
import com.misanix.xiamen.findcouponsnet.bean.HotSearchBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.MainTabBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.callback.OnChangeTabListener;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.ImageUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.ScreenUtil;
import com.misanix.xiamen.findcouponsnet.utils.StringUtil;
import com.misanix.xiamen.findcouponsnet.widget.BannerImageLoader;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;
import com.misanix.xiamen.findcouponsnet.widget.Progress;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 首页
 */

public class MainChildFragment extends BaseFragment implements OnBannerListener, View.OnClickListener, OnRefreshLoadMoreListener,MainDataAdapter.OnAdapterClickListener{

    private static final String TAG = "MainChildFragment";
    @ViewInject(R.id.banner)
    private Banner banner; // 轮播
    @ViewInject(R.id.button_layout)
    private LinearLayout buttonLayout;
    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.main_page_recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.main_timer_hour)
    private TextView timerHourTv;
    @ViewInject(R.id.main_timer_minute)
    private TextView timerMinuteTv;
    @ViewInject(R.id.main_timer_second)
    private TextView timerSecondTv;

    /**
     * view is the page root, which initButton searches for the button images; headView is the list
     * header handed to the adapter.
     */
    private View view,headView;
    private Context context;
    private UserBean user;
    /**
     * onRefresh resets pageNum to 1 and onLoadMore increments it.
     */
    private int pageNum = 1, pageSize = 20; // 数据加载参数
    private ArrayList<ConfigBean> bannerList; // 轮播数据
    private ArrayList<HotSearchBean> buttonList; // button数据
    private boolean isClear; // 移除数据
    /**
     * oldList is the list instance given to MainDataAdapter.
     */
    private List<MainDataBean> oldList = new ArrayList<>(), newList = new ArrayList<>(); // 新老数据
    private MainDataAdapter adapter; // 商品数据适配器
    /**
     * At most one countdown is kept; initButton and onDestroyView cancel the old one before
     * dropping it.
     */
    private DuiHuanTimer timer; //兑换倒计时
    /**
     * Read from the "mainTabBean" argument; refreshData takes the banner group id from it.
     */
    private MainTabBean mainTabBean; // 分tab切换的数据
    /**
     * When set, onOpenActivity switches tabs through it for jumps coming from MainActivity instead
     * of opening a screen.
     */
    private OnChangeTabListener onChangeTabListener; // 外界可以修改tab

    /**
     * Creates the fragment with no arguments; initView reads mainTabBean only when arguments have
     * been set.
     */
    public static MainChildFragment newInstance() {
        MainChildFragment fragment = new MainChildFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be injected and context set before initView() configures them,
        // and mainTabBean must be read before refreshData uses it.
        view = inflater.inflate(R.layout.fragment_main_child, container, false);
        ViewUtils.inject(this, view);
        context = this.getContext();
        // Inflated without a parent; the RecyclerView adds it to the list through the adapter.
        headView = LayoutInflater.from(context).inflate(R.layout.header_main_list, null);
        ViewUtils.inject(this,headView);
        Bundle bundle = getArguments();
        if (bundle != null){
           mainTabBean= (MainTabBean) bundle.getSerializable("mainTabBean");
        }
        user = App.getUser(this.getContext());// 用户
        initView();
        isClear = false;
        // A successful reply in onApiResult dismisses this dialog, and a failed one's alert does.
        Progress.show(this.getContext(), "加载中");
        refreshData();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        App.setViewParam(context, banner);
        refreshLayout.setOnRefreshLoadMoreListener(this); // 下拉刷新加载
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new ListDivider(context, LinearLayout.VERTICAL, R.dimen.border_height, R.color.border_color);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MainDataAdapter(getActivity(), oldList); // 适配器
        adapter.setAdapterClickListener(this);
        adapter.setHeadView(headView);
        recyclerView.setAdapter(adapter);

        // 重新计算中button高度
        buttonLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Sizes the button row to the screen width at a 75:38 ratio, e.g. 1080 px wide
                // gives 1080*38/75 = 547.2, truncated to 547 px.
                int width = ScreenUtil.getScreenWidth(MainChildFragment.this.context);
                double height = 1.0 * width * 38 / 75;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) height);
                buttonLayout.setLayoutParams(params);
                // Removing the listener after the first pass stops setLayoutParams, which triggers
                // another layout, from running this again.
                buttonLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 数据刷新
     */
    private void refreshData() {
        // The two requests are independent, and their replies can reach onApiResult in either
        // order.
        HttpApi.getBannerConfig(this,mainTabBean.getBannerGroupId());  // 轮播
        HttpApi.getHotSearch(this); // button
    }

    /**
     * 按钮点击
     *
     * @param view
     */
    @Override
    @OnClick({R.id.main_button_1, R.id.main_button_2, R.id.main_button_3, R.id.main_button_4})
    public void onClick(View view) {
        // Each button logs its 1-based position, then click receives the 0-based index into
        // buttonList.
        switch (view.getId()) {
            case R.id.main_button_1:
                EventUtil.addEvent(context, "home_click_ad", "广告位置", "1");
                click(0);
                break;
            case R.id.main_button_2:
                EventUtil.addEvent(context, "home_click_ad", "广告位置", "2");
                click(1);
                break;
            case R.id.main_button_3:
                EventUtil.addEvent(context, "home_click_ad", "广告位置", "3");
                click(2);
                break;
            case R.id.main_button_4:
                EventUtil.addEvent(context, "home_click_ad", "广告位置", "4");
                click(3);
                break;
        }
    }

    /**
     * button点击事件处理
     *
     * @param index button序号
     */
    private void click(int index) {
        // A null config means the buttons have not loaded or fewer than index+1 were returned, so
        // a toast is shown instead of a jump.
        HotSearchBean config = getConfig(index);
        if (config == null) {
            Toast.makeText(context, "该按钮没有配置", Toast.LENGTH_SHORT).show();
            return;
        }
        super.startJump(config.getUrl(), true);
    }

    /**
     * button中配置数据
     *
     * @param index button序号
     */
    private HotSearchBean getConfig(int index) {
        // Callers pass only 0 to 3; e.g. with three buttons loaded, index 3 returns null.
        if (buttonList == null || buttonList.size() == 0) {
            return null;
        }
        if (index >= buttonList.size()) { // 请求的序列超出范围，直接返回空
            return null;
        }
        return buttonList.get(index);
    }


    /**
     * 外部方法
     *
     * @param onChangeTabListener
     */
    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.onChangeTabListener = onChangeTabListener;
    }


    /**
     * 接口请求返回
     *
     * @param isSuccess
     * @param api
     * @param returnBean
     * @param tag
     */
    @Override
    public void onApiResult(boolean isSuccess, ApiEnum api, ReturnBean returnBean, int tag) {
        // Every reply, successful or not, stops the refresh and load-more indicators, so they stop
        // at the first of the two replies.
        finishRefresh();
        if (isSuccess) {
            Progress.dismiss(this.getContext());
            switch (api) {
                case GET_BANNER_CONFIG: // 轮播数据
                    // The reply data is cast to the list type that belongs to this api case.
                    bannerList = (ArrayList<ConfigBean>) returnBean.getData();
                    initBanner(bannerList);
                    break;
                case GET_HOT_SEARCH: // buttons
                    buttonList = (ArrayList<HotSearchBean>) returnBean.getData();
                    initButton();
                    break;

            }
        } else {
            App.showApiAlert(context, returnBean, "加载失败");
            switch (api) {
                case GET_BANNER_CONFIG:
                    Log.e(TAG, "加载失败1");
                    break;
                case GET_HOT_SEARCH:
                    Log.e(TAG, "加载失败2");
                    break;

            }
        }
    }

    /**
     * 初始化轮播
     *
     * @param bannerList
     */
    private void initBanner(List<ConfigBean> bannerList) {
        // A reply that arrives with no data, or after the fragment has left its activity, is
        // ignored.
        if (bannerList == null || context == null || !isAdded()) {
            return;
        }
        // With zero or one image the banner stays still; with more it advances every 3000 ms, and
        // clicks arrive at OnBannerClick.
        if (bannerList.size() <= 1) {
            banner.setAutoPlay(false);
        } else {
            banner.setAutoPlay(true);
        }
        banner.setImages(bannerList).setImageLoader(new BannerImageLoader())
                .setIndicatorDrawable(R.mipmap.icon_page_indicator_focused, R.mipmap.icon_page_indicator_normal)
                .setOnBannerListener(this).setDelayTime(3000).start();
    }

    /**
     * 初始化buttons
     */
    private void initButton() {
        // Button i gets the image of the view whose id is named "image" + (i+1); entries with an
        // empty image URL keep their current picture.
        for (int i = 0; buttonList != null && i < buttonList.size(); i++) {
            ImageView imageView = (ImageView) view.findViewById(getImageID(i));
            String imageUrl = buttonList.get(i).getImageUrl();
            if (isAdded() && imageView != null && context != null && !StringUtil.isEmpty(imageUrl)) {
                ImageUtil.showImage(context, imageUrl, imageView, R.color.grey_eee);
            }
        }

        //  计算开始时间
        if (buttonList != null && buttonList.size() >= 2) {
            // Milliseconds left until the second button's end time, e.g. an end time 3,725,000 ms
            // after now starts a timer ticking every second from 01:02:05; if that time has
            // already passed, no timer starts.
            long msecond = buttonList.get(1).getEndTime() - System.currentTimeMillis();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (msecond > 0) {
                timer = new DuiHuanTimer(msecond, 1000);
                timer.start();

            }
        }

    }

    /**
     * 根据名称获取图片id
     *
     * @param i
     * @return
     */
    private int getImageID(int i) {
        // Looks up the id by name, e.g. i = 0 gives "image1"; getIdentifier returns 0 when no such
        // id exists, and 0 is also returned while the fragment is not attached, when getResources
        // would fail.
        return isAdded() ? getResources().getIdentifier(String.format(Locale.CHINA, "image%d", i + 1), "id", context.getPackageName()) : 0;
    }

    /**
     * 子类重写点击测试
     *
     * @param targetClass
     * @param checkUser
     * @param targetTab
     * @param bundle
     * @param preClassName
     */
    @Override
    protected void onOpenActivity(Class targetClass, boolean checkUser, int targetTab, Bundle bundle, String preClassName) {
        // Jumps coming from MainActivity switch tabs when a listener is set; otherwise the target
        // screen opens, after a login check when checkUser is true.
        if (preClassName.equals("MainActivity") && onChangeTabListener != null) { // 从主页面切换tab
            onChangeTabListener.onChangeTab(targetTab);
        } else {
            if (checkUser) { // 验证用户登录
                App.checkUserLogin(getActivity(), targetClass, bundle);
            } else {
                IntentUtil.getInstance().jumpDetail(getActivity(), targetClass, bundle, false);
            }
        }
    }

    /**
     * 点击轮播事件统计
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // The logged value is "1" followed by the 1-based position, e.g. position 2 logs "13"; the
        // URL is taken from the same bannerList given to the banner.
        EventUtil.addEvent(context, "home_click_banner", "轮播位置", "1" + (position + 1));
        super.startJump(bannerList.get(position).getUrl(), true);
    }

    /**
     * 商品 广告 点击事件
     *
     * @param mainDataBean
     */
    @Override
    public void onAdapterItemClick(MainDataBean mainDataBean) {// 其余项点击事件统计
        // Logs a fixed group value of "1" before opening the detail screen with the clicked item.
        EventUtil.addEvent(context, "home_click_navigationgoods", "商品组", "1");
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", mainDataBean);
        IntentUtil.getInstance().jumpDetail(getActivity(), DetailActivity.class,bundle, false);
    }

    /**
     * 关闭加载
     */
    private void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * 加载更多
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more differs from refresh only in isClear and pageNum; both resend the banner and
        // button requests.
        isClear = false;
        pageNum++;
        refreshData();
    }

    /**
     * 重新加载
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isClear = true;
        pageNum = 1;
        refreshData();
    }

    @Override
    public void onDestroyView() {
        // The countdown updates this view, so it stops with it. A new view starts it again from
        // the buttons' reply in initButton.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * 各个数字赋值
     */
    private void updateTimerView(long time) {
        // Splits milliseconds into two-digit fields, e.g. 3,725,000 ms gives 3725 s, so second 5,
        // minute 62 % 60 = 2 and hour 1, shown as "01", "02", "05"; hours do not wrap at 24, so
        // 100 hours shows "100".
        long second = time / 1000 % 60;
        long minute = time / 1000 / 60 % 60;
        long hour = time / 1000 / 60 / 60;
        if (second < 10) {
            timerSecondTv.setText("0" + second);
        } else {
            timerSecondTv.setText("" + second);
        }
        if (minute < 10) {
            timerMinuteTv.setText("0" + minute);
        } else {
            timerMinuteTv.setText("" + minute);
        }
        if (hour < 10) {
            timerHourTv.setText("0" + hour);
        } else {
            timerHourTv.setText("" + hour);
        }

    }

    /**
     * An inner class, so its callbacks reach the fragment's text views and requests directly.
     */
    public class DuiHuanTimer extends CountDownTimer {
        public DuiHuanTimer(long millisInFuture, long countDownInterval) {
            //第一个参数表示总时间，第二个参数表示间隔时间。
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Called about once per second with the time left; it writes to the injected text
            // views.
            updateTimerView(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Requests the buttons again; that reply goes through initButton, which starts a new
            // countdown if the second button has a later end time.
            HttpApi.getHotSearch(MainChildFragment.this);
        }
    }
}
