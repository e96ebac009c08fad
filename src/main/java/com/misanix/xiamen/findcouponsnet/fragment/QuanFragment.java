/*
 * Builds the coupon search home: a two-column recommend goods grid whose header holds a horizontal
 * hot keyword strip and a 4-column category button grid. initView binds both layouts, builds the
 * fixed category list, wires the adapters and sends the first requests. getData always sends two
 * requests, hot keywords and one page of recommend goods, and both answers arrive in onApiResult,
 * which merges them into reSouList and dataList. Pull-to-refresh and load more only change pageNum
 * and isClear before calling getData again. Taps on goods, keywords or buttons open a detail,
 * search result or category screen.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.misanix.xiamen.findcouponsnet.App;
import com.misanix.xiamen.findcouponsnet.R;
import com.misanix.xiamen.findcouponsnet.activity.CategoryActivity;
import com.misanix.xiamen.findcouponsnet.activity.DetailActivity;
import com.misanix.xiamen.findcouponsnet.activity.SearchInputActivity;
import com.misanix.xiamen.findcouponsnet.activity.SearchResultActivity;
import com.misanix.xiamen.findcouponsnet.adapter.ButtonAdapter;
import com.misanix.xiamen.findcouponsnet.adapter.ReSouAdapter;
import com.misanix.xiamen.findcouponsnet.adapter.SouQuanAdapter;
import com.misanix.xiamen.findcouponsnet.bean.CategoryBean;
import com.misanix.xiamen.findcouponsnet.bean.HotSearchBean;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.callback.OnChangeTabListener;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜券 Fragment
 */

