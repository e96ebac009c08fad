/*
 * Shows the goods that match a search keyword, with four sort tabs, a coupon-only switch and a
 * grid of recommended goods when a search finds nothing. initView builds both lists, and getData
 * sends a request chosen by index. Replies come back through onApiResult, which passes each page
 * of goods to handleData. handleData keeps originalList (all items loaded for the current search
 * and sort) and filterList (only the items with a coupon) in step, and notifyUtil moves whichever
 * one the switch selects into oldList, the list the main adapter was built with. Every new search
 * or sort sets isFirst and resets paging before calling getData, so the next reply replaces the
 * items instead of adding to them.
 */
package com.misanix.xiamen.findcouponsnet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.misanix.xiamen.findcouponsnet.adapter.TuiJianAdapter;
import com.misanix.xiamen.findcouponsnet.bean.MainDataBean;
import com.misanix.xiamen.findcouponsnet.bean.ReturnBean;
import com.misanix.xiamen.findcouponsnet.bean.SearchTaobaoBean;
import com.misanix.xiamen.findcouponsnet.bean.UserBean;
import com.misanix.xiamen.findcouponsnet.http.ApiEnum;
import com.misanix.xiamen.findcouponsnet.http.HttpApi;
import com.misanix.xiamen.findcouponsnet.utils.EventUtil;
import com.misanix.xiamen.findcouponsnet.utils.IntentUtil;
import com.misanix.xiamen.findcouponsnet.utils.NotifyUtil;
import com.misanix.xiamen.findcouponsnet.widget.ListDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页
 */
public class SearchResultFragment extends BaseFragment implements OnRefreshLoadMoreListener, View.OnClickListener, MainDataAdapter.OnAdapterClickListener, TuiJianAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SearchDawanjiaFragment";

    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView mainRecyclerView;
    @ViewInject(R.id.no_data_recycler_view)
    private RecyclerView noDataRecyclerView;
    @ViewInject(R.id.no_result_layout)
    private LinearLayout noResultLayout;
    @ViewInject(R.id.result_layout)
    private LinearLayout resultLayout;
    @ViewInject(R.id.type1)
    private AppCompatTextView mType1;
    @ViewInject(R.id.type2)
    private AppCompatTextView mType2;
    @ViewInject(R.id.type3)
    private AppCompatTextView mType3;
    @ViewInject(R.id.type4)
    private AppCompatTextView mType4;
    @ViewInject(R.id.btn_top)
    private AppCompatImageView mBtnTop;
    @ViewInject(R.id.filter_layout)
    private RelativeLayout filterLayout;
    @ViewInject(R.id.filter_switch)
    private Switch filterSwitch;


    private MainDataAdapter mainAdapter;
    private TuiJianAdapter noDataAdapter;

    private Activity context;
    private View view;
    /**
     * Chooses the request in getData: 0 sends searchTaobaoGoods and hides the filter bar, 1 sends
     * searchWholeGoods, and any other value sends nothing.
     */
    private int index;
    /**
     * Read from the arguments with a default of 1 and compared in refreshData to skip a repeated
     * search; getData does not send it.
     */
    private int dataType;
    private UserBean user;
    /**
     * A page number starting at 1, sent only by the index 1 search; it is reset to 1 on each new
     * search or sort and raised by one on each load-more.
     */
    private int mainPage = 1;
    private int noDataPage = 1;
    private int pageSize = 10;
    private boolean isFilter = false;
    /**
     * Cursor for the index 0 search: "1" asks for the first page, and each successful reply
     * replaces it so the next load-more continues from there.
     */
    private String minId = "1";
    /**
     * Sort code sent with both searches; the four tabs set it to 0, 2, 9 and 6.
     */
    private int sortType = 0;
    /**
     * True while the next reply is the first page of a new search or sort, which makes handleData
     * clear both lists and possibly show the no-result layout.
     */
    private boolean isFirst;
    private String keyword = null;
    /**
     * The same list object mainAdapter was built with; notifyUtil is given it as the current
     * content together with either originalList or filterList.
     */
    private ArrayList<MainDataBean> oldList = new ArrayList<>();
    private ArrayList<MainDataBean> originalList = new ArrayList<>();
    /**
     * Holds only loaded items whose coupon amount is above zero; it grows page by page and is
     * cleared only on a first page.
     */
    private ArrayList<MainDataBean> filterList = new ArrayList<>();
    private ArrayList<MainDataBean> noDataList = new ArrayList<>();
    private NotifyUtil notifyUtil;

    public static SearchResultFragment newInstance() {
        SearchResultFragment f = new SearchResultFragment();
        return f;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        // Fills the @ViewInject fields, so it must run before initView or any other code touches
        // them.
        ViewUtils.inject(this, view);
        context = getActivity();
        // Without arguments, index stays 0 and keyword stays null, so the index 0 search is sent
        // with a null keyword.
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            keyword = bundle.getString("keyword");
            dataType = bundle.getInt("dataType", 1);
        }
        // Resets paging so a re-created view starts again from the first page.
        noDataPage = 1;
        mainPage = 1;
        sortType = 0;
        user = App.getUser(context);
        initView();
        // Set before getData so the first reply is handled as a fresh result.
        isFirst = true;
        getData();
        return view;
    }

    private void initView() {
        // The coupon filter bar is shown only when index is not 0.
        if (index == 0) {//淘宝
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }

        filterSwitch.setChecked(false);
        filterSwitch.setOnCheckedChangeListener(this);
        noResultLayout.setVisibility(View.GONE);
        mainAdapter = new MainDataAdapter(context, oldList);
        mainAdapter.setCanFavorite(false);
        mainAdapter.setAdapterClickListener(this);
        // Bound to mainAdapter, so the list changes it makes show up in the main list.
        notifyUtil = new NotifyUtil(mainAdapter);
        noDataAdapter = new TuiJianAdapter(context);
        noDataAdapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainRecyclerView.setLayoutManager(linearLayoutManager);
        mainRecyclerView.addItemDecoration(new ListDivider(context, LinearLayoutManager.VERTICAL, R.dimen.border_height, R.color.border_color));
        mainRecyclerView.setAdapter(mainAdapter);
        mainRecyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        noDataRecyclerView.setLayoutManager(gridLayoutManager);
        noDataRecyclerView.setAdapter(noDataAdapter);
        // Header row for the recommendation grid, inflated without a parent.
        View headView = LayoutInflater.from(context).inflate(R.layout.no_data_header, null);
        noDataAdapter.setHeadView(headView);

        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button appears once mainPage * pageSize reaches 20, for example
                // on page 2 with a page size of 10; this listener never hides it.
                if (mainPage * pageSize >= 20) {
                    if (dy < 0) {
                        mBtnTop.setVisibility(View.VISIBLE);
                    } else if (dy > 0) {
                        mBtnTop.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    private void getData() {
        switch (index) {
            case 0:
                // A logged-out user is sent as id 0; this search sends minId as its cursor instead
                // of mainPage.
                HttpApi.searchTaobaoGoods(this, user != null ? user.getId() : 0, keyword, -1, sortType, minId, pageSize);
                break;
            case 1:
                HttpApi.searchWholeGoods(this, user != null ? user.getId() : 0, keyword, sortType, mainPage, pageSize);
                break;
        }

    }

    /**
     * Starts a new search unless both the keyword and dataType equal the current ones; for
     * example, calling refreshData("shoes", 1) twice makes the second call return at once.
     */
    public void refreshData(String keyword, int dataType) {
        if (keyword.equals(this.keyword) && dataType == this.dataType) {
            return;
        } else {
            isFirst = true;
            this.keyword = keyword;
            this.dataType = dataType;
            mainPage = 1;
            minId = "1";
            getData();
        }
    }


    @Override
    public void onApiResult(boolean success, ApiEnum apiEnum, ReturnBean returnBean, int tag) {
        // Runs first, so the refresh and load-more indicators stop on every reply, whether it
        // succeeds or fails.
        finishRefresh();
        if (success) {
            switch (apiEnum) {
                case SEARCH_TAOBAO_GOODS:
                    SearchTaobaoBean searchTaobaoBean = (SearchTaobaoBean) returnBean.getData();
                    // The new cursor is stored before the goods are handled, so the next load-more
                    // asks for the page after this one.
                    minId = searchTaobaoBean.getMinId();
                    handleData(searchTaobaoBean.getGoodsList());
                    break;
                case SEARCH_WHOLE_GOODS:
                    handleData((ArrayList<MainDataBean>) returnBean.getData());
                    break;
                case GET_RECOMMEND_GOODS:
                    // Recommended goods for the empty result; an empty reply leaves the grid as it
                    // was.
                    noDataList = (ArrayList<MainDataBean>) returnBean.getData();
                    if (noDataList == null || noDataList.size() == 0) {
                        return;
                    }
                    noDataAdapter.refreshSelfData(noDataList);
                    break;

            }
        } else {
            switch (apiEnum) {
                case SEARCH_TAOBAO_GOODS:
                    App.showApiAlert(context, returnBean, "搜索失败");
                    break;
                case SEARCH_WHOLE_GOODS:
                    App.showApiAlert(context, returnBean, "搜索失败");
                    // The failed page is asked for again by the next load-more.
                    mainPage--;
                    break;
            }
        }
    }

    private void handleData(List<MainDataBean> list) {
        // A first page with no items hides the results, shows the no-result layout and asks for
        // page 1 of recommended goods, sending the user id as a string or null when no user is
        // logged in.
        if (isFirst && (list == null || list.size() == 0)) {
            resultLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
            if (user != null) {
                HttpApi.getRecommendGoods(this, String.valueOf(user.getId()), 1, pageSize);
            } else {
                HttpApi.getRecommendGoods(this, null, 1, pageSize);
            }
            return;
        } else if (isFirst) {
            isFirst = false;
            originalList.clear();
            filterList.clear();
            if (list.size() > 0) {
                resultLayout.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                // Adds the coupon items to filterList and all items to originalList; for example,
                // a page of 10 items with 3 coupons gives lists of 3 and 10.
                filterList(list);
                originalList.addAll(list);
                if (isFilter) {
                    notifyUtil.notifyDataChanged(oldList, filterList);
                } else {
                    notifyUtil.notifyDataChanged(oldList, originalList);
                }
            } else {
                resultLayout.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                if (user != null) {
                    HttpApi.getRecommendGoods(this, String.valueOf(user.getId()), 1, pageSize);
                } else {
                    HttpApi.getRecommendGoods(this, null, 1, pageSize);
                }
            }
        } else if (list == null || list.size() <= 0) {
            Toast.makeText(context, "亲没有更多数据了哦～", Toast.LENGTH_SHORT).show();
        } else {
            // A later page is appended to both lists, and the list chosen by the switch is shown.
            filterList(list);
            originalList.addAll(list);
            if (isFilter) {
                notifyUtil.notifyDataChanged(oldList, filterList);
            } else {
                notifyUtil.notifyDataChanged(oldList, originalList);
            }
        }
    }

    /**
     * Appends to filterList every item whose getCouponAmount() is above zero; it does not clear
     * the list first, so callers must clear it when a new search starts.
     */
    private void filterList(List<MainDataBean> list) {
        for (MainDataBean mainDataBean : list) {
            if (mainDataBean.getCouponAmount() > 0) {
                filterList.add(mainDataBean);
            }
        }
    }

    @Override
    @OnClick({R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.btn_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.type1:
                isFirst = true;
                minId = "1";
                mainPage = 1;
                sortType = 0;
                setType(1);
                getData();
                mainRecyclerView.scrollToPosition(0);
                break;
            case R.id.type2:
                isFirst = true;
                minId = "1";
                mainPage = 1;
                sortType = 2;
                setType(2);
                getData();
                mainRecyclerView.scrollToPosition(0);
                break;
            case R.id.type3:
                isFirst = true;
                minId = "1";
                mainPage = 1;
                sortType = 9;
                setType(3);
                getData();
                mainRecyclerView.scrollToPosition(0);
                break;
            case R.id.type4:
                isFirst = true;
                minId = "1";
                mainPage = 1;
                sortType = 6;
                setType(4);
                getData();
                mainRecyclerView.scrollToPosition(0);
                break;
            case R.id.btn_top:
                mainRecyclerView.scrollToPosition(0);
                break;
        }

    }

    /**
     * Shows tab 1 to 4 in main_text_color and the other three in text_black; any other value
     * changes no colours.
     */
    public void setType(int type) {
        switch (type) {
            case 1:
                mType1.setTextColor(getResources().getColor(R.color.main_text_color));
                mType2.setTextColor(getResources().getColor(R.color.text_black));
                mType3.setTextColor(getResources().getColor(R.color.text_black));
                mType4.setTextColor(getResources().getColor(R.color.text_black));
                break;
            case 2:
                mType1.setTextColor(getResources().getColor(R.color.text_black));
                mType2.setTextColor(getResources().getColor(R.color.main_text_color));
                mType3.setTextColor(getResources().getColor(R.color.text_black));
                mType4.setTextColor(getResources().getColor(R.color.text_black));
                break;
            case 3:
                mType1.setTextColor(getResources().getColor(R.color.text_black));
                mType2.setTextColor(getResources().getColor(R.color.text_black));
                mType3.setTextColor(getResources().getColor(R.color.main_text_color));
                mType4.setTextColor(getResources().getColor(R.color.text_black));
                break;
            case 4:
                mType1.setTextColor(getResources().getColor(R.color.text_black));
                mType2.setTextColor(getResources().getColor(R.color.text_black));
                mType3.setTextColor(getResources().getColor(R.color.text_black));
                mType4.setTextColor(getResources().getColor(R.color.main_text_color));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Stored so that pages loaded later keep showing the same list, and the shown list is
        // swapped at once; the list scrolls to the top only when the filter is switched off.
        isFilter = isChecked;
        if (isChecked) {
            notifyUtil.notifyDataChanged(oldList, filterList);
        } else {
            notifyUtil.notifyDataChanged(oldList, originalList);
            mainRecyclerView.scrollToPosition(0);
        }
    }


    @Override
    public void onAdapterItemClick(MainDataBean mainDataBean) {
        EventUtil.addEvent(context, "search_click_commodity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", mainDataBean);
        IntentUtil.getInstance().jumpDetail(context, DetailActivity.class, bundle, false);
    }

    @Override
    public void onTuiJianItemClick(MainDataBean mainDataBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainDataBean", mainDataBean);
        IntentUtil.getInstance().jumpDetail(context, DetailActivity.class, bundle, false);
    }

    private void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mainPage++;
        noDataPage++;
        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refreshlayout.finishRefresh();
    }
}