public class QuanFragment extends BaseFragment implements View.OnClickListener, SouQuanAdapter.OnAdapterClickListener,
        OnRefreshLoadMoreListener, ReSouAdapter.OnReSouItemClickListener, ButtonAdapter.OnButtonClickListener {

    /**
     * Activity taken from getActivity in initView and used for inflation, adapters, event logging
     * and jumps.
     */
    private Activity context;
    private View view;
    /**
     * Inflated with a null parent, so the root's layout attributes are not applied. mainAdapter
     * then shows it as the grid's header.
     */
    private View headView;
    @ViewInject(R.id.sou_quan_title)
    private TextView titleTv;// 标题
    @ViewInject(R.id.sou_quan_guide_btn)
    private TextView guideBtn;// 搜券攻略
    @ViewInject(R.id.sou_quan_recycler_view)
    private RecyclerView mainRecyclerView;
    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;// 下拉刷新上拉加载
    /**
     * Shows dataList in the two-column grid, with headView on top.
     */
    private SouQuanAdapter mainAdapter;
    @ViewInject(R.id.sou_quan_search_layout)
    private LinearLayout searchLayout;// 搜索框 LinearLayout
    @ViewInject(R.id.sou_quan_re_sou_rv)
    private RecyclerView reSouRecyclerView;
    private ReSouAdapter reSouAdapter;
    @ViewInject(R.id.sou_quan_button_rv)
    private RecyclerView buttonRecyclerView;
    private ButtonAdapter buttonAdapter;
    /**
     * Page index of the recommend request, starting at 1. onLoadMore raises it, onRefresh resets
     * it to 1, and a failed load-more reply lowers it again.
     */
    private int pageNum = 1;// 默认搜索页数
    /**
     * Fixed at 10; with pageNum it picks the item window, so page 2 covers items 11 to 20.
     */
    private int pageSize = 10;// 每页搜索量

    /**
     * Grows by one page per successful recommend reply and is cleared only by the first successful
     * recommend reply after a refresh, so it holds every page loaded since then.
     */
    private ArrayList<MainDataBean> dataList = new ArrayList<>();// 每日推荐 数据
    /**
     * Rebuilt in full from each non-empty hot keyword reply, holding titles only.
     */
    private ArrayList<String> reSouList = new ArrayList<>();// 热搜 数据
    /**
     * Filled by initCategoryList with 12 entries before the button adapter receives it.
     */
    private ArrayList<CategoryBean> categoryList = new ArrayList<>();// 分类按钮 数据

    /**
     * Parallel to nameList: entry i of each makes one category button, so both arrays must hold at
     * least the 12 entries that initCategoryList reads, in matching order.
     */
    private Integer[] idList = new Integer[]{1, 4, 13, 14, 15, 16, 18, 743, 818,
            1281, 1451, 1543};// 分类按钮 数据
    private String[] nameList = new String[]{"美食", "母婴", "水果", "服饰", "百货",
            "美妆", "电器", "男装", "家纺", "鞋包", "运动", "手机"};// 分类按钮 数据
    /**
     * True from onRefresh until a successful recommend reply clears dataList. While it is true,
     * onLoadMore keeps pageNum at 1 and a failed reply leaves pageNum unchanged.
     */
    private boolean isClear;
    private UserBean user;
    private OnChangeTabListener onChangeTabListener;

    public static QuanFragment newInstance() {
        return new QuanFragment();
    }

    /**
     * 初始化 初始化数据
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself;
        // attaching here would add it twice.
        view = inflater.inflate(R.layout.fragment_sou_quan, container, false);
        // The first inject binds views in the fragment layout. The header fields (the hot search
        // and button lists) are bound by the second inject on headView, which must run before
        // initHeadView uses them.
        ViewUtils.inject(this, view);
        // context must be set before initCategoryList, because getImageID reads its package name.
        context = getActivity();

        headView = LayoutInflater.from(context).inflate(R.layout.header_sou_quan,
                null);
        ViewUtils.inject(this, headView);

        // The user is read once here, so getData keeps sending the same id (or null) until the
        // view is rebuilt.
        user = App.getUser(context);

        // Must run before initHeadView, which hands categoryList to the button adapter.
        initCategoryList();// 初始化 分类按钮 数据
        initView();// 初始化 View
        initHeadView();// 初始化 Header View
        // Must come last, because onApiResult writes into reSouAdapter and mainAdapter, which
        // initView and initHeadView create.
        getData();// 网络获取 数据
        return view;
    }

    /**
     * 初始化 View，设置 Adapter
     */
    private void initView() {

        // Two columns for the recommend goods; the header is attached to this adapter in the last
        // step below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2,
                GridLayoutManager.VERTICAL, false);
        mainRecyclerView.setLayoutManager(gridLayoutManager);
        mainAdapter = new SouQuanAdapter(context);
        // Item taps come back to onAdapterItemClick.
        mainAdapter.setAdapterClickListener(this);
        mainRecyclerView.setAdapter(mainAdapter);

        // Both gestures come back to onRefresh and onLoadMore in this class.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        mainAdapter.setHeadView(headView);
    }

    /**
     * 初始化 Header View，设置 Adapter
     */
    private void initHeadView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager
                (context, LinearLayoutManager.HORIZONTAL, false);
        // Hot keywords scroll sideways in a single row.
        reSouRecyclerView.setLayoutManager(linearLayoutManager);
        reSouAdapter = new ReSouAdapter(context);
        // Keyword taps come back to onReSouItemClick.
        reSouAdapter.setAdapterClickListener(this);
        reSouRecyclerView.setAdapter(reSouAdapter);

        // header_re_sou is a second, nested header: it sits at the front of the hot keyword strip,
        // inside headView.
        View reSouView = LayoutInflater.from(context).inflate(R.layout
                .header_re_sou, null);
        reSouAdapter.setHeadView(reSouView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4,
                GridLayoutManager.VERTICAL, false);
        buttonRecyclerView.setLayoutManager(gridLayoutManager);
        buttonAdapter = new ButtonAdapter(context);
        buttonAdapter.refreshData(categoryList);
        // Button taps come back to onButtonItemClick.
        buttonAdapter.setAdapterClickListener(this);
        buttonRecyclerView.setAdapter(buttonAdapter);
    }

    /**
     * 初始化分类按钮数据
     */
    private void initCategoryList() {
        // Fixed count of 12 fills the 4-column button grid as 3 rows. Icons are looked up as
        // icon_re_sou_1 through icon_re_sou_12, using i + 1.
        for (int i = 0; i < 12; i++) {
            // Example: i = 2 pairs nameList[2] with id 13 and icon icon_re_sou_3. When that mipmap
            // is missing, the 0 from getImageID is stored as it is.
            CategoryBean categoryBean = new CategoryBean(nameList[i], idList[i],
                    getImageID(i + 1));
            categoryList.add(categoryBean);
        }
    }

    /**
     * 网络请求首页数据
     */
    private void getData() {
        // Every call, including load more, also fetches hot keywords again. These replace the list
        // rather than append to it.
        HttpApi.getHotKeywords(this);

        // A guest sends a null user id. A signed-in user sends the id as a string, so id 42
        // becomes "42". pageNum is read at call time, so callers set it first.
        if (user != null)
            HttpApi.getRecommendGoods(QuanFragment.this, String.valueOf(user.getId()), pageNum, pageSize);
        else
            HttpApi.getRecommendGoods(QuanFragment.this, null, pageNum, pageSize);
    }

    /**
     * 设置切换 tab 事件监听
     */
    public void setOnChangeTabListener(OnChangeTabListener onChangeTabListener) {
        this.onChangeTabListener = onChangeTabListener;
    }

    @Override
    @OnClick({R.id.sou_quan_search_layout, R.id.sou_quan_guide_btn})
    public void onClick(View v) {
        // Clicks reach here through the @OnClick binding that ViewUtils.inject sets up; this class
        // never calls setOnClickListener.
        switch (v.getId()) {
            case R.id.sou_quan_search_layout:// 搜索框

                EventUtil.addEvent(context, "search_search");
                // Opens the input screen with no extras.
                IntentUtil.getInstance().jumpDetail(context,
                        SearchInputActivity.class, null, false);
                break;
            case R.id.sou_quan_guide_btn:// 搜券攻略

                break;
            default:
                break;
        }
    }

    @Override
    protected void onOpenActivity(Class activityClass, boolean loginRequired,
                                  int tabIndex, Bundle bundle, String activityName) {
        // Targets living in MainActivity switch tabs instead of starting an activity, passing
        // tabIndex as the tab. This needs a listener from setOnChangeTabListener; without one the
        // call falls through to the login check or a direct jump.
        if (activityName.equals("MainActivity") && onChangeTabListener != null) {// 切换
            // tab
            onChangeTabListener.onChangeTab(tabIndex);
        } else if (loginRequired) {// 需要判断是否已经登录
            App.checkUserLogin(getActivity(), activityClass, bundle);
        } else {// 直接跳转
            IntentUtil.getInstance().jumpDetail(getActivity(), activityClass,
                    bundle, false);
        }

    }

    @Override
    public void onApiResult(boolean success, ApiEnum apiEnum, ReturnBean<?> returnBean, int
            requestID) {

        // Runs for every response, success or failure, so whichever of the two requests returns
        // first ends the refresh or load-more animation.
        finishRefresh();

        if (success) {// 网络请求成功
            switch (apiEnum) {
                case GET_HOT_KEYWORDS:
                    // Unchecked cast: the element type of the data depends on which api the reply
                    // belongs to, so each case casts to its own list type.
                    List<HotSearchBean> hotSearchBeens = (List<HotSearchBean>) returnBean.getData();
                    // An empty or null keyword list keeps the hot words already shown.
                    if (hotSearchBeens == null || hotSearchBeens.size() == 0)
                        return;

                    // Cleared and refilled in place, so the field keeps the same list instance
                    // that reSouAdapter is given. Example: a reply of three keywords replaces a
                    // list of five with exactly those three titles, in reply order.
                    reSouList.clear();
                    for (HotSearchBean b : hotSearchBeens) {
                        reSouList.add(b.getTitle());
                    }
                    reSouAdapter.refreshData(reSouList);

                    break;

                case GET_RECOMMEND_GOODS:

                    // isClear is true only after a pull-to-refresh, until its reply lands. It makes
                    // page 1 replace the recommend list, while load more appends.
                    if (isClear) {
                        dataList.clear();
                        isClear = false;
                    }
                    ArrayList<MainDataBean> beens = (ArrayList<MainDataBean>) returnBean.getData();
                    // An empty page still redraws the grid, because a refresh may have just
                    // cleared dataList. A refresh that returns no goods therefore leaves the grid
                    // empty.
                    if (beens == null || beens.size() == 0) {
                        mainAdapter.refreshData(dataList);
                        return;
                    }

                    // Example: with 20 items shown, a load-more reply of 10 makes dataList 30
                    // long.
                    dataList.addAll(beens);
                    mainAdapter.refreshData(dataList);
                    break;

            }

        } else {
            // Only a failed hot keyword request shows an alert. A failed recommend request is
            // silent; its page is asked for again by the next load more.
            switch (apiEnum) {
                case GET_HOT_KEYWORDS:
                    App.showApiAlert(context, returnBean, "获取热搜词失败");
                    break;
                case GET_RECOMMEND_GOODS:
                    // During a refresh pageNum is already 1 and stays there. Otherwise the
                    // load-more increment is undone: a failed page 3 request puts pageNum back to
                    // 2, and the next load more asks for 3 again.
                    if (!isClear)
                        pageNum--;
                    break;
            }
        }
    }

    /**
     * Maps a 1-based button number to a mipmap resource id by name, e.g. 5 looks up icon_re_sou_5.
     */
    private int getImageID(int i) {
        // A fixed locale keeps %d as ASCII digits, so the resource name matches on any device
        // language. getIdentifier returns 0 when no mipmap has that name.
        String imgID = String.format(Locale.CHINA, "icon_re_sou_%d", i);
        return getResources().getIdentifier(imgID, "mipmap", context.getPackageName());
    }

    /**
     * 开始搜索
     */
    private void startSearch(String keyword) {

        Bundle bundle = new Bundle();
        // The search result screen gets the text under "keyword". A String is Serializable, so
        // putSerializable accepts it.
        bundle.putSerializable("keyword", keyword);
        IntentUtil.getInstance().jumpDetail(context, SearchResultActivity.class, bundle, false);
    }

    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = value;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onAdapterItemClick(MainDataBean bean) {
        // The whole bean goes to DetailActivity under "mainDataBean", so MainDataBean must stay
        // Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", bean);
        IntentUtil.getInstance().jumpDetail(getActivity(), DetailActivity.class, bundle, false);
    }

    @Override
    public void onReSouItemClick(int position, String value) {
        // Uses the same event name as the search box, so both entry points count as one search
        // action.
        EventUtil.addEvent(context, "search_search");
        // position is not used; only the keyword text decides the search.
        startSearch(value);
    }

    @Override
    public void onButtonItemClick(int position, CategoryBean bean) {
        Bundle bundle = new Bundle();
        // The chosen category, with its name, id and icon id, goes to CategoryActivity under
        // "categoryBean".
        bundle.putSerializable("categoryBean", bean);
        IntentUtil.getInstance().jumpDetail(context, CategoryActivity.class, bundle, false);
    }

    /**
     * Ends both animations without checking which one is running, so it suits any reply.
     */
    private void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request, so getData asks for the next page. With
        // pageSize 10, page 3 covers items 21 to 30. While a refresh has not landed (it failed),
        // page 1 is asked for again to replace the list.
        if (!isClear)
            pageNum++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Set before the request, so the recommend reply clears dataList first in whatever order
        // the two replies arrive.
        isClear = true;
        // Going back to page 1 together with isClear makes the next recommend result replace
        // dataList.
        pageNum = 1;
        getData();
    }
}
